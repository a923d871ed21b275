/*
 * Scroll listener for the history list that passes scroll state changes on to the activity's
 * optional onScrollListener and asks the activity for the next page when the list's last row is on
 * screen.
 */
package com.lornelia.airbones.lornelia;

import android.widget.AbsListView;

class HistoryScrollListener implements AbsListView.OnScrollListener {

    final HistoryActivity activity;

    HistoryScrollListener(final HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // The forwarded listener is optional, so nothing is passed on while it is null.
        if ( activity.onScrollListener != null ) {
            activity.onScrollListener.onScrollStateChanged(view, scrollState);
        }

    }

    @Override
    public void onScroll(final AbsListView view, int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {

        // Load the next page once the end of the list is reached
        if( ( !activity.isLoading ) && ( firstVisibleItem + visibleItemCount == totalItemCount ) )
        {
            activity.getHistoryList();
            activity.isLoading = true;
        }
    }
}
