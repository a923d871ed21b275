package com.lornelia.airbones.lornelia;

import android.location.Location;
import android.view.View;

/**
 * Leaves search mode, clears the search text, and reloads businesses around the map's current
 * camera centre.
 */
class HomeFragment$12 implements View.OnClickListener {
    final  HomeFragment homeFragment;

    HomeFragment$12(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    public void onClick(View v) {
        this.homeFragment.isSearchMode = false;
        this.homeFragment.searchAddress = "";
        this.homeFragment.searchRestaurantName = "";
        this.homeFragment.isShowingDataForCurrentLocation = false;
        this.homeFragment.showResultView(false);
        // "center" is just a provider label; the coordinates come from the camera target.
        Location location = new Location("center");
        location.setLatitude(this.homeFragment.mapView.getMap().getCameraPosition().target.latitude);
        location.setLongitude(this.homeFragment.mapView.getMap().getCameraPosition().target.longitude);
        this.homeFragment.selectedLocation = location;
        this.homeFragment.getBusinessList(location);
    }
}
