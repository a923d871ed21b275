/*
 * On start it registers itself for updates from the GPS and network providers that exist and are
 * permitted. It immediately stores the newest last-known fix among them, then stores each later
 * fix it is sent. Every store puts a ParseGeoPoint under "geoLocation" on the current installation
 * and saves it in the background. The listening flag is shared by onStartCommand and onDestroy: it
 * keeps a repeat start from requesting updates again and tells onDestroy whether there is anything
 * to remove. START_NOT_STICKY means the system does not recreate the service after killing it.
 */
package com.lornelia.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.lornelia.airbones.lornelia.GPSTracker;
import com.parse.ParseGeoPoint;
import com.parse.ParseInstallation;

/**
 * Background service MainActivity runs while it is shown: it listens to GPS and network location
 * updates and keeps the current Parse installation's "geoLocation" at the newest position.
 */
public class LocationService extends Service implements LocationListener {

    private static final String TAG = "LocationService";
    /** Minimum time between updates in milliseconds. */
    private static final long MIN_TIME_MS = 60 * 1000;
    /** Minimum distance between updates in metres. */
    private static final float MIN_DISTANCE_M = 50;

    private LocationManager locationManager;
    /**
     * Becomes true once at least one provider accepted requestLocationUpdates, and goes back to
     * false in onDestroy.
     */
    private boolean listening;

    @Override
    public IBinder onBind(Intent intent) {
        // This is a started-only service: returning null refuses binding.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand runs for every start request, so this check stops a repeat start from
        // registering again. If no provider could be registered, listening stays false and the
        // next start tries once more.
        if (!listening) {
            startListening();
        }
        return START_NOT_STICKY;
    }

    private void startListening() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Without a location service or permission nothing is registered and listening stays
        // false, so the service stays idle until a later start.
        if (locationManager == null || !GPSTracker.hasLocationPermission(this)) {
            return;
        }
        Location newest = null;
        // GPS is listed first, but the order does not decide which fix gets stored; the fix with
        // the newest timestamp wins.
        String[] providers = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
        for (String provider : providers) {
            try {
                // Skips providers the device does not have, so requestLocationUpdates is only
                // called with known provider names.
                if (locationManager.getProvider(provider) == null) {
                    continue;
                }
                locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this);
                // This is set only after a successful request, so one working provider is enough
                // to count as listening.
                listening = true;
                Location last = locationManager.getLastKnownLocation(provider);
                // Example: a GPS fix with time 1000 and a network fix with time 5000 leave the
                // network fix as newest, and that fix is the one saved.
                if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                    newest = last;
                }
            } catch (SecurityException e) {
                // Exceptions are caught per provider, so a failure on GPS still lets the network
                // provider be tried.
                Log.w(TAG, "no location permission", e);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "provider " + provider + " not available", e);
            }
        }
        if (newest != null) {
            saveLocation(newest);
        }
    }

    /** Writes the position into the current installation and saves it in the background. */
    private void saveLocation(Location location) {
        // Any runtime failure from Parse is only logged, so a location callback never brings the
        // service down.
        try {
            ParseInstallation installation = ParseInstallation.getCurrentInstallation();
            if (installation == null) {
                return;
            }
            installation.put("geoLocation", new ParseGeoPoint(location.getLatitude(), location.getLongitude()));
            installation.saveInBackground();
        } catch (RuntimeException e) {
            Log.w(TAG, "could not store the location", e);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            saveLocation(location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onDestroy() {
        // Updates are removed only if registration succeeded. One removeUpdates call with this
        // listener covers both providers.
        if (locationManager != null && listening) {
            try {
                locationManager.removeUpdates(this);
            } catch (SecurityException e) {
                Log.w(TAG, "could not remove updates", e);
            }
        }
        // Resetting the flag lets a fresh start of the service register again.
        listening = false;
        super.onDestroy();
    }
}
