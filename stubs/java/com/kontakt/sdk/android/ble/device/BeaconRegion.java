/*
 * Stand-in for the Kontakt.io beacon SDK (a device: Bluetooth LE beacons): 
 * an iBeacon region, built with BeaconRegion.Builder.
 */
package com.kontakt.sdk.android.ble.device;

import com.kontakt.sdk.android.common.profile.IBeaconDevice;
import com.kontakt.sdk.android.common.profile.IBeaconRegion;

import java.util.UUID;

/** An iBeacon region: a proximity UUID (null for any), and a major and minor (-1 for any). */
public final class BeaconRegion implements IBeaconRegion {

    public static final int ANY_MAJOR = -1;
    public static final int ANY_MINOR = -1;

    private final String identifier;
    private final UUID proximity;
    private final int major;
    private final int minor;

    private BeaconRegion(Builder builder) {
        this.identifier = builder.identifier;
        this.proximity = builder.proximity;
        this.major = builder.major;
        this.minor = builder.minor;
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public UUID getProximity() {
        return proximity;
    }

    @Override
    public boolean contains(IBeaconDevice device) {
        if (device == null) {
            return false;
        }
        if (proximity != null && !proximity.equals(device.getProximityUUID())) {
            return false;
        }
        if (major != ANY_MAJOR && major != device.getMajor()) {
            return false;
        }
        return minor == ANY_MINOR || minor == device.getMinor();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BeaconRegion)) {
            return false;
        }
        BeaconRegion other = (BeaconRegion) o;
        return major == other.major && minor == other.minor
                && (identifier == null ? other.identifier == null : identifier.equals(other.identifier))
                && (proximity == null ? other.proximity == null : proximity.equals(other.proximity));
    }

    @Override
    public int hashCode() {
        int h = identifier != null ? identifier.hashCode() : 0;
        h = 31 * h + (proximity != null ? proximity.hashCode() : 0);
        h = 31 * h + major;
        return 31 * h + minor;
    }

    @Override
    public String toString() {
        return "BeaconRegion[" + identifier + ", " + proximity + ", " + major + ", " + minor + "]";
    }

    /** Builds a BeaconRegion; the identifier is required. */
    public static final class Builder {
        private String identifier;
        private UUID proximity;
        private int major = ANY_MAJOR;
        private int minor = ANY_MINOR;

        public Builder identifier(String identifier) {
            this.identifier = identifier;
            return this;
        }

        public Builder proximity(UUID proximity) {
            this.proximity = proximity;
            return this;
        }

        public Builder major(int major) {
            this.major = major;
            return this;
        }

        public Builder minor(int minor) {
            this.minor = minor;
            return this;
        }

        public IBeaconRegion build() {
            if (identifier == null) {
                throw new IllegalStateException("A beacon region needs an identifier");
            }
            return new BeaconRegion(this);
        }
    }
}
