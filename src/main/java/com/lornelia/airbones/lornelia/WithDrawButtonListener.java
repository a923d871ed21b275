package com.lornelia.airbones.lornelia;

import android.view.View;

/**
 * Forwards every click to the fragment's withDrawBtnAction.
 */
class WithDrawButtonListener implements View.OnClickListener {

	final WithDrawFragment fragment1;

	WithDrawButtonListener(WithDrawFragment fragment) {
		this.fragment1 = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment1.withDrawBtnAction();
	}

}
