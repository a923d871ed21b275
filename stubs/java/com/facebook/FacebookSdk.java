/*
 * Stand-in for the Facebook Android SDK's FacebookSdk, whose servers no machine here reaches:
 * it records that the SDK was initialised and talks to nobody.
 */
package com.facebook;

import android.content.Context;

/** Initialisation entry point of the Facebook SDK. */
public final class FacebookSdk {

    private static volatile Context applicationContext;

    private FacebookSdk() {
    }

    /** Records the application context; later calls keep the first one, as the SDK does. */
    public static synchronized void sdkInitialize(Context context) {
        if (applicationContext == null && context != null) {
            applicationContext = context.getApplicationContext() != null
                    ? context.getApplicationContext() : context;
        }
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }
}
