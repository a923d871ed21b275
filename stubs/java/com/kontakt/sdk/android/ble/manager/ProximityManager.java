/*
 * Stand-in for the Kontakt.io beacon SDK (a device: Bluetooth LE beacons): the proximity manager
 * that scans for beacons and reports them to its listeners. There is no radio here: the device's
 * part is played by whoever calls deliverIBeacons (a run or a test), and readings are
 * passed on only while the manager is connected and scanning, filtered by the configured regions.
 */
package com.kontakt.sdk.android.ble.manager;

import android.content.Context;

import com.kontakt.sdk.android.ble.connection.OnServiceReadyListener;
import com.kontakt.sdk.android.ble.device.BeaconRegion;
import com.kontakt.sdk.android.ble.exception.ScanError;
import com.kontakt.sdk.android.ble.manager.configuration.ScanConfigurator;
import com.kontakt.sdk.android.ble.manager.configuration.SpacesConfigurator;
import com.kontakt.sdk.android.ble.manager.listeners.EddystoneListener;
import com.kontakt.sdk.android.ble.manager.listeners.IBeaconListener;
import com.kontakt.sdk.android.ble.manager.listeners.ScanStatusListener;
import com.kontakt.sdk.android.ble.manager.listeners.SpaceListener;
import com.kontakt.sdk.android.common.profile.IBeaconDevice;
import com.kontakt.sdk.android.common.profile.IBeaconRegion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps its listeners and configuration; connect, then startScanning, then readings flow to the
 * IBeaconListener (and region entries to the SpaceListener) until stopScanning/disconnect.
 */
public class ProximityManager {

    /** Used when no iBeacon region was configured: every iBeacon falls in it. */
    private static final IBeaconRegion EVERYWHERE = new BeaconRegion.Builder().identifier("Everywhere").build();

    private final ScanConfigurator configuration = new ScanConfigurator();
    private final SpacesConfigurator spaces = new SpacesConfigurator();
    private IBeaconListener iBeaconListener;
    private ScanStatusListener scanStatusListener;
    private SpaceListener spaceListener;
    private boolean connected;
    private boolean scanning;
    /** Per entered region, the beacons seen in it (keyed by UUID, major and minor). */
    private final Map<IBeaconRegion, Map<String, IBeaconDevice>> seen =
            new LinkedHashMap<IBeaconRegion, Map<String, IBeaconDevice>>();

    /** Made by ProximityManagerFactory.create; the context is not needed without a radio. */
    ProximityManager(Context context) {
    }

    public ScanConfigurator configuration() {
        return configuration;
    }

    public SpacesConfigurator spaces() {
        return spaces;
    }

    public void setIBeaconListener(IBeaconListener listener) {
        this.iBeaconListener = listener;
    }

    /** Eddystones are never delivered, so the listener is not kept. */
    public void setEddystoneListener(EddystoneListener listener) {
    }

    public void setScanStatusListener(ScanStatusListener listener) {
        this.scanStatusListener = listener;
    }

    public void setSpaceListener(SpaceListener listener) {
        this.spaceListener = listener;
    }

    /** Binds the scan service; the listener is told at once that it is ready. */
    public void connect(OnServiceReadyListener listener) {
        connected = true;
        if (listener != null) {
            listener.onServiceReady();
        }
    }

    /**
     * Starts scanning. Like the SDK, this needs a connected manager: without connect() the scan
     * status listener gets onScanError and nothing starts.
     */
    public void startScanning() {
        if (!connected) {
            if (scanStatusListener != null) {
                scanStatusListener.onScanError(new ScanError("ProximityManager is not connected; call connect() first"));
            }
            return;
        }
        if (scanning) {
            return;
        }
        scanning = true;
        if (scanStatusListener != null) {
            scanStatusListener.onScanStart();
        }
    }

    /** Stops scanning; beacons seen so far are forgotten, so a new scan discovers them again. */
    public void stopScanning() {
        if (!scanning) {
            return;
        }
        scanning = false;
        seen.clear();
        if (scanStatusListener != null) {
            scanStatusListener.onScanStop();
        }
    }

    /** Stops any scan and unbinds the scan service. */
    public void disconnect() {
        stopScanning();
        connected = false;
    }

    /**
     * The device's part: the scanner saw these iBeacons. While scanning, each configured region
     * (or every iBeacon when none is configured) that holds some of them gets, in this order:
     * onRegionEntered on the SpaceListener the first time, onIBeaconDiscovered for each beacon new
     * to it, then onIBeaconsUpdated with its beacons in the order given.
     *
     * @return true when the readings were passed on (the manager was scanning)
     */
    public boolean deliverIBeacons(List<IBeaconDevice> readings) {
        if (!scanning) {
            return false;
        }
        List<IBeaconRegion> regions = spaces.getIBeaconRegions();
        if (regions.isEmpty()) {
            regions = Collections.singletonList(EVERYWHERE);
        }
        for (IBeaconRegion region : regions) {
            deliverIBeacons(readings, region);
        }
        return true;
    }

    /**
     * As {@link #deliverIBeacons(List)}, for one region only: the readings that fall in it are
     * passed on.
     *
     * @return true when the readings were passed on (the manager was scanning)
     */
    public boolean deliverIBeacons(List<IBeaconDevice> readings, IBeaconRegion region) {
        if (!scanning) {
            return false;
        }
        List<IBeaconDevice> inRegion = new ArrayList<IBeaconDevice>();
        if (readings != null) {
            for (IBeaconDevice device : readings) {
                if (region.contains(device)) {
                    inRegion.add(device);
                }
            }
        }
        if (inRegion.isEmpty()) {
            return true;
        }
        Map<String, IBeaconDevice> known = seen.get(region);
        if (known == null) {
            known = new LinkedHashMap<String, IBeaconDevice>();
            seen.put(region, known);
            if (spaceListener != null) {
                spaceListener.onRegionEntered(region);
            }
        }
        for (IBeaconDevice device : inRegion) {
            boolean isNew = !known.containsKey(key(device));
            known.put(key(device), device);
            if (isNew && iBeaconListener != null) {
                iBeaconListener.onIBeaconDiscovered(device, region);
            }
        }
        if (iBeaconListener != null) {
            iBeaconListener.onIBeaconsUpdated(inRegion, region);
        }
        return true;
    }

    private static String key(IBeaconDevice device) {
        return device.getProximityUUID() + ":" + device.getMajor() + ":" + device.getMinor();
    }
}
