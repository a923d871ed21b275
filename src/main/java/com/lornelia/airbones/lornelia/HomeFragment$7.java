package com.lornelia.airbones.lornelia;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

/**
 * Pull-to-refresh reloads businesses for the chosen location, or the GPS location if none has been
 * chosen.
 */
class HomeFragment$7 implements SwipeRefreshLayout.OnRefreshListener {
    final  HomeFragment homeFragment;

    HomeFragment$7(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    public void onRefresh() {
        // The central progress bar stays hidden, since the swipe layout shows its own indicator.
        this.homeFragment.progressBar.setVisibility(View.INVISIBLE);
        if (this.homeFragment.selectedLocation == null) {
            this.homeFragment.selectedLocation = this.homeFragment.gpsTracker.getLocation();
        }
        this.homeFragment.getBusinessList(this.homeFragment.selectedLocation);
    }
}
