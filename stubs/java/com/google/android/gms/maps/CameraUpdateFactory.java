/*
 * Stand-in for the Google Maps Android API (a map renderer):
 * makes camera moves. There is no projection, so bounds only centre the camera.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** Factory of CameraUpdates. */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /** Centre on the point at this zoom level. */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }

    /** Centre on the bounds' centre, keeping the zoom (the padding is ignored). */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(bounds.getCenter(), null);
    }
}
