/*
 * Stand-in for the Google Maps Android API (not served by any registry, and a map renderer): the
 * map object. It keeps its markers, camera and marker click listener for real; MapView draws them.
 * Tests see the markers through getMarkers() and click one through performMarkerClick(Marker).
 */
package com.google.android.gms.maps;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Process;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A map: markers, camera, my-location switch and marker click listener. Use it on the main thread. */
public final class GoogleMap {

    /** Told when a marker is clicked; return true to stop the default (centre + info window). */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<Marker>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0.0, 0.0), Mercator.MIN_ZOOM);
    private Marker infoWindowMarker;
    private int nextMarkerId;
    private OnMarkerClickListener onMarkerClickListener;
    /** The view showing this map (for its size and redraws); null until one is attached. */
    private View view;

    GoogleMap() {
    }

    void attach(View view) {
        this.view = view;
        redraw();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + (nextMarkerId++), options);
        markers.add(marker);
        redraw();
        return marker;
    }

    /** Removes every marker. */
    public void clear() {
        markers.clear();
        infoWindowMarker = null;
        redraw();
    }

    /** The markers on the map, oldest first (a read-only view). */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    public void moveCamera(CameraUpdate update) {
        int width = view != null ? view.getWidth() : 0;
        int height = view != null ? view.getHeight() : 0;
        setCamera(update.apply(cameraPosition, width, height, density()));
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    void setCamera(CameraPosition position) {
        cameraPosition = position;
        redraw();
    }

    /**
     * Turns the my-location layer on or off (the stand-in draws none). Like the real map, turning it
     * on needs a location permission: without ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION it
     * throws SecurityException.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && view != null) {
            int pid = Process.myPid();
            int uid = Process.myUid();
            boolean granted = view.getContext().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, pid, uid)
                    == PackageManager.PERMISSION_GRANTED
                    || view.getContext().checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, pid, uid)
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
     * What a tap on the marker does (MapView calls it; tests may too): the marker click listener
     * is told, and unless it returns true the camera centres on the marker and its info window
     * opens. A marker no longer on the map is ignored.
     */
    public void performMarkerClick(Marker marker) {
        if (!markers.contains(marker)) {
            return;
        }
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) {
            return;
        }
        infoWindowMarker = marker;
        moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
    }

    /** The marker whose info window is open, or null. */
    public Marker getInfoWindowMarker() {
        return infoWindowMarker;
    }

    void closeInfoWindow() {
        if (infoWindowMarker != null) {
            infoWindowMarker = null;
            redraw();
        }
    }

    private float density() {
        return view != null ? view.getResources().getDisplayMetrics().density : 1.0f;
    }

    private void redraw() {
        if (view != null) {
            view.invalidate();
        }
    }
}
