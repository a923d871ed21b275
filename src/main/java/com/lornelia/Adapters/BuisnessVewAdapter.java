/*
 * Shows exactly two fixed rows about one business location: what a user can win and the odds. The
 * BuisnessLocationmodel given to setData supplies a price key and an odds value. The constructor
 * fills priceKeyMap so that getView can turn a known price key into a localized label. Each
 * getView call inflates the same row layout, applies two fonts, and fills the top caption and
 * bottom value by position.
 */
package com.lornelia.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornelia.model.BuisnessLocationmodel;
import com.airbons.airbon.R;

import java.util.HashMap;

public class BuisnessVewAdapter extends BaseAdapter {

	/**
	 * Starts as an empty model so getView can read priceKey and odds before setData is called.
	 * Until then, null values produce the placeholder texts.
	 */
	public BuisnessLocationmodel mData = new BuisnessLocationmodel();

	private Context context;
	private LayoutInflater mInflater;
	private final Typeface tf1;
	private final Typeface tfSbold;
	private final Typeface tfBold;

	/**
	 * Loads three asset fonts and builds the price key table once per adapter. The labels are
	 * resolved through this context's string resources when the adapter is built, so they stay
	 * fixed for the adapter's lifetime.
	 */
	public BuisnessVewAdapter(Context context) {

		this.context = context;
		mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		tf1 = Typeface.createFromAsset(this.context.getAssets(), "fonts/proxima-nova-regular.ttf");
		tfSbold = Typeface.createFromAsset(this.context.getAssets(), "fonts/proxima-nova-semibold.ttf");
		tfBold = Typeface.createFromAsset(this.context.getAssets(), "fonts/proxima-nova-bold.ttf");


		// Keys are the raw price keys as stored on the model, and values are the display strings.
		// A key that is not in this table reaches the verbatim branch in getView.
		priceKeyMap.put("FIXEDAMOUNT_1_00EUR", this.context.getString(R.string.PRICEKEY_FIXEDAMOUNT_1_00EUR));
		priceKeyMap.put("FIXEDAMOUNT_2_00EUR", this.context.getString(R.string.PRICEKEY_FIXEDAMOUNT_2_00EUR));
		priceKeyMap.put("FIXEDAMOUNT_3_00EUR", this.context.getString(R.string.PRICEKEY_FIXEDAMOUNT_3_00EUR));
		priceKeyMap.put("FIXEDAMOUNT_4_00EUR", this.context.getString(R.string.PRICEKEY_FIXEDAMOUNT_4_00EUR));
		priceKeyMap.put("FIXEDAMOUNT_5_00EUR", this.context.getString(R.string.PRICEKEY_FIXEDAMOUNT_5_00EUR));
		priceKeyMap.put("FIXEDAMOUNT_6_00EUR", this.context.getString(R.string.PRICEKEY_FIXEDAMOUNT_6_00EUR));
		priceKeyMap.put("FIXEDAMOUNT_7_00EUR", this.context.getString(R.string.PRICEKEY_FIXEDAMOUNT_7_00EUR));
		priceKeyMap.put("FIXEDAMOUNT_8_00EUR", this.context.getString(R.string.PRICEKEY_FIXEDAMOUNT_8_00EUR));
		priceKeyMap.put("FIXEDAMOUNT_9_00EUR", this.context.getString(R.string.PRICEKEY_FIXEDAMOUNT_9_00EUR));
		priceKeyMap.put("FIXEDAMOUNT_10_00EUR", this.context.getString(R.string.PRICEKEY_FIXEDAMOUNT_10_00EUR));
		priceKeyMap.put("MEAL_SECONDMOST", this.context.getString(R.string.PRICEKEY_MEAL_SECONDMOST));
		priceKeyMap.put("MEAL_FIRSTMOST", this.context.getString(R.string.PRICEKEY_MEAL_FIRSTMOST));
		priceKeyMap.put("MEAL_FULL", this.context.getString(R.string.PRICEKEY_MEAL_FULL));
		priceKeyMap.put("BON_FULL", this.context.getString(R.string.PRICEKEY_BON_FULL));
		priceKeyMap.put("CHEESEBURGER_BIRTHDAY", this.context.getString(R.string.PRICEKEY_CHEESEBURGER_BIRTHDAY));
		priceKeyMap.put("CHEESEBURGER", this.context.getString(R.string.PRICEKEY_CHEESEBURGER));
		priceKeyMap.put("HAMBURGER", this.context.getString(R.string.PRICEKEY_HAMBURGER));
		priceKeyMap.put("BIGMAC", this.context.getString(R.string.PRICEKEY_BIGMAC));
		priceKeyMap.put("PIZZA_MARGHERITA", this.context.getString(R.string.PRICEKEY_PIZZA_MARGHERITA));
		priceKeyMap.put("PASTA", this.context.getString(R.string.PRICEKEY_PASTA));
		priceKeyMap.put("KEBAP", this.context.getString(R.string.PRICEKEY_KEBAP));
		priceKeyMap.put("FALAFEL", this.context.getString(R.string.PRICEKEY_FALAFEL));
		priceKeyMap.put("HAPPY_MEAL", this.context.getString(R.string.PRICEKEY_HAPPYMEAL));
		priceKeyMap.put("ISKENDER", this.context.getString(R.string.PRICEKEY_ISKENDER));
		priceKeyMap.put("FRIES", this.context.getString(R.string.PRICEKEY_FRIES));
		priceKeyMap.put("FRIES_SAUSAGE", this.context.getString(R.string.PRICEKEY_FRIES_SAUSAGE));
		
		
		
	}

	public void setData(BuisnessLocationmodel data) {

		mData = data;
		notifyDataSetChanged();
	}

	

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {

		return 0;
	}

	@Override
	public int getCount() {

		// The count is fixed at two whatever the data holds. Positions 0 and 1 are the only cases
		// getView fills.
		return 2;
	}

	@Override
	public Object getItem(int position) {
		// No item object backs these rows, so callers get null for every position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View businessRow = mInflater.inflate(R.layout.custom_business_list_row, parent, false);
		TextView topView = (TextView) businessRow.findViewById(R.id.business_view_top_text);
		topView.setTypeface(tf1);
		TextView bottomView = (TextView) businessRow.findViewById(R.id.business_view_bottom_text);
		bottomView.setTypeface(tfSbold);

		switch (position) {

		case 0:
			topView.setText(context.getString(R.string.what_the_user_can_win));
			// A null key shows "--". A non-null key is looked up first. Example: "BIGMAC" becomes
			// the PRICEKEY_BIGMAC string, while a key with no table entry is printed unchanged.
			if (mData.priceKey != null) {

				// unknown keys are shown as they are
				if(priceKeyMap.get(mData.priceKey)!=null){
					bottomView.setText(priceKeyMap.get(mData.priceKey));
					
				}else{
					bottomView.setText(mData.priceKey);
				}
				
			} else {
				bottomView.setText("--");
			}
			break;

		case 1:
			topView.setText(context.getString(R.string.the_odds));
			if (mData.odds != null) {
				// Odds are shown as a one-to-N ratio: odds of 250 read "1:250". A null value shows
				// "-:--".
				bottomView.setText("1:" + mData.odds);

			} else {

				bottomView.setText("-:--");
			}
			break;
		}

		businessRow.requestLayout();

		return businessRow;
	}

	
	/**
	 * Filled only in the constructor and read only in getView. It is package-private and mutable,
	 * so entries put in elsewhere in the package would also be looked up.
	 */
	HashMap<String, String> priceKeyMap= new HashMap<String, String>();
}
