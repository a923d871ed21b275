/*
 * Shows one business on a screen with the action bar hidden: the name, address and distance in the
 * app's fonts, a close control, and a list built by BuisnessVewAdapter from the same model.
 * onCreate reads the static model exactly once and finishes before inflating any layout when it is
 * null.
 */
package com.lornelia.airbones.lornelia;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelia.Adapters.BuisnessVewAdapter;
import com.lornelia.model.BuisnessLocationmodel;
import com.lornelia.utils.Utils;

/**
 * Details of one business: its name, address and distance, and the prize and odds rows of
 * BuisnessVewAdapter. The business is handed over in the static buisnessLocationmodel, which the
 * caller sets before starting this screen.
 */
public class BusinessViewActivity extends AirbonsBaseActivity {

    /**
     * Nothing here clears this field, so it keeps the last business shown until a caller assigns
     * another.
     */
    public static BuisnessLocationmodel buisnessLocationmodel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once into a local, so the whole screen is built from one model even if the static
        // is reassigned.
        BuisnessLocationmodel model = buisnessLocationmodel;
        if (model == null) {
            // Nothing to show: started without a business.
            finish();
            return;
        }
        setContentView(R.layout.activity_business_view);
        ActionBar actionBar = getSupportActionBar();
        // The action bar can be null when the theme provides none.
        if (actionBar != null) {
            actionBar.hide();
        }
        Utils.setStausBarColor(getWindow());

        Typeface regular = Typeface.createFromAsset(getAssets(), "fonts/proxima-nova-regular.ttf");
        Typeface semibold = Typeface.createFromAsset(getAssets(), "fonts/proxima-nova-semibold.ttf");

        TextView nameView = (TextView) findViewById(R.id.business_view_name);
        TextView addressView = (TextView) findViewById(R.id.business_view_address);
        TextView distanceView = (TextView) findViewById(R.id.business_view_distance);
        TextView closeView = (TextView) findViewById(R.id.business_view_close);
        nameView.setTypeface(semibold);
        addressView.setTypeface(regular);
        distanceView.setTypeface(regular);
        closeView.setTypeface(regular);

        // Null name or address show as empty text rather than "null".
        nameView.setText(model.name != null ? model.name : "");
        addressView.setText(model.display_address != null ? model.display_address : "");
        // An empty distance string leaves the line blank; otherwise Utils.getDistanceDisplay's
        // text is followed by the m_away string.
        if (model.distance != null && model.distance.length() > 0) {
            distanceView.setText(Utils.getDistanceDisplay(model.distance) + getString(R.string.m_away));
        } else {
            distanceView.setText("");
        }
        closeView.setOnClickListener(new FinishClickListener(this));

        BuisnessVewAdapter adapter = new BuisnessVewAdapter(this);
        // The adapter receives the whole model, not a list, and builds its rows from that.
        adapter.setData(model);
        ((ListView) findViewById(R.id.business_view_list)).setAdapter(adapter);
    }
}
