/*
 * Stand-in for the Kontakt.io beacon SDK (a device: Bluetooth LE beacons): 
 * the regions a ProximityManager listens for, set through spaces().
 */
package com.kontakt.sdk.android.ble.manager.configuration;

import com.kontakt.sdk.android.common.profile.IBeaconRegion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** Keeps the iBeacon regions to scan for. */
public final class SpacesConfigurator {

    private final List<IBeaconRegion> iBeaconRegions = new ArrayList<IBeaconRegion>();

    /** Replaces the iBeacon regions. */
    public SpacesConfigurator iBeaconRegions(Collection<IBeaconRegion> regions) {
        iBeaconRegions.clear();
        if (regions != null) {
            iBeaconRegions.addAll(regions);
        }
        return this;
    }

    public List<IBeaconRegion> getIBeaconRegions() {
        return Collections.unmodifiableList(iBeaconRegions);
    }
}
