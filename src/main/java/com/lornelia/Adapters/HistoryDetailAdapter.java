/*
 * Renders the detail of one history entry as a list of mixed rows, where each HistoryDetailModel
 * picks its layout through its cellTye value: 0 is the name with the withdraw button, 1 the
 * status, 2 a section title, 3 a description and 4 a label and value block. getItemViewType and
 * getViewTypeCount let the ListView tell the five layouts apart, and getView inflates and fills
 * the matching one. The withdraw button calls back into the hosting HistoryDetailActivity, so the
 * adapter must be built with that activity as its context.
 */
package com.lornelia.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.airbones.lornelia.HistoryDetailActivity;
import com.lornelia.model.HistoryDetailModel;
import com.lornelia.utils.Utils;
import com.airbons.airbon.R;

import java.text.NumberFormat;
import java.util.ArrayList;

public class HistoryDetailAdapter extends BaseAdapter {
	/**
	 * Rows in display order; the last element is kept here but excluded by getCount.
	 */
	public ArrayList<HistoryDetailModel> mData;
	private LayoutInflater mInflater;
	private Context context;
	private final View mapLayout = null;
	private final Typeface tfBold, tf1, tfSbold;
	final private Bundle bundleInstance;

	public HistoryDetailAdapter(Context context, Bundle bundleState) {
		mData = new ArrayList<HistoryDetailModel>();
		this.context = context;
		bundleInstance = bundleState;
		mInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);

		tf1 = Typeface.createFromAsset(this.context.getAssets(), "fonts/proxima-nova-regular.ttf");

		tfSbold = Typeface.createFromAsset(this.context.getAssets(), "fonts/proxima-nova-semibold.ttf");

