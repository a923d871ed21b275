package com.lornelia.airbones.lornelia;

import android.view.View;

/**
 * Click handler that runs the fragment's scan action.
 */
class HomeFragment$8 implements View.OnClickListener {
    final  HomeFragment homeFragment;

    HomeFragment$8(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    public void onClick(View view) {
        this.homeFragment.scanBtnAction();
    }
}
