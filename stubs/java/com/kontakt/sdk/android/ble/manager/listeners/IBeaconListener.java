/*
 * Stand-in for the Kontakt.io beacon SDK (a device: Bluetooth LE beacons): 
 * receives iBeacon readings.
 */
package com.kontakt.sdk.android.ble.manager.listeners;

import com.kontakt.sdk.android.common.profile.IBeaconDevice;
import com.kontakt.sdk.android.common.profile.IBeaconRegion;

import java.util.List;

/** iBeacon events, per region. */
public interface IBeaconListener {

    /** A beacon of the region was seen for the first time. */
    void onIBeaconDiscovered(IBeaconDevice iBeacon, IBeaconRegion region);

    /** The latest readings of the region's beacons. */
    void onIBeaconsUpdated(List<IBeaconDevice> iBeacons, IBeaconRegion region);

    /** A beacon of the region is no longer seen. */
    void onIBeaconLost(IBeaconDevice iBeacon, IBeaconRegion region);
}
