package com.lornelia.airbones.lornelia;

import android.view.View;

/**
 * Click handler that starts loading the interstitial ad.
 */
class HomeFragment$14 implements View.OnClickListener {
    final  HomeFragment homeFragment;

    HomeFragment$14(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    public void onClick(View v) {
        this.homeFragment.loadInterstitialAd();
    }
}
