/*
 * Stand-in for the Facebook SDK's AppLinkData (app links and deferred deep links). No Facebook
 * server is reachable, so there is never a deferred link; an inbound link is read only from the
 * launching intent.
 */
package com.facebook.applinks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** App link data carried by an intent, or fetched as a deferred link. */
public class AppLinkData {

    /** The intent extra the app link protocol puts its data in. */
    private static final String ARGUMENTS_APPLINK_DATA_KEY = "al_applink_data";

    /** Receives the answer of {@link #fetchDeferredAppLinkData}. */
    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private AppLinkData() {
    }

    /** The app link data of the activity's intent, or null when it was not opened by an app link. */
    public static AppLinkData createFromActivity(Activity activity) {
        if (activity == null) {
            return null;
        }
        Intent intent = activity.getIntent();
        if (intent == null) {
            return null;
        }
        return intent.getBundleExtra(ARGUMENTS_APPLINK_DATA_KEY) != null ? new AppLinkData() : null;
    }

    /** Answers at once that there is no deferred app link (null). */
    public static void fetchDeferredAppLinkData(Context context, CompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onDeferredAppLinkDataFetched(null);
        }
    }
}
