/*
 * Stand-in for the Kontakt.io beacon SDK (a device: Bluetooth LE beacons): 
 * an error the scanner reports to the ScanStatusListener.
 */
package com.kontakt.sdk.android.ble.exception;

/** What went wrong with a scan. */
public class ScanError {

    private final String message;

    public ScanError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
