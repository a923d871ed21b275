package com.lornelia.airbones.lornelia;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * Switches to map mode, the mirror of the list handler: the map icon is selected, the map shown,
 * the list hidden, and businesses reloaded.
 */
class HomeFragment$6 implements View.OnClickListener {
    final  HomeFragment homeFragment;
    final  ImageView listIcon;
    final  ListView locationListView;

    HomeFragment$6(HomeFragment homeFragment, ImageView imageView, ListView listView) {
        this.homeFragment = homeFragment;
        this.listIcon = imageView;
        this.locationListView = listView;
    }

    public void onClick(View v) {
        this.listIcon.setTag("listview_icn");
        this.homeFragment.mapIcon.setTag("map_icn_sel");
        this.listIcon.setImageResource(R.drawable.listview_icn);
        this.homeFragment.mapIcon.setImageResource(R.drawable.map_icn_sel);
        this.homeFragment.progressBar.setVisibility(View.VISIBLE);
        // Falls back to the GPS tracker's location when no location has been chosen yet.
        if (this.homeFragment.selectedLocation == null) {
            this.homeFragment.selectedLocation = this.homeFragment.gpsTracker.getLocation();
        }
        this.homeFragment.getBusinessList(this.homeFragment.selectedLocation);
        this.homeFragment.layoutMap.setVisibility(View.VISIBLE);
        if (this.homeFragment.mapView != null) {
            this.homeFragment.mapView.setVisibility(View.VISIBLE);
        }
        // Map mode hides every list-side message: the reload button, the no-result layout and
        // text, and the no-permission text.
        this.homeFragment.btnReloadBussiness.setVisibility(View.GONE);
        this.homeFragment.layoutNoResult.setVisibility(View.GONE);
        this.locationListView.setVisibility(View.INVISIBLE);
        this.homeFragment.noResultTxtView.setVisibility(View.INVISIBLE);
        this.homeFragment.noLocationPermsTxtView.setVisibility(View.INVISIBLE);
    }
}
