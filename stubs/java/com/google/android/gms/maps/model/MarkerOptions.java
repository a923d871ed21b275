/*
 * Stand-in for the Google Maps Android API (a map renderer):
 * the description of a marker to add (fluent). Snippet and icon are accepted and not kept.
 */
package com.google.android.gms.maps.model;

/** Position and title of a marker to add with GoogleMap.addMarker. */
public final class MarkerOptions {

    LatLng position;
    String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }
}
