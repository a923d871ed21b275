/*
 * Feeds the withdrawal-settings form. A model with a non-empty name becomes an icon, label and
 * editable-field row, and a model with an empty name becomes a blank spacer row. Each field's row
 * position is stored as its tag. A text watcher maps that position to a field key and sends the
 * key and text to the hosting activity through updateTextValus. Tapping a row focuses its field
 * and asks the activity to show the keyboard, so the context is cast to both WithdrawSettings and
 * AirbonsBaseActivity.
 */
package com.lornelia.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.airbones.lornelia.AirbonsBaseActivity;
import com.lornelia.airbones.lornelia.WithdrawSettings;
import com.lornelia.model.WithdrawSettingsModel;
import com.airbons.airbon.R;

import java.util.ArrayList;

public class WithdrawSettingsAdapter extends BaseAdapter{

	private final Typeface tf1;

	public ArrayList<WithdrawSettingsModel> mData = new ArrayList<WithdrawSettingsModel>();
	private static final int TYPE_OTHERS = 0;
	private static final int TYPE_EMPTY = 1;

	private Context context;
	private LayoutInflater mInflater;

	public WithdrawSettingsAdapter(Context context){
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		tf1 = Typeface.createFromAsset(this.context.getAssets(), "fonts/proxima-nova-regular.ttf");
	}

	public void setData(ArrayList<WithdrawSettingsModel> array) {
		mData = array;
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// A name of length 0 marks a spacer. Every model must have a non-null name, since its
		// length is read here.
		return (mData.get(position).name.length()>0?TYPE_OTHERS:TYPE_EMPTY);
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
	public WithdrawSettingsModel getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);

		switch (type) {
		case TYPE_EMPTY:
			convertView = mInflater.inflate(R.layout.custom_abt_us_empty, parent,false);
			// Spacer rows get a fixed light-grey background and ignore clicks.
			convertView.setBackgroundColor(Color.parseColor("#F7F7F7"));
			convertView.setClickable(false);
			break;

		default:
			convertView = mInflater.inflate(R.layout.custom_withdraw_settings_row,parent,false);
			
			TextView leftTxt = (TextView)convertView.findViewById(R.id.left_wd_settings_item);
			ImageView leftImg = (ImageView)convertView.findViewById(R.id.wd_settings_icon);
			final EditText rightTxtView = (EditText)convertView.findViewById(R.id.right_wd_settings_item);

			WithdrawSettingsModel obj = getItem(position);

			leftImg.setBackgroundResource(obj.iconResId);
			leftTxt.setTypeface(tf1);
			leftTxt.setTypeface(tf1);
			rightTxtView.setTypeface(tf1);
			// The tag holds the position as a string, and the watcher parses it back to choose the
			// key.
			rightTxtView.setTag(String.valueOf(position));
			rightTxtView.addTextChangedListener(new EdittextWatcher(rightTxtView));
			leftTxt.setText(obj.name);
			
			rightTxtView.setHint(obj.name);
			// The watcher is added before this, so setting a stored value also runs
			// afterTextChanged and sends that value to the activity. A null value leaves the field
			// empty, so the hint with the row name shows.
			if(obj.value!=null){
				rightTxtView.setText(obj.value);
			}
			
			// Hides the segment view while keeping its space in the row.
			convertView.findViewById(R.id.segment).setVisibility(View.INVISIBLE);
			
			View tapView = convertView.findViewById(R.id.rootSettingRow);
			tapView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rightTxtView.requestFocus();
					((AirbonsBaseActivity)context).showKeyboard();
				}
			});
			break;
		}
		convertView.requestLayout();
		return convertView;
	}

	public class EdittextWatcher implements TextWatcher {

		private EditText view;

		private EdittextWatcher(EditText view){
			this.view = view;
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Do nothing
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		/**
		 * Positions 1, 2, 4 and 5 map to the holder, bank name, IBAN and BIC keys. Any other
		 * tagged position, such as 0, is sent with an empty key.
		 */
		public void afterTextChanged(Editable s) {
			String key="";

			// the row position stored in the tag selects the field key
			switch (Integer.parseInt((String) view.getTag())) {
			case 1:
				key = "accountHolder";
				break;
			case 2:
				key = "accountBankName";
				break;

			case 4:
				key = "accountIBAN";
				break;

			case 5:
				key = "accountBIC";
				break;

			default:
				break;
			}

			((WithdrawSettings)context).updateTextValus(key, view.getText().toString());
		}
	}

}
