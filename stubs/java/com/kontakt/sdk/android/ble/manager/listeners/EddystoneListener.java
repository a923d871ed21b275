/*
 * Stand-in for the Kontakt.io beacon SDK (a device: Bluetooth LE beacons): 
 * receives Eddystone readings.
 */
package com.kontakt.sdk.android.ble.manager.listeners;

import com.kontakt.sdk.android.common.profile.IEddystoneDevice;
import com.kontakt.sdk.android.common.profile.IEddystoneNamespace;

import java.util.List;

/** Eddystone events, per namespace. */
public interface EddystoneListener {

    void onEddystoneDiscovered(IEddystoneDevice eddystone, IEddystoneNamespace namespace);

    void onEddystonesUpdated(List<IEddystoneDevice> eddystones, IEddystoneNamespace namespace);

    void onEddystoneLost(IEddystoneDevice eddystone, IEddystoneNamespace namespace);
}
