package com.lornelia.airbones.lornelia;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A left drawer lying behind the activity's content. setLeftBehindContentView inflates the
 * drawer layout into the window (so the activity's findViewById finds its views) beneath the
 * content; opening slides the content to the right to uncover the drawer, closing slides it
 * back. While open, a tap on the uncovered content closes the drawer. The drawer view is
 * VISIBLE only while the drawer is open and INVISIBLE while it is closed; it starts closed, and
 * toggles asked for before the window is shown are ignored.
 */
public class SimpleSideDrawer {

    /** Share of the screen width the open drawer takes. */
    private static final float DRAWER_WIDTH_RATIO = 0.8f;
    private static final int SLIDE_DURATION_MS = 200;

    private final Activity mActivity;
    private View mDrawerView;
    private FrameLayout mContentHolder;
    private View mCloseShield;
    private int mDrawerWidth;
    private boolean mLeftOpened;

    public SimpleSideDrawer(Activity activity) {
        mActivity = activity;
    }

    /**
     * Inflates the drawer layout and puts it behind the activity's current content view. Call it
     * after setContentView.
     */
    public void setLeftBehindContentView(int layoutId) {
        ViewGroup root = (ViewGroup) mActivity.findViewById(android.R.id.content);
        DisplayMetrics metrics = mActivity.getResources().getDisplayMetrics();
        mDrawerWidth = (int) (metrics.widthPixels * DRAWER_WIDTH_RATIO);

        if (mContentHolder == null) {
            // Move the activity's own views into a holder that can slide.
            mContentHolder = new FrameLayout(mActivity);
            while (root.getChildCount() > 0) {
                View child = root.getChildAt(0);
                ViewGroup.LayoutParams params = child.getLayoutParams();
                root.removeViewAt(0);
                mContentHolder.addView(child, new FrameLayout.LayoutParams(
                        params != null ? params.width : ViewGroup.LayoutParams.MATCH_PARENT,
                        params != null ? params.height : ViewGroup.LayoutParams.MATCH_PARENT));
            }
            mCloseShield = new View(mActivity);
            mCloseShield.setClickable(true);
            mCloseShield.setVisibility(View.GONE);
            mCloseShield.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeLeftSide();
                }
            });
            mContentHolder.addView(mCloseShield, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            root.addView(mContentHolder, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (mDrawerView != null) {
            root.removeView(mDrawerView);
        }

        mDrawerView = LayoutInflater.from(mActivity).inflate(layoutId, root, false);
        FrameLayout.LayoutParams drawerParams = new FrameLayout.LayoutParams(
                mDrawerWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        // index 0: behind the content holder
        root.addView(mDrawerView, 0, drawerParams);
        applyState(false);
    }

    /**
     * Opens the drawer when it is closed, closes it when it is open. A toggle asked for before
     * the window is on screen (for example from onPostCreate) is ignored: the drawer always
     * starts closed.
     */
    public void toggleLeftDrawer() {
        if (mDrawerView == null || mDrawerView.getWindowToken() == null) {
            return;
        }
        if (mLeftOpened) {
            closeLeftSide();
        } else {
            openLeftSide();
        }
    }

    /** Opens the drawer; nothing happens when it is open already. */
    public void openLeftSide() {
        if (mDrawerView == null || mLeftOpened) {
            return;
        }
        mLeftOpened = true;
        applyState(true);
    }

    /** Closes the drawer; nothing happens when it is closed already. */
    public void closeLeftSide() {
        if (mDrawerView == null || !mLeftOpened) {
            return;
        }
        mLeftOpened = false;
        applyState(true);
    }

    /** True while the drawer is open. */
    public boolean isLeftSideOpened() {
        return mLeftOpened;
    }

    private void applyState(boolean animate) {
        if (mDrawerView == null) {
            return;
        }
        mDrawerView.setVisibility(mLeftOpened ? View.VISIBLE : View.INVISIBLE);
        mCloseShield.setVisibility(mLeftOpened ? View.VISIBLE : View.GONE);
        float target = mLeftOpened ? mDrawerWidth : 0f;
        mContentHolder.animate().cancel();
        if (animate) {
            mContentHolder.animate().translationX(target).setDuration(SLIDE_DURATION_MS).start();
        } else {
            mContentHolder.setTranslationX(target);
        }
    }
}
