package com.lornelia.airbones.lornelia;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * Switches to list mode: the list icon is selected, the map icon unselected, the map hidden, the
 * list shown, and businesses reloaded.
 */
class HomeFragment$5 implements View.OnClickListener {
    final  HomeFragment homeFragment;
    final  ImageView listIcon;
    final  ListView locationListView;

    HomeFragment$5(HomeFragment homeFragment, ImageView imageView, ListView listView) {
        this.homeFragment = homeFragment;
        this.listIcon = imageView;
        this.locationListView = listView;
    }

    public void onClick(View view) {
        String tag = (String) this.listIcon.getTag();
        this.listIcon.setTag("listview_icn_sel");
        this.homeFragment.mapIcon.setTag("map_icn");
        this.listIcon.setImageResource(R.drawable.listview_icn_sel);
        this.homeFragment.mapIcon.setImageResource(R.drawable.map_icn);
        this.homeFragment.progressBar.setVisibility(View.VISIBLE);
        // With no chosen location yet, the GPS tracker's current location is used and kept.
        if (this.homeFragment.selectedLocation == null) {
            this.homeFragment.selectedLocation = this.homeFragment.gpsTracker.getLocation();
        }
        this.homeFragment.getBusinessList(this.homeFragment.selectedLocation);
        this.homeFragment.layoutMap.setVisibility(View.INVISIBLE);
        if (this.homeFragment.mapView != null) {
            this.homeFragment.mapView.setVisibility(View.INVISIBLE);
        }
        this.locationListView.setVisibility(View.VISIBLE);
        // In list mode the no-permission message is shown only while neither location permission
        // is granted.
        if (this.homeFragment.hasLocationPerms()) {
            this.homeFragment.noLocationPermsTxtView.setVisibility(View.INVISIBLE);
        } else {
            this.homeFragment.noLocationPermsTxtView.setVisibility(View.VISIBLE);
        }
    }
}
