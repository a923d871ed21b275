/*
 * Feeds a list of places with one fixed header row at position 0, then one row per model in mData.
 * Each place row shows its name, address, distance and a selection radio image, plus either a
 * bid-time banner or a not-participating banner. The header takes position 0, so getCount is the
 * data size plus one and place rows read getItem(position - 1). getItem itself takes a data index,
 * not a list position. setData swaps the whole list and redraws. The info button on each place row
 * casts the context to SelectRestaurantActivity, so the adapter must be built with that activity.
 */
package com.lornelia.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornelia.airbones.lornelia.SelectRestaurantActivity;
import com.lornelia.model.getBusinessLotteryModel;
import com.lornelia.utils.Utils;
import com.airbons.airbon.R;
import com.parse.ParseConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * The three typefaces are loaded from assets once, in the constructor, and every row shares them.
 */
@SuppressWarnings("deprecation")
public class SelectPlaceAdapter extends BaseAdapter{

	/**
	 * Holds the caller's list by reference, as assigned in the constructor and in setData, so
	 * index i here is list position i + 1.
	 */
	public ArrayList<getBusinessLotteryModel> mData = new ArrayList<getBusinessLotteryModel>();
	private final Typeface tf1;
    private final Typeface tfBold;
    private final Typeface tfSbold;
    /**
     * View types are 0 for place rows and 1 for the single header row, and getViewTypeCount
     * returns 2 to match.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;
    private Context context;
    private LayoutInflater mInflater;

    public SelectPlaceAdapter(Context context, ArrayList<getBusinessLotteryModel> array) {
        this.context = context;
        this.mData = array;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tf1 = Typeface.createFromAsset(this.context.getAssets(), "fonts/proxima-nova-regular.ttf");
        tfBold = Typeface.createFromAsset(this.context.getAssets(), "fonts/proxima-nova-bold.ttf");
        tfSbold = Typeface.createFromAsset(this.context.getAssets(), "fonts/proxima-nova-semibold.ttf");
    }

    public void setData(ArrayList<getBusinessLotteryModel> array) {
        mData=array;
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header. With an empty list the adapter still reports one row, the
        // header.
        if (position == 0)
            return TYPE_HEADER;
        else
            return TYPE_ITEM;
    }

    @Override
    public int getCount() {
        // Adds one row for the header, so 3 places give a count of 4, at positions 0 to 3.
        return mData.size()+1;
    }

    @Override
    public getBusinessLotteryModel getItem(int position) {
    	// The argument is an index into mData, so callers pass the list position minus one. List
    	// position 0 has no model.
    	return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a fresh row on every call and never reuses convertView, so no view state carries
     * over from another row.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = null;
        int type = getItemViewType(position);
        // A position at or past getCount skips both branches and returns null.
        if(position<getCount())
        {
        switch (type) {

            case TYPE_ITEM:
                row = mInflater.inflate(R.layout.select_lottery_list_items, null);
                TextView titleText = (TextView) row.findViewById(R.id.lottery_buisness_titletext);
                TextView address = (TextView) row.findViewById(R.id.lottery_buisness_address_text);
                TextView distance = (TextView) row.findViewById(R.id.lottery_buisness_distance_text);
                Button infoButton = (Button) row.findViewById(R.id.lottery_buisness_info);
                
                // position is final so the handler can capture it. A click opens the details
                // screen for the model at position - 1, which is the same one this row shows.
                infoButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						((SelectRestaurantActivity)context).showBusinessViewSCreen(getItem(position-1));
					}
				});
                
                // Clearing the transformation method shows the button label exactly as set, with
                // no case transform applied.
                infoButton.setTransformationMethod(null);
                infoButton.setTypeface(tf1);
                titleText.setTypeface(tfSbold);
                address.setTypeface(tf1);
                distance.setTypeface(tf1);

                ImageView radio = (ImageView) row.findViewById(R.id.lottery_busness_radio);

                ImageView blocked = (ImageView) row.findViewById(R.id.lottery_busness_blocked);

                // the first row is the header, so items are shifted by one
                getBusinessLotteryModel obj = getItem(position-1);

                titleText.setText(obj.name);
                address.setText(obj.display_address);
                distance.setText(Utils.getDistanceDisplay(obj.distance) + context.getString(R.string.m_away));

                // selected is a string flag. "yes" in any letter case shows the selected image,
                // and every other value shows the normal one.
                if(obj.selected.equalsIgnoreCase("yes")){
                	radio.setImageResource(R.drawable.selected);
                }else{
                	radio.setImageResource(R.drawable.normal);
                }

                RelativeLayout bidTimeView = (RelativeLayout)row.findViewById(R.id.bidtimeView);
                TextView bidTime = (TextView)row.findViewById(R.id.bidtime_textview);
                bidTime.setTypeface(tf1);
                
             	RelativeLayout notparticipatingView = (RelativeLayout) row.findViewById(R.id.notparticiatingView);
                TextView notpartc = (TextView)row.findViewById(R.id.notparticiapting_textview);
                notpartc.setTypeface(tf1);
                
                // A place counts as available when it participates or its setBuy flag is "done" in
                // any case. Then the radio shows and the blocked icon and the not-participating
                // banner are hidden; otherwise the reverse.
                if(obj.isParticipating || obj.setBuy.equalsIgnoreCase("done")){
                    radio.setVisibility(View.VISIBLE);
                    blocked.setVisibility(View.INVISIBLE);
                    notparticipatingView.setVisibility(View.INVISIBLE);
                    bidTimeView.setVisibility(View.VISIBLE);
                    if(obj.hasBetterOdds){
                        // Formats bidValidUntilAtLeast on a 24-hour clock, e.g. 18:05, between the
                        // two strings. When that time is null, the generic better-odds text is
                        // shown instead.
                        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
                    	bidTime.setText((obj.bidValidUntilAtLeast!=null)?context.getString(R.string.bid_valid_unitl)+" "+df.format(obj.bidValidUntilAtLeast)+" "+context.getString(R.string.increase_chance_of_winning):context.getString(R.string.has_better_odds));
						bidTimeView.setVisibility(View.VISIBLE);
					}else{
						// Without better odds the bid banner is GONE, so it takes no space in the
						// row.
						bidTimeView.setVisibility(View.GONE);
					}
                }else{
                    blocked.setVisibility(View.VISIBLE);
                    radio.setVisibility(View.INVISIBLE);
                    notparticipatingView.setVisibility(View.VISIBLE);
                    bidTimeView.setVisibility(View.INVISIBLE);
                    notpartc.setText(context.getString(R.string.not_participating));
                	// The text switches to the spin variant only when a current Parse config
                	// exists and its iapSpinForCash flag is true; otherwise the plain
                	// not-participating text stays.
                	ParseConfig config = ParseConfig.getCurrentConfig();
                    if (config != null) {
                        if(config.getBoolean("iapSpinForCash")) {
                            notpartc.setText(context.getString(R.string.not_participating_you_can_spin));
                        }
                    }
                }
                break;

            case TYPE_HEADER:
                row = mInflater.inflate(R.layout.select_place_header_list, null);
            	ImageView img = (ImageView) row.findViewById(R.id.lottery_list_arrow_icon);
            	TextView title = (TextView)row.findViewById(R.id.select_lottery_not_foundtitle);
            	title.setTypeface(tf1);
            	// The header text joins two strings with a newline, so it always spans at least
            	// two lines.
            	title.setText(context.getString(R.string.rest_not_available)+"\n"+context.getString(R.string.click_to_proceed));
                break;

        }
        }
        return row;
    }

}
