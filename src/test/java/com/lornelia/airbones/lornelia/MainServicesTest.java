/*
 * Drives MainActivity under Robolectric against a live Parse server and checks what reaches the
 * server and what the user sees. It covers beacon readings turned into beaconInRange cloud calls
 * and notifications, opened pushes, the exit dialog, the location service and the lottery alert.
 * launch records every controller so closeScreens can tear it down after each test. see feeds one
 * iBeacon reading to the proximity manager. notificationText reads the first posted notification.
 * beaconCalls rebuilds this device's beaconInRange calls from the server's script log, so tests
 * can assert on calls the app made.
 */
package com.lornelia.airbones.lornelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.kontakt.sdk.android.ble.device.BeaconDevice;
import com.kontakt.sdk.android.ble.manager.ProximityManagerFactory;
import com.kontakt.sdk.android.common.Proximity;
import com.lornelia.utils.LocationService;
import com.parse.ParsePushBroadcastReceiver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/** The main screen's beacons, push text, exit dialog, location service and lottery alert. */
public class MainServicesTest extends AppTestCase {

    private static final UUID BEACON_UUID = UUID.fromString("F7826DA6-4FA2-4E98-8024-BC5B71E0893E");
    /**
     * Holds each controller built through launch so closeScreens can end it. A screen built
     * directly, as in the location request test, is not listed here.
     */
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<MainActivity> controller : started) {
            // Runs the teardown in lifecycle order, the same sequence the location request test
            // checks ends the screen's location listeners.
            controller.pause().stop().destroy();
        }
    }

    private ActivityController<MainActivity> launch(Intent intent) {
        // setup() takes the screen through create, start and resume, so it is showing and scanning
        // when the test continues.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        started.add(controller);
        return controller;
    }

    private static void see(int minor, Proximity proximity) {
        // Every reading uses the same beacon UUID, major 1 and accuracy 0.8, and only minor and
        // proximity vary. The first test expects exactly these values back in the logged params.
        // The assertion requires the delivery call to report true.
        assertTrue(ProximityManagerFactory.getLastCreated().deliverIBeacons(Collections.singletonList(new BeaconDevice(BEACON_UUID, 1, minor, proximity, 0.8))));
    }

    private String notificationText() {
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Returns null while nothing is posted, so waitFor lambdas can poll for a text. If the
        // first notification has no EXTRA_TEXT, String.valueOf turns it into the string "null".
        return shown.isEmpty() ? null : String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** The beaconInRange calls this device made, as the server logged them (oldest first). */
    private List<JSONObject> beaconCalls() throws Exception {
        // Asks the log endpoint for up to 500 info-level entries, sending both the application id
        // and the master key headers.
        HttpURLConnection connection = (HttpURLConnection) new URL(SERVER + "scriptlog?level=info&n=500").openConnection();
        connection.setRequestProperty("X-Parse-Application-Id", APP_ID);
        connection.setRequestProperty("X-Parse-Master-Key", MASTER_KEY);
        try (InputStream in = connection.getInputStream()) {
            JSONArray log = new JSONArray(new String(in.readAllBytes(), "UTF-8"));
            List<JSONObject> calls = new ArrayList<>();
            // Walks the array from last to first, which gives the oldest-first list the tests
            // index into: calls.get(0) is the first reading's call.
            for (int i = log.length() - 1; i >= 0; i--) {
                JSONObject params = log.getJSONObject(i).optJSONObject("params");
                // Keeps only beaconInRange entries whose params carry this test device's
                // uniqueIdentifier, and skips entries without params, so calls from other devices
                // never count.
                if ("beaconInRange".equals(log.getJSONObject(i).optString("functionName"))
                        && params != null && deviceId.equals(params.optString("uniqueIdentifier"))) {
                    calls.add(params);
                }
            }
            return calls;
        }
    }

    @Test
    public void storedBeaconReadingCallsBeaconInRangeAndPostsItsText() throws Exception {
        launch(new Intent());

        see(1, Proximity.NEAR);

        // Polls until the expected text is posted, and only then reads the log.
        waitFor("the beacon notification", () -> "Scan your receipt at Curry Eck and win!".equals(notificationText()));
        List<JSONObject> calls = beaconCalls();
        // One reading must produce exactly one call, with major, minor and the UUID logged as
        // strings.
        assertEquals(1, calls.size());
        JSONObject params = calls.get(0);
        assertEquals("1", params.getString("major"));
        assertEquals("1", params.getString("minor"));
        assertEquals("F7826DA6-4FA2-4E98-8024-BC5B71E0893E", params.getString("beaconUUID"));
        assertEquals(0.8, params.getDouble("accuracy"), 1e-9);
        assertEquals("near", params.getString("proximity"));
    }

    @Test
    public void sameProximityAgainOrUnknownSendsNothing() throws Exception {
        launch(new Intent());
        see(1, Proximity.NEAR);
        waitFor("the first notification", () -> notificationText() != null);

        // The repeated NEAR and the UNKNOWN for minor 1 are the readings that must add no call.
        see(1, Proximity.NEAR);
        see(1, Proximity.UNKNOWN);
        // A change (FAR) to the beacon whose row asks for the debug text marks the end.
        see(2, Proximity.FAR);

        waitFor("the debug notification", () -> "Beacon 1-2: Far".equals(notificationText()));
        List<JSONObject> calls = beaconCalls();
        // Only the first NEAR and the FAR marker may appear. A third entry would mean the repeat
        // or the UNKNOWN reading was reported.
        assertEquals(2, calls.size());
        assertEquals("near", calls.get(0).getString("proximity"));
        assertEquals("far", calls.get(1).getString("proximity"));
    }

    @Test
    public void anOpenedPushStartsTheMainScreenWithItsTextInTheAlert() throws Exception {
        // Each text goes through the whole path: broadcast, started activity and alert.
        for (String text : new String[]{"Your bon was verified", "You have won 5.00 €"}) {
            // The device's push service hands the opened push to the app's receiver.
            app.sendBroadcast(new Intent(ParsePushBroadcastReceiver.ACTION_PUSH_OPEN).setPackage(app.getPackageName())
                    .putExtra(ParsePushBroadcastReceiver.KEY_PUSH_DATA, new JSONObject().put("alert", text).toString()));
            // Runs the queued broadcast so the receiver can start its activity before the intent
            // is read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
            // Robolectric only records the start, so the test launches the captured intent itself
            // to see the alert it produces.
            launch(started);

            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(alert.isShowing());
            assertEquals(text, shadowOf(alert).getMessage().toString());
        }
    }

    @Test
    public void backAsksBeforeLeavingCancelStaysOkCloses() {
        MainActivity main = launch(new Intent()).get();

        // Back must open the exit_app question instead of finishing at once.
        main.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.exit_app), shadowOf(ask).getMessage().toString());
        // The negative button only dismisses the dialog, and the screen keeps running. The second
        // round uses the positive button, which finishes it.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void locationServiceStoresTheDevicesLocationOnItsInstallation() throws Exception {
        // Fine location is granted, which lets the screen start LocationService on launch.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MainActivity> main = launch(new Intent());

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), service.getComponent().getClassName());
        // Robolectric records started services without running them, so the service is built from
        // the captured intent and given onStartCommand by hand.
        Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.5219);
        fix.setLongitude(13.4132);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        // Matches only this device's installation, and only once its geoLocation field exists.
        JSONObject where = new JSONObject().put("uniqueIdentifier", deviceId).put("geoLocation", new JSONObject().put("$exists", true));
        waitFor("the installation's location", () -> {
            try {
                return query("_Installation", where).length() == 1;
            } catch (Exception e) {
                // Wraps the checked exception so the polling lambda throws only unchecked errors
                // and fails the test.
                throw new AssertionError(e);
            }
        });
        JSONObject point = query("_Installation", where).getJSONObject(0).getJSONObject("geoLocation");
        assertEquals(52.5219, point.getDouble("latitude"), 1e-6);
        assertEquals(13.4132, point.getDouble("longitude"), 1e-6);

        // Pausing the screen must stop the service it started.
        main.pause();
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void locationRequestsOfTheScreenEndWithItHoweverOftenItResumed() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Built without launch so closeScreens does not destroy it a second time, because the test
        // ends it itself.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        assertFalse(locations.getLocationUpdateListeners().isEmpty());
        // Several pause/resume cycles come before the teardown. Destroy must leave no listener,
        // however often the screen registered one.
        main.pause().resume().pause().resume();

        main.pause().stop().destroy();
        assertEquals(0, locations.getLocationUpdateListeners().size());
    }

    @Test
    public void lotteryAlertOnlyForSignedOutUser() throws Exception {
        // The extra that asks for the lottery alert; the same intent is reused for both users.
        Intent afterBon = new Intent().putExtra("showLotteryAlert", true);
        MainActivity signedOut = launch(afterBon).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(signedOut.getString(R.string.bon_success_alert_msg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Clears the recorded dialog so the later assertNull sees only what the second launch
        // shows.
        ShadowAlertDialog.reset();
        signUpAndLogIn(randomEmail(), "secret1");
        launch(afterBon);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
