/*
 * Stand-in for the Kontakt.io beacon SDK (a device: Bluetooth LE beacons): 
 * the Bluetooth scan power mode.
 */
package com.kontakt.sdk.android.ble.configuration;

/** Trade-off between battery use and how fast beacons are seen. */
public enum ScanMode {
    BALANCED
}
