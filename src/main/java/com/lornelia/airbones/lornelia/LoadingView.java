package com.lornelia.airbones.lornelia;

import android.content.Context;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lornelia.utils.Utils;

/**
 * List footer shown while the next page of a list is loading: a small centred spinner.
 */
public class LoadingView extends LinearLayout {

    public LoadingView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = Utils.getDP(12, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        // A footer of a ListView needs list layout params.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));

        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        int size = Utils.getDP(32, getResources().getDisplayMetrics());
        addView(spinner, new LayoutParams(size, size));
        Utils.setColorOfProgressBar(spinner, getResources().getColor(R.color.action_bar_color));
    }
}
