package com.lornelia.airbones.lornelia;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;

/**
 * Full-screen preview of a bon photo. The caller sets the static previewBitmap before starting
 * it; the close control finishes it and returns to the caller.
 */
public class ImagePreviewActivity extends AirbonsBaseActivity {

    /** The image to show, set by the opening screen (HistoryDetailActivity once its photo arrived). */
    public static Bitmap previewBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        ImageView previewImage = (ImageView) findViewById(R.id.preview_image);
        if (previewBitmap != null) {
            previewImage.setImageBitmap(previewBitmap);
        }

        findViewById(R.id.preview_close).setOnClickListener(new CloseClickListener(this));
    }

    /**
     * Click handler that closes the preview, returning to the activity that opened it.
     */
    static class CloseClickListener implements View.OnClickListener {
        final ImagePreviewActivity imagePreviewActivity;

        CloseClickListener(ImagePreviewActivity imagePreviewActivity) {
            this.imagePreviewActivity = imagePreviewActivity;
        }

        public void onClick(View v) {
            this.imagePreviewActivity.finish();
        }
    }
}
