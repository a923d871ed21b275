/*
 * Shows push-notification settings as a list of section headers and on/off switch rows, and writes
 * the user's choices into the current ParseInstallation's channels. The constructor fixes
 * chanelList, where index p is the channel for row p, and reads the installation's stored channels
 * as both the initial switch states and the working list choosenChanelList. setData must supply
 * mData titles and mRightData markers before the list asks for rows; a non-empty marker makes a
 * switch row, an empty one a header. Each switch change edits choosenChanelList, ensures "global"
 * is in it, and saves the installation in the background.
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
import android.widget.Toast;

import com.lornelia.airbones.lornelia.MainActivity;
import com.airbons.airbon.R;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PushNotificationAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	public List<String> mData;
	public List<String> mRightData;
	private  final Typeface tf1; 
	/**
	 * Positions are stored as strings because getView compares them with String.valueOf(position).
	 */
	private String[] dividerIds =  {"4"};
	private Context context;
	/**
	 * Indexed by list position from 0: row 0 maps to "section", row 1 to "won-accepted", row 9 to
	 * "bon-reject-updated"; a switch row at position 10 or beyond makes chanelList.get throw.
	 */
	private final ArrayList<String> chanelList;
	private final ArrayList<String> channelsFromParse;
	private final ArrayList<String> choosenChanelList;
	private final ArrayList<Integer> selectedChannelList;




	public PushNotificationAdapter(Context context) {

		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		tf1 = Typeface.createFromAsset(this.context.getAssets(), "fonts/proxima-nova-regular.ttf");
		selectedChannelList = new ArrayList<Integer>();
		chanelList = new ArrayList<String>();
		chanelList.add("section");//1
		chanelList.add("won-accepted");//2
		chanelList.add("rejected");//3
		chanelList.add("withdrawal-accepted");//4
		chanelList.add("withdrawal-rejected");//5
		chanelList.add("section");//6
		chanelList.add("lost-rejected");//7
		chanelList.add("scan-again");//8
		chanelList.add("scan-reminder");//9

        chanelList.add("bon-reject-updated");//10

     	// When the installation has channels, choosenChanelList is that same list object, so each
     	// toggle also changes channelsFromParse and rows bound later see the new state; with none
     	// stored, channelsFromParse stays null and every switch is bound unchecked.
     	channelsFromParse = (ArrayList<String>)ParseInstallation.getCurrentInstallation().get("channels");
		if(channelsFromParse == null)
			choosenChanelList = new ArrayList<String>();
		else
			choosenChanelList = channelsFromParse;

	}

	/**
	 * Both lists are read by the same position: getCount uses data's size and getItemViewType
	 * reads rightData, so rightData must be at least as long as data and hold no nulls.
	 */
	public void setData(List<String> data,List<String> rightData) {
		this.mData = data;
		this.mRightData = rightData;
		notifyDataSetChanged();

	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
	@Override
	public int getItemViewType(int position) {

		// A non-empty right-hand entry makes a switch row (type 0), an empty one a header (type
		// 1); e.g. rightData ["", "x"] gives a header at 0 and a switch at 1.
		return mRightData.get(position).length() > 0 ? 0 :1;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);


		switch(type) {
		case 0:
			convertView = mInflater.inflate(R.layout.custom_email_settings_row, parent, false);
			TextView title = (TextView) convertView.findViewById(R.id.settings_switch_title);
			title.setTypeface(tf1);
			title.setText(getItem(position));

			View divider = convertView.findViewById(R.id.row_divider);
			// Only position 4 hides its divider, and INVISIBLE keeps the divider's space in the
			// layout.
			if(Arrays.asList(dividerIds).contains(String.valueOf(position))) {

				divider.setVisibility(View.INVISIBLE);
			}
			else 
				divider.setVisibility(View.VISIBLE);
			Switch settingsSwitch = (Switch) convertView.findViewById(R.id.switch_settings);
			if(channelsFromParse != null && channelsFromParse.contains(chanelList.get(position)))
			{
				settingsSwitch.setChecked(true);
				if(choosenChanelList.contains(chanelList.get(position)))
				{
					// Removing before adding avoids putting a second copy of an already chosen
					// channel into the working list.
					choosenChanelList.remove(chanelList.get(position));	
				}
				choosenChanelList.add(chanelList.get(position));
			}
			else
			{
				settingsSwitch.setChecked(false);
			}
			settingsSwitch.setOnCheckedChangeListener(new checkedChangeListener());

			// Both setChecked calls above run before any listener is attached to this freshly
			// inflated switch, so binding a row never triggers a save.
			settingsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked)
					{
						if(choosenChanelList.contains(chanelList.get(position)))
						{
							choosenChanelList.remove(chanelList.get(position));	
						}
						choosenChanelList.add(chanelList.get(position));
					}
					else
					{

						if(choosenChanelList.contains(chanelList.get(position)))
						{
							choosenChanelList.remove(chanelList.get(position));
						}
					}
					// Added back on every change when missing, so even with every switch off the
					// installation keeps the "global" channel.
					if (!choosenChanelList.contains("global")  ) {
						choosenChanelList.add("global");
					}
					ParseInstallation currentInstallation = ParseInstallation.getCurrentInstallation();
					currentInstallation.put("channels", choosenChanelList);
					// A signed-in user is linked to the installation; otherwise MainActivity.uuid
					// is stored under uniqueIdentifier.
					if (ParseUser.getCurrentUser()!=null){
					currentInstallation.put("user", ParseUser.getCurrentUser());
					}else{
						currentInstallation.put("uniqueIdentifier", MainActivity.uuid);
					}
					
					// saveInBackground returns at once and the callback below runs when the save
					// finishes.
					currentInstallation.saveInBackground(new SaveCallback() {
						
						@Override
						public void done(ParseException e) {
							// A failed save is told, since the switch already shows the new state.
							if (e != null)
								Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					});;
					
				}
			});
			break;
		case 1:
			// Header rows get no switch and no listener, so they change no channel.
			convertView = mInflater.inflate(R.layout.settings_header, parent, false);
			TextView headerTitle = (TextView)convertView.findViewById(R.id.settings_title_txt_view);
			headerTitle.setTypeface(tf1);
			headerTitle.setTypeface(tf1);

			headerTitle.setText(getItem(position));
			convertView.setClickable(false);
			
			break;

		}
		convertView.requestLayout();

		return convertView;
	}

	public class checkedChangeListener implements  CompoundButton.OnCheckedChangeListener
	{

		@Override
		public void onCheckedChanged(CompoundButton compoundButton,
				boolean isChecked) {

		}
	}

}
