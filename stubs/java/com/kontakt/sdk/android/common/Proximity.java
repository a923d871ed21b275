/*
 * Stand-in for the Kontakt.io beacon SDK (a device: Bluetooth LE beacons): 
 * how close a beacon is, from its signal.
 */
package com.kontakt.sdk.android.common;

/** Distance band of a beacon reading. */
public enum Proximity {
    IMMEDIATE,
    NEAR,
    FAR,
    UNKNOWN
}