		tfBold = Typeface.createFromAsset(this.context.getAssets(), "fonts/proxima-nova-bold.ttf");
	}

	public void setData(ArrayList<HistoryDetailModel> mData) {
		this.mData = mData;
		notifyDataSetChanged();
	}

	/**
	 * Returns the model's cellTye directly, so each model must carry a value from 0 to 4, below
	 * the count from getViewTypeCount; any other value reaches the default case, which inflates no
	 * layout.
	 */
	public int getItemViewType(int position) {
		return getItem(position).cellTye;
	}

	@Override
	public int getViewTypeCount() {
		// An empty list still reports one type, since a ListView needs at least one. Rows use the
		// cell types 0 to 4, whatever their number.
		if (mData.size() <= 0)
			return 1;
		return 5;
	}

	/**
	 * With six models getCount reports five, so positions 0 to 4 are drawn and index 5 is never
	 * passed to getView.
	 */
	@Override
	public int getCount() {
		return mData.size() - 1;// the last entry of mData is not shown as a row
	}

	@Override
	public HistoryDetailModel getItem(int position) {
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
		case 0: // res name
			view = mInflater.inflate(R.layout.hisdt_res_name, parent, false);

			TextView tvAmtWon, tvNameTitle;
			Button withDrawBtn;

			tvNameTitle = (TextView) view.findViewById(R.id.hd_plain_text);
			tvNameTitle.setTypeface(tf1);
			tvAmtWon = (TextView) view.findViewById(R.id.hd_amt_won);
			tvAmtWon.setTypeface(tfSbold);
			withDrawBtn = (Button) view.findViewById(R.id.hd_withdraw);
			withDrawBtn.setTypeface(tf1);
			withDrawBtn.setEnabled(true);

			// The click casts the context to HistoryDetailActivity; any other context throws
			// ClassCastException when the button is tapped.
			withDrawBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((HistoryDetailActivity) context).showWithDrawScreen();
				}
			});
			tvAmtWon.setTypeface(tf1);
			HistoryDetailModel model = getItem(position);
			tvNameTitle.setText(model.plainTextTitle);
			String amountWon = model.amtWon;
			// There are three amount cases. Null shows -- and hides the button while keeping its
			// space. The literal -- is shown as it is, with the button dimmed to 0.4 alpha and
			// disabled. Any other value is parsed as a double and printed in the default locale's
			// currency, so 12.5 becomes $12.50 under a US locale.
			if (amountWon != null) {
				tvAmtWon.setVisibility(View.VISIBLE);
				if (amountWon.equalsIgnoreCase("--")) {
					tvAmtWon.setText(amountWon);
					withDrawBtn.setAlpha(0.4f);
					withDrawBtn.setEnabled(false);
				} else {
					NumberFormat format = NumberFormat.getCurrencyInstance();
					// An empty string skips the parse and keeps the layout's own text with an
					// enabled, opaque button; a non-numeric string makes parseDouble throw
					// NumberFormatException.
					if (!TextUtils.isEmpty(amountWon)) {
						tvAmtWon.setText(format.format(Double.parseDouble(amountWon)));
					}
					withDrawBtn.setAlpha(1f);
				}
			} else {
				tvAmtWon.setText("--");
				withDrawBtn.setVisibility(View.INVISIBLE);
			}
			break;
		case 1: // bon status
			view = mInflater.inflate(R.layout.hisdt_bon_status, parent, false);

			ImageView bonstatusIcon;
			TextView bnStatus, bnStatusSubTxt;

			bonstatusIcon = (ImageView) view.findViewById(R.id.hd_bon_status);
			bnStatus = (TextView) view.findViewById(R.id.hd_bon_status_text);
			bnStatus.setTypeface(tfSbold);
			bnStatusSubTxt = (TextView) view.findViewById(R.id.hd_bon_status_sub_text);
			bnStatusSubTxt.setTypeface(tf1);

			HistoryDetailModel statusModel = getItem(position);

			bnStatus.setText(statusModel.statusDesc);
			bnStatusSubTxt.setText(statusModel.statusSubDesc);
			// The sub line collapses when its text is null or empty.
			if (TextUtils.isEmpty(statusModel.statusSubDesc)) {
				bnStatusSubTxt.setVisibility(View.GONE);
			} else {
				bnStatusSubTxt.setVisibility(View.VISIBLE);
			}

			// Icon code 1 means won and 2 means lost; every other value, including 0, shows the
			// rejected icon.
			if (statusModel.statusIconId == 1) {
				bonstatusIcon.setImageResource(R.drawable.wonicon);
			} else if (statusModel.statusIconId == 2) {
				bonstatusIcon.setImageResource(R.drawable.losticon);
			} else {
				bonstatusIcon.setImageResource(R.drawable.rejectedicon);
			}

			break;
		case 2: // restitle

			view = mInflater.inflate(R.layout.hisdt_res_tilte, parent, false);

			TextView cellTitleTV;
			cellTitleTV = (TextView) view.findViewById(R.id.hd_cell_title);
			cellTitleTV.setTypeface(tf1);

			HistoryDetailModel titleModel = getItem(position);
			// plainTextTitle must be non-null here, because it is upper-cased directly.
			cellTitleTV.setText(titleModel.plainTextTitle.toUpperCase());

			break;
		case 3: // res desc
			view = mInflater.inflate(R.layout.hisdt_res_desc, parent, false);

			TextView txtDescTitle;
			txtDescTitle = (TextView) view.findViewById(R.id.hd_desc_title);
			txtDescTitle.setTypeface(tf1);

			HistoryDetailModel descModel = getItem(position);
			txtDescTitle.setText(descModel.plainTextTitle);
			break;

		case 4: // res address
			view = mInflater.inflate(R.layout.hisdt_res_address, parent, false);

			TextView leftResitem, leftAddressItem, leftWinPrice, leftScannedOn, leftBonID;
			TextView rightResitem, rightAddressItem, rightWinPrice, rightScannedOn, rightBonID;

			// The left column holds fixed localized labels.
			leftResitem = (TextView) view.findViewById(R.id.left_hd_res_item);
			leftResitem.setTypeface(tf1);
			leftResitem.setText(context.getString(R.string.res_name));

			leftAddressItem = (TextView) view
					.findViewById(R.id.left_hd_address_item);
			leftAddressItem.setTypeface(tf1);
			leftAddressItem.setText(context.getString(R.string.Address));

			leftWinPrice = (TextView) view
					.findViewById(R.id.left_hd_win_price_item);
			leftWinPrice.setTypeface(tf1);
			leftWinPrice.setText(context.getString(R.string.you_won));

			leftScannedOn = (TextView) view
					.findViewById(R.id.left_hd_piconde_item);
			leftScannedOn.setTypeface(tf1);
			leftScannedOn.setText(context.getString(R.string.Scanned_on));

			leftBonID = (TextView) view.findViewById(R.id.left_hd_bonid_item);
			leftBonID.setTypeface(tf1);
			leftBonID.setText(context.getString(R.string.Bon_id));

			HistoryDetailModel addressModel = getItem(position);

			// Values on the right are looked up in resAddress using the same localized label
			// strings as keys, so the map must be built with those strings in the current language
			// or each lookup returns null.
			rightResitem = (TextView) view.findViewById(R.id.right_hd_res_item);
			rightResitem.setTypeface(tf1);
			rightResitem.setText(addressModel.resAddress.get(context
					.getString(R.string.res_name)));

			rightAddressItem = (TextView) view
					.findViewById(R.id.right_hd_address_item);
			rightAddressItem.setTypeface(tf1);
			rightAddressItem.setText(addressModel.resAddress.get(context
					.getString(R.string.Address)));

			rightWinPrice = (TextView) view
					.findViewById(R.id.right_hd_win_price_item);
			rightWinPrice.setTypeface(tf1);
			// The prize text comes from a key: a wonKey of X becomes PRICEKEY_X and is passed to
			// Utils.getString, while a missing wonKey shows --.
			if (addressModel.resAddress.get("wonKey") != null) {
				String key = addressModel.resAddress.get("wonKey");
				key = "PRICEKEY_" + key;
				rightWinPrice.setText(Utils.getString(context, key));
			} else {
				rightWinPrice.setText("--");
			}

			rightScannedOn = (TextView) view
					.findViewById(R.id.right_hd_pincode_item);
			rightScannedOn.setTypeface(tf1);
			rightScannedOn.setText(addressModel.resAddress.get(context
					.getString(R.string.Scanned_on)));

			rightBonID = (TextView) view.findViewById(R.id.right_hd_bonid_item);
			rightBonID.setTypeface(tf1);
			rightBonID.setText(addressModel.resAddress.get(context
					.getString(R.string.Bon_id)));
			break;

		default:

			break;
		}
		view.requestLayout();
		return view;
	}
}
