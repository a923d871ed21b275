/*
 * Settings screen built from a fixed list of labelled rows, where the row position decides what a
 * tap does. Rows 1 and 2 open EmailSettingsActivity, row 6 confirms and performs logout, and row 7
 * shows a deactivation notice. Logout runs a chain of steps: Parse logs the user out, the
 * installation is unlinked from the user and saved, and analytics and Branch are logged out. The
 * cached profile bitmap is then cleared, the screen finishes, and a local "loggedout" broadcast is
 * sent. A progress overlay is shown while the chain runs.
 */
package com.lornelia.airbones.lornelia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelia.Adapters.SettingsListAdapter;
import com.lornelia.utils.TypeFaceSpan;
import com.lornelia.utils.Utils;
import com.parse.LogOutCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import io.branch.referral.Branch;

import java.util.ArrayList;

public class SettingsActivity extends AirbonsBaseActivity {

    private SettingsListAdapter mAdapter;
    private RelativeLayout mProgress_rel_layout;
    private Typeface tf1;
    private MainActivity mainActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ((MyApplication) getApplication()).trackingEvent("Opened Settings View");
        Utils.setStausBarColor(getWindow());
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        SpannableString s = new SpannableString(getString(R.string.title_settings));
        s.setSpan(new TypeFaceSpan(this, "proxima-nova-regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.action_bar_color)));
        actionBar.setElevation(0);
        Utils.actionBarBackBtnColorChange(getResources().getDrawable(R.drawable.arrow_back2), actionBar);
        tf1 = Typeface.createFromAsset(getAssets(), "fonts/proxima-nova-regular.ttf");

        // Copies the stored photoSaveToAlbum choice, false when never set, into the shared static
        // ParseLogedInUser.bSavePhoto when the screen opens.
        ParseLogedInUser.bSavePhoto = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("photoSaveToAlbum", false);

        ListView settingsListView = (ListView) findViewById(R.id.list_view_settings);
        settingsListView.setOnItemClickListener(new SettingsItemClickListener());
        mAdapter = new SettingsListAdapter(this);
        settingsListView.setAdapter(mAdapter);

        // Row positions here must match the case numbers in SettingsItemClickListener; reorder
        // both together.
        ArrayList<String> arrData = new ArrayList<>();
        arrData.add(getString(R.string.notification_title));
        arrData.add(getString(R.string.push_notification));
        arrData.add(getString(R.string.emails));
        arrData.add(getString(R.string.scans_title));   // 3
        arrData.add(getString(R.string.save_rol));     // 4
        arrData.add(getString(R.string.account_title));     // 5
        arrData.add(getString(R.string.logout));    // 6
        arrData.add(getString(R.string.deactivate));    // 7

        // Positions 0, 3 and 5 are the section titles handed to the adapter as blank rows; the
        // click listener gives them no action.
        ArrayList<Integer> blankIdx = new ArrayList<>();
        blankIdx.add(0);
        blankIdx.add(3);
        blankIdx.add(5);
        mAdapter.setData(arrData, blankIdx);

        mProgress_rel_layout = (RelativeLayout) findViewById(R.id.settings_progress_Layout);
        // The overlay stays hidden until a logout starts.
        showProgress(false);
    }

    private class SettingsItemClickListener implements android.widget.AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Both email-settings rows open the same activity, told apart by the "email" extra: 0
            // for push notifications and 1 for emails. Positions 0, 3, 4 and 5 fall to default and
            // do nothing here.
            switch (position) {
                case 1:
                    Intent intent = new Intent(SettingsActivity.this, EmailSettingsActivity.class);
                    intent.putExtra("email", 0);
                    startActivity(intent);
                    break;
                case 2:
                    Intent intent2 = new Intent(SettingsActivity.this, EmailSettingsActivity.class);
                    intent2.putExtra("email", 1);
                    startActivity(intent2);
                    break;
                case 6:
                    showAlert();
                    break;
                case 7:
                    showDeactivateAlert();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }

    public void showProgress(boolean bFlag) {
        if (bFlag)
            mProgress_rel_layout.setVisibility(View.VISIBLE);
        else
            mProgress_rel_layout.setVisibility(View.INVISIBLE);
    }

    /**
     * Each step runs only if the one before it succeeded. Any failure shows the Parse error
     * message in a toast and hides the overlay.
     */
    public void doLogout() {
        showProgress(true);
        ParseUser.logOutInBackground(new LogOutCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    final ParseInstallation parseInstallation = ParseInstallation.getCurrentInstallation();
                    // Removes the "user" key so this device's installation is no longer linked to
                    // the account being logged out.
                    parseInstallation.remove("user");
                    parseInstallation.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e == null) {
                                // Log Logout action
                                ((MyApplication) getApplication()).trackingEvent("Logout");
                                ((MyApplication) getApplication()).logoutUserMixpanel();
                                Branch.getAutoInstance(getApplicationContext()).logout();
                                ParseLogedInUser.profileBitmap = null;
                                showProgress(false);
                                // The screen finishes first; the broadcast is then posted on the
                                // UI thread so receivers registered in this app learn of the
                                // logout.
                                finish();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent("loggedout");
                                        // You can also include some extra data.
                                        intent.putExtra("message", "This is my message!");
                                        LocalBroadcastManager.getInstance(SettingsActivity.this).sendBroadcast(intent);
                                    }
                                });
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            // Runs after either outcome of the installation save, so the overlay
                            // is hidden even when saving fails.
                            showProgress(false);
                        }
                    });
                } else {
                    showProgress(false);
                    Toast.makeText(getApplicationContext(),
                            e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Only the OK button starts doLogout; Cancel has no listener and just closes the dialog.
     */
    public void showAlert() {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.are_u_sure))
                .setMessage(getString(R.string.logging_out_alert))
                .setNegativeButton(getString(R.string.cancel_alert), null)
                .setPositiveButton(getString(R.string.ok_alert), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        doLogout();
                    }
                }).create();
        alertDialog.show();
        ((TextView) alertDialog.findViewById(android.R.id.message)).setTypeface(tf1);
    }

    /**
     * Informational only: the single OK button has no listener, and no deactivation is performed
     * here.
     */
    public void showDeactivateAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.deactivate));
        builder.setMessage(getString(R.string.deactiivarion_request));
        builder.setPositiveButton(getString(R.string.ok), null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
        // Centres the message; this works only after show() has created the dialog's views.
        textView.setGravity(Gravity.CENTER);
        textView.setTypeface(tf1);
    }


}
