/*
 * Stand-in for the Kontakt.io beacon SDK (a device: Bluetooth LE beacons): 
 * one Eddystone reading.
 */
package com.kontakt.sdk.android.common.profile;

/** An Eddystone beacon as last seen by the scanner. */
public interface IEddystoneDevice {

    String getUniqueId();
}
