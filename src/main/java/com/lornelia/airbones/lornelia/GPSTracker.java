package com.lornelia.airbones.lornelia;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

/**
 * Gives the device's last known position: the newer of the GPS and the network fix, only when a
 * location permission is granted. When no fix is known yet it asks each enabled provider for one
 * update, so a later call can answer; stopUsingGPS() cancels those requests.
 */
public class GPSTracker implements LocationListener {

    private final Context mContext;
    private final LocationManager locationManager;
    private Location location;
    private boolean updateRequested;

    public GPSTracker(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    /** True when fine or coarse location is granted. */
    public static boolean hasLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** The newest known fix from GPS or the network, or null without permission or fix. */
    public Location getLocation() {
        if (locationManager == null || !hasLocationPermission(mContext)) {
            return null;
        }
        try {
            Location best = location;
            String[] providers = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
            for (String provider : providers) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            }
            location = best;
            if (location == null && !updateRequested) {
                for (String provider : providers) {
                    if (locationManager.isProviderEnabled(provider)) {
                        locationManager.requestSingleUpdate(provider, this, Looper.getMainLooper());
                        updateRequested = true;
                    }
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            // provider not present on this device
            e.printStackTrace();
        }
        return location;
    }

    /** Cancels any pending location request of this tracker. */
    public void stopUsingGPS() {
        if (locationManager != null && updateRequested) {
            try {
                locationManager.removeUpdates(this);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        updateRequested = false;
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        if (newLocation != null && (location == null || newLocation.getTime() >= location.getTime())) {
            location = newLocation;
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
}
