/*
 * Opens the default shared preferences through the application context, so the instance holds no
 * reference to the context it was given.
 */
package com.lornelia.Manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Small wrapper around the app's default shared preferences.
 */
public class TinyDB {

    private final SharedPreferences preferences;

    public TinyDB(Context appContext) {
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext.getApplicationContext());
    }
}
