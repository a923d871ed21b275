/*
 * Stand-in for the Kontakt.io beacon SDK (a device: Bluetooth LE beacons): 
 * one iBeacon reading, as the device's scanner would report it. Runs and tests build these to
 * hand readings to ProximityManager.deliverIBeacons.
 */
package com.kontakt.sdk.android.ble.device;

import com.kontakt.sdk.android.common.Proximity;
import com.kontakt.sdk.android.common.profile.IBeaconDevice;

import java.util.UUID;

/** An immutable iBeacon reading. Two readings are the same beacon when UUID, major and minor match. */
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
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof IBeaconDevice)) {
            return false;
        }
        IBeaconDevice other = (IBeaconDevice) o;
        return major == other.getMajor() && minor == other.getMinor()
                && (proximityUUID == null ? other.getProximityUUID() == null
                        : proximityUUID.equals(other.getProximityUUID()));
    }

    @Override
    public int hashCode() {
        int h = proximityUUID != null ? proximityUUID.hashCode() : 0;
        h = 31 * h + major;
        return 31 * h + minor;
    }

    @Override
    public String toString() {
        return "BeaconDevice[" + proximityUUID + ", " + major + "-" + minor + ", " + proximity
                + ", " + distance + " m]";
    }
}
