/*
 * Loads the signed-in user's invite history into a paged list once the remote config is known.
 * onCreate shows a progress dialog and waits for ParseConfig; then it attaches the adapter and
 * scroll listener and requests the first page. InviteHistoryManager reports back through
 * didFetchHistoryList, which refreshes the adapter, toggles the empty view and dismisses the
 * dialog. The flags isLoading and hasMorePages, shared by fetchPage, the callback and the scroll
 * listener, keep at most one page request running at a time.
 */
package com.lornelia.airbones.lornelia;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelia.Adapters.InviteHistoryAdapter;
import com.lornelia.Manager.InviteHistoryManager;
import com.lornelia.utils.TypeFaceSpan;
import com.lornelia.utils.Utils;
import com.parse.ConfigCallback;
import com.parse.ParseConfig;
import com.parse.ParseException;
import com.scanlibrary.ProgressDialogFragment;

/**
 * Invite history: the InviteHistory rows of the signed-in user (friends they invited and who
 * invited them), 30 at a time, and, when invite codes are enabled in the config, a footer row with
 * the user's own code that opens the share dialog.
 */
public class InviteHistoryActivity extends AirbonsBaseActivity implements HistoryListener {

	/** Rows per page of InviteHistoryManager. */
	private static final int PAGE_SIZE = 30;

	private ListView listview;
	private TextView emptyView;
	private InviteHistoryManager inviteHistoryManager;
	private InviteHistoryAdapter mAdapter;
	private ProgressDialogFragment progressDialogFragment;
	/**
	 * True from a page request until its didFetchHistoryList callback, so scroll events during a
	 * load start no second fetch.
	 */
	private boolean isLoading;
	/**
	 * Starts false, so the scroll listener fetches nothing until the first callback has set it.
	 */
	private boolean hasMorePages;
	/**
	 * The list size when the current fetch began; subtracting it from the size in the callback
	 * gives the rows that fetch added.
	 */
	private int sizeBeforeFetch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_history);
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

		Typeface tf1 = Typeface.createFromAsset(getAssets(), "fonts/proxima-nova-regular.ttf");
		Utils.setStausBarColor(getWindow());

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		SpannableString title = new SpannableString(getString(R.string.title_invite_history));
		title.setSpan(new TypeFaceSpan(this, "proxima-nova-regular.ttf"), 0, title.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		actionBar.setTitle(title);
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.action_bar_color)));
		actionBar.setElevation(0);
		Utils.actionBarBackBtnColorChange(getResources().getDrawable(R.drawable.arrow_back2), actionBar);

		listview = (ListView) findViewById(R.id.list_view_invite_history);
		emptyView = (TextView) findViewById(R.id.no_invite_history);
		emptyView.setTypeface(tf1);
		emptyView.setVisibility(View.GONE);

		mAdapter = new InviteHistoryAdapter(this);
		inviteHistoryManager = new InviteHistoryManager(this, this);

		showProgressDialog(getString(R.string.please_wait));
		isLoading = true;
		// The adapter's footer depends on MainActivity.isEnableInviteCode, which must be settled
		// before the adapter is attached.
		ParseConfig.getInBackground(new ConfigCallback() {
			@Override
			public void done(ParseConfig config, ParseException e) {
				// If the config fetch fails, isEnableInviteCode keeps whatever value it already
				// had, and the list still loads.
				if (e == null && config != null) {
					MainActivity.isEnableInviteCode = config.getBoolean("inviteCodesEnabled");
				}
				listview.setAdapter(mAdapter);
				listview.setOnScrollListener(new PagingScrollListener());
				fetchPage();
			}
		});
	}

	private void fetchPage() {
		isLoading = true;
		sizeBeforeFetch = inviteHistoryManager.historyList.size();
		inviteHistoryManager.getInviteHistoryFromParse();
	}

	@Override
	public void didFetchHistoryList(boolean fetchCompleted) {
		isLoading = false;
		// Only a full page suggests more rows remain. For example, 30 before and 60 after gives 30
		// >= 30, so paging continues. 30 before and 42 after gives 12, so paging stops for good.
		hasMorePages = inviteHistoryManager.historyList.size() - sizeBeforeFetch >= PAGE_SIZE;
		mAdapter.setData(inviteHistoryManager.historyList);
		// Checked after every page, so the empty message shows only when the whole list has no
		// rows.
		emptyView.setVisibility(inviteHistoryManager.historyList.isEmpty() ? View.VISIBLE : View.GONE);
		dismissDialog();
	}

	/** Loads the next page when the end of the list comes into view. */
	private class PagingScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// True once the last row is on screen. For example, first 20 plus 10 visible reaches a
			// total of 30. The check on totalItemCount skips the scroll calls made while the list
			// is still empty.
			if (!isLoading && hasMorePages && totalItemCount > 0
					&& firstVisibleItem + visibleItemCount >= totalItemCount) {
				fetchPage();
			}
		}
	}

	protected void showProgressDialog(String message) {
		progressDialogFragment = new ProgressDialogFragment(message);
		progressDialogFragment.show(getFragmentManager(), ProgressDialogFragment.class.toString());
	}

	protected void dismissDialog() {
		if (progressDialogFragment != null) {
			// Allowing state loss lets the asynchronous callback close the dialog even after the
			// activity has saved its state. Nulling the field turns repeat calls into no-ops.
			progressDialogFragment.dismissAllowingStateLoss();
			progressDialogFragment = null;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			// Plays the right-hand transitions on the way back, mirroring the left-hand ones used
			// on entry.
			overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
			return true;
		}
		return false;
	}
}
