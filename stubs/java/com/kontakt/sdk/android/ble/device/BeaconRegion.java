/*
 * Stand-in for the Kontakt.io beacon SDK (a device: Bluetooth LE beacons): 
 * an iBeacon region, built with BeaconRegion.Builder.
 */
package com.kontakt.sdk.android.ble.device;

import com.kontakt.sdk.android.common.profile.IBeaconDevice;
import com.kontakt.sdk.android.common.profile.IBeaconRegion;

import java.util.UUID;

/** An iBeacon region: a proximity UUID (null for any), with any major and minor. */
public final class BeaconRegion implements IBeaconRegion {

    private final String identifier;
    private final UUID proximity;

    private BeaconRegion(Builder builder) {
        this.identifier = builder.identifier;
        this.proximity = builder.proximity;
    }

    @Override
    public boolean contains(IBeaconDevice device) {
        if (device == null) {
            return false;
        }
        return proximity == null || proximity.equals(device.getProximityUUID());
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
        return (identifier == null ? other.identifier == null : identifier.equals(other.identifier))
                && (proximity == null ? other.proximity == null : proximity.equals(other.proximity));
    }

    @Override
    public int hashCode() {
        int h = identifier != null ? identifier.hashCode() : 0;
        return 31 * h + (proximity != null ? proximity.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "BeaconRegion[" + identifier + ", " + proximity + "]";
    }

    /** Builds a BeaconRegion; the identifier is required. */
    public static final class Builder {
        /**
         * Only an identifier and a proximity UUID are kept here, while the SDK's builder also
         * takes a major and a minor to narrow a region, so every region in this stub matches any
         * major and minor.
         */
        private String identifier;
        private UUID proximity;

        public Builder identifier(String identifier) {
            this.identifier = identifier;
            return this;
        }

        public Builder proximity(UUID proximity) {
            this.proximity = proximity;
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
