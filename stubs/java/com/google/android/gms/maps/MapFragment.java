/*
 * Stand-in for the Google Maps Android API (a map renderer): the
 * map fragment a layout holds with <fragment android:name="com.google.android.gms.maps.MapFragment">.
 * Its view is a MapView holding the fragment's map.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** A framework fragment holding a GoogleMap. */
public class MapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    /** The fragment's map; it exists from construction, so this never returns null. */
    public GoogleMap getMap() {
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new MapView(inflater.getContext(), map);
    }
}
