/*
 * Stand-in for the Google Maps Android API (a map renderer):
 * where the map camera looks.
 */
package com.google.android.gms.maps.model;

/** The camera's centre (target) and zoom level. */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
