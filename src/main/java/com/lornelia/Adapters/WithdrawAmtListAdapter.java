/*
 * Lists past withdrawals, one row per model, each with its date and amount text, a fixed currency
 * icon and a status icon chosen by statusId. Each call inflates a new row and loads the regular
 * and semibold typefaces from assets.
 */
package com.lornelia.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.model.WithdrawAmtListModel;
import com.airbons.airbon.R;

import java.util.ArrayList;

public class WithdrawAmtListAdapter extends BaseAdapter{

	public ArrayList<WithdrawAmtListModel> mData = new ArrayList<WithdrawAmtListModel>();
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SEPARATOR = 1;

	private Context context;
	private LayoutInflater mInflater;

	public WithdrawAmtListAdapter(Context context) {
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setData(ArrayList<WithdrawAmtListModel> array) {
		mData=array;
		notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount() {
		// Uses one view type, so every row shares the same layout.
		return 1;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public WithdrawAmtListModel getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		// Inflating with the parent and false applies the parent's layout params without attaching
		// the row, which the list view attaches itself.
		View row = mInflater.inflate(R.layout.custom_row_withdraw_list, parent, false);

		TextView amtdate = (TextView) row.findViewById(R.id.date_withdraw_list);
		TextView amtTxt = (TextView) row.findViewById(R.id.amt_withdraw_list);
		ImageView currencyIcon = (ImageView) row.findViewById(R.id.withdraw_flag_icon);
		ImageView statusIcon = (ImageView) row.findViewById(R.id.withdraw_statuc_icon);

		Typeface tf1 = Typeface.createFromAsset(context.getAssets(), "fonts/proxima-nova-regular.ttf");
		Typeface tf2 = Typeface.createFromAsset(context.getAssets(), "fonts/proxima-nova-semibold.ttf");

		amtdate.setTypeface(tf1);
		amtTxt.setTypeface(tf2);

		WithdrawAmtListModel obj = getItem(position);

		amtdate.setText(obj.withdrawnDate);
		// Date and amount come from the model as ready-made strings and are shown without further
		// formatting.
		amtTxt.setText(obj.withDrawAmt);

		// statusId 1 shows the accept icon and 2 the pending icon. Any other value, such as 0 or
		// 3, shows the cancel icon.
		if(obj.statusId == 1){
			statusIcon.setImageResource(R.drawable.accept_icn);
		}else{
			if(obj.statusId == 2){
				statusIcon.setImageResource(R.drawable.pending_icn);
			}else{
				statusIcon.setImageResource(R.drawable.cancel_icn);
			}
		}

		currencyIcon.setImageResource(R.drawable.cur_icn);

		return row;
	}

}
