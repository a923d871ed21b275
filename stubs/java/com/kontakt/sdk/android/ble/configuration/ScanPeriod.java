/*
 * Stand-in for the Kontakt.io beacon SDK (a device: Bluetooth LE beacons): 
 * how long the scanner listens and rests in each cycle.
 */
package com.kontakt.sdk.android.ble.configuration;

/** Active and passive (resting) time of one scan cycle. */
public final class ScanPeriod {

    /** Continuous ranging: the scanner listens all the time and never rests. */
    public static final ScanPeriod RANGING = new ScanPeriod();

    private ScanPeriod() {
    }
}
