package com.lornelia.airbones.lornelia;

import android.os.Handler;
import android.view.animation.Animation;

/**
 * Chains animations: when one ends, the slide-down is scheduled again.
 */
class HomeFragment$2 implements Animation.AnimationListener {
    final  HomeFragment homeFragment;

    HomeFragment$2(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    /**
     * Waits 2000 ms on this thread's looper before running the slide-down restart.
     */
    public void onAnimationEnd(Animation animation) {
        new Handler().postDelayed(new HomeFragment$2$1(this), 2000);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
