package com.lornelia.airbones.lornelia;

import android.view.View;

/**
 * Click handler that requests location permission with request code 101.
 */
class HomeFragment$4 implements View.OnClickListener {
    final  HomeFragment homeFragment;

    HomeFragment$4(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    public void onClick(View view) {
        this.homeFragment.requestLocationPermission(101);
    }
}
