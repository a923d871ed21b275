/*
 * Stand-in for the Kontakt.io beacon SDK (a device: Bluetooth LE beacons): 
 * how a beacon's signal strength readings are combined.
 */
package com.kontakt.sdk.android.ble.rssi;

/** Turns a new RSSI reading of a beacon into the value reported for it. */
public interface RssiCalculator {
}
