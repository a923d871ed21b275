/*
 * Stand-in for the Facebook SDK's AppEventsLogger (app analytics), whose servers no machine here
 * reaches: it records activations and deactivations in memory and sends nothing.
 */
package com.facebook.appevents;

import android.content.Context;

/** Logs app activation (launch/resume) and deactivation (pause) events. */
public class AppEventsLogger {

    private static int activations;
    private static int deactivations;

    private AppEventsLogger() {
    }

    public static synchronized void activateApp(Context context) {
        activations++;
    }

    public static synchronized void deactivateApp(Context context) {
        deactivations++;
    }

    /** How many activateApp calls were recorded. */
    public static synchronized int getActivationCount() {
        return activations;
    }

    /** How many deactivateApp calls were recorded. */
    public static synchronized int getDeactivationCount() {
        return deactivations;
    }
}
