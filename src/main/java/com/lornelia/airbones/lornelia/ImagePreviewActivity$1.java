package com.lornelia.airbones.lornelia;

import android.view.View;

/**
 * Click handler that closes the preview, returning to the activity that opened it.
 */
class ImagePreviewActivity$1 implements View.OnClickListener {
    final ImagePreviewActivity imagePreviewActivity;

    ImagePreviewActivity$1(ImagePreviewActivity imagePreviewActivity) {
        this.imagePreviewActivity = imagePreviewActivity;
    }

    public void onClick(View v) {
        this.imagePreviewActivity.finish();
    }
}
