/*
 * Stand-in for the Google Maps Android API (a map renderer):
 * a marker placed on a map.
 */
package com.google.android.gms.maps.model;

/** A marker on a GoogleMap; made by GoogleMap.addMarker. */
public final class Marker {

    private final String id;
    private final LatLng position;
    private final String title;

    /** Made by GoogleMap.addMarker. */
    public Marker(String id, MarkerOptions options) {
        if (options.position == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.id = id;
        this.position = options.position;
        this.title = options.title;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
