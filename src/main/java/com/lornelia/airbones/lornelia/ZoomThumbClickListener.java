/*
 * Click listener that asks ZoomActivity to zoom from the stored thumbnail view, always using the
 * R.drawable.logo image, whichever view was clicked.
 */
package com.lornelia.airbones.lornelia;

import android.view.View;

class ZoomThumbClickListener implements View.OnClickListener {

	final ZoomActivity activity;
	final View thumbView;

	ZoomThumbClickListener(ZoomActivity activity, View thumbView) {
		this.activity = activity;
		this.thumbView = thumbView;
	}

	@Override
	public void onClick(View v) {
		activity.zoomImageFromThumb(thumbView,R.drawable.logo);
	}

}
