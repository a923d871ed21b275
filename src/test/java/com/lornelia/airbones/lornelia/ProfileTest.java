/*
 * Drives the profile tab and its screens (avatar sheet, profile editing, invite history) under
 * Robolectric against a live Parse server, and checks both the UI and the stored _User and
 * InviteHistory rows. A Geocoder shadow answers address lookups from a map each test fills. Before
 * each test, the static user fields are cleared. server wraps checked calls for use in lambdas,
 * stored reads the user's row back, openProfile and openRow reach a screen through the profile
 * list, and row, rowText, type, pickDate and save work EditProfileActivity's list rows. Tests that
 * change server schema permissions or config restore the old value in finally blocks.
 */
package com.lornelia.airbones.lornelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Registers DeviceGeocoder for every test in the class, in place of Robolectric's own Geocoder
 * shadow.
 */
@Config(shadows = ProfileTest.DeviceGeocoder.class)
public class ProfileTest extends AppTestCase {

    @Before
    public void forgetPreviousUser() {
        // These static fields outlive a test. Clearing them keeps the previous test's email and
        // picture from counting as this test's result.
        ParseLogedInUser.email = null;
        ParseLogedInUser.profileBitmap = null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private interface ServerCall<T> {
        T run() throws Exception;
    }

    /**
     * Turns a checked failure into an AssertionError, so server reads can run inside waitFor
     * lambdas.
     */
    private static <T> T server(ServerCall<T> call) {
        try {
            return call.run();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static JSONObject stored(ParseUser user) {
        // Looks the row up by objectId and takes the first match, so the call throws if the user
        // is not stored.
        return server(() -> query("_User", new JSONObject().put("objectId", user.getObjectId())).getJSONObject(0));
    }

    private static MainActivity openProfile() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switches the main screen to its profile view, then runs the posted work so the list is
        // filled before rows are clicked.
        main.displayView(2);
        idle();
        return main;
    }

    private static <T extends Activity> T openRow(MainActivity main, int row, Class<T> screen) {
        ListView list = main.findViewById(R.id.profile_list);
        // Clicks the adapter's view for the given position, with the position also passed as the
        // id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Robolectric only records the start, so the recorded intent is checked against the
        // expected screen and then built and set up here.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void pictureSheet(MainActivity main, int choice) {
        main.findViewById(R.id.profile_avatar).performClick();
        // The overlay shows while the sheet is open and must be gone again after a choice. In the
        // tests, choice 0 is camera, 1 is gallery and 2 is remove.
        assertEquals(View.VISIBLE, main.findViewById(R.id.profile_overlay).getVisibility());
        ListView sheet = ShadowDialog.getLatestDialog().findViewById(R.id.actionsheett_list);
        sheet.performItemClick(sheet.getAdapter().getView(choice, null, sheet), choice, choice);
        assertEquals(View.GONE, main.findViewById(R.id.profile_overlay).getVisibility());
    }

    private static Bitmap avatarShown(MainActivity main) {
        // Assumes the avatar holds a BitmapDrawable; any other drawable fails with a
        // ClassCastException.
        return ((BitmapDrawable) ((ImageView) main.findViewById(R.id.profile_avatar)).getDrawable()).getBitmap();
    }

    @Test
    public void avatarFromCameraOrGalleryIsStoredAndShownAndRemoveDeletesIt() throws Exception {
        // The camera permission is granted up front so the camera choice starts its intent.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ParseUser user = signUpAndLogIn(randomEmail(), "secret1");
        MainActivity main = openProfile();

        main.findViewById(R.id.profile_avatar).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Cancel closes the sheet without starting anything and hides the overlay.
        sheet.findViewById(R.id.tvCancel).performClick();
        assertFalse(sheet.isShowing());
        assertEquals(View.GONE, main.findViewById(R.id.profile_overlay).getVisibility());

        pictureSheet(main, 0);
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Answers the camera intent with a 60x40 bitmap in the "data" extra.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888)));
        // Waits for the server row before the static field, and then checks that the avatar and
        // the action bar button show that very bitmap object.
        waitFor("the camera picture on the server", () -> stored(user).has("profileImage"));
        waitFor("the picture shown", () -> ParseLogedInUser.profileBitmap != null);
        Bitmap fromCamera = ParseLogedInUser.profileBitmap;
        assertSame(fromCamera, avatarShown(main));
        Button actionBarAvatar = main.findViewById(R.id.action_bar_login);
        assertSame(fromCamera, ((BitmapDrawable) actionBarAvatar.getBackground()).getBitmap());
        // Keeps the camera file's pointer as text, so the gallery step can wait until the stored
        // pointer differs.
        String cameraFile = String.valueOf(stored(user).optJSONObject("profileImage"));

