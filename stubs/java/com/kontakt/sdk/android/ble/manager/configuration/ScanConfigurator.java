/*
 * Stand-in for the Kontakt.io beacon SDK (a device: Bluetooth LE beacons): 
 * the scan settings of a ProximityManager, set fluently through configuration().
 */
package com.kontakt.sdk.android.ble.manager.configuration;

import com.kontakt.sdk.android.ble.configuration.ActivityCheckConfiguration;
import com.kontakt.sdk.android.ble.configuration.ForceScanConfiguration;
import com.kontakt.sdk.android.ble.configuration.ScanMode;
import com.kontakt.sdk.android.ble.configuration.ScanPeriod;
import com.kontakt.sdk.android.ble.rssi.RssiCalculator;
import com.kontakt.sdk.android.ble.rssi.RssiCalculators;
import com.kontakt.sdk.android.ble.spec.EddystoneFrameType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** Keeps the scan settings; each setter returns this configurator. */
public final class ScanConfigurator {

    private ScanMode scanMode = ScanMode.BALANCED;
    private ScanPeriod scanPeriod = ScanPeriod.RANGING;
    private ActivityCheckConfiguration activityCheckConfiguration = ActivityCheckConfiguration.DISABLED;
    private ForceScanConfiguration forceScanConfiguration = ForceScanConfiguration.DISABLED;
    private long deviceUpdateCallbackInterval = 3000;
    private RssiCalculator rssiCalculator = RssiCalculators.DEFAULT;
    private String cacheFileName;
    private int resolveShuffledInterval;
    private boolean monitoringEnabled;
    private int monitoringSyncInterval;
    private final List<EddystoneFrameType> eddystoneFrameTypes = new ArrayList<EddystoneFrameType>();

    public ScanConfigurator scanMode(ScanMode scanMode) {
        this.scanMode = scanMode;
        return this;
    }

    public ScanConfigurator scanPeriod(ScanPeriod scanPeriod) {
        this.scanPeriod = scanPeriod;
        return this;
    }

    public ScanConfigurator activityCheckConfiguration(ActivityCheckConfiguration configuration) {
        this.activityCheckConfiguration = configuration;
        return this;
    }

    public ScanConfigurator forceScanConfiguration(ForceScanConfiguration configuration) {
        this.forceScanConfiguration = configuration;
        return this;
    }

    /** Shortest time between two onIBeaconsUpdated calls of the real scanner, in milliseconds. */
    public ScanConfigurator deviceUpdateCallbackInterval(long intervalMillis) {
        this.deviceUpdateCallbackInterval = intervalMillis;
        return this;
    }

    public ScanConfigurator rssiCalculator(RssiCalculator rssiCalculator) {
        this.rssiCalculator = rssiCalculator;
        return this;
    }

    public ScanConfigurator cacheFileName(String cacheFileName) {
        this.cacheFileName = cacheFileName;
        return this;
    }

    /** Seconds between resolutions of shuffled (secure) beacon identifiers. */
    public ScanConfigurator resolveShuffledInterval(int seconds) {
        this.resolveShuffledInterval = seconds;
        return this;
    }

    public ScanConfigurator monitoringEnabled(boolean enabled) {
        this.monitoringEnabled = enabled;
        return this;
    }

    /** Seconds between monitoring syncs. */
    public ScanConfigurator monitoringSyncInterval(int seconds) {
        this.monitoringSyncInterval = seconds;
        return this;
    }

    public ScanConfigurator eddystoneFrameTypes(Collection<EddystoneFrameType> frameTypes) {
        eddystoneFrameTypes.clear();
        if (frameTypes != null) {
            eddystoneFrameTypes.addAll(frameTypes);
        }
        return this;
    }

    public ScanMode getScanMode() {
        return scanMode;
    }

    public ScanPeriod getScanPeriod() {
        return scanPeriod;
    }

    public ActivityCheckConfiguration getActivityCheckConfiguration() {
        return activityCheckConfiguration;
    }

    public ForceScanConfiguration getForceScanConfiguration() {
        return forceScanConfiguration;
    }

    public long getDeviceUpdateCallbackInterval() {
        return deviceUpdateCallbackInterval;
    }

    public RssiCalculator getRssiCalculator() {
        return rssiCalculator;
    }

    public String getCacheFileName() {
        return cacheFileName;
    }

    public int getResolveShuffledInterval() {
        return resolveShuffledInterval;
    }

    public boolean isMonitoringEnabled() {
        return monitoringEnabled;
    }

    public int getMonitoringSyncInterval() {
        return monitoringSyncInterval;
    }

    public List<EddystoneFrameType> getEddystoneFrameTypes() {
        return Collections.unmodifiableList(eddystoneFrameTypes);
    }
}
