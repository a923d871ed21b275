/*
 * Click listener that hands every click straight to the given HistoryActivity's
 * checkCloudToEnableScan method.
 */
package com.lornelia.airbones.lornelia;

import android.view.View;

class HistoryScanClickListener implements View.OnClickListener {

    final HistoryActivity activity;

    HistoryScanClickListener(final HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        activity.checkCloudToEnableScan();


    }
}