        pictureSheet(main, 1);
        ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Registers an 800x600 PNG for the picked content URI, so the app can read the gallery
        // pick through its content resolver.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        waitFor("the gallery picture on the server", () -> !cameraFile.equals(String.valueOf(stored(user).optJSONObject("profileImage"))));
        // Compares by identity: a new bitmap object means the gallery picture replaced the camera
        // one locally.
        waitFor("the gallery picture shown", () -> ParseLogedInUser.profileBitmap != fromCamera);
        assertSame(ParseLogedInUser.profileBitmap, avatarShown(main));

        Bitmap beforeRemove = ParseLogedInUser.profileBitmap;
        pictureSheet(main, 2);
        waitFor("the picture removed on the server", () -> !stored(user).has("profileImage"));
        waitFor("the placeholder shown", () -> ParseLogedInUser.profileBitmap == null);
        // After removal, the avatar must show something other than the last picture.
        assertNotEquals(beforeRemove, avatarShown(main));
    }

    private static View row(EditProfileActivity screen, int position) {
        ListView list = screen.findViewById(R.id.list_view_EditProfile);
        idle();
        // Runs pending work first so the rows are laid out, then turns the adapter position into a
        // child index by subtracting the first visible position.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String rowText(EditProfileActivity screen, int position) {
        return ((TextView) row(screen, position).findViewById(R.id.right_wd_settings_item)).getText().toString();
    }

    private static void type(EditProfileActivity screen, int position, String text) {
        ((EditText) row(screen, position).findViewById(R.id.right_wd_settings_item)).setText(text);
    }

    /** Opens the date picker from the birth date row, sets a date and confirms it. */
    private static DatePickerDialog pickDate(EditProfileActivity screen, int year, int month, int day) {
        // Row 7 is the birth date row; clicking its root opens the date picker.
        row(screen, 7).findViewById(R.id.rootSettingRow).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here: the later call with (1990, 2, 5) is shown as 05.03.1990.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return picker;
    }

    private static void save(EditProfileActivity screen) {
        // The save control is the action bar's custom view.
        screen.getSupportActionBar().getCustomView().performClick();
        idle();
    }

    /** The device's geocoder: ShadowGeocoder does not answer the synchronous getFromLocationName. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * An empty map by default, so any name not set by a test gets an empty list, the same as
         * an unknown address.
         */
        static Map<String, List<Address>> answers = Collections.emptyMap();

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            return answers.getOrDefault(name, Collections.emptyList());
        }
    }

    @Test
    public void editProfileShowsStoredValuesAndSavesTheChangesWithTheGeocodedPoint() throws Exception {
        ParseUser user = signUpAndLogIn(randomEmail(), "secret1");
        // Writes the starting values straight to the server, then fetch brings them into the
        // logged-in ParseUser before the screen reads them.
        rest("PUT", "users/" + user.getObjectId(), new JSONObject().put("firstName", "Anna").put("lastName", "Alt")
                .put("zip", "10115").put("city", "Bonn").put("gender", "female")
                .put("dob", new JSONObject().put("__type", "Date").put("iso", "1980-02-03T12:00:00.000Z")));
        user.fetch();
        Address berlin = new Address(Locale.GERMANY);
        berlin.setLatitude(52.53);
        berlin.setLongitude(13.38);
        // Answers only for "10117 Berlin", which is the zip and the city the test types below,
        // joined by a space.
        DeviceGeocoder.answers = Collections.singletonMap("10117 Berlin", Collections.singletonList(berlin));

        EditProfileActivity screen = openRow(openProfile(), 1, EditProfileActivity.class);
        // Rows 1, 2, 4, 5 and 7 hold first name, last name, zip, city and birth date. The stored
        // noon UTC date 1980-02-03 is shown as 03.02.1980.
        assertEquals("Anna Alt 10115 Bonn 03.02.1980", rowText(screen, 1) + " " + rowText(screen, 2) + " "
                + rowText(screen, 4) + " " + rowText(screen, 5) + " " + rowText(screen, 7));

        type(screen, 1, "Berta");
        type(screen, 2, "Neu");
        type(screen, 4, "10117");
        type(screen, 5, "Berlin");
        pickDate(screen, 1990, 2, 5);
        assertEquals("05.03.1990", rowText(screen, 7));
        // Row 8 holds the gender buttons, and the male one switches the stored "female" to "male".
        row(screen, 8).findViewById(R.id.malebtn).performClick();
        save(screen);

        waitFor("the screen to close", screen::isFinishing);
        assertEquals(screen.getString(R.string.edit_profile_success), ShadowToast.getTextOfLatestToast());
        JSONObject stored = stored(user);
        assertEquals("Berta Neu 10117 Berlin male", stored.getString("firstName") + " " + stored.getString("lastName")
                + " " + stored.getString("zip") + " " + stored.getString("city") + " " + stored.getString("gender"));
        String dob = stored.getJSONObject("dob").getString("iso");
        // Checks only the year, the month and the first day digit, so the picked 5 March passes
        // whether or not a time-zone shift moves the stored day.
        assertTrue(dob, dob.startsWith("1990-03-0"));
        // The point must come from the geocoder answer for the edited address, not from the
        // earlier Bonn values.
        assertEquals(52.53, stored.getJSONObject("addressGeoPoint").getDouble("latitude"), 1e-9);
        assertEquals(13.38, stored.getJSONObject("addressGeoPoint").getDouble("longitude"), 1e-9);
    }

    @Test
    public void underEighteenIsRefusedEighteenTodayIsTakenAndFutureDatesAreNot() throws Exception {
        ParseUser user = signUpAndLogIn(randomEmail(), "secret1");
        EditProfileActivity screen = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        Calendar eighteenTomorrow = Calendar.getInstance();
        eighteenTomorrow.add(Calendar.YEAR, -18);
        // One day short of 18 years, so this birth date must be refused.
        eighteenTomorrow.add(Calendar.DAY_OF_MONTH, 1);

        type(screen, 1, "Kid");
        DatePickerDialog picker = pickDate(screen, eighteenTomorrow.get(Calendar.YEAR),
                eighteenTomorrow.get(Calendar.MONTH), eighteenTomorrow.get(Calendar.DAY_OF_MONTH));
        // The picker's maximum date may not lie in the future.
        assertTrue(picker.getDatePicker().getMaxDate() <= System.currentTimeMillis());
        save(screen);
        // The age refusal shows its toast, keeps the screen open and writes neither the name nor
        // the date.
        assertEquals(screen.getString(R.string.agelimit), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertFalse(stored(user).has("firstName"));
        assertFalse(stored(user).has("dob"));

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Calls the date listener directly with tomorrow, passing over the picker's maximum. The
        // row must keep the previous date, which shows a future date is not taken.
        shadowOf(picker).getOnDateSetListenerCallback().onDateSet(picker.getDatePicker(),
                tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        idle();
        assertEquals(new SimpleDateFormat("dd.MM.yyyy").format(eighteenTomorrow.getTime()), rowText(screen, 7));

        Calendar eighteenToday = Calendar.getInstance();
        eighteenToday.add(Calendar.YEAR, -18);
        pickDate(screen, eighteenToday.get(Calendar.YEAR), eighteenToday.get(Calendar.MONTH),
                eighteenToday.get(Calendar.DAY_OF_MONTH));

        // A refused save keeps the screen and its edits for another try.
        JSONObject permissions = rest("GET", "schemas/_User", null).getJSONObject("classLevelPermissions");
        // An empty update permission makes the server refuse the next save. The old permissions
        // are put back in finally, even if waiting fails.
        rest("PUT", "schemas/_User", new JSONObject().put("classLevelPermissions",
                new JSONObject(permissions.toString()).put("update", new JSONObject())));
        try {
            save(screen);
            // Waits until a toast other than the age message appears, which is the server's
            // refusal.
            waitFor("the error toast", () -> !screen.getString(R.string.agelimit).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            rest("PUT", "schemas/_User", new JSONObject().put("classLevelPermissions", permissions));
        }
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Permission denied"));
        assertFalse(screen.isFinishing());
        // The refused save leaves the typed name in place.
        assertEquals("Kid", rowText(screen, 1));

        // With the permissions restored, the same edits now save and close the screen.
        save(screen);
        waitFor("the screen to close", screen::isFinishing);
        assertEquals(screen.getString(R.string.edit_profile_success), ShadowToast.getTextOfLatestToast());
        assertEquals("Kid", stored(user).getString("firstName"));
    }

    /**
     * Creates the user through REST, with invitedBy only when an inviter is given, and logs in as
     * that user.
     */
    private static ParseUser signUpInvitedBy(String inviterId, String firstName) throws Exception {
        String email = randomEmail();
        JSONObject body = new JSONObject().put("username", email).put("email", email).put("password", "secret1")
                .put("firstName", firstName).put("lastName", "Test");
        rest("POST", "users", inviterId == null ? body : body.put("invitedBy", inviterId));
        return ParseUser.logIn(email, "secret1");
    }

    private static void assertRow(View row, String name, String amount, String status, int icon) {
        assertEquals(name, ((TextView) row.findViewById(R.id.lblFriendName)).getText().toString());
        assertEquals(amount, ((TextView) row.findViewById(R.id.lblAmount)).getText().toString());
        // Only the end of the status text is fixed, after a space. The icon is compared through
        // the resource id it was created from.
        assertTrue(((TextView) row.findViewById(R.id.lblStatus)).getText().toString().endsWith(" " + status));
        assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.imgStatus)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void inviteHistoryListsBothKindsOfRowsAndSharesTheOwnCode() throws Exception {
        ParseUser inviter = signUpInvitedBy(null, "Ida");
        ParseUser me = signUpInvitedBy(inviter.getObjectId(), "Max");
        // Builds the chain Ida invited Max, and Max invited Fritz, so Max has one row of each
        // kind.
        signUpInvitedBy(me.getObjectId(), "Fritz");
        JSONObject where = new JSONObject().put("inviteType", "hasInvited").put("userId", new JSONObject()
                .put("__type", "Pointer").put("className", "_User").put("objectId", me.getObjectId()));
        // Waits until the server has created Max's hasInvited row before changing it.
        waitFor("the invite rows", () -> server(() -> query("InviteHistory", where).length()) == 1);
        JSONObject mine = query("InviteHistory", where).getJSONObject(0);
        // Confirming the row and setting value 2.5 should show Fritz's row as €2.50 with the OK
        // icon.
        rest("PUT", "classes/InviteHistory/" + mine.getString("objectId"), new JSONObject().put("isConfirmed", true).put("value", 2.5));
        // The last signUpInvitedBy call logged in as Fritz, so this logs in as Max again for the
        // screen to read.
        ParseUser.logIn(me.getUsername(), "secret1");
        // A required version that is no number (here "1.0.1") requires nothing, on the home screen
        // and in the invite code row.
        Object version = rest("GET", "config", null).getJSONObject("params").get("requiredAndroidAppVersion");
        rest("PUT", "config", new JSONObject().put("params", new JSONObject().put("requiredAndroidAppVersion", "1.0.1")));
        try {
            InviteHistoryActivity screen = openRow(openProfile(), 4, InviteHistoryActivity.class);
            ListView list = screen.findViewById(R.id.list_view_invite_history);
            // Three items are expected: the two history rows and the row with the own code.
            waitFor("the invite history", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
            idle();

            assertRow(list.getChildAt(0), "Fritz Test", "€2.50", screen.getString(R.string.history_you_invited),
                    R.drawable.img_invite_status_ok);
            // Ida's row shows €1.00 with the waiting icon, although this test never sets that
            // value.
            assertRow(list.getChildAt(1), "Ida Test", "€1.00", screen.getString(R.string.history_got_invite_by),
                    R.drawable.img_invite_status_waiting);
            assertEquals(View.GONE, screen.findViewById(R.id.no_invite_history).getVisibility());

            TextView code = list.getChildAt(2).findViewById(R.id.lblProfileCode);
            // The code shown is Max's objectId.
            assertEquals(me.getObjectId(), code.getText().toString());
            code.performClick();
            idle();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(me.getObjectId(), ((TextView) dialog.findViewById(R.id.invite_dialog_code)).getText().toString());
            // Confirming the code dialog starts a chooser around an ACTION_SEND whose text
            // contains the code.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            Intent chooser = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(me.getObjectId()));
        } finally {
            rest("PUT", "config", new JSONObject().put("params", new JSONObject().put("requiredAndroidAppVersion", version)));
        }
    }

    @Test
    public void inviteCodesOffShowNoFooterAndAnEmptyHistoryShowsItsText() throws Exception {
        signUpAndLogIn(randomEmail(), "secret1");
        // Saves the current flag so the finally block can restore it for other tests.
        boolean before = rest("GET", "config", null).getJSONObject("params").getBoolean("inviteCodesEnabled");
        rest("PUT", "config", new JSONObject().put("params", new JSONObject().put("inviteCodesEnabled", false)));
        try {
            InviteHistoryActivity screen = Robolectric.buildActivity(InviteHistoryActivity.class).setup().get();
            ListView list = screen.findViewById(R.id.list_view_invite_history);
            waitFor("the empty history", () -> screen.findViewById(R.id.no_invite_history).getVisibility() == View.VISIBLE);
            idle();
            // With invite codes off and no history, the list has neither rows nor a code footer.
            assertEquals(0, list.getAdapter().getCount());
            assertEquals(0, list.getChildCount());
        } finally {
            rest("PUT", "config", new JSONObject().put("params", new JSONObject().put("inviteCodesEnabled", before)));
        }
    }
}
