package com.lornelia.airbones.lornelia;

import android.view.View;
import android.view.animation.Animation;

/**
 * Animation listener that hides yelpBgView when its animation finishes.
 */
class HomeFragment$1 implements Animation.AnimationListener {
    final  HomeFragment homeFragment;

    HomeFragment$1(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    public void onAnimationEnd(Animation animation) {
        this.homeFragment.yelpBgView.setVisibility(View.INVISIBLE);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
