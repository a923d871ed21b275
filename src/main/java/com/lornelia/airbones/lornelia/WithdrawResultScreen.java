/*
 * Lists the user's past withdrawals. onCreate styles the action bar, attaches an empty
 * WithdrawAmtListAdapter, starts a fetch through WithdrawAmtListManager and shows a progress
 * dialog. The manager reports back through didFetchWithDrawList, which reads the manager's
 * withdrawAmtDetailList. If that list is non-empty, the column header is shown and the rows are
 * filled. If it is empty, the header is hidden and a no-history message appears. In both cases the
 * dialog is dismissed.
 */
package com.lornelia.airbones.lornelia;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelia.Adapters.WithdrawAmtListAdapter;
import com.lornelia.Manager.WithdrawAmtListManager;
import com.lornelia.Manager.WithdrawamtListListener;
import com.lornelia.utils.TypeFaceSpan;
import com.lornelia.utils.Utils;
import com.scanlibrary.ProgressDialogFragment;

public class WithdrawResultScreen extends AirbonsBaseActivity implements
		WithdrawamtListListener {

	private ListView listview;
	private WithdrawAmtListManager withdrawAmtListManager;
	private WithdrawAmtListAdapter mAdapter;
	private ProgressDialogFragment progressDialogFragment;
	private View headerLayout;
	private TextView noresultyet;
	private Typeface tf1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw_result_screen);

		tf1 = Typeface.createFromAsset(this.getAssets(),
				"fonts/proxima-nova-regular.ttf");

		Utils.setStausBarColor(this.getWindow());

		ActionBar actionbar = getSupportActionBar();
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setDisplayShowTitleEnabled(true);

		SpannableString title = new SpannableString(
				getString(R.string.withdraw_history));
		title.setSpan(new TypeFaceSpan(this, "proxima-nova-regular.ttf"), 0,
				title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		actionbar.setTitle(title);

		actionbar.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(R.color.action_bar_color)));
		actionbar.setElevation(0);

		// This done icon is built the same way as on the settings screen, but here it is made
		// invisible, so it takes no part in this screen.
		ImageView saveView = new ImageView(actionbar.getThemedContext());
		saveView.setScaleType(ImageView.ScaleType.CENTER);
		saveView.setImageResource(R.drawable.done);
		saveView.setScaleType(ImageView.ScaleType.FIT_XY);
		DisplayMetrics metrics = getResources().getDisplayMetrics();

		// The icon size goes through Utils.getDP with the display metrics, while the 40 right
		// margin on the next line is assigned directly.
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				Utils.getDP(32, metrics), Utils.getDP(32, metrics),
				Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		layoutParams.rightMargin = 40;
		saveView.setLayoutParams(layoutParams);

		actionbar.setCustomView(saveView);

		saveView.setVisibility(View.INVISIBLE);

		Utils.actionBarBackBtnColorChange(getResources().getDrawable(R.drawable.arrow_back2), actionbar);

		listview = (ListView) findViewById(R.id.list_view_withdraw_consolidated);
		listview.setOnItemClickListener(new WithdrawItemClickListener());

		mAdapter = new WithdrawAmtListAdapter(this);
		listview.setAdapter(mAdapter);

		// Both arguments are this activity, which implements WithdrawamtListListener and so
		// receives didFetchWithDrawList.
		withdrawAmtListManager = new WithdrawAmtListManager(
				WithdrawResultScreen.this, this);
		withdrawAmtListManager.fetchWithdrawAmtList();

		showProgressDialog(this.getString(R.string.please_wait));

		// The header row of column titles is hidden or shown by didFetchWithDrawList depending on
		// whether any withdrawals came back.
		headerLayout = findViewById(R.id.listHeader_withdraw);

		noresultyet = (TextView) findViewById(R.id.no_withdraw_yet_history);
		noresultyet.setTypeface(tf1);
		noresultyet.setVisibility(View.INVISIBLE);

		// Creating Views for Withdraw List Header
		TextView poDate = (TextView) headerLayout
				.findViewById(R.id.po_date_tile);
		TextView poVie = (TextView) headerLayout.findViewById(R.id.po_via_title);
		TextView poStatus = (TextView) headerLayout
				.findViewById(R.id.po_status_title);
		TextView poAmt = (TextView) headerLayout.findViewById(R.id.po_amt_title);

		// Set Custom Font
		poDate.setTypeface(tf1);
		poVie.setTypeface(tf1);
		poStatus.setTypeface(tf1);
		poAmt.setTypeface(tf1);

	}

	private class WithdrawItemClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

		}

	}

	protected void showProgressDialog(String message) {
		// Each call replaces the stored fragment, so dismissDialog closes only the most recently
		// shown dialog.
		progressDialogFragment = new ProgressDialogFragment(message);
		progressDialogFragment.show(getFragmentManager(),
				ProgressDialogFragment.class.toString());

	}

	protected void dismissDialog() {
		// dismissAllowingStateLoss lets the dialog close even when the callback arrives after the
		// activity state was saved.
		progressDialogFragment.dismissAllowingStateLoss();
	}

	@Override
	public void didFetchWithDrawList() {

		// The manager's public list is read directly; an empty list keeps the adapter unchanged.
		if (withdrawAmtListManager.withdrawAmtDetailList.size() > 0) {
			headerLayout.setVisibility(View.VISIBLE);
			noresultyet.setVisibility(View.INVISIBLE);
			mAdapter.setData(withdrawAmtListManager.withdrawAmtDetailList);
		} else {
			headerLayout.setVisibility(View.INVISIBLE);
			noresultyet.setVisibility(View.VISIBLE);

		}

		dismissDialog();

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow behaves like back and then plays the slide-right transition.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			overridePendingTransition(R.anim.trans_right_in,
					R.anim.trans_right_out);
			return true;
		}

		return false;
	}

}
