/*
 * Stand-in for the Kontakt.io beacon SDK (a device: Bluetooth LE beacons): 
 * whether the scanner checks that an activity is still bound to it.
 */
package com.kontakt.sdk.android.ble.configuration;

/** Activity check settings; DISABLED turns the check off. */
public final class ActivityCheckConfiguration {

    public static final ActivityCheckConfiguration DISABLED = new ActivityCheckConfiguration();

    private ActivityCheckConfiguration() {
    }
}
