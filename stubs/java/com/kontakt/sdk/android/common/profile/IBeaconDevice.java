/*
 * Stand-in for the Kontakt.io beacon SDK (a device: Bluetooth LE beacons): 
 * one iBeacon reading.
 */
package com.kontakt.sdk.android.common.profile;

import com.kontakt.sdk.android.common.Proximity;

import java.util.UUID;

/** An iBeacon as last seen by the scanner. */
public interface IBeaconDevice {

    UUID getProximityUUID();

    int getMajor();

    int getMinor();

    Proximity getProximity();

    /** Estimated distance to the beacon in metres. */
    double getDistance();
}
