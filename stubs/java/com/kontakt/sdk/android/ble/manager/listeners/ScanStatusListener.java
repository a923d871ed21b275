/*
 * Stand-in for the Kontakt.io beacon SDK (a device: Bluetooth LE beacons): 
 * told when scanning starts, stops or fails.
 */
package com.kontakt.sdk.android.ble.manager.listeners;

import com.kontakt.sdk.android.ble.exception.ScanError;

/** Scan state changes. */
public interface ScanStatusListener {

    void onScanStart();

    void onScanStop();

    void onScanError(ScanError scanError);

    void onMonitoringCycleStart();

    void onMonitoringCycleStop();
}
