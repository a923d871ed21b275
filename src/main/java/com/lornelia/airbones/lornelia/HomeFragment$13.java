package com.lornelia.airbones.lornelia;

import android.view.View;

/**
 * Click handler that opens the fragment's search dialog.
 */
class HomeFragment$13 implements View.OnClickListener {
    final  HomeFragment homeFragment;

    HomeFragment$13(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    public void onClick(View v) {
        this.homeFragment.showSearchDialog();
    }
}
