/*
 * Stand-in for the Kontakt.io beacon SDK (a device: Bluetooth LE beacons): 
 * a region of iBeacons (a proximity UUID).
 */
package com.kontakt.sdk.android.common.profile;

/** The iBeacons a scan listens for. */
public interface IBeaconRegion {

    /** True when the device falls in this region. */
    boolean contains(IBeaconDevice device);
}
