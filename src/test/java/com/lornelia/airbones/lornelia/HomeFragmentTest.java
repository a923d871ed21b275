/*
 * Runs the home screen in MainActivity against the Parse server's businesses and a device location
 * simulated by Robolectric. Each test picks a random place and tag, stores its businesses at given
 * metres from that place, grants location and sets a fix there. It then starts MainActivity and
 * polls HomeFragment's list until the expected names appear in order. Every business created
 * through business is recorded in businessIds and deleted after the test. The controller is kept
 * so a test can pause and resume the same activity.
 */
package com.lornelia.airbones.lornelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The home screen (HomeFragment in MainActivity) against getBusinessesCloseBy: each test stores its
 * own businesses around its own random place, far from the seeded ones, and removes them after.
 */
public class HomeFragmentTest extends AppTestCase {

    private final List<String> businessIds = new ArrayList<>();
    private String tag;
    private double lat;
    private double lng;
    private ActivityController<MainActivity> controller;

    @Before
    public void pickPlace() {
        // The tag goes into business names and into the search terms, so expected rows and
        // searches match only this test's businesses.
        tag = UUID.randomUUID().toString().substring(0, 8);
        // Latitude falls between about -39.9 and 40.1, so cos(lat) in business stays above about
        // 0.76. Longitude falls between about -169.3 and 170.7.
        lat = -40 + Math.random() * 80 + 0.123456;
        lng = -170 + Math.random() * 340 + 0.654321;
    }

    @After
    public void removeBusinesses() throws Exception {
        // Deletion goes through the master-key REST call, so no signed-in user is needed.
        for (String id : businessIds) {
            rest("DELETE", "classes/businesses/" + id, null);
        }
    }

    /** Stores a business north/east metres from the test's place, as a back office would. */
    private String business(String name, double north, double east, String street, String priceKey, String odds,
                            boolean betterOdds) throws Exception {
        // A degree of latitude is taken as 111195 m, the Earth's mean radius times pi/180, and a
        // degree of longitude shrinks by cos(lat). For example, east 900 at latitude 60 becomes
        // 900 / (111195 * 0.5), about 0.0162 degrees.
        double bLat = lat + north / 111195.0;
        double bLng = lng + east / (111195.0 * Math.cos(Math.toRadians(lat)));
        // The UUID suffix keeps yelpBusinessId unique even when a name repeats across tests or
        // runs.
        JSONObject row = new JSONObject().put("yelpBusinessId", name.replace(' ', '-') + "-" + UUID.randomUUID())
                .put("yelpDisplayName", name).put("yelpAddress", new JSONArray().put(street))
                .put("yelpPostalCode", "10115").put("yelpCity", "Berlin")
                .put("categories", new JSONArray().put("restaurants"))
                .put("geoLocation", new JSONObject().put("__type", "GeoPoint").put("latitude", bLat).put("longitude", bLng))
                .put("isParticipating", true).put("odds", odds).put("priceKey", priceKey).put("hasBetterOdds", betterOdds);
        // Only betterOdds businesses get a bid, with a validity far in the future; the first test
        // expects the bid-time view on that row alone.
        if (betterOdds) {
            row.put("currentBid", 0.75).put("bidValidUntilAtLeast", new JSONObject().put("__type", "Date")
                    .put("iso", "2099-01-01T12:30:00.000Z"));
        }
        String id = rest("POST", "classes/businesses", row).getString("objectId");
        businessIds.add(id);
        return id;
    }

    /** Location permission and a device fix at the test's place, as GPSTracker reads them. */
    private void deviceAtPlace() {
        // AppTestCase grants only network permissions, so location is granted here; a test that
        // skips this call starts without it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    private MainActivity startHome() {
        // Kept in the field so a later step can pause and resume this same activity.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // waitFor runs the main looper until frame_container holds HomeFragment; looking up its
        // views before that would fail.
        waitFor("the home screen", () -> activity.getFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);
        return activity;
    }

    private static ListView list(MainActivity activity) {
        return activity.findViewById(R.id.home_location_list);
    }

    private static View row(MainActivity activity, int position) {
        ListView list = list(activity);
        // A null convertView makes the adapter build a fresh row from its data at that position.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void waitForRows(MainActivity activity, String... names) {
        // Both the count and every name must match, in order. A mismatch simply retries, because
        // results and reloads arrive asynchronously and an earlier list may still be showing.
        waitFor(names.length + " rows", () -> {
            ListView list = list(activity);
            if (list.getAdapter().getCount() != names.length) {
                return false;
            }
            for (int i = 0; i < names.length; i++) {
                if (!names[i].equals(text(row(activity, i), R.id.restrnt_name_text))) {
                    return false;
                }
            }
            return true;
        });
    }

