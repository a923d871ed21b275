/*
 * Stand-in for the Kontakt.io beacon SDK (a device: Bluetooth LE beacons): 
 * the scan settings of a ProximityManager, set fluently through configuration(). Without a radio
 * no setting changes anything, so none is kept.
 */
package com.kontakt.sdk.android.ble.manager.configuration;

import com.kontakt.sdk.android.ble.configuration.ActivityCheckConfiguration;
import com.kontakt.sdk.android.ble.configuration.ForceScanConfiguration;
import com.kontakt.sdk.android.ble.configuration.ScanMode;
import com.kontakt.sdk.android.ble.configuration.ScanPeriod;
import com.kontakt.sdk.android.ble.rssi.RssiCalculator;
import com.kontakt.sdk.android.ble.spec.EddystoneFrameType;

import java.util.Collection;

/** Takes the scan settings; each setter returns this configurator. */
public final class ScanConfigurator {

    public ScanConfigurator scanMode(ScanMode scanMode) {
        return this;
    }

    public ScanConfigurator scanPeriod(ScanPeriod scanPeriod) {
        return this;
    }

    public ScanConfigurator activityCheckConfiguration(ActivityCheckConfiguration configuration) {
        return this;
    }

    public ScanConfigurator forceScanConfiguration(ForceScanConfiguration configuration) {
        return this;
    }

    /** Shortest time between two onIBeaconsUpdated calls of the real scanner, in milliseconds. */
    public ScanConfigurator deviceUpdateCallbackInterval(long intervalMillis) {
        return this;
    }

    public ScanConfigurator rssiCalculator(RssiCalculator rssiCalculator) {
        return this;
    }

    public ScanConfigurator cacheFileName(String cacheFileName) {
        return this;
    }

    /** Seconds between resolutions of shuffled (secure) beacon identifiers. */
    public ScanConfigurator resolveShuffledInterval(int seconds) {
        return this;
    }

    public ScanConfigurator monitoringEnabled(boolean enabled) {
        return this;
    }

    /** Seconds between monitoring syncs. */
    public ScanConfigurator monitoringSyncInterval(int seconds) {
        return this;
    }

    public ScanConfigurator eddystoneFrameTypes(Collection<EddystoneFrameType> frameTypes) {
        return this;
    }
}
