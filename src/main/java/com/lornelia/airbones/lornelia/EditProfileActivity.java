/*
 * Shows the user's profile as an editable list and saves it. onCreate styles the action bar and
 * adds a Save text button, builds the list from an EditProfileManager, takes that manager's
 * profile map as formValues, and seeds the date picker fields from any stored dob. Picking a date
 * writes dob into the map and refreshes the list. Save checks the user is at least 18, geocodes
 * zip and city into lat and lng, and hands the map to the manager. The manager reports back
 * through didProfileUdateCompleted, which closes the progress dialog that Save opened.
 */
package com.lornelia.airbones.lornelia;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelia.Adapters.EditProfileAdapter;
import com.lornelia.Manager.EditProfileManager;
import com.lornelia.utils.TypeFaceSpan;
import com.lornelia.utils.Utils;
import com.google.android.gms.maps.model.LatLng;
import com.scanlibrary.ProgressDialogFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class EditProfileActivity extends AirbonsBaseActivity implements editProfileListener{

    private ListView listview;
    private EditProfileAdapter mAdapter;
    /**
     * Keys used here are gender, dob (as dd.MM.yyyy), zip, city, lat and lng; the empty map
     * created here is replaced in onCreate by the manager's own map.
     */
    public HashMap<String, String> formValues = new HashMap<String,String>();
    private SimpleDateFormat curFormater;
    /**
     * Used only by the age check in updateDetails, which resets both with setTime on every save
     * before comparing them.
     */
    private Calendar eighteenthBirthday, today;
    private EditProfileManager editProfileManager;
    private ProgressDialogFragment progressDialogFragment;
    /**
     * Seed values for the date picker built in onCreateDialog.
     */
    private int myYear, myDay;
    public int myMonth ;
    private Typeface tf1,tfBold;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        ((MyApplication)this.getApplication()).trackingEvent("Opened Edit Profile View");
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        curFormater = new SimpleDateFormat("dd.MM.yyyy");
        eighteenthBirthday = Calendar.getInstance();
        today = Calendar.getInstance();
        tf1 = Typeface.createFromAsset(getAssets(), "fonts/proxima-nova-regular.ttf");
        tfBold = Typeface.createFromAsset(getAssets(), "fonts/proxima-nova-bold.ttf");

        Utils.setStausBarColor(getWindow());
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        SpannableString s = new SpannableString(getString(R.string.title_editprofiile));
        s.setSpan(new TypeFaceSpan(this, "proxima-nova-regular.ttf"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.action_bar_color)));
        actionBar.setElevation(0);
        actionBar.setDisplayOptions(actionBar.getDisplayOptions()
                | ActionBar.DISPLAY_SHOW_CUSTOM);
        // Save button shown on the right side of the action bar
        TextView saveBtn = new TextView(actionBar.getThemedContext());
        saveBtn.setTextColor(Color.BLACK);
        saveBtn.setText(getString(R.string.save_btn));
        saveBtn.setTextAppearance(this, android.R.style.TextAppearance_Large);
        getResources().getDisplayMetrics();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT,
                Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        params.rightMargin = 40;
        saveBtn.setLayoutParams(params);
        actionBar.setCustomView(saveBtn);
        // Tapping Save runs the whole check, geocode and upload path in updateDetails.
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDetails();
            }
        });
        Utils.actionBarBackBtnColorChange(getResources().getDrawable(R.drawable.arrow_back2),actionBar);

        editProfileManager = new EditProfileManager(this);
        // After this assignment formValues and the manager's profileValue are the same map object,
        // so every put in this class also changes the manager's data.
        formValues = editProfileManager.profileValue;
        mAdapter = new EditProfileAdapter(this);
        listview = (ListView) findViewById(R.id.list_view_EditProfile);
        listview.setOnItemClickListener(new ListItemClickListener());
        listview.setItemsCanFocus(true);
        mAdapter.setData(editProfileManager.editProfileList);
        listview.setAdapter(mAdapter);

        View footer = LayoutInflater.from(this).inflate(R.layout.edit_profile_footer, null);
        listview.addFooterView(footer);
        TextView footerView = (TextView) footer.findViewById(R.id.editprofile_footer);
        footerView.setTypeface(tf1);

        dateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Store the selected date as dob if it lies in the past
                myYear = year;
                // DatePicker months are zero-based, so one is added to get the calendar month
                // written into the string.
                myMonth = monthOfYear+1;
                myDay = dayOfMonth;
                // Day and month are not zero-padded: the 5th of March gives 5.3.yyyy, which the
                // dd.MM.yyyy parser below still reads.
                String dateString = String.valueOf(myDay)+"."+String.valueOf(myMonth)+"."+String.valueOf(myYear);
                SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
                Date strDate = null;
                try {
                    strDate = sdf.parse(dateString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Date date = new Date();
                // A failed parse leaves strDate null and the date is dropped, and a date that is
                // not before now is ignored as well.
                if (strDate!=null && strDate.before(date))
                {
                    formValues.put("dob", dateString);
                    updateListAdapter();
                }
            }
        };

        // With no stored dob the picker opens on today, otherwise on the stored date; here myMonth
        // keeps Calendar's zero-based month, as DatePickerDialog expects.
        if(formValues.get("dob")==null) {
            final Calendar c = Calendar.getInstance();
            myYear = c.get(Calendar.YEAR);
            myMonth = c.get(Calendar.MONTH);
            myDay = c.get(Calendar.DAY_OF_MONTH);
        }else{
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
            Date strDate = new Date();
            try {
                // If parsing fails, strDate keeps the current time set just above, so the picker
                // falls back to today.
                strDate = sdf.parse(formValues.get("dob"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar c = Calendar.getInstance();
            c.setTime(strDate);
            myYear = c.get(Calendar.YEAR);
            myMonth = c.get(Calendar.MONTH);
            myDay = c.get(Calendar.DAY_OF_MONTH);
        }
      
    }

    /*
    *   Update the text values
     */

    public void updateTextValus(){
            String userGander = formValues.get("gender");// sync the gander
        if(userGander==null || userGander.length()<=0){
            formValues.put("gender","female");
        }
        editProfileManager.updateAdapterValue(formValues);
    }
    /*
    * update list Adapter after textvalue update
     */
    public void updateListAdapter(){
        String userGander = formValues.get("gender");// sync the gander
        if(userGander==null || userGander.length()<=0){
            formValues.put("gender","female");
        }
        editProfileManager.updateAdapterValue(formValues);
        mAdapter.setData(editProfileManager.editProfileList);
    }


    /*
    *  Formats a date as dd.MM.yyyy in the default time zone
     */
    public String getLocalDate(Date date) {
        SimpleDateFormat df;
        df = new SimpleDateFormat("dd.MM.yyyy");
        df.setTimeZone(TimeZone.getDefault());
        if(date==null)
            return "";
        DateFormat.getDateFormat(this);
        return df.format(date);
    }

    /*
    * Update Profile Details if user change his profile
     */
    public void updateDetails(){
        // An empty map returns before the progress dialog opens, so nothing needs dismissing.
        if(formValues.size()<=0)
            return;
        // The dialog opened here is closed either on the too-young path below or in
        // didProfileUdateCompleted.
        showProgressDialog(getString(R.string.please_wait));
        String userGander = formValues.get("gender");// sync the gander
        if(userGander==null || userGander.length()<=0){
            formValues.put("gender","female");
        }
        String dateOfBirth = formValues.get("dob");// sync the date of birth
        if(dateOfBirth!=null && dateOfBirth.length()>0){
            Date dateObb = null;
            try {
                // curFormater, eighteenthBirthday and today are fields reused on each save rather
                // than created per call.
                dateObb = curFormater.parse(dateOfBirth);
                eighteenthBirthday.setTime(dateObb);
                today.setTime(new Date());
                // eighteenthBirthday starts at the dob and moves on 18 years; while that is still to
                // come, the user is too young.
                eighteenthBirthday.add(Calendar.YEAR, 18);
                // Example: a dob 17 years and 360 days ago puts the eighteenth birthday 5 days
                // ahead, so after() is true and the save stops. A dob that fails to parse skips
                // this check and the save continues.
                if(eighteenthBirthday.after(today)){
                    Toast.makeText(getApplicationContext(),getString(R.string.agelimit),Toast.LENGTH_SHORT).show();
                    dismissDialog();
                    return;
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Geocodes the text zip, a space, then city; lat and lng are only overwritten when a
        // location is found, so an unmatched address keeps any earlier values.
        LatLng ltlg = Utils.getLocationFromAddress(this,formValues.get("zip")+" "+formValues.get("city"));
        if(ltlg!=null) {
            formValues.put("lat", String.valueOf(ltlg.latitude) );
            formValues.put("lng", String.valueOf(ltlg.longitude));
        }
        // The result of this save arrives later in didProfileUdateCompleted.
        editProfileManager.updateUserProfile(formValues);

    }

    /*
   *  Item clicks on the list are ignored
    */
    private class ListItemClickListener implements ListView.OnItemClickListener {


        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

        }
    }

    private DatePickerDialog.OnDateSetListener dateListener;
    private DatePickerDialog datePickerDialog;


    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {

        switch (id) {
        case 1:
            // Dialog id 1 is the birth date picker, opened on myYear, myMonth and myDay; setting
            // the max date to now blocks future dates. Any other id yields no dialog.
            DatePickerDialog dialog = new DatePickerDialog(this, dateListener, myYear, myMonth,
                    myDay);
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            return dialog;

        }
        return null;
    }


    protected void showProgressDialog(String message){
        // Each call creates a new fragment and keeps only the latest in the field that
        // dismissDialog uses.
        progressDialogFragment = new ProgressDialogFragment(message);
        progressDialogFragment.show(getFragmentManager(), ProgressDialogFragment.class.toString());
    }

    protected void dismissDialog(){
        // Needs showProgressDialog to have run first, since the field is only set there; allowing
        // state loss lets the dismissal go through even after the activity has saved its state.
        progressDialogFragment.dismissAllowingStateLoss();
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        finish();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
		// The up arrow acts as back and plays the reverse slide; other menu items are not handled
		// here and return false.
		if(id == android.R.id.home) {

			onBackPressed();
            overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
            return true;
		}
        return false;
    }

    @Override
    public void didProfileUdateCompleted(com.parse.ParseException e) {
        // A null error means the save worked: confirm it, log the tracking events and leave the
        // screen. Otherwise show the error's message and stay; the progress dialog closes in both
        // cases.
        if(e==null){

            Toast.makeText(getApplicationContext(), getString(R.string.edit_profile_success), Toast.LENGTH_SHORT).show();
            ((MyApplication)this.getApplication()).trackingEvent("Saved profile");
            ((MyApplication)this.getApplication()).trackingUserIdentity();
            onBackPressed();

        }else{
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        dismissDialog();

    }






}
