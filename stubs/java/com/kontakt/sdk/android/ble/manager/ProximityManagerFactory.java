/*
 * Stand-in for the Kontakt.io beacon SDK (a device: Bluetooth LE beacons): 
 * makes the ProximityManager. It also remembers the last one it made, so that a run or a test can
 * play the device's part and hand beacon readings to it.
 */
package com.kontakt.sdk.android.ble.manager;

import android.content.Context;

/** Creates proximity managers. */
public final class ProximityManagerFactory {

    private static ProximityManager lastCreated;

    private ProximityManagerFactory() {
    }

    public static synchronized ProximityManager create(Context context) {
        lastCreated = new ProximityManager(context);
        return lastCreated;
    }

    /** The manager the last create call made, or null when none was made. */
    public static synchronized ProximityManager getLastCreated() {
        return lastCreated;
    }
}
