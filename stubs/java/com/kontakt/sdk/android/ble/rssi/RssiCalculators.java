/*
 * Stand-in for the Kontakt.io beacon SDK (a device: Bluetooth LE beacons): 
 * the ready-made RSSI calculators.
 */
package com.kontakt.sdk.android.ble.rssi;

/** Ready-made calculators. */
public final class RssiCalculators {

    /** Reports each reading as it is. */
    public static final RssiCalculator DEFAULT = new RssiCalculator() {
    };

    private RssiCalculators() {
    }
}
