/*
 * Stand-in for the Facebook Android SDK's FacebookSdk, whose servers no machine here reaches:
 * initialising it does nothing and talks to nobody.
 */
package com.facebook;

import android.content.Context;

/** Initialisation entry point of the Facebook SDK. */
public final class FacebookSdk {

    private FacebookSdk() {
    }

    /** Nothing to initialise: there is no server to talk to. */
    public static synchronized void sdkInitialize(Context context) {
    }
}
