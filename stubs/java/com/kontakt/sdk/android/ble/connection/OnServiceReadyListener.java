/*
 * Stand-in for the Kontakt.io beacon SDK (a device: Bluetooth LE beacons): 
 * told when the proximity manager's scan service is connected.
 */
package com.kontakt.sdk.android.ble.connection;

/** Callback of ProximityManager.connect. */
public interface OnServiceReadyListener {

    void onServiceReady();
}
