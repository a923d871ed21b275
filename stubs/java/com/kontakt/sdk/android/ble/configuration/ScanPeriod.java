/*
 * Stand-in for the Kontakt.io beacon SDK (a device: Bluetooth LE beacons): 
 * how long the scanner listens and rests in each cycle.
 */
package com.kontakt.sdk.android.ble.configuration;

import java.util.concurrent.TimeUnit;

/** Active and passive (resting) time of one scan cycle, in milliseconds. */
public final class ScanPeriod {

    /** Continuous ranging: the scanner listens all the time and never rests. */
    public static final ScanPeriod RANGING = new ScanPeriod(TimeUnit.SECONDS.toMillis(60), 0);

    private final long activePeriod;
    private final long passivePeriod;

    public ScanPeriod(long activePeriod, long passivePeriod) {
        this.activePeriod = activePeriod;
        this.passivePeriod = passivePeriod;
    }

    public long getActivePeriod() {
        return activePeriod;
    }

    public long getPassivePeriod() {
        return passivePeriod;
    }
}
