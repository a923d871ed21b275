/*
 * Shows one of two settings lists, chosen by the int extra "email" of the starting intent. The
 * value 1 gives the email settings title and an EmailsSettingsAdapter; any other value gives the
 * notification title and a PushNotificationAdapter. In both cases the rows come from a pair of
 * string arrays, left and right labels, passed to the adapter together. The up arrow and back key
 * both close the screen.
 */
package com.lornelia.airbones.lornelia;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lornelia.Adapters.EmailsSettingsAdapter;
import com.lornelia.Adapters.PushNotificationAdapter;
import com.lornelia.utils.TypeFaceSpan;
import com.lornelia.utils.Utils;

import java.util.Arrays;
import java.util.List;

public class EmailSettingsActivity extends AirbonsBaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_email_settings);
        ((MyApplication)this.getApplication()).trackingEvent("Opened Emails View");
        // Slides in from the left; the matching slide back out plays when leaving through the up
        // arrow.
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        // Defaulting to 1 means an intent without the extra opens the email settings.
        int classType = getIntent().getIntExtra("email",1);
        Utils.setStausBarColor(getWindow());
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        if(classType==1){
            SpannableString s = new SpannableString(getString(R.string.title_email_settings));
            s.setSpan(new TypeFaceSpan(this, "proxima-nova-regular.ttf"), 0, s.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            actionBar.setTitle(s);
        }else{
            SpannableString s = new SpannableString(getString(R.string.notification_title));
            s.setSpan(new TypeFaceSpan(this, "proxima-nova-regular.ttf"), 0, s.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            actionBar.setTitle(s);
        }
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.action_bar_color)));
        actionBar.setElevation(0);

        Utils.actionBarBackBtnColorChange(getResources().getDrawable(R.drawable.arrow_back2),actionBar);

       // set the list view for Emails settings configuration
        ListView settingsListView = (ListView) findViewById(R.id.list_view_settings_configure);
        settingsListView.setOnItemClickListener(new ListItemClickListener());

        // Both branches build the rows the same way and differ only in which string arrays and
        // which adapter class they use.
        if(classType==1) {
            String[] itemsLeft = getResources().getStringArray(R.array.email_settings_left_item);
            String[] itemsRight = getResources().getStringArray(R.array.email_settings_riight_item);
            // Arrays.asList gives fixed-size lists backed by the resource arrays; the left and
            // right lists are handed over as a parallel pair.
            List<String> leftItemsList = Arrays.asList(itemsLeft);
            List<String> rightItemsList = Arrays.asList(itemsRight);
            EmailsSettingsAdapter emailAdapter = new EmailsSettingsAdapter(this);
            emailAdapter.setData(leftItemsList, rightItemsList);
            settingsListView.setAdapter(emailAdapter);
        }else{
            String[] itemsLeft = getResources().getStringArray(R.array.pushnotification_settings_left_item);
            String[] itemsRight = getResources().getStringArray(R.array.pushnotification_settings_riight_item);
            List<String> leftItemsList = Arrays.asList(itemsLeft);
            List<String> rightItemsList = Arrays.asList(itemsRight);
            PushNotificationAdapter pushAdapter = new PushNotificationAdapter(this);
            pushAdapter.setData(leftItemsList, rightItemsList);
            settingsListView.setAdapter(pushAdapter);
        }
    }

    /*
  *  Item clicks on the list are ignored
   */
    private class ListItemClickListener implements ListView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,long id) {}
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow acts as back and plays the reverse slide; other menu items return false.
        if(id== android.R.id.home){
            onBackPressed();
            overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
            return true;
        }
        return false;
    }
}
