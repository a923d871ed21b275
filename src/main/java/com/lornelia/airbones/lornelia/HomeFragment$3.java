package com.lornelia.airbones.lornelia;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

/**
 * Stores the ready map on the fragment first, so addMap() runs with googleMap already assigned.
 */
class HomeFragment$3 implements OnMapReadyCallback {
    final  HomeFragment homeFragment;

    HomeFragment$3(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    public void onMapReady(GoogleMap googleMap) {
        this.homeFragment.googleMap = googleMap;
        this.homeFragment.addMap();
    }
}
