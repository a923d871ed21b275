/*
 * Stand-in for the Google Maps Android API (a map renderer): the
 * map object. It keeps its markers, camera and marker click listener; nothing is drawn.
 * Tests see the markers through getMarkers() and click one through performMarkerClick(Marker).
 */
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A map: markers, camera, my-location switch and marker click listener. Use it on the main thread. */
public final class GoogleMap {

    /** Told when a marker is clicked; return true to stop the default (centre on the marker). */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<Marker>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0.0, 0.0), 2.0f);
    private int nextMarkerId;
    private OnMarkerClickListener onMarkerClickListener;
    /** Set by the MapView showing this map; used for the permission check. */
    Context context;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + (nextMarkerId++), options);
        markers.add(marker);
        return marker;
    }

    /** Removes every marker. */
    public void clear() {
        markers.clear();
    }

    /** The markers on the map, oldest first (a read-only view). */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    public void moveCamera(CameraUpdate update) {
        float zoom = update.zoom != null ? update.zoom : cameraPosition.zoom;
        cameraPosition = new CameraPosition(update.target, zoom);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /**
     * Turns the my-location layer on or off (the stand-in shows none). Like the real map, turning it
     * on needs a location permission: without ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION it
     * throws SecurityException.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && context != null) {
            int pid = Process.myPid();
            int uid = Process.myUid();
            boolean granted = context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, pid, uid)
                    == PackageManager.PERMISSION_GRANTED
                    || context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, pid, uid)
                    == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
            }
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    /**
     * Device-side hook for tests (stands in for a tap on the marker): the marker click listener is
     * told, and unless it returns true the camera centres on the marker. A marker no longer on the
     * map is ignored.
     */
    public void performMarkerClick(Marker marker) {
        if (!markers.contains(marker)) {
            return;
        }
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) {
            return;
        }
        cameraPosition = new CameraPosition(marker.getPosition(), cameraPosition.zoom);
    }
}
