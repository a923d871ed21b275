/*
 * End-to-end Robolectric tests of the scan lottery. A simulated GPS fix places the device,
 * SelectRestaurantActivity lists businesses from the backend, and a tap plus the action bar's done
 * view starts SpinWheelActivity. That screen asks for the camera, takes the photo, spins and
 * stores a bon, which the tests read back through query. The helpers work on the shared static app
 * state that is reset before each test, and they drain the main looper after each UI step so that
 * listeners and posted work have run before anything is asserted. The paging test creates its own
 * businesses and deletes them in a finally block; the other tests rely on businesses already
 * listed near the Berlin point.
 */
package com.lornelia.airbones.lornelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ScanLotteryTest extends AppTestCase {

    /**
     * The tests expect at least two businesses listed around this point: one that takes part and
     * one shown as blocked.
     */
    private static final double BERLIN_LAT = 52.520008, BERLIN_LNG = 13.404954;

    /**
     * Each test sees these statics as they are on a fresh launch; otherwise a business chosen
     * earlier or the save-photo flag would leak into the next test, for example into the null
     * check on selectedBuisness.
     */
    @Before
    public void freshAppState() {
        // statics a new app process starts without
        MainActivity.uuid = null;
        ParseLogedInUser.selectedBuisness = null;
        ParseLogedInUser.bSavePhoto = false;
    }

    /**
     * Both location permissions are granted before the fix is simulated, and the fix carries the
     * current time.
     */
    private void placeDevice(double lat, double lng) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    private static ListView list(Activity activity) {
        return activity.findViewById(R.id.list_view_select_restrnt);
    }

    /**
     * Builds the screen, waits until at least rows businesses are in its backing list, then idles
     * once more so the adapter's views reflect that list.
     */
    private static SelectRestaurantActivity openSelectRestaurant(int rows) {
        SelectRestaurantActivity activity = Robolectric.buildActivity(SelectRestaurantActivity.class).setup().get();
        waitFor(rows + " businesses listed", () -> activity.lotteryBusinessList.size() >= rows);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Scrolls the business with that name into view and returns its row. */
    private static View row(SelectRestaurantActivity activity, String name) {
        ListView list = list(activity);
        for (int i = 0; i < activity.lotteryBusinessList.size(); i++) {
            if (name.equals(activity.lotteryBusinessList.get(i).name)) {
                list.setSelection(i + 1); // row 0 is the "continue without" header
                shadowOf(Looper.getMainLooper()).idle();
                // getChildAt counts only the rows laid out on screen, so the list position i + 1
                // is offset by the first visible position; position 12 with position 9 at the top
                // is child 3.
                View row = list.getChildAt(i + 1 - list.getFirstVisiblePosition());
                assertEquals(name, ((TextView) row.findViewById(R.id.lottery_buisness_titletext)).getText().toString());
                return row;
            }
        }
        // Reached only when no listed business has exactly that name.
        throw new AssertionError(name + " is not listed");
    }

    private static void tap(SelectRestaurantActivity activity, String name) {
        ListView list = list(activity);
        View row = row(activity, name);
        // The position is taken from the row view itself, so the header offset is not added a
        // second time.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapDone(SelectRestaurantActivity activity) {
        // The done control is the action bar's custom view; any intent it starts is left on the
        // shadow for the caller to read.
        activity.getSupportActionBar().getCustomView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the resource id the ImageView's drawable was created from, which is how the
     * selected, normal and won images are told apart.
     */
    private static int drawableOf(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Opens the spin screen, grants the camera when asked, takes the photo of the bon and spins until the result shows. */
    private SpinWheelActivity photographAndSpin(Intent spinIntent) {
        assertEquals(SpinWheelActivity.class.getName(), spinIntent.getComponent().getClassName());
        SpinWheelActivity spin = Robolectric.buildActivity(SpinWheelActivity.class, spinIntent).setup().get();
        // The screen must ask for the camera when it starts. The test grants the permission and
        // then calls the result callback itself, as the answer to the system dialog would.
        assertEquals(Manifest.permission.CAMERA, shadowOf(spin).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        spin.onRequestPermissionsResult(SpinWheelActivity.REQUEST_CAMERA_PERMISSION,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The granted callback must start an image capture for a result. Clearing the started
        // activities afterwards means the caller's later read cannot pick up the camera intent
        // instead of the next screen.
        ShadowActivity.IntentForResult camera = shadowOf(spin).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(spin).clearNextStartedActivities();
        // The result carries a 60 by 90 ARGB bitmap under the data extra, which is the thumbnail
        // form of an image capture result; once it arrives the spin button must be enabled.
        shadowOf(spin).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888)));
        assertTrue(spin.findViewById(R.id.spin_btn).isEnabled());
        spin.findViewById(R.id.spin_btn).performClick();
        // The click only starts the spin; the result view becomes visible later, so the helper
        // waits for it.
        waitFor("the drawn result", () -> spin.findViewById(R.id.spin_result_view).getVisibility() == View.VISIBLE);
        return spin;
    }

    @Test
    public void participatingBusinessWinsTheBonIsStoredAndHomeShowsTheLotteryAlert() throws Exception {
        placeDevice(BERLIN_LAT, BERLIN_LNG);
        ParseLogedInUser.bSavePhoto = true; // the save-photo setting
        SelectRestaurantActivity select = openSelectRestaurant(2);
        tap(select, "Curry Eck Alexanderplatz");
        // After the tap, the row's radio must show the selected image.
        assertEquals(R.drawable.selected, drawableOf(row(select, "Curry Eck Alexanderplatz"), R.id.lottery_busness_radio));
        tapDone(select);

        // The intent that done started is passed on without being inspected; the helper checks
        // that it targets the spin screen.
        SpinWheelActivity spin = photographAndSpin(shadowOf(select).getNextStartedActivity());
        assertEquals("Curry Eck Alexanderplatz", ((TextView) spin.findViewById(R.id.spin_business_name)).getText().toString());
        // The won text is the formatted resource with 5,00, a comma decimal, which matches the
        // amountWon of 5.0 checked in the stored bon below.
        assertEquals(spin.getString(R.string.spin_won_amount, "5,00"),
                ((TextView) spin.findViewById(R.id.spin_result_text)).getText().toString());
        assertEquals(R.drawable.wonicon, drawableOf(spin.findViewById(R.id.spin_result_view), R.id.spin_result_icon));
        // with the save-photo setting on, the photo goes to the gallery (Robolectric has no media
        // provider to write into, so only the gallery entry is checked)
        ContentValues galleryEntry = shadowOf(spin.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(spin.getString(R.string.spin_photo_title), galleryEntry.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));

        // Reads the bons saved under this device's id from the backend; exactly one means the spin
        // stored its bon once.
        JSONArray bons = query("bons", new JSONObject().put("uniqueIdentifier", deviceId));
        assertEquals(1, bons.length());
        JSONObject bon = bons.getJSONObject(0);
        assertTrue(bon.getBoolean("hasWon"));
        assertEquals(5.0, bon.getDouble("amountWon"), 0.001);
        assertEquals("curry-eck-alexanderplatz-berlin", bon.getString("BussinessId"));
        // In this run the bon is stored without a userId, and with the point the device was placed
        // at.
        assertFalse(bon.has("userId"));
        assertEquals(BERLIN_LAT, bon.getJSONObject("geoLocation").getDouble("latitude"), 1e-6);
        assertEquals(BERLIN_LNG, bon.getJSONObject("geoLocation").getDouble("longitude"), 1e-6);
        // The photo is stored as a backend file reference whose name ends in bon.jpg; its URL must
        // answer HTTP 200, which shows the upload reached the server.
        assertEquals("File", bon.getJSONObject("image").getString("__type"));
        assertTrue(bon.getJSONObject("image").getString("name").endsWith("bon.jpg"));
        URL image = new URL(bon.getJSONObject("image").getString("url"));
        assertEquals(HttpURLConnection.HTTP_OK, ((HttpURLConnection) image.openConnection()).getResponseCode());

        // the result stays a moment, then home opens with the lottery alert
        assertNull(shadowOf(spin).getNextStartedActivity());
        // Advancing the looper clock by RESULT_SHOW_MS runs the delayed move home; the null check
        // above shows nothing started before that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SpinWheelActivity.RESULT_SHOW_MS));
        Intent home = shadowOf(spin).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("showLotteryAlert", false));
        // CLEAR_TOP brings back the existing home screen instead of stacking a new one, and the
        // spin screen must finish itself.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(spin.isFinishing());

        // The home intent is replayed into a new MainActivity to check that the showLotteryAlert
        // extra makes it show the success alert.
        Robolectric.buildActivity(MainActivity.class, home).setup();
        waitFor("the lottery alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(app.getString(R.string.bon_success_alert_title), shadowOf(alert).getTitle().toString());
    }

    @Test
    public void reachingTheListEndLoadsTheNextPageOfTen() throws Exception {
        // 15 businesses around a point of this test only, 50 m apart
        double lat = 61 + Math.random(), lng = 24 + Math.random();
        // The random point and an 8-character run tag keep this test's businesses apart from other
        // data and other runs; %02d makes the names sort by index, from 00 to 14.
        String run = UUID.randomUUID().toString().substring(0, 8);
        List<String> ids = new ArrayList<>();
        try {
            for (int i = 0; i < 15; i++) {
                // Each business lies 0.00045 degrees of latitude further north than the one
                // before, so its distance from the device grows with its index, which the expected
                // order below relies on.
                JSONObject business = new JSONObject().put("yelpBusinessId", "paging-" + run + "-" + i)
                        .put("yelpDisplayName", String.format("Paging %s %02d", run, i))
                        .put("yelpCity", "Testtown").put("categories", new JSONArray().put("restaurants"))
                        .put("isParticipating", true).put("odds", "1:5").put("priceKey", "FIXEDAMOUNT_1_00EUR")
                        .put("geoLocation", new JSONObject().put("__type", "GeoPoint")
                                .put("latitude", lat + i * 0.00045).put("longitude", lng));
                // The objectId of each created row is kept for the deletion in finally.
                ids.add(rest("POST", "classes/businesses", business).getString("objectId"));
            }
            placeDevice(lat, lng);
            // Only 10 of the 15 arrive at first, one page.
            SelectRestaurantActivity select = openSelectRestaurant(10);
            ListView list = list(select);
            assertEquals(10, select.lotteryBusinessList.size());
            assertTrue("the first page must not fill the screen", list.getLastVisiblePosition() < list.getCount() - 1);

            // Selecting the last position scrolls to the end of the list, which must load the next
            // page of five.
            list.setSelection(list.getCount() - 1);
            waitFor("the second page", () -> select.lotteryBusinessList.size() >= 15);
            shadowOf(Looper.getMainLooper()).idle();

            List<String> names = new ArrayList<>();
            for (int i = 0; i < select.lotteryBusinessList.size(); i++) {
                names.add(select.lotteryBusinessList.get(i).name);
            }
            List<String> expected = new ArrayList<>();
            for (int i = 0; i < 15; i++) {
                expected.add(String.format("Paging %s %02d", run, i));
            }
            assertEquals(expected, names);
            assertEquals(16, list.getCount()); // the header row plus 15

            // A row far down stays selectable after a search lists fewer rows; cancel keeps one footer.
            tap(select, expected.get(14));
            ((TextView) select.findViewById(R.id.inputSearch)).setText(expected.get(3));
            // The search narrows the list to business 03 after the far row 14 was chosen.
            select.findViewById(R.id.actionSearch).performClick();
            waitFor("the one result", () -> select.lotteryBusinessList.size() == 1);
            tap(select, expected.get(3));
            // The selected field holds the text yes for the chosen row.
            assertEquals("yes", select.lotteryBusinessList.get(0).selected);
            select.findViewById(R.id.searchcancel).performClick();
            select.findViewById(R.id.searchcancel).performClick();
            assertEquals(1, list.getFooterViewsCount());
        } finally {
            // Runs even when an assertion fails, so the created businesses do not show up in later
            // runs near the same point.
            for (String id : ids) {
                rest("DELETE", "classes/businesses/" + id, null);
            }
        }
    }

    @Test
    public void withoutALocationNothingIsListedUntilAKeywordSearch() {
        // No fix is simulated here, so the screen has no location to list businesses around.
        SelectRestaurantActivity select = Robolectric.buildActivity(SelectRestaurantActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, select.lotteryBusinessList.size());
        // The no-result view is VISIBLE on an empty list and INVISIBLE, not GONE, once a result
        // shows.
        assertEquals(View.VISIBLE, select.findViewById(R.id.noresult_lottery_view).getVisibility());

        ((TextView) select.findViewById(R.id.inputSearch)).setText("curry eck");
        // The lower-case keyword must find the name written with capitals, and only that one
        // business.
        select.findViewById(R.id.actionSearch).performClick();
        waitFor("the business of the keyword", () -> !select.lotteryBusinessList.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, select.lotteryBusinessList.size());
        assertEquals("Curry Eck Alexanderplatz", select.lotteryBusinessList.get(0).name);
        assertEquals(View.INVISIBLE, select.findViewById(R.id.noresult_lottery_view).getVisibility());
    }

    @Test
    public void doneWithoutSelectionOrWithABlockedRowOnlyShowsTheToast() {
        placeDevice(BERLIN_LAT, BERLIN_LNG);
        SelectRestaurantActivity select = openSelectRestaurant(2);
        String pleaseSelect = select.getString(R.string.Please_select_buisness_);

        // Done with nothing chosen shows the please-select toast and starts no screen.
        tapDone(select);
        assertEquals(pleaseSelect, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(select).getNextStartedActivity());

        View blocked = row(select, "Cafe Nicht Dabei");
        // A business that does not take part shows the blocked mark in place of its radio image.
        assertEquals(View.VISIBLE, blocked.findViewById(R.id.lottery_busness_blocked).getVisibility());
        assertEquals(View.INVISIBLE, blocked.findViewById(R.id.lottery_busness_radio).getVisibility());
        tap(select, "Cafe Nicht Dabei");
        // Tapping the blocked row leaves its radio at the normal image, so it cannot be chosen.
        assertEquals(R.drawable.normal, drawableOf(row(select, "Cafe Nicht Dabei"), R.id.lottery_busness_radio));
        // The toast is reset so that the second check cannot pass on the first toast.
        ShadowToast.reset();
        tapDone(select);
        assertEquals(pleaseSelect, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(select).getNextStartedActivity());
        // No business is left in the shared static either.
        assertNull(ParseLogedInUser.selectedBuisness);
    }

    @Test
    public void firstRowContinuesWithoutABusinessAfterTheConfirmationAndTheBonIsLost() throws Exception {
        placeDevice(BERLIN_LAT, BERLIN_LNG);
        SelectRestaurantActivity select = openSelectRestaurant(2);
        tap(select, "Curry Eck Alexanderplatz");
        tapDone(select); // an earlier choice, left behind when the user came back
        // Reading the started intent also removes it, so the later read sees only what the header
        // row starts.
        assertNotNull(shadowOf(select).getNextStartedActivity());
        ListView list = list(select);
        // Position 0 is the header row; it is scrolled into view so that getChildAt(0) is that
        // header.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(select.getString(R.string.continue_without_buisness_alert_title), shadowOf(confirm).getTitle().toString());
        // The header first asks for confirmation and starts nothing until the positive button is
        // pressed.
        assertNull(shadowOf(select).getNextStartedActivity());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming clears the business that was chosen before.
        assertNull(ParseLogedInUser.selectedBuisness);

        SpinWheelActivity spin = photographAndSpin(shadowOf(select).getNextStartedActivity());
        assertEquals(spin.getString(R.string.spin_no_business), ((TextView) spin.findViewById(R.id.spin_business_name)).getText().toString());
        assertEquals(spin.getString(R.string.spin_lost), ((TextView) spin.findViewById(R.id.spin_result_text)).getText().toString());
        JSONArray bons = query("bons", new JSONObject().put("uniqueIdentifier", deviceId));
        assertEquals(1, bons.length());
        // Without a business, the stored bon has no business id and is not a win.
        assertFalse(bons.getJSONObject(0).has("BussinessId"));
        assertFalse(bons.getJSONObject(0).getBoolean("hasWon"));
    }

    @Test
    public void historyScanOpensTheSelectionOnlyWhenTheAppIsNotTooOld() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        float installed = MainActivity.versionVal; // read from the manifest's versionName
        // displayView(1) shows the page with the history scan button; clearing the started
        // activities drops anything opened during setup.
        main.displayView(1);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).clearNextStartedActivities();
        View scan = main.findViewById(R.id.history_scan_btn);

        // The test relies on 0.5 being below requiredAndroidAppVersion in the backend config, so
        // scan must show the update toast and start nothing.
        MainActivity.versionVal = 0.5f;
        ShadowToast.reset();
        scan.performClick();
        waitFor("the update toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.updateapp) + " " + ParseConfig.getCurrentConfig().get("requiredAndroidAppVersion"),
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // The installed version must meet that minimum, so scan opens the selection screen with no
        // toast.
        MainActivity.versionVal = installed;
        ShadowToast.reset();
        scan.performClick();
        // peekNextStartedActivity leaves the intent in place, so the next line can still read it.
        waitFor("the restaurant selection", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(SelectRestaurantActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
