/*
 * Feeds the settings list from a list of strings plus a list of positions that render as section
 * titles. A title position inflates a header layout. Every other position inflates a row with an
 * arrow, a divider and a switch, and at position 4 the switch replaces the arrow. The switch reads
 * its start state from ParseLogedInUser.bSavePhoto. On change, it writes the new state to default
 * shared preferences under photoSaveToAlbum and back to that field.
 */
package com.lornelia.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.lornelia.airbones.lornelia.ParseLogedInUser;
import com.lornelia.utils.Utils;
import com.airbons.airbon.R;

import java.util.ArrayList;
import java.util.Arrays;

public class SettingsListAdapter extends BaseAdapter{

	public ArrayList<String> mData = new ArrayList<String>();
	private static final int TYPE_TITLE = 0;
	private static final int TYPE_OTHERS = 1;

	/**
	 * Holds list positions that render as titles. setData must pass positions that index into the
	 * same strings list.
	 */
	public ArrayList<Integer> mTitlePos = new ArrayList<Integer>();

	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Holds the positions whose divider is hidden, as strings, because they are compared with
	 * String.valueOf(position).
	 */
	private String dividerIds[] = {"2","4"};

	public SettingsListAdapter(Context context){
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setData(ArrayList<String> array,ArrayList<Integer> titlePos) {
		mData = array;
		mTitlePos = titlePos;
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {

		// contains boxes the int position to an Integer, so a title stored as 0 matches list
		// position 0.
		return (mTitlePos.contains(position)?TYPE_TITLE:TYPE_OTHERS);

	}

	@Override
	public int getViewTypeCount() {
		return 2;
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
	 * Ignores convertView and inflates a new view on every call, so listeners and visibility never
	 * leak between rows.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);

		switch (type) {
		case TYPE_TITLE:
			convertView = mInflater.inflate(R.layout.settings_header, null);
			TextView headText = (TextView) convertView.findViewById(R.id.settings_title_txt_view);
			headText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/proxima-nova-regular.ttf"));

			headText.setText(getItem(position));
			break;

		case TYPE_OTHERS:
			ImageView img;

			convertView = mInflater.inflate(R.layout.settings_others, null);
			convertView.setMinimumHeight(Utils.getDP(60,context.getResources().getDisplayMetrics()));

			img = (ImageView) convertView.findViewById(R.id.settings_list_arrow_icon);

			TextView title = (TextView)convertView.findViewById(R.id.settings_listtitle_view);
			
			View v = convertView.findViewById(R.id.row_divider);
			
			// With {"2","4"}, the rows at positions 2 and 4 hide their divider and a row at 3
			// keeps it. INVISIBLE still reserves the divider's space.
			if(Arrays.asList(dividerIds).contains(String.valueOf(position))){
				v.setVisibility(View.INVISIBLE);
			}else{
				v.setVisibility(View.VISIBLE);
			}
			
			title.setText(mData.get(position));

			title.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/proxima-nova-regular.ttf"));
			Switch sv = (Switch)convertView.findViewById(R.id.switch_roll);
			// The start state is set before the listener is attached, so drawing a row never
			// writes preferences.
			sv.setChecked(ParseLogedInUser.bSavePhoto);
			sv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {

					// commit writes the preference synchronously. The static field is then updated
					// so the next redraw shows the same state.
					PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit().putBoolean("photoSaveToAlbum", isChecked).commit();
					ParseLogedInUser.bSavePhoto = isChecked;
				}
			});

			// only the row at position 4 shows the switch instead of the arrow
			if(position == 4){
				sv.setVisibility(View.VISIBLE);
				img.setVisibility(View.INVISIBLE);
			}else{
				sv.setVisibility(View.INVISIBLE);
				img.setVisibility(View.VISIBLE);
			}
			break;
		}

		return convertView;
	}

}
