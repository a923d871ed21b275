/*
 * Feeds a list of about-us rows built from AboutUsModel entries, plus one extra row after the data
 * that shows the app version. getItemViewType sorts each position into a titled row, a blank
 * spacer row or the version row, and getView inflates a fresh layout of that kind on every call.
 * setData swaps the whole list and asks the list to redraw. Only the first titled row can show a
 * special-events count, which is read from the current Parse config.
 */
package com.lornelia.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.airbones.lornelia.MainActivity;
import com.lornelia.model.AboutUsModel;
import com.airbons.airbon.R;
import com.parse.ParseConfig;

import java.util.ArrayList;
import java.util.Arrays;

public class AboutusAdapter extends BaseAdapter {

	/**
	 * Public and replaced wholesale by setData. getCount adds one to its size, so an empty list
	 * still yields the single version row.
	 */
	public ArrayList<AboutUsModel> mData = new ArrayList<AboutUsModel>();

	private Context context;
	private LayoutInflater mInflater;
	private final Typeface tf1;

	public AboutusAdapter(Context context) {

		this.context = context;
		mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		tf1 = Typeface.createFromAsset(this.context.getAssets(), "fonts/proxima-nova-regular.ttf");
	}

	public void setData(ArrayList<AboutUsModel> data) {

		mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	/**
	 * The position equal to the data size is the row past the end, type 2. Otherwise a model with
	 * an empty name gives spacer type 1. Example: with 5 models, positions 0 to 4 come from data
	 * and position 5 is the version row. A null name would throw here.
	 */
	@Override
	public int getItemViewType(final int position) {
		// the extra last row shows the version
		if (position == mData.size()) {
			return 2;
		}

		return (mData.get(position).name.length() > 0 ? 0 : 1);

	}

	@Override
	public int getCount() {

		return mData.size() + 1;
	}

	/**
	 * Only valid for positions below the data size. The version row at mData.size() must not be
	 * passed here, and getView's type 2 branch never calls it.
	 */
	@Override
	public AboutUsModel getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Positions, written as strings, whose titled rows hide their bottom divider. They are matched
	 * against String.valueOf(position), so only an entry's exact decimal form matches.
	 */
	private String[] dividerIds = { "0", "1", "2", "6", "7", "11", "12", "13" };

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		switch (getItemViewType(position)) {

		case 0:
			view = mInflater.inflate(R.layout.custom_aboutus_row, parent, false);
			TextView titleView = (TextView) view.findViewById(R.id.abt_text_item);
			ImageView imageView = (ImageView) view.findViewById(R.id.abt_text_icon);
			TextView eventCountView = (TextView) view.findViewById(R.id.abt_event_count);
			View dividerView = view.findViewById(R.id.row_divider);
			// The array is wrapped and searched on every call, which is a linear scan over eight
			// entries.
			if (Arrays.asList(dividerIds).contains(String.valueOf(position))) {

				dividerView.setVisibility(View.INVISIBLE);
			} else {

				dividerView.setVisibility(View.VISIBLE);
			}

			final AboutUsModel model = getItem(position);

			imageView.setBackgroundResource(model.iconResId);

			titleView.setTypeface(tf1);
			titleView.setText(model.name);
			// Only position 0 can show the event count badge, and only when it is a titled row.
			if (position > 0) {

				eventCountView.setVisibility(View.INVISIBLE);
			} else {
				eventCountView.setVisibility(View.VISIBLE);

				ParseConfig config = ParseConfig.getCurrentConfig();
				// The count is read with a default of 0 and compared as text. A config holding 0,
				// or one missing the key, hides the badge, but the text is still set either way.
				if (config.get("androidInfoSpecialEventsCount", 0).toString().equalsIgnoreCase("0")) {

					eventCountView.setVisibility(View.INVISIBLE);
				}

				eventCountView.setText(config.get("androidInfoSpecialEventsCount", 0).toString());

			}

			break;
		case 1:
			view = mInflater.inflate(R.layout.custom_abt_us_empty, parent, false);
			view.setBackgroundColor(Color.parseColor("#F7F7F7"));
			view.setClickable(false);
			break;

		case 2:
			view = mInflater.inflate(R.layout.custom_abt_us_version, parent, false);

			TextView ver_textView = (TextView) view.findViewById(R.id.version_view);
			ver_textView.setTypeface(tf1);
			view.setBackgroundColor(Color.parseColor("#F7F7F7"));
			ver_textView.setText(context.getString(R.string.version) + " " + MainActivity.versionVal);

			break;
		}

		view.requestLayout();

		return view;
	}
}
