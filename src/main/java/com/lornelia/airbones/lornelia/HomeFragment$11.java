package com.lornelia.airbones.lornelia;

import android.view.View;

/**
 * Click handler that hides the result view via showResultView(false).
 */
class HomeFragment$11 implements View.OnClickListener {
    final  HomeFragment homeFragment;

    HomeFragment$11(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    public void onClick(View v) {
        this.homeFragment.showResultView(false);
    }
}
