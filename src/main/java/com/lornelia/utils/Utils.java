package com.lornelia.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import com.google.android.gms.maps.model.LatLng;
import com.lornelia.airbones.lornelia.R;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers shared by the screens: status bar and action bar colouring, dp conversion,
 * input checks, keyboard hiding, geocoding and distance formatting.
 */
public class Utils {

    /** Mean earth radius in metres, used by {@link #distance(double, double, double, double)}. */
    private static final double EARTH_RADIUS_M = 6371000.0;

    private Utils() {
    }

    /** Colours the status bar of the given window with the app's action bar colour. */
    public static void setStausBarColor(Window window) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(window.getContext().getResources().getColor(R.color.action_bar_color));
    }

    /** Converts a value in dp into pixels for the given display metrics. */
    public static int getDP(int dp, DisplayMetrics metrics) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics));
    }

    /** Tints the given arrow white and sets it as the action bar's up indicator. */
    public static void actionBarBackBtnColorChange(Drawable arrow, ActionBar actionBar) {
        if (arrow == null || actionBar == null) {
            return;
        }
        Drawable tinted = arrow.mutate();
        tinted.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        actionBar.setHomeAsUpIndicator(tinted);
    }

    /** True when the text is a well-formed email address. */
    public static boolean isValidMail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /** True when the password is not empty and has at least minLength characters. */
    public static boolean isValidPwd(String password, int minLength) {
        return password != null && password.length() > 0 && password.length() >= minLength;
    }

    /** Hides the soft keyboard shown for the activity's focused view, if any. */
    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Looks the address up with the Geocoder; null when it finds nothing or fails. */
    public static LatLng getLocationFromAddress(Context context, String strAddress) {
        if (context == null || TextUtils.isEmpty(strAddress)) {
            return null;
        }
        Geocoder coder = new Geocoder(context);
        try {
            List<Address> addresses = coder.getFromLocationName(strAddress, 1);
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            Address location = addresses.get(0);
            return new LatLng(location.getLatitude(), location.getLongitude());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** Colours the spinner of the progress bar. */
    public static void setColorOfProgressBar(ProgressBar progressBar, int color) {
        if (progressBar == null) {
            return;
        }
        Drawable drawable = progressBar.isIndeterminate()
                ? progressBar.getIndeterminateDrawable() : progressBar.getProgressDrawable();
        if (drawable != null) {
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /** The string resource with the given name; the name itself when there is none. */
    public static String getString(Context context, String name) {
        if (context == null || name == null) {
            return name;
        }
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        if (id == 0) {
            return name;
        }
        return context.getString(id);
    }

    /** Formats a distance in metres as a whole number without grouping ("1234"). */
    public static String decimalFormatter(double value) {
        DecimalFormat format = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.US));
        return format.format(value);
    }

    /**
     * Text for a distance given in metres: whole metres ("850"), or the metres grouped by
     * thousands above 999 ("1.250"); the text unchanged when it is not a number.
     */
    public static String getDistanceDisplay(String distance) {
        if (TextUtils.isEmpty(distance)) {
            return "0";
        }
        try {
            double metres = Double.parseDouble(distance.trim());
            DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.GERMANY);
            return new DecimalFormat("#,##0", symbols).format(Math.round(metres));
        } catch (NumberFormatException e) {
            return distance;
        }
    }

    /** Great-circle distance between two points in metres (haversine formula). */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return EARTH_RADIUS_M * c;
    }
}
