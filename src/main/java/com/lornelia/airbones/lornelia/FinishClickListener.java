/*
 * Click listener that finishes the BusinessViewActivity it was given, whatever view was clicked.
 */
package com.lornelia.airbones.lornelia;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

    final BusinessViewActivity activity;

    FinishClickListener(BusinessViewActivity activity) {

        this.activity = activity;
    }

    public void onClick(View view) {
        activity.finish();
    }
}