    private static void search(MainActivity activity, String name, String address) {
        // The button opens a dialog, which getLatestDialog returns. Its fields are filled before
        // its search button is clicked.
        activity.findViewById(R.id.home_search_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("search dialog", dialog);
        ((EditText) dialog.findViewById(R.id.txtRestaurantName)).setText(name);
        ((EditText) dialog.findViewById(R.id.txtAddress)).setText(address);
        dialog.findViewById(R.id.btnSearch).performClick();
    }

    @Test
    public void listShowsTheBusinessesNearTheDeviceNearestFirstAndPullToRefreshReloads() throws Exception {
        // The businesses stand 900 m east, 150 m north, 1800 m south and 4000 m north. The list is
        // expected as Eck Curry, Mitte Grill, Fern Burger, nearest first, with Zu Weit at 4000 m
        // left out.
        business("Mitte Grill " + tag, 0, 900, "Weg 2", "MYSTERY_" + tag, "1:7", false);
        business("Eck Curry " + tag, 150, 0, "Weg 1", "FIXEDAMOUNT_5_00EUR", "1:2", true);
        business("Fern Burger " + tag, -1800, 0, "Weg 3", "BIGMAC", "1:3", false);
        business("Zu Weit " + tag, 4000, 0, "Weg 4", "BIGMAC", "1:3", false);
        deviceAtPlace();

        MainActivity activity = startHome();

        waitForRows(activity, "Eck Curry " + tag, "Mitte Grill " + tag, "Fern Burger " + tag);
        // distance_text is expected to hold the price label. FIXEDAMOUNT_5_00EUR shows as "5.00 €"
        // and BIGMAC as "Big Mac", while the unlisted key MYSTERY_ plus tag stays as it is.
        String[][] expected = {{"5.00 €", "1:2"}, {"MYSTERY_" + tag, "1:7"}, {"Big Mac", "1:3"}};
        for (int i = 0; i < expected.length; i++) {
            View row = row(activity, i);
            assertEquals(expected[i][0], text(row, R.id.distance_text));
            assertEquals(expected[i][1], text(row, R.id.oddRatesText));
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, row.findViewById(R.id.bidtimeView).getVisibility());
        }
        assertTrue(text(row(activity, 0), R.id.bidtime_textview).startsWith(activity.getString(R.string.bid_valid_unitl)));

        // At 60 m west, Neu Imbiss is nearer than all the others, so after the reload it must come
        // first.
        business("Neu Imbiss " + tag, 0, -60, "Weg 5", "PASTA", "1:4", false);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.home_swipe_refresh);
        // The refresh listener is read from SwipeRefreshLayout's private mListener field by
        // reflection and called directly, in place of the swipe gesture. setRefreshing(true) first
        // sets the state the gesture would leave, and the reload must clear it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitForRows(activity, "Neu Imbiss " + tag, "Eck Curry " + tag, "Mitte Grill " + tag, "Fern Burger " + tag);
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void searchNarrowsTheListAndShowsTheResultBar() throws Exception {
        business("Pizza " + tag + " Nord", 200, 0, "Lindenweg 1", "PIZZA_MARGHERITA", "1:5", false);
        business("Sushi " + tag, 300, 0, "Lindenweg 2", "BIGMAC", "1:5", false);
        business("Pizza " + tag + " Hafen", 600, 0, "Hafenstr. 9", "PIZZA_MARGHERITA", "1:5", false);
        deviceAtPlace();
        MainActivity activity = startHome();
        waitForRows(activity, "Pizza " + tag + " Nord", "Sushi " + tag, "Pizza " + tag + " Hafen");
        View bar = activity.findViewById(R.id.home_result_bar);
        assertEquals(View.GONE, bar.getVisibility());

        // An empty address searches by name only. Both pizzas must stay despite the different
        // letter case, and the bar must show home_result_name. Adding the street below narrows the
        // list to the Hafen one, with home_result_both.
        search(activity, "pizza " + tag, "");
        waitForRows(activity, "Pizza " + tag + " Nord", "Pizza " + tag + " Hafen");
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(activity.getString(R.string.home_result_name, "pizza " + tag), text(activity.getWindow().getDecorView(), R.id.home_result_text));

        search(activity, "pizza " + tag, "Hafenstr");
        waitForRows(activity, "Pizza " + tag + " Hafen");
        assertEquals(activity.getString(R.string.home_result_both, "pizza " + tag, "Hafenstr"),
                text(activity.getWindow().getDecorView(), R.id.home_result_text));

        activity.findViewById(R.id.home_result_close).performClick();
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void rowAndMarkerOpenTheBusinessViewWhichCloses() throws Exception {
        // Pasta at 300 m north is nearer than Kebap at 700 m east, so Pasta is row 0 and the click
        // on row 1 opens Kebap.
        business("Kebap " + tag, 0, 700, "Kastanienallee 7", "KEBAP", "1:4", false);
        business("Pasta " + tag, 300, 0, "Torstr. 1", "FIXEDAMOUNT_2_00EUR", "1:9", false);
        deviceAtPlace();
        MainActivity activity = startHome();
        waitForRows(activity, "Pasta " + tag, "Kebap " + tag);

        ListView list = list(activity);
        list.performItemClick(row(activity, 1), 1, 1);
        BusinessViewActivity view = openedBusinessView(activity);
        assertEquals("Kebap " + tag, text(view.getWindow().getDecorView(), R.id.business_view_name));
        assertEquals("Kastanienallee 7 10115 Berlin", text(view.getWindow().getDecorView(), R.id.business_view_address));
        String distance = text(view.getWindow().getDecorView(), R.id.business_view_distance);
        assertTrue(distance, distance.endsWith(" m away"));
        // The distance reads "<metres> m away". The number is cut out and must lie within 5 m of
        // the 700 m at which Kebap was placed.
        double metres = Double.parseDouble(distance.substring(0, distance.length() - " m away".length()));
        assertEquals(700, metres, 5);
        ListView rows = view.findViewById(R.id.business_view_list);
        // The business view's list has the price label in row 0 and the odds in row 1.
        assertEquals(activity.getString(R.string.PRICEKEY_KEBAP), text(rows.getAdapter().getView(0, null, rows), R.id.business_view_bottom_text));
        assertEquals("1:4", text(rows.getAdapter().getView(1, null, rows), R.id.business_view_bottom_text));
        view.findViewById(R.id.business_view_close).performClick();
        assertTrue(view.isFinishing());

        activity.findViewById(R.id.mapview_icon).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_layout_map).getVisibility());
        assertEquals(View.INVISIBLE, list.getVisibility());
        HomeFragment home = (HomeFragment) activity.getFragmentManager().findFragmentById(R.id.frame_container);
        // googleMap is read straight from the fragment and can still be null until the map is
        // ready, hence the null check inside the wait.
        waitFor("two markers", () -> home.googleMap != null && home.googleMap.getMarkers().size() == 2);
        Marker pasta = null;
        // Markers are matched by title, which must be the business name, so the order of the map's
        // markers does not matter.
        for (Marker marker : home.googleMap.getMarkers()) {
            if (marker.getTitle().equals("Pasta " + tag)) {
                pasta = marker;
            }
        }
        assertNotNull(pasta);
        home.googleMap.performMarkerClick(pasta);
        view = openedBusinessView(activity);
        assertEquals("Pasta " + tag, text(view.getWindow().getDecorView(), R.id.business_view_name));
        assertEquals("Torstr. 1 10115 Berlin", text(view.getWindow().getDecorView(), R.id.business_view_address));
        assertEquals("1:9", text(rows(view).getAdapter().getView(1, null, rows(view)), R.id.business_view_bottom_text));

