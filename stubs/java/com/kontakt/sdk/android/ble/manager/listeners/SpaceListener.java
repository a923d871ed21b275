/*
 * Stand-in for the Kontakt.io beacon SDK (a device: Bluetooth LE beacons): 
 * told when the device enters or leaves a region or namespace.
 */
package com.kontakt.sdk.android.ble.manager.listeners;

import com.kontakt.sdk.android.common.profile.IBeaconRegion;
import com.kontakt.sdk.android.common.profile.IEddystoneNamespace;

/** Region and namespace presence. */
public interface SpaceListener {

    void onRegionEntered(IBeaconRegion region);

    void onRegionAbandoned(IBeaconRegion region);

    void onNamespaceEntered(IEddystoneNamespace namespace);

    void onNamespaceAbandoned(IEddystoneNamespace namespace);
}
