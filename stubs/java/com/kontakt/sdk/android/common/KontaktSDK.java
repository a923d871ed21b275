/*
 * Stand-in for the Kontakt.io beacon SDK (a device: Bluetooth LE beacons): 
 * the SDK's entry point, which only records that it was initialised.
 */
package com.kontakt.sdk.android.common;

import android.content.Context;

/** Initialised once before ProximityManagerFactory.create. */
public final class KontaktSDK {

    private static KontaktSDK instance;

    private KontaktSDK() {
    }

    public static synchronized KontaktSDK initialize(Context context) {
        if (instance == null) {
            instance = new KontaktSDK();
        }
        return instance;
    }
}
