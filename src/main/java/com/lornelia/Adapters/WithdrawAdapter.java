/*
 * Shows a fixed three-row withdrawal form: the current balance, the blocked balance, and an
 * editable payout amount, each labelled from the withdraw_left_items string array. All three rows
 * read only the first model in mData. The payout is held in payOutval and pushed to both the
 * static WithDrawFragment.payAmt and the UpdatePayoutAmount listener. That push happens when
 * setData runs, when the payout row is drawn, and when its text changes, so the three copies move
 * together.
 */
package com.lornelia.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.lornelia.airbones.lornelia.UpdatePayoutAmount;
import com.lornelia.airbones.lornelia.WithDrawFragment;
import com.lornelia.model.AmountWithdrawModel;
import com.airbons.airbon.R;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;

public class WithdrawAdapter extends BaseAdapter{

	public ArrayList<AmountWithdrawModel> mData;
	/**
	 * The constructor replaces this with the string array. getView indexes it by positions 0 to 2,
	 * so the array needs at least three entries.
	 */
	public String mLeftData[] = new String[3];
	private final Typeface tf1;
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Holds the current payout amount. setData seeds it from the first model's payoutAmount, and
	 * the text watcher overwrites it as the user types.
	 */
	public double payOutval;
    UpdatePayoutAmount listener;

    public WithdrawAdapter(Context context,UpdatePayoutAmount payoutListener){
		this.context = context;
        this.listener = payoutListener;
		mInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mLeftData = this.context.getResources().getStringArray(R.array.withdraw_left_items);

		tf1 = Typeface.createFromAsset(this.context.getAssets(), "fonts/proxima-nova-regular.ttf");

	}

	public void setData(ArrayList<AmountWithdrawModel> array) {
		mData=array;
		notifyDataSetChanged();
         // On an empty list nothing is pushed, and payOutval keeps its previous value.
         if(mData.size()>0)
         {
        payOutval = getItem(0).payoutAmount;
		WithDrawFragment.payAmt = payOutval;
        listener.didPayAmountAmtChanged(payOutval);
         }
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getCount() {
		// Always reports three rows, loaded or not. With no data the rows show their labels and
		// empty fields.
		return 3;
	}
	@Override
	public AmountWithdrawModel getItem(int position) {

    // Returns null for an empty list instead of indexing into it. getView only ever asks for index
    // 0.
    if(mData.size()<=0){
        return null;
    }
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		View row = mInflater.inflate(R.layout.withdraw_list_row, parent, false);

        TextView leftTxt = (TextView)row.findViewById(R.id.left_withdraw_item);
		EditText rightTxt = (EditText) row.findViewById(R.id.right_withdraw_item);

		// Formats with the default locale's currency format, then strips every character except
		// digits, dots and commas. For example, 1234.5 in a US locale becomes "$1,234.50" and is
		// shown as "1,234.50".
		NumberFormat fmt = NumberFormat.getCurrencyInstance();
		if(mData!=null && mData.size()>0){
			AmountWithdrawModel obj = getItem(0);

			switch(position){
			case 0:
				rightTxt.setText(fmt.format(obj.balance).replaceAll("[^\\d.,]", ""));
				rightTxt.setClickable(false);
				rightTxt.setFocusable(false);
				rightTxt.setFocusableInTouchMode(false);
				break;
			case 1:
				rightTxt.setText(fmt.format(obj.blockedBalance).replaceAll("[^\\d.,]", ""));
				rightTxt.setClickable(false);
				rightTxt.setFocusable(false);
				rightTxt.setFocusableInTouchMode(false);
				break;
			case 2:
				// Shows and reports payOutval, the current amount: 12.9 is shown as "12.9", and a
				// redraw keeps an amount the user typed.
				rightTxt.setText(BigDecimal.valueOf(payOutval).stripTrailingZeros().toPlainString());
                WithDrawFragment.payAmt = payOutval;
                listener.didPayAmountAmtChanged(payOutval);
				// Focuses the payout field and forces the soft keyboard open, so the amount can be
				// typed at once.
				rightTxt.requestFocus();
				rightTxt.setFocusable(true);

				InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.showSoftInput(rightTxt,InputMethodManager.SHOW_FORCED);

				// Each newly inflated payout field gets its own watcher, bound to that field's
				// text.
				rightTxt.addTextChangedListener(new EdittextWatcher(rightTxt));
				break;
			}
			
		}
		leftTxt.setText(mLeftData[position]);
		leftTxt.setTypeface(tf1);
		rightTxt.setTypeface(tf1);

		// Draws the blocked-balance row at 30% opacity to set it apart from the other two.
		if(position == 1){
			row.setAlpha(0.3f);
		}
		return row;
	}

    /**
     * Turns the payout field's text into payOutval after every edit and pushes the value to
     * WithDrawFragment.payAmt and the listener.
     */
    public class EdittextWatcher implements TextWatcher {

        private EditText view;

        private EdittextWatcher(EditText view){
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            // This runs before the edit is applied, so it reports the old text; afterTextChanged
            // then reports the new text, and the listener fires twice per edit. Text that is not a
            // number, such as ".", counts as 0.
            String amtVal = view.getText().toString();
            if(amtVal.equalsIgnoreCase("")){
                payOutval = 0;
            }
            else{
                payOutval = parseAmount(amtVal);
            }
            WithDrawFragment.payAmt = payOutval;
            listener.didPayAmountAmtChanged(payOutval);
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            // Empty text gives 0, and anything else goes through parseAmount, so "12.50" gives
            // 12.5.
            String amtVal = view.getText().toString();
            if(amtVal.equalsIgnoreCase("")){
                payOutval = 0;
            }
            else{
                payOutval = parseAmount(amtVal);
            }
            WithDrawFragment.payAmt = payOutval;
            listener.didPayAmountAmtChanged(payOutval);
        }

        /**
         * Double.parseDouble also accepts forms such as "1e3", which gives 1000.0. Anything it
         * rejects, such as "1,5", maps to 0.
         */
        private double parseAmount(String amtVal) {
            try {
                return Double.parseDouble(amtVal);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

}
