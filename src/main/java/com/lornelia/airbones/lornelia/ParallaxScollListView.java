package com.lornelia.airbones.lornelia;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * A ListView whose header image grows when the list is pulled down at its top: while the first
 * row is fully visible, a downward drag adds its distance to the image's height, up to the zoom
 * ratio times the original height. On release the image shrinks back to its original height.
 */
public class ParallaxScollListView extends ListView {

    private static final long RESTORE_DURATION = 300;

    private ImageView mImageView;
    /** The header image's height before any pull, taken when the first pull starts. */
    private int mImageViewHeight = -1;
    private double mZoomRatio = 1.0;
    private float mLastY = -1;
    private ValueAnimator mRestoreAnimator;

    public ParallaxScollListView(Context context) {
        super(context);
    }

    public ParallaxScollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParallaxScollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** How far the header image may grow: its maximum height is ratio times the original. */
    public void setZoomRatio(double zoomRatio) {
        mZoomRatio = zoomRatio < 1.0 ? 1.0 : zoomRatio;
    }

    /** The header image that grows when the list is pulled down. */
    public void setParallaxImageView(ImageView imageView) {
        mImageView = imageView;
        mImageViewHeight = -1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The list takes over a drag from its rows here; the position is tracked from the start so
        // the first move the list handles itself already has a distance.
        trackPosition(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastY < 0) {
                    mLastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (resizeHeader(deltaY)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                restoreHeader();
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void trackPosition(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            mLastY = ev.getRawY();
        }
    }

    /** True when the first row is shown with its top edge inside the list. */
    private boolean isAtTop() {
        if (getFirstVisiblePosition() != 0) {
            return false;
        }
        View first = getChildAt(0);
        return first == null || first.getTop() >= getPaddingTop();
    }

    /**
     * Changes the header image's height by deltaY within original..ratio*original when the list
     * is at its top. True when the image took the drag (the list then does not scroll).
     */
    private boolean resizeHeader(float deltaY) {
        if (mImageView == null || deltaY == 0 || !isAtTop()) {
            return false;
        }
        ViewGroup.LayoutParams params = mImageView.getLayoutParams();
        if (params == null) {
            return false;
        }
        if (mImageViewHeight <= 0) {
            mImageViewHeight = mImageView.getHeight() > 0 ? mImageView.getHeight() : params.height;
            if (mImageViewHeight <= 0) {
                return false;
            }
        }
        int current = params.height > 0 ? params.height : mImageViewHeight;
        // Pushing up only shrinks an enlarged image; otherwise the list scrolls as usual.
        if (deltaY < 0 && current <= mImageViewHeight) {
            return false;
        }
        if (mRestoreAnimator != null) {
            mRestoreAnimator.cancel();
        }
        int maxHeight = (int) (mImageViewHeight * mZoomRatio);
        int newHeight = Math.max(mImageViewHeight, Math.min(maxHeight, current + Math.round(deltaY)));
        setHeaderHeight(newHeight);
        return true;
    }

    /** Shrinks an enlarged header image back to its original height. */
    private void restoreHeader() {
        if (mImageView == null || mImageViewHeight <= 0) {
            return;
        }
        int current = mImageView.getLayoutParams().height;
        if (current <= mImageViewHeight) {
            return;
        }
        if (mRestoreAnimator != null) {
            mRestoreAnimator.cancel();
        }
        mRestoreAnimator = ValueAnimator.ofInt(current, mImageViewHeight);
        mRestoreAnimator.setDuration(RESTORE_DURATION);
        mRestoreAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        mRestoreAnimator.start();
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = mImageView.getLayoutParams();
        params.height = height;
        mImageView.setLayoutParams(params);
    }
}
