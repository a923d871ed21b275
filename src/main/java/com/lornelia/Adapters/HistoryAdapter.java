/*
 * Feeds a ListView with one row per HistoryModel, each showing a business name, a creation
 * timestamp and a win, loss, rejected or pending state taken from the Parse fields of the model's
 * bon object. setData replaces the list and triggers a redraw, after which getView reads the model
 * at each position, inflates a fresh history_row and fills it. Only view type 0 is ever reported,
 * so every row goes through the same layout path.
 */
package com.lornelia.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.model.HistoryModel;
import com.airbons.airbon.R;
import com.parse.ParseObject;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class HistoryAdapter extends BaseAdapter {
	/**
	 * Backing list, replaced by reference in setData; getCount, getItem and getView read it
	 * directly.
	 */
	public ArrayList<HistoryModel> mData;
	private LayoutInflater mInflater;
	private Context context;
	private final Typeface tfSBold, tfBold, tf1;
	/**
	 * Maps three ISO currency codes to symbols; getView only tests whether a code is present, to
	 * decide if the amount may be formatted in that currency.
	 */
	public HashMap<String, String> currencyCode;

	public HistoryAdapter(Context context) {
		mData = new ArrayList<HistoryModel>();
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		currencyCode = new HashMap<String, String>();
		currencyCode.put("EUR", "€");
		currencyCode.put("USD", "$");
		currencyCode.put("GBP", "£");

		// Fonts are loaded once here from the app assets and reused for every row rather than per
		// getView call.
		tf1 = Typeface.createFromAsset(this.context.getAssets(),
				"fonts/proxima-nova-regular.ttf");

		tfSBold = Typeface.createFromAsset(this.context.getAssets(),
				"fonts/proxima-nova-semibold.ttf");

		tfBold = Typeface.createFromAsset(this.context.getAssets(),
				"fonts/proxima-nova-bold.ttf");
	}

	/**
	 * Swaps in the new list and notifies observers so the ListView asks again for getCount and
	 * getView.
	 */
	public void setData(ArrayList<HistoryModel> mData) {
		this.mData = mData;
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
		return mData.size();
	}

	@Override
	public HistoryModel getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		int type = getItemViewType(position);
		switch (type) {
		case 0:
			// A new row is inflated on every call, so no text or visibility from an earlier row
			// carries over.
			view = mInflater.inflate(R.layout.history_row, parent, false);
			ImageView icon = (ImageView) view.findViewById(R.id.history_icon);
			TextView text = (TextView) view
					.findViewById(R.id.history_res_title);
			TextView sub_text_date = (TextView) view
					.findViewById(R.id.history_date);
			TextView sub_text_amount = (TextView) view
					.findViewById(R.id.history_amt);
			TextView status_btn = (TextView) view
					.findViewById(R.id.status_btn_history);
			ImageView leftColorDots = (ImageView) view
					.findViewById(R.id.history_left_color_view);
			HistoryModel hisModel = getItem(position);
			ParseObject bon = hisModel.bon;
			ParseObject buisness = hisModel.buisness;

			text.setTypeface(tf1);
			sub_text_date.setTypeface(tf1);
			sub_text_amount.setTypeface(tfSBold);
			status_btn.setTypeface(tf1);

			// The status badge and the amount both start hidden; only the matching state branch
			// below turns one of them on.
			status_btn.setVisibility(View.GONE);
			sub_text_amount.setVisibility(View.GONE);

			// A business without a display name falls back to a localized placeholder.
			if (buisness.get("yelpDisplayName") != null) {
				text.setText(String.valueOf(buisness.get("yelpDisplayName")));
			} else {
				text.setText(context.getString(R.string.unknow_buisness));
			}

			DateFormat.getDateFormat(context);
			String dayName;
			// Shows the day name, a comma, then dd.MM.yyyy HH:mm in the device's default time
			// zone; a bon with no creation time gets empty text, which the check at the end then
			// hides.
			Date createdAt = bon.getCreatedAt();
			if (bon.getCreatedAt() != null) {
				dayName = (String) DateFormat.format("EEEE", bon.getCreatedAt());
				SimpleDateFormat formatter = new SimpleDateFormat(
						"dd.MM.yyyy HH:mm");
				formatter.setTimeZone(TimeZone.getDefault());
				sub_text_date.setText(dayName + ", " + formatter.format(createdAt));
			}else{
				sub_text_date.setText("");
			}

			// Branches are tried in order, so rejected takes priority over any win flags. Parse's
			// getBoolean gives false for a missing key, so for example hasWon true with
			// hasWonIsVerified false fails both won tests and falls through to the final lost
			// icon.
			icon.setBackgroundResource(0);
			if (bon.get("isRejected") != null && bon.getBoolean("isRejected")) {
				icon.setImageResource(R.drawable.rejectedicon);

				status_btn.setBackgroundResource(R.drawable.rejected);
				status_btn.setText(context.getString(R.string.rejected)
						.toUpperCase());
				status_btn.setVisibility(View.VISIBLE);

			} else if (bon.get("hasWon") == null
					&& bon.get("hasWonIsVerified") == null) {
				icon.setImageResource(R.drawable.losticon);

			} else if (bon.getBoolean("hasWon")
					&& bon.get("hasWonIsVerified") == null) {
				icon.setImageResource(R.drawable.wonicon);

				status_btn.setBackgroundResource(R.drawable.inprogress);
				status_btn.setText(context.getString(R.string.inprogress)
						.toUpperCase());
				status_btn.setVisibility(View.VISIBLE);
			} else if (bon.getBoolean("hasWon")
					&& bon.getBoolean("hasWonIsVerified")) {

				// currencySign is non-null only for EUR, USD or GBP; an amountCurrency of CHF, for
				// example, keeps the default locale's currency instead of switching to CHF.
				String currencySign = currencyCode.get(bon
						.getString("amountCurrency"));
				// Amount in the default locale's currency format, in amountCurrency when it is a
				// known one.
				NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();
				if (currencySign != null)
					currencyFormat.setCurrency(Currency.getInstance(bon.getString("amountCurrency")));
				if (bon.get("amountWon") != null) {
					sub_text_amount.setText(currencyFormat.format(bon.get("amountWon")));
				}
				sub_text_amount.setVisibility(View.VISIBLE);
				icon.setImageResource(R.drawable.wonicon);
			} else {
				icon.setImageResource(R.drawable.losticon);

			}

			// Empty text views are collapsed so they leave no blank gap in the row.
			if (TextUtils.isEmpty(text.getText())) {
				text.setVisibility(View.GONE);
			} else {
				text.setVisibility(View.VISIBLE);
			}
			if (TextUtils.isEmpty(sub_text_date.getText())) {
				sub_text_date.setVisibility(View.GONE);
			}else {
				sub_text_date.setVisibility(View.VISIBLE);
			}
			break;
		case 1:
			view = mInflater.inflate(R.layout.history_month_title_row, parent, false);
			TextView monthTittle = (TextView) view.findViewById(R.id.history_monthtitle);
		
			break;
		default:

			break;
		}
		view.requestLayout();
		return view;
	}

}
