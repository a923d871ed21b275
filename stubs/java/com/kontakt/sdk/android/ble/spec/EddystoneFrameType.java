/*
 * Stand-in for the Kontakt.io beacon SDK (a device: Bluetooth LE beacons): 
 * the Eddystone frame kinds a scan listens for.
 */
package com.kontakt.sdk.android.ble.spec;

/** Eddystone frame kinds. */
public enum EddystoneFrameType {
    UID,
    URL
}
