/*
 * Shows text pairs in a single row style. Each position takes its left text from mData and its
 * right text from mRightData, with the left text drawn at half opacity. setData replaces both
 * lists together and triggers a redraw.
 */
package com.lornelia.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.airbons.airbon.R;

import java.util.List;

public class FollowusAdapter extends BaseAdapter {

	/**
	 * Null until setData runs, and getCount reads its size, so the lists must be set first.
	 * mRightData must be at least as long as this list.
	 */
	public List<String> mData;

	public List<String> mRightData;

	private Context context;
	private LayoutInflater mInflater;
	private final Typeface tf1;

	public FollowusAdapter(Context context) {

		this.context = context;
		mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		tf1 = Typeface.createFromAsset(this.context.getAssets(), "fonts/proxima-nova-regular.ttf");
	}

	public void setData(List<String> data,List<String> rightData) {

		this.mData = data;
		this.mRightData = rightData;
		notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount() {
		return 1;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;

		// A new row is inflated on every call and convertView is not used, so nothing carries over
		// from an earlier row.
		view = mInflater.inflate(R.layout.custom_follow_us, parent, false);
		TextView leftTitleView = (TextView) view.findViewById(R.id.left_followus_item);
		TextView rightTitleView = (TextView) view.findViewById(R.id.right_followus_item);
		leftTitleView.setAlpha(0.5f);
		leftTitleView.setText(mData.get(position));
		rightTitleView.setText(mRightData.get(position));

		leftTitleView.setTypeface(tf1);
		rightTitleView.setTypeface(tf1);

		return view;
	}
}
