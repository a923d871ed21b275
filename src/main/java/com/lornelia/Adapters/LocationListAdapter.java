/*
 * Turns a list of BuisnessLocationmodel items into list rows, each showing a name, a fixed win
 * title, a prize label, odds and an optional bid-time notice. The constructor loads three
 * typefaces from assets and fills priceKeyMap with localized labels from string resources, so
 * getView only does map lookups. setData swaps in a new list and tells the attached list to
 * redraw, after which getCount, getItem and getView read mData by position.
 */
package com.lornelia.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornelia.model.BuisnessLocationmodel;
import com.airbons.airbon.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class LocationListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Starts empty, so getCount returns 0 until setData supplies a list; being public it can also
	 * be replaced directly, though only setData notifies the list view.
	 */
	public ArrayList<BuisnessLocationmodel> mData = new ArrayList<BuisnessLocationmodel>();

	private  final Typeface tf1;
	private  final Typeface tfBold;
	private  final Typeface tfSbold;
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SEPARATOR = 1;
	private Context context;


	public LocationListAdapter(Context context) {
		this.context = context; 
		mInflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		tf1 = Typeface.createFromAsset(this.context.getAssets(), "fonts/proxima-nova-regular.ttf");
		tfBold = Typeface.createFromAsset(this.context.getAssets(), "fonts/proxima-nova-bold.ttf");
		tfSbold = Typeface.createFromAsset(this.context.getAssets(), "fonts/proxima-nova-semibold.ttf");
		// Keys are the raw priceKey values an item may carry and values are display texts, e.g.
		// "BIGMAC" maps to the text of R.string.PRICEKEY_BIGMAC.
		priceKeyMap.put("FIXEDAMOUNT_1_00EUR", context.getString(R.string.PRICEKEY_FIXEDAMOUNT_1_00EUR));
		priceKeyMap.put("FIXEDAMOUNT_2_00EUR",context.getString(R.string.PRICEKEY_FIXEDAMOUNT_2_00EUR));
		priceKeyMap.put("FIXEDAMOUNT_3_00EUR",context.getString(R.string.PRICEKEY_FIXEDAMOUNT_3_00EUR));
		priceKeyMap.put("FIXEDAMOUNT_4_00EUR",context.getString(R.string.PRICEKEY_FIXEDAMOUNT_4_00EUR));
		priceKeyMap.put("FIXEDAMOUNT_5_00EUR",context.getString(R.string.PRICEKEY_FIXEDAMOUNT_5_00EUR));
		priceKeyMap.put("FIXEDAMOUNT_6_00EUR",context.getString(R.string.PRICEKEY_FIXEDAMOUNT_6_00EUR));
		priceKeyMap.put("FIXEDAMOUNT_7_00EUR",context.getString(R.string.PRICEKEY_FIXEDAMOUNT_7_00EUR));
		priceKeyMap.put("FIXEDAMOUNT_8_00EUR",context.getString(R.string.PRICEKEY_FIXEDAMOUNT_8_00EUR));
		priceKeyMap.put("FIXEDAMOUNT_9_00EUR",context.getString(R.string.PRICEKEY_FIXEDAMOUNT_9_00EUR));
		priceKeyMap.put("FIXEDAMOUNT_10_00EUR",context.getString(R.string.PRICEKEY_FIXEDAMOUNT_10_00EUR));
		priceKeyMap.put("MEAL_SECONDMOST",context.getString(R.string.PRICEKEY_MEAL_SECONDMOST));
		priceKeyMap.put("MEAL_FIRSTMOST",context.getString(R.string.PRICEKEY_MEAL_FIRSTMOST));
		priceKeyMap.put("MEAL_FULL",context.getString(R.string.PRICEKEY_MEAL_FULL));
		priceKeyMap.put("BON_FULL",context.getString(R.string.PRICEKEY_BON_FULL));
		priceKeyMap.put("CHEESEBURGER_BIRTHDAY",context.getString(R.string.PRICEKEY_CHEESEBURGER_BIRTHDAY));
		priceKeyMap.put("CHEESEBURGER",context.getString(R.string.PRICEKEY_CHEESEBURGER));
		priceKeyMap.put("HAMBURGER",context.getString(R.string.PRICEKEY_HAMBURGER));
		priceKeyMap.put("BIGMAC",context.getString(R.string.PRICEKEY_BIGMAC));
		priceKeyMap.put("PIZZA_MARGHERITA",context.getString(R.string.PRICEKEY_PIZZA_MARGHERITA));
		priceKeyMap.put("PASTA",context.getString(R.string.PRICEKEY_PASTA));
		priceKeyMap.put("KEBAP",context.getString(R.string.PRICEKEY_KEBAP));
		priceKeyMap.put("FALAFEL",context.getString(R.string.PRICEKEY_FALAFEL));
		priceKeyMap.put("HAPPY_MEAL",context.getString(R.string.PRICEKEY_HAPPYMEAL));
		priceKeyMap.put("ISKENDER",context.getString(R.string.PRICEKEY_ISKENDER));
		priceKeyMap.put("FRIES",context.getString(R.string.PRICEKEY_FRIES));
		priceKeyMap.put("FRIES_SAUSAGE",context.getString(R.string.PRICEKEY_FRIES_SAUSAGE));

	}

	/**
	 * Keeps the caller's list itself, not a copy, so later changes to that list show up on the
	 * next redraw; notifyDataSetChanged makes the attached list call getCount and getView again.
	 */
	public void setData(ArrayList<BuisnessLocationmodel> mData) {
		this.mData = mData;
		notifyDataSetChanged();

	}

	@Override
	public int getViewTypeCount() {
		// One view type matches getItemViewType, which returns TYPE_ITEM for every position.
		return 1;
	}

	public int getItemViewType(int position) {
		return TYPE_ITEM;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public BuisnessLocationmodel getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so the same id names a different item after setData reorders
		// or replaces the list.
		return position;
	}

	/**
	 * Declared below the constructor, but as a field initializer it is created before the
	 * constructor body runs, so the puts there find the map ready.
	 */
	HashMap<String, String> priceKeyMap = new HashMap<String, String>();
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		switch (type) {
		case TYPE_ITEM:

			// Inflated without a parent on every call, so each row is a new view and the
			// convertView passed in is not used.
			convertView = mInflater.inflate(R.layout.location_list_layout, null);
			TextView nameTextView= (TextView) convertView.findViewById(R.id.restrnt_name_text);
			TextView winTitleTextView = (TextView) convertView.findViewById(R.id.place_text);
			TextView prizeTextView = (TextView) convertView.findViewById(R.id.distance_text);
			BuisnessLocationmodel item = getItem(position);
			nameTextView.setText(item.name);
			winTitleTextView.setText(context.getString(R.string.rest_win_title));
			// Known keys show their localized label and an unknown key is shown as is, e.g.
			// priceKey "BIGMAC" shows the PRICEKEY_BIGMAC text while "FOO" shows "FOO".
			if(priceKeyMap.get(item.priceKey) != null){
			prizeTextView.setText(priceKeyMap.get(item.priceKey));
			}else{
				prizeTextView.setText(item.priceKey);
			}
			TextView oddRates = (TextView) convertView.findViewById(R.id.oddRatesText);

			nameTextView.setTypeface(tfSbold);
			winTitleTextView.setTypeface(tfSbold);
			prizeTextView.setTypeface(tf1);
			oddRates.setTypeface(tfSbold);
			
			//bidtime Start
			RelativeLayout bidTimeView = (RelativeLayout)convertView.findViewById(R.id.bidtimeView);
			// Odds are shown as a ratio against one, e.g. odds 5 gives "1:5".
			oddRates.setText("1:"+item.odds);
			TextView bidTimeText = (TextView)convertView.findViewById(R.id.bidtime_textview);
			bidTimeText.setTypeface(tf1);
			// Hidden by default so a row shows the bid-time notice only when the item has better
			// odds.
			bidTimeView.setVisibility(View.GONE);
			item.setBuy.equalsIgnoreCase("no");
			if(item.hasBetterOdds) {
				SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
				// With a bidValidUntilAtLeast time the text is the bid_valid_unitl string, the
				// time as 24-hour HH:mm (e.g. 14:30), then increase_chance_of_winning, joined by
				// spaces; without it the has_better_odds string is used.
				String timstr = item.bidValidUntilAtLeast != null ? context.getString(R.string.bid_valid_unitl)+" "+dateFormat.format(item.bidValidUntilAtLeast) + " " +context.getString(R.string.increase_chance_of_winning):context.getString(R.string.has_better_odds);
				bidTimeText.setText(timstr);
				bidTimeView.setVisibility(View.VISIBLE);
			}
			break;


		case TYPE_SEPARATOR:
			convertView = mInflater.inflate(R.layout.list_header, null);
			ImageView listIcon =(ImageView)convertView.findViewById(R.id.listview_icon);
			ImageView mapIcon =	(ImageView)convertView.findViewById(R.id.mapview_icon);
			TextView listTitle =(TextView)convertView.findViewById(R.id.location_list_title);
			break;
		}

		return convertView;
	}

	public static class ViewHolder {
		public TextView textView;
	}
}