        activity.findViewById(R.id.listview_icon).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.home_layout_map).getVisibility());
    }

    private static ListView rows(BusinessViewActivity view) {
        return view.findViewById(R.id.business_view_list);
    }

    private static BusinessViewActivity openedBusinessView(MainActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no screen opened", next);
        assertEquals(BusinessViewActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(BusinessViewActivity.class, next).setup().get();
    }

    @Test
    public void withoutPermissionTheTextAsksForItAndWithNoResultTheReloadButtonLoadsAgain() throws Exception {
        // This test grants ACCESS_FINE_LOCATION only later, so at first the no-permission text
        // must show over an empty list.
        MainActivity activity = startHome();
        TextView noPerms = activity.findViewById(R.id.home_no_location_perms);
        waitFor("the no-permission text", () -> noPerms.getVisibility() == View.VISIBLE);
        assertEquals(0, list(activity).getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.home_layout_no_result).getVisibility());

        noPerms.performClick();
        // Tapping the text must request the permission with HomeFragment's request code. The grant
        // is then delivered by calling onRequestPermissionsResult directly.
        assertEquals(HomeFragment.LOCATION_PERMISSION_REQUEST, shadowOf(activity).getLastRequestedPermission().requestCode);
        deviceAtPlace();
        activity.onRequestPermissionsResult(HomeFragment.LOCATION_PERMISSION_REQUEST, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        // Pausing and resuming runs the screen's resume path again with the permission now
        // granted; the test expects a load to follow.
        controller.pause().resume();

        // No business of this test exists near the place yet, so the load finds nothing and the
        // no-result view with its reload button must appear.
        View noResult = activity.findViewById(R.id.home_layout_no_result);
        waitFor("the no-result view", () -> noResult.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, noPerms.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_reload_btn).getVisibility());

        // A business stored after that empty result must appear only once the reload button sends
        // a new query, and the no-result view must then hide.
        business("Spaet Imbiss " + tag, 100, 100, "Weg 6", "FRIES", "1:2", false);
        activity.findViewById(R.id.home_reload_btn).performClick();
        waitForRows(activity, "Spaet Imbiss " + tag);
        assertEquals(View.GONE, noResult.getVisibility());
    }
}
