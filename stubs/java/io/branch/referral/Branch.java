/*
 * Stand-in for the Branch deep-linking/attribution SDK (io.branch.referral), whose servers no
 * machine here reaches: it keeps the session state in memory and sends nothing.
 */
package io.branch.referral;

import android.content.Context;

/** The app-wide Branch session. */
public class Branch {

    private static Branch instance;

    private int logoutCount;

    private Branch() {
    }

    /** The single Branch instance, created on first use. */
    public static synchronized Branch getAutoInstance(Context context) {
        if (instance == null) {
            instance = new Branch();
        }
        return instance;
    }

    /** Ends the identified user's session. */
    public synchronized void logout() {
        logoutCount++;
    }

    /** How many logouts were recorded. */
    public synchronized int getLogoutCount() {
        return logoutCount;
    }
}
