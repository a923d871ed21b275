package com.lornelia.airbones.lornelia;

import android.view.View;

/**
 * Second click handler for the same scan action.
 */
class HomeFragment$9 implements View.OnClickListener {
    final  HomeFragment homeFragment;

    HomeFragment$9(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    public void onClick(View v) {
        this.homeFragment.scanBtnAction();
    }
}
