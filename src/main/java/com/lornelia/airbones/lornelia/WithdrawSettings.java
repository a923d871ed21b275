/*
 * Edits the bank details used for withdrawals. onCreate shows a progress dialog and asks
 * WithdrawSettingsManager to load the current values. It shares the manager's value map as
 * formValues, and fills the list from the manager's row list. Edits flow through updateTextValus
 * into that map. The done icon runs updateSettings, which checks the required fields and the IBAN
 * checksum before handing the map to the manager. The manager's results come back through the
 * WithDrawSettingsListener callbacks, each of which dismisses the dialog.
 */
package com.lornelia.airbones.lornelia;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelia.Adapters.WithdrawSettingsAdapter;
import com.lornelia.Manager.WithdrawSettingsManager;
import com.lornelia.utils.TypeFaceSpan;
import com.lornelia.utils.Utils;
import com.scanlibrary.ProgressDialogFragment;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WithdrawSettings extends AirbonsBaseActivity implements
		WithDrawSettingsListener {

	private WithdrawSettingsAdapter mAdapter;
	private WithdrawSettingsManager wdSettingsMgr;
	private ProgressDialogFragment progressDialogFragment;
	/**
	 * Keys read here are accountHolder, accountBankName, accountIBAN and accountBIC; values are
	 * the raw entered text.
	 */
	public HashMap<String, String> formValues;
	private Typeface tf1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw_settings);
		((MyApplication) getApplication()).trackingEvent("Opened WithdrawSettings View");
		this.overridePendingTransition(R.anim.trans_left_in,
				R.anim.trans_left_out);
		formValues = new HashMap<String, String>();

		Utils.setStausBarColor(this.getWindow());

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);

		SpannableString title = new SpannableString(
				getString(R.string.title_withdraw_settings));
		title.setSpan(new TypeFaceSpan(this, "proxima-nova-regular.ttf"), 0,
				title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		actionBar.setTitle(title);

		actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(R.color.action_bar_color)));

		actionBar.setElevation(0);
		actionBar.setDisplayOptions(actionBar.getDisplayOptions()
				| ActionBar.DISPLAY_SHOW_CUSTOM);

		ImageView saveView = new ImageView(actionBar.getThemedContext());
		saveView.setScaleType(ImageView.ScaleType.CENTER);
		saveView.setImageResource(R.drawable.done);
		saveView.setScaleType(ImageView.ScaleType.FIT_XY);
		DisplayMetrics metrics = getResources().getDisplayMetrics();

		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				Utils.getDP(32, metrics), Utils.getDP(32, metrics),
				Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		layoutParams.rightMargin = 40;
		saveView.setLayoutParams(layoutParams);

		actionBar.setCustomView(saveView);

		// The done icon is the save action: it validates and submits the form.
		saveView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateSettings();
			}
		});

		Utils.actionBarBackBtnColorChange(getResources().getDrawable(R.drawable.arrow_back2), actionBar);

		showProgressDialog(this.getString(R.string.please_wait));

		wdSettingsMgr = new WithdrawSettingsManager(WithdrawSettings.this);
		wdSettingsMgr.initWithDrawSettingsContent();

		// From here on formValues is the manager's own map object, so the puts in updateTextValus
		// change wdSettingsValue directly.
		formValues = wdSettingsMgr.wdSettingsValue;

		tf1 = Typeface.createFromAsset(this.getAssets(),
				"fonts/proxima-nova-regular.ttf");

		mAdapter = new WithdrawSettingsAdapter(this);

		ListView listView = (ListView) findViewById(R.id.list_view_withdraw_settings);
		listView.setOnItemClickListener(new FieldItemClickListener());
		mAdapter.setData(wdSettingsMgr.withdDrawSettingsList);
		listView.setAdapter(mAdapter);

		View footerViews = LayoutInflater.from(this).inflate(R.layout.withdraw_settings_footer,
				null);
		listView.addFooterView(footerViews);

		TextView footerText = (TextView) footerViews
				.findViewById(R.id.wd_settings_footer);
		footerText.setTypeface(tf1);
		footerText.setText(getString(R.string.withdraw_footer_text));

		TextView securityInfo = (TextView) footerViews
				.findViewById(R.id.wd_settings_security_info);
		securityInfo.setTypeface(tf1);
		securityInfo
				.setText(getString(R.string.WITHDRAW_SETTINGS_INFO_SECURITY));

	}

	// IBAN check with the mod-97 algorithm
	public boolean isValidIban(String iban) {
		// The length limit is checked before spaces are removed, so spaces count toward the
		// minimum of 10.
		if (iban.length() < 10) {
			return false;
		}
		String ibanCleaned = iban.replaceAll(" ", "").toUpperCase();
		ibanCleaned = ibanCleaned.trim();

		// After spaces are stripped, any character other than a letter or digit rejects the IBAN.
		Pattern pattern = Pattern.compile("[^a-z0-9]", Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(ibanCleaned);
		boolean ok = !matcher.find();

		if (!ok)
			return false;

		int checksum = 0;
		try {
			// Characters 2 and 3 hold the check digits; "GB82..." gives checksum 82.
			checksum = NumberFormat
					.getInstance()
					.parse(ibanCleaned.substring(2, 4))
					.intValue();
		} catch (java.text.ParseException e1) {
			e1.printStackTrace();
			return false;

		}
		// The first four characters, country code and check digits, are moved to the end.
		String rearranged = ibanCleaned.substring(4, ibanCleaned.length())
				+ ibanCleaned.substring(0, 4);
		// Each uppercase letter becomes its two-digit value, A=10 through Z=35, so a trailing
		// "GB82" turns into "161182". The string grows, but the next index is then a digit, which
		// is skipped.
		for (int j = 0; j < rearranged.length(); j++) {

			Character c = rearranged.charAt(j);
			if (c >= 65 && c <= 90) {
				rearranged = rearranged.substring(0, j) + (10 + (c - 65))
						+ rearranged.substring(j + 1, rearranged.length());
			}
		}

		// Drops the two check digits, now at the end, and puts "00" in their place, so the
		// remainder yields the expected check digits.
		String digits = rearranged.substring(0, rearranged.length() - 2) + "00";
		// Long division by 97 in chunks of up to nine digits. For example, "123456789012" takes
		// 123456789 % 97 = 39, giving "39012"; then 39012 % 97 = 18, giving "18", which stops the
		// loop.
		while (true) {

			String chunk = digits.substring(0, Math.min(digits.length(), 9));

			int chunkValue = 0;
			try {
				chunkValue = NumberFormat.getInstance().parse(chunk).intValue();
			} catch (java.text.ParseException e) {
				e.printStackTrace();

				return false;

			}
			// Stops once the chunk is all that remains and is below 97. digits then holds the
			// remainder.
			if (chunkValue < 97 && chunk.length() == digits.length()) {
				break;
			}
			digits = String.valueOf(chunkValue % 97)
					+ digits.substring(chunk.length(), digits.length());
		}

		// Valid when the stored check digits equal 98 minus the remainder; with remainder 18 the
		// IBAN must carry 80.
		return checksum == (98 - Integer.parseInt(digits)) ? true : false;

	}

	private class FieldItemClickListener implements
			ListView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}

	}

	/**
	 * Stores one edited field and passes the whole map back to the manager.
	 */
	public void updateTextValus(String key, String value) {
		formValues.put(key, value);

		wdSettingsMgr.updateAdapterValue(formValues);
	}

	public void updateSettings() {
		String errorMessage = "";
		// The checks run in order and only the first failure is reported: holder, bank name, IBAN
		// present, IBAN checksum, then BIC.
		if (formValues.get("accountHolder") == null
				|| !(formValues.get("accountHolder").length() > 0)) {

			errorMessage = getString(R.string.ac_name_failed);
		} else if (formValues.get("accountBankName") == null
				|| !(formValues.get("accountBankName").length() > 0)) {

			errorMessage = getString(R.string.iban_failed);
		} else if (formValues.get("accountIBAN") == null
				|| !(formValues.get("accountIBAN").length() > 0)) {

			errorMessage = getString(R.string.ac_holder_failed);
		} else if (formValues.get("accountIBAN") != null
				&& !isValidIban(formValues.get("accountIBAN"))) {

			errorMessage = getString(R.string.iban_not_valid);
		} else if (formValues.get("accountBIC") == null
				|| !(formValues.get("accountBIC").length() > 0)) {

			errorMessage = getString(R.string.card_failed);
		}

		if (!TextUtils.isEmpty(errorMessage)) {
			Toast.makeText(getApplicationContext(), errorMessage,
					Toast.LENGTH_SHORT).show();
		} else {
			// The dialog shown here is closed by didUpdatedWithDrawSettings once the manager
			// reports back.
			showProgressDialog(this.getString(R.string.please_wait));
			wdSettingsMgr.updateBankDetail(formValues);
		}

	}

	protected void showProgressDialog(String message) {
		progressDialogFragment = new ProgressDialogFragment(message);
		progressDialogFragment.show(getFragmentManager(),
				ProgressDialogFragment.class.toString());

	}

	protected void dismissDialog() {
		progressDialogFragment.dismissAllowingStateLoss();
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
			overridePendingTransition(R.anim.trans_right_in,
					R.anim.trans_right_out);
			return true;
		}

		return false;
	}

	@Override
	public void didUpdatedWithDrawSettings(com.parse.ParseException e) {
		// On success the screen shows a toast and closes through onBackPressed. On failure it
		// stays open and shows the Parse error message.
		if (e == null) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.wd_settings_success),
					Toast.LENGTH_SHORT).show();
			onBackPressed();
		} else {
			Toast.makeText(getApplicationContext(), e.getMessage(),
					Toast.LENGTH_SHORT).show();
		}
		dismissDialog();
	}

	@Override
	public void hideProgressDialog(boolean status) {
		dismissDialog();
	}

	@Override
	public void doneFetchingWithDrawSettings(com.parse.ParseException e) {
		// Re-reads the manager's map and rows after loading; the exception argument is not checked
		// here.
		formValues = wdSettingsMgr.wdSettingsValue;
		mAdapter.setData(wdSettingsMgr.withdDrawSettingsList);
		dismissDialog();

	}
}
