/*
 * Stand-in for the Kontakt.io beacon SDK (a device: Bluetooth LE beacons): 
 * one iBeacon reading, as the device's scanner would report it. Runs and tests build these to
 * hand readings to ProximityManager.deliverIBeacons.
 */
package com.kontakt.sdk.android.ble.device;

import com.kontakt.sdk.android.common.Proximity;
import com.kontakt.sdk.android.common.profile.IBeaconDevice;

import java.util.UUID;

/** An immutable iBeacon reading. */
public final class BeaconDevice implements IBeaconDevice {

    private final UUID proximityUUID;
    private final int major;
    private final int minor;
    private final Proximity proximity;
    private final double distance;

    public BeaconDevice(UUID proximityUUID, int major, int minor, Proximity proximity, double distance) {
        this.proximityUUID = proximityUUID;
        this.major = major;
        this.minor = minor;
        this.proximity = proximity != null ? proximity : Proximity.UNKNOWN;
        this.distance = distance;
    }

    @Override
    public UUID getProximityUUID() {
        return proximityUUID;
    }

    @Override
    public int getMajor() {
        return major;
    }

    @Override
    public int getMinor() {
        return minor;
    }

    @Override
    public Proximity getProximity() {
        return proximity;
    }

    @Override
    public double getDistance() {
        return distance;
    }

    @Override
    public String toString() {
        return "BeaconDevice[" + proximityUUID + ", " + major + "-" + minor + ", " + proximity
                + ", " + distance + " m]";
    }
}
