package com.lornelia.airbones.lornelia;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

/**
 * Shows two thumbnails; a tap on one enlarges the image from the thumbnail's bounds to the whole
 * screen (zoomImageFromThumb), a tap on the enlarged image shrinks it back into the thumbnail.
 */
public class ZoomActivity extends AirbonsBaseActivity {

    private static final long ZOOM_DURATION_MS = 300;

    /** The running zoom animation, cancelled when a new one starts. */
    private Animator currentAnimator;
    private ImageView expandedImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom);
        expandedImageView = (ImageView) findViewById(R.id.zoom_expanded_image);
        View thumb1 = findViewById(R.id.zoom_thumb1);
        View thumb2 = findViewById(R.id.zoom_thumb2);
        thumb1.setOnClickListener(new ZoomThumbClickListener(this, thumb1));
        thumb2.setOnClickListener(new ZoomThumbClickListener(this, thumb2));
    }

    /**
     * Enlarges imageRes from the bounds of thumb to the bounds of the screen's container, keeping
     * the aspect ratio of the start rectangle; the thumbnail is hidden while the image is enlarged.
     */
    public void zoomImageFromThumb(final View thumb, int imageRes) {
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }
        expandedImageView.setImageResource(imageRes);

        // Start and end rectangles in the container's coordinates.
        final Rect startBounds = new Rect();
        final Rect finalBounds = new Rect();
        final Point globalOffset = new Point();
        thumb.getGlobalVisibleRect(startBounds);
        findViewById(R.id.zoom_container).getGlobalVisibleRect(finalBounds, globalOffset);
        startBounds.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);

        // Widen the start rectangle along one axis so it has the end rectangle's aspect ratio;
        // then one uniform scale takes the start to the end.
        float startScale;
        if (finalBounds.width() == 0 || finalBounds.height() == 0
                || startBounds.width() == 0 || startBounds.height() == 0) {
            startScale = 1f;
        } else if ((float) finalBounds.width() / finalBounds.height()
                > (float) startBounds.width() / startBounds.height()) {
            startScale = (float) startBounds.height() / finalBounds.height();
            float startWidth = startScale * finalBounds.width();
            float deltaWidth = (startWidth - startBounds.width()) / 2;
            startBounds.left -= deltaWidth;
            startBounds.right += deltaWidth;
        } else {
            startScale = (float) startBounds.width() / finalBounds.width();
            float startHeight = startScale * finalBounds.height();
            float deltaHeight = (startHeight - startBounds.height()) / 2;
            startBounds.top -= deltaHeight;
            startBounds.bottom += deltaHeight;
        }

        thumb.setAlpha(0f);
        expandedImageView.setVisibility(View.VISIBLE);
        expandedImageView.setPivotX(0f);
        expandedImageView.setPivotY(0f);

        AnimatorSet grow = new AnimatorSet();
        grow.play(ObjectAnimator.ofFloat(expandedImageView, View.X, startBounds.left, finalBounds.left))
                .with(ObjectAnimator.ofFloat(expandedImageView, View.Y, startBounds.top, finalBounds.top))
                .with(ObjectAnimator.ofFloat(expandedImageView, View.SCALE_X, startScale, 1f))
                .with(ObjectAnimator.ofFloat(expandedImageView, View.SCALE_Y, startScale, 1f));
        grow.setDuration(ZOOM_DURATION_MS);
        grow.setInterpolator(new DecelerateInterpolator());
        grow.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                currentAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                currentAnimator = null;
            }
        });
        grow.start();
        currentAnimator = grow;

        final float startScaleFinal = startScale;
        expandedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentAnimator != null) {
                    currentAnimator.cancel();
                }
                // Back into the thumbnail's rectangle, then the thumbnail shows again.
                AnimatorSet shrink = new AnimatorSet();
                shrink.play(ObjectAnimator.ofFloat(expandedImageView, View.X, startBounds.left))
                        .with(ObjectAnimator.ofFloat(expandedImageView, View.Y, startBounds.top))
                        .with(ObjectAnimator.ofFloat(expandedImageView, View.SCALE_X, startScaleFinal))
                        .with(ObjectAnimator.ofFloat(expandedImageView, View.SCALE_Y, startScaleFinal));
                shrink.setDuration(ZOOM_DURATION_MS);
                shrink.setInterpolator(new DecelerateInterpolator());
                shrink.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        restoreThumb(thumb);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        restoreThumb(thumb);
                    }
                });
                shrink.start();
                currentAnimator = shrink;
            }
        });
    }

    private void restoreThumb(View thumb) {
        thumb.setAlpha(1f);
        expandedImageView.setVisibility(View.INVISIBLE);
        expandedImageView.setOnClickListener(null);
        expandedImageView.setClickable(false);
        currentAnimator = null;
    }
}
