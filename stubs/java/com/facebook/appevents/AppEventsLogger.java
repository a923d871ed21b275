/*
 * Stand-in for the Facebook SDK's AppEventsLogger (app analytics), whose servers no machine here
 * reaches: activations and deactivations are accepted and sent nowhere.
 */
package com.facebook.appevents;

import android.content.Context;

/** Logs app activation (launch/resume) and deactivation (pause) events. */
public class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static synchronized void activateApp(Context context) {
    }

    public static synchronized void deactivateApp(Context context) {
    }
}
