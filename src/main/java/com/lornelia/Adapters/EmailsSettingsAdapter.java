/*
 * Lists email preference rows in which each title in mData pairs with the value at the same
 * position in mRightData. A non-empty right value makes a switch row, and that value names a
 * boolean field on the current Parse user. An empty right value makes a section header. Toggling a
 * switch writes the field and saves the user in the background.
 */
package com.lornelia.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.airbons.airbon.R;
import com.parse.ParseUser;

import java.util.Arrays;
import java.util.List;

public class EmailsSettingsAdapter extends BaseAdapter {

	/**
	 * Both lists are null until setData runs, so getCount and getItemViewType must not be called
	 * before it. mRightData needs at least as many entries as mData.
	 */
	public List<String> mData;

	public List<String> mRightData;

	private Context context;
	private LayoutInflater mInflater;
	private final Typeface tf1;

	public EmailsSettingsAdapter(Context context) {

		this.context = context;
		mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		tf1 = Typeface.createFromAsset(this.context.getAssets(), "fonts/proxima-nova-regular.ttf");
	}

	public void setData(List<String> data, List<String> rightData) {

		this.mData = data;
		this.mRightData = rightData;
		notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(final int position) {
		// rows with an empty right value are headers
		// A null right value throws NullPointerException.
		return (mRightData.get(position).length() > 0 ? 0 : 1);

	}

	@Override
	public int getCount() {

		return mData.size();
	}

	@Override
	public String getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Switch rows at these positions hide their divider. Header rows never reach this check.
	 */
	private String[] dividerIds = { "1", "4" };

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		switch (getItemViewType(position)) {

		case 0:
			view = mInflater.inflate(R.layout.custom_email_settings_row, parent, false);
			TextView titleView = (TextView) view.findViewById(R.id.settings_switch_title);
			titleView.setTypeface(tf1);
			titleView.setText(getItem(position));
			View dividerView = view.findViewById(R.id.row_divider);

			if (Arrays.asList(dividerIds).contains(String.valueOf(position))) {

				dividerView.setVisibility(View.INVISIBLE);
			} else {

				dividerView.setVisibility(View.VISIBLE);
			}

			Switch settingsSwitch = (Switch) view.findViewById(R.id.switch_settings);
			// The row's right value is the key of its choice on the current user; on until stored.
			final String key = mRightData.get(position);
			final ParseUser user = ParseUser.getCurrentUser();
			// Example: a user with no stored field sees the switch on, and one with false stored
			// sees it off.
			settingsSwitch.setChecked(user.get(key) == null || user.getBoolean(key));
			
			settingsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Each toggle stores the new state on the user object and starts a save. The
					// switch does not wait for that save to finish.
					user.put(key, isChecked);
					user.saveInBackground();
				}
			});

			break;
		case 1:
			view = mInflater.inflate(R.layout.settings_header, parent, false);
			TextView titleViewHeader = (TextView) view.findViewById(R.id.settings_title_txt_view);
			titleViewHeader.setTypeface(tf1);
			titleViewHeader.setTypeface(tf1);
			titleViewHeader.setText(getItem(position));
			view.setClickable(false);
			break;
		}

		view.requestLayout();

		return view;
	}
}
