/*
 * Stand-in for the Kontakt.io beacon SDK (a device: Bluetooth LE beacons): 
 * whether the scanner forces periodic scan restarts.
 */
package com.kontakt.sdk.android.ble.configuration;

/** Force-scan settings; DISABLED turns forced restarts off. */
public final class ForceScanConfiguration {

    public static final ForceScanConfiguration DISABLED = new ForceScanConfiguration();

    private ForceScanConfiguration() {
    }
}
