package com.lornelia.airbones.lornelia;

/**
 * Restarts the slide-down on yelpBgView, first clearing any animation still attached to it.
 */
class HomeFragment$2$1 implements Runnable {
    final  HomeFragment$2 animationListener;

    HomeFragment$2$1(HomeFragment$2 animationListener) {
        this.animationListener = animationListener;
    }

    public void run() {
        if (this.animationListener.homeFragment.yelpBgView.getAnimation() != null) {
            this.animationListener.homeFragment.yelpBgView.clearAnimation();
        }
        this.animationListener.homeFragment.yelpBgView.startAnimation(this.animationListener.homeFragment.slideDownAnim);
    }
}
