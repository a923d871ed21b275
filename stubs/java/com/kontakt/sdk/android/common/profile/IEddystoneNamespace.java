/*
 * Stand-in for the Kontakt.io beacon SDK (a device: Bluetooth LE beacons): 
 * a namespace of Eddystone beacons. The app only passes it through its listeners.
 */
package com.kontakt.sdk.android.common.profile;

/** The Eddystones a scan listens for. */
public interface IEddystoneNamespace {
}
