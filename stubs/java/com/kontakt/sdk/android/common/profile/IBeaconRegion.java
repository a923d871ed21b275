/*
 * Stand-in for the Kontakt.io beacon SDK (a device: Bluetooth LE beacons): 
 * a region of iBeacons (a proximity UUID, optionally narrowed by major and minor).
 */
package com.kontakt.sdk.android.common.profile;

import java.util.UUID;

/** The iBeacons a scan listens for. */
public interface IBeaconRegion {

    String getIdentifier();

    UUID getProximity();

    /** True when the device falls in this region. */
    boolean contains(IBeaconDevice device);
}
