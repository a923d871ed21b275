/*
 * Click listener that forwards every click on its view to the owning WithDrawFragment's
 * withDrawBtnAction.
 */
package com.lornelia.airbones.lornelia;

import android.view.View;

class WithDrawButtonListener implements View.OnClickListener {

	final WithDrawFragment fragment;

	WithDrawButtonListener(WithDrawFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.withDrawBtnAction();
	}

}
