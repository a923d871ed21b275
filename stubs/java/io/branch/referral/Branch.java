/*
 * Stand-in for the Branch deep-linking/attribution SDK (io.branch.referral), whose servers no
 * machine here reaches: it has no session state to keep and sends nothing.
 */
package io.branch.referral;

import android.content.Context;

/** The app-wide Branch session. */
public class Branch {

    private static Branch instance;

    private Branch() {
    }

    /** The single Branch instance, created on first use. */
    public static synchronized Branch getAutoInstance(Context context) {
        if (instance == null) {
            instance = new Branch();
        }
        return instance;
    }

    /** Ends the identified user's session; there is none to end here. */
    public synchronized void logout() {
    }
}
