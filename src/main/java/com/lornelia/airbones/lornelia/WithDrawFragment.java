package com.lornelia.airbones.lornelia;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelia.Adapters.WithdrawAdapter;
import com.lornelia.Manager.AmountWithdrawPageListener;
import com.lornelia.Manager.AmountWithdrawPageManager;

/**
 * The withdraw page MainActivity shows (displayView(4)): the verified balance, the blocked
 * balance and the payout amount from getBalanceForUser. Its button goes on to
 * AmountWithdrawActivity, which runs the withdrawal itself.
 */
public class WithDrawFragment extends Fragment implements AmountWithdrawPageListener, UpdatePayoutAmount {

	/** Payout amount last shown or entered in the list (kept up to date by WithdrawAdapter). */
	public static double payAmt;

	private AmountWithdrawPageManager amountWithdrawPageManager;
	private WithdrawAdapter mAdapter;

	public WithDrawFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.withdraw_frag, container, false);

		Typeface tf1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/proxima-nova-regular.ttf");

		mAdapter = new WithdrawAdapter(getActivity(), this);
		ListView listView = (ListView) rootView.findViewById(R.id.list_view_withdraw);
		listView.setAdapter(mAdapter);

		TextView condition = (TextView) rootView.findViewById(R.id.withdraw_condition);
		condition.setTypeface(tf1);
		TextView conditionContent = (TextView) rootView.findViewById(R.id.withdraw_condition_contetn);
		conditionContent.setTypeface(tf1);

		Button withDrawBtn = (Button) rootView.findViewById(R.id.amount_withdraw_btn);
		withDrawBtn.setTypeface(tf1);
		withDrawBtn.setOnClickListener(new WithDrawButtonListener(this));

		amountWithdrawPageManager = new AmountWithdrawPageManager(getActivity(), this);
		amountWithdrawPageManager.fetchAmountOfUser();

		return rootView;
	}

	@Override
	public void didFetchAmountWithdrawList() {
		// The answer may come after the fragment was replaced; then there is nothing to show.
		if (isAdded()) {
			mAdapter.setData(amountWithdrawPageManager.amountWithdrawModelArrayList);
		}
	}

	@Override
	public void didPayAmountAmtChanged(double payoutAmt) {
		payAmt = payoutAmt;
	}

	/**
	 * Opens AmountWithdrawActivity, where the payout rules are checked and the withdrawal is
	 * confirmed and saved.
	 */
	public void withDrawBtnAction() {
		Intent intent = new Intent(getActivity(), AmountWithdrawActivity.class);
		startActivity(intent);
	}
}
