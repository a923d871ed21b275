/*
 * Robolectric tests of the settings and about screens. List rows are tapped through helpers that
 * lay the rows out first and return the intent the tap started. Push, email and photo choices are
 * then checked where they end up: on the backend installation, on the user row, or in shared
 * preferences. Each screen is built from the intent the previous screen started, so a step checks
 * both the extras sent and what the next screen does with them. The about test changes a backend
 * config value and restores it in finally.
 */
package com.lornelia.airbones.lornelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.parse.ParseInstallation;
import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Gives every test a 400dp by 1600dp screen, so lists lay out more rows at once.
 */
@Config(qualifiers = "w400dp-h1600dp")
public class SettingsAboutTest extends AppTestCase {

    /**
     * Config parameter that holds the special-events count as text; row 0 of the about list shows
     * it.
     */
    private static final String EVENTS = "androidInfoSpecialEventsCount";

    /**
     * populateItems lays out the list's rows under Robolectric. getChildAt counts from the first
     * visible row, so the position is offset by it; a row that is not laid out comes back null.
     */
    private static View row(ListView list, int position) {
        shadowOf(list).populateItems();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String text(View row, int id) {
        return String.valueOf(((TextView) row.findViewById(id)).getText());
    }

    /** Taps a list row and returns the screen it started (null when none). */
    private static Intent tap(Activity activity, ListView list, int position) {
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
        // Reading the started intent removes it, so each tap returns only what it started itself.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static MainActivity aboutScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.displayView(3);
        // The about list may appear only after displayView returns, so the helper waits for it.
        waitFor("the about list", () -> main.findViewById(R.id.list_view_aboutus) != null);
        return main;
    }

    private static JSONObject installationOnServer(String installationId) {
        try {
            // Looks the installation up by installationId; anything other than exactly one row
            // returns null and counts as not stored yet.
            JSONArray rows = query("_Installation", new JSONObject().put("installationId", installationId));
            return rows.length() == 1 ? rows.getJSONObject(0) : null;
        } catch (Exception e) {
            // Checked errors are rethrown as AssertionError so that the method can be called from
            // inside the wait conditions.
            throw new AssertionError(e);
        }
    }

    private static Set<String> channels(JSONObject installation) throws Exception {
        Set<String> set = new HashSet<>();
        // A missing channels array yields an empty set; order and duplicates are lost.
        JSONArray array = installation.optJSONArray("channels");
        for (int i = 0; array != null && i < array.length(); i++) {
            set.add(array.getString(i));
        }
        return set;
    }

    private static Set<String> setOf(String... values) {
        return new HashSet<>(Arrays.asList(values));
    }

    @Test
    public void firstRunSubscribesTheDeviceToTheDefaultChannelsAndGlobal() throws Exception {
        // The first start of MainActivity must save the current installation, which the test then
        // waits for on the backend.
        Robolectric.buildActivity(MainActivity.class).setup();
        String id = ParseInstallation.getCurrentInstallation().getInstallationId();

        waitFor("the installation on the server", () -> installationOnServer(id) != null);
        JSONObject stored = installationOnServer(id);
        Set<String> defaults = setOf("won-accepted", "rejected", "withdrawal-accepted", "withdrawal-rejected",
                "lost-rejected", "scan-again", "scan-reminder", "bon-reject-updated", "global");
        assertEquals(defaults, channels(stored));
        // The set drops duplicates, so the array length is checked as well: 9 channels with no
        // repeats.
        assertEquals(9, stored.getJSONArray("channels").length());
        // The installation carries the same device id the bons use, and has no user while no one
        // is signed in.
        assertEquals(deviceId, stored.getString("uniqueIdentifier"));
        assertFalse(stored.has("user"));

        // A later start by a signed-in user links the installation to the user, the channels kept.
        ParseUser user = signUpAndLogIn(randomEmail(), "secret1");
        // A second start after sign-up uses the same installation id.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the installation linked to the user",
                () -> installationOnServer(id).optJSONObject("user") != null);
        stored = installationOnServer(id);
        assertEquals(user.getObjectId(), stored.getJSONObject("user").getString("objectId"));
        assertEquals(defaults, channels(stored));
    }

    @Test
    public void togglingAPushChannelSavesTheChannelsWithGlobalToTheInstallation() throws Exception {
        ParseUser user = signUpAndLogIn(randomEmail(), "secret1");
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        // The installation starts with only won-accepted and is saved synchronously, so the screen
        // reads that state.
        installation.put("channels", new ArrayList<>(Arrays.asList("won-accepted")));
        installation.save();
        String id = installation.getInstallationId();

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Row 1 of the settings list opens the push screen with email extra 0; row 2 sends 1 for
        // the email screen.
        Intent push = tap(settings, settings.findViewById(R.id.list_view_settings), 1);
        assertEquals(EmailSettingsActivity.class.getName(), push.getComponent().getClassName());
        assertEquals(0, push.getIntExtra("email", -1));

        EmailSettingsActivity screen = Robolectric.buildActivity(EmailSettingsActivity.class, push).setup().get();
        ListView list = screen.findViewById(R.id.list_view_settings_configure);
        assertEquals("Bon won and accepted", text(row(list, 1), R.id.settings_switch_title));
        assertEquals("Bons and reminders", text(row(list, 5), R.id.settings_title_txt_view));
        // Row 1 holds the won switch and row 7 the scan-again switch; row 5 is a section title.
        Switch won = row(list, 1).findViewById(R.id.switch_settings);
        Switch scanAgain = row(list, 7).findViewById(R.id.switch_settings);
        assertTrue(won.isChecked());
        assertFalse(scanAgain.isChecked());

        scanAgain.performClick();
        // The wait matches on the raw JSON text. The set check then shows that global was added on
        // save, although the local list held only won-accepted.
        waitFor("scan-again saved", () -> installationOnServer(id).toString().contains("scan-again"));
        assertEquals(setOf("won-accepted", "scan-again", "global"), channels(installationOnServer(id)));

        won.performClick();
        // Turning won off removes it but keeps global and the link to the user.
        waitFor("won-accepted dropped", () -> !installationOnServer(id).toString().contains("won-accepted"));
        JSONObject stored = installationOnServer(id);
        assertEquals(setOf("scan-again", "global"), channels(stored));
        assertEquals(user.getObjectId(), stored.getJSONObject("user").getString("objectId"));
    }

    @Test
    public void savePhotoSwitchStoresThePreferenceAndOtherRowsOpenTheirScreens() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView list = settings.findViewById(R.id.list_view_settings);
        // Row 3 is a title row and row 1 hides its roll switch; only row 4 shows the switch, off
        // at first.
        assertEquals(settings.getString(R.string.scans_title), text(row(list, 3), R.id.settings_title_txt_view));
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.switch_roll).getVisibility());
        Switch roll = row(list, 4).findViewById(R.id.switch_roll);
        assertEquals(View.VISIBLE, roll.getVisibility());
        assertFalse(roll.isChecked());

        roll.performClick();
        // The click stores photoSaveToAlbum in the default preferences and sets the static
        // bSavePhoto right away, with no wait.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("photoSaveToAlbum", false));
        assertTrue(ParseLogedInUser.bSavePhoto);

        // The next visit shows the stored choice, and turning it off stores that.
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        list = settings.findViewById(R.id.list_view_settings);
        roll = row(list, 4).findViewById(R.id.switch_roll);
        // A new activity must read the stored true back into the switch.
        assertTrue(roll.isChecked());
        roll.performClick();
        // Reading with a default of true makes this fail if the key were missing, so it proves
        // that false was stored.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("photoSaveToAlbum", true));
        assertFalse(ParseLogedInUser.bSavePhoto);

        // A section title opens nothing; Deactivate shows its notice.
        assertNull(tap(settings, list, 3));
        // Row 7 starts no screen but shows an alert with the deactivation text.
        assertNull(tap(settings, list, 7));
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        assertEquals(settings.getString(R.string.deactiivarion_request), shadowOf(notice).getMessage().toString());
    }

    private static Switch emailSwitch(ListView list, int position) {
        return row(list, position).findViewById(R.id.switch_settings);
    }

    @Test
    public void emailSwitchesStoreTheChoiceOnTheUserAndShowItAgain() throws Exception {
        ParseUser user = signUpAndLogIn(randomEmail(), "secret1");
        // Path of the signed-in user's row, which is read back raw through rest.
        String path = "classes/_User/" + user.getObjectId();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Intent emails = tap(settings, settings.findViewById(R.id.list_view_settings), 2);
        assertEquals(1, emails.getIntExtra("email", -1));
        ListView list = Robolectric.buildActivity(EmailSettingsActivity.class, emails).setup().get()
                .findViewById(R.id.list_view_settings_configure);
        assertEquals("Newsletter and offers", text(row(list, 1), R.id.settings_switch_title));
        // Rows 1, 3 and 4 all start switched on for a new user.
        assertTrue(emailSwitch(list, 1).isChecked() && emailSwitch(list, 3).isChecked() && emailSwitch(list, 4).isChecked());

        emailSwitch(list, 1).performClick();
        emailSwitch(list, 4).performClick();
        // Waits until both fields are present before their values are checked.
        waitFor("both choices stored", () -> {
            try {
                JSONObject stored = rest("GET", path, null);
                return stored.has("newsletter") && stored.has("invites");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        JSONObject stored = rest("GET", path, null);
        assertFalse(stored.getBoolean("newsletter"));
        assertFalse(stored.getBoolean("invites"));
        // These two clicks write no winnings field.
        assertFalse(stored.has("winnings"));

        // A new screen built from the same intent must show the stored false values from the user.
        list = Robolectric.buildActivity(EmailSettingsActivity.class, emails).setup().get()
                .findViewById(R.id.list_view_settings_configure);
        assertFalse(emailSwitch(list, 1).isChecked());
        assertTrue(emailSwitch(list, 3).isChecked());
        assertFalse(emailSwitch(list, 4).isChecked());

        // The wait ends only once the stored newsletter value is true again.
        emailSwitch(list, 1).performClick();
        waitFor("newsletter on again", () -> {
            try {
                return rest("GET", path, null).getBoolean("newsletter");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void aboutRowsShowTheEventsCountAndHideItAtZero() throws Exception {
        // The seeded count is read from the config params first and must not be 0, because 0 is
        // the hidden case tested later.
        String before = rest("GET", "config", null).getJSONObject("params").getString(EVENTS);
        assertNotEquals("seeded events count", "0", before);
        MainActivity main = aboutScreen();
        ListView list = main.findViewById(R.id.list_view_aboutus);

        // Row 0 shows the count, row 1 is a spacer with no text item, row 3 is an entry whose
        // count is INVISIBLE, and row 14 shows the version.
        waitFor("the events count", () -> before.equals(text(row(list, 0), R.id.abt_event_count)));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.abt_event_count).getVisibility());
        assertEquals("Special events", text(row(list, 0), R.id.abt_text_item));
        assertTrue(row(list, 0).findViewById(R.id.abt_text_icon).getBackground() != null);
        assertNull(row(list, 1).findViewById(R.id.abt_text_item));
        assertEquals("How it works", text(row(list, 3), R.id.abt_text_item));
        assertEquals(View.INVISIBLE, row(list, 3).findViewById(R.id.abt_event_count).getVisibility());
        assertEquals("Version 1.0", text(row(list, 14), R.id.version_view));
        assertNull("a spacer row opens nothing", tap(main, list, 1));

        // Sets the count to 0 on the backend; finally puts the seeded value back even when an
        // assertion fails.
        rest("PUT", "config", new JSONObject().put("params", new JSONObject().put(EVENTS, "0")));
        try {
            main.displayView(3);
            // Showing the page again builds a new list, which is detected by reference inequality
            // with the old one.
            waitFor("the new about list", () -> main.findViewById(R.id.list_view_aboutus) != list);
            ListView again = main.findViewById(R.id.list_view_aboutus);
            waitFor("the count hidden",
                    () -> row(again, 0).findViewById(R.id.abt_event_count).getVisibility() != View.VISIBLE);
            // At 0 the text still reads 0, but the view is hidden.
            assertEquals("0", text(row(again, 0), R.id.abt_event_count));
        } finally {
            rest("PUT", "config", new JSONObject().put("params", new JSONObject().put(EVENTS, before)));
        }
    }

    @Test
    public void licenceAndFollowUsListsOpenTheRightScreens() {
        MainActivity main = aboutScreen();
        ListView about = main.findViewById(R.id.list_view_aboutus);

        // Row 11 opens the web screen with its row position and title as extras; in this mode the
        // screen shows a list instead of a page.
        Intent licences = tap(main, about, 11);
        assertEquals(WebViewActivity.class.getName(), licences.getComponent().getClassName());
        assertEquals(11, licences.getIntExtra("position", -1));
        assertEquals("Licences", licences.getStringExtra("name"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, licences).setup().get();
        ListView list = web.findViewById(R.id.list_view_license);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Row 2 of the licence list is itself a TextView.
        assertEquals("Parse", ((TextView) row(list, 2)).getText().toString());
        // Each licence row starts the third-party screen with name and url extras, and that screen
        // loads the url it was given.
        Intent info = tap(web, list, 1);
        assertEquals(ThirdPartyInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("OpenCV", info.getStringExtra("name"));
        Intent parse = tap(web, list, 2);
        assertEquals("Parse", parse.getStringExtra("name"));
        assertEquals("https://parse.com", parse.getStringExtra("url"));
        ThirdPartyInfoActivity page = Robolectric.buildActivity(ThirdPartyInfoActivity.class, info).setup().get();
        assertEquals(info.getStringExtra("url"),
                shadowOf((WebView) page.findViewById(R.id.webview_thirdparty)).getLastLoadedUrl());

        // Row 13 reuses the web screen for the follow-us list; its rows 1 to 4 start intents whose
        // data are fixed links.
        Intent followUs = tap(main, about, 13);
        assertEquals(13, followUs.getIntExtra("position", -1));
        web = Robolectric.buildActivity(WebViewActivity.class, followUs).setup().get();
        list = web.findViewById(R.id.list_view_license);
        assertEquals("Facebook", text(row(list, 2), R.id.left_followus_item));
        assertEquals("https://www.company.example", tap(web, list, 1).getDataString());
        assertEquals("fb://examplepage", tap(web, list, 2).getDataString());
        assertEquals("http://instagram.com/example_profile", tap(web, list, 3).getDataString());
        Intent twitter = tap(web, list, 4);
        assertEquals(Intent.ACTION_VIEW, twitter.getAction());
        assertEquals("https://twitter.com/example", twitter.getDataString());

        // With the Instagram app installed, the profile opens in it.
        PackageInfo instagram = new PackageInfo();
        // Once a package with this name is installed in the shadow package manager, row 3's intent
        // is bound to that package and its link gains the _u path segment.
        instagram.packageName = "com.instagram.android";
        shadowOf(app.getPackageManager()).installPackage(instagram);
        Intent inApp = tap(web, list, 3);
        assertEquals("com.instagram.android", inApp.getPackage());
        assertEquals("http://instagram.com/_u/example_profile", inApp.getDataString());
    }

    @Test
    public void anOtherAboutRowLoadsItsPageAndSendsMailAndPhoneLinksToOtherApps() {
        MainActivity main = aboutScreen();
        // Row 4 loads the FAQ page in the web screen's WebView.
        Intent faq = tap(main, main.findViewById(R.id.list_view_aboutus), 4);
        assertEquals("FAQ", faq.getStringExtra("name"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, faq).setup().get();
        WebView view = web.findViewById(R.id.webview);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals("https://www.lornelia.example/faq", shadowOf(view).getLastLoadedUrl());

        // The client is called directly: mailto and tel links return true and start a view of the
        // link, while an https link starts nothing and is loaded in the view.
        WebViewClient client = shadowOf(view).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(view, "mailto:team@lornelia.example"));
        assertEquals("mailto:team@lornelia.example", shadowOf(web).getNextStartedActivity().getDataString());
        client.shouldOverrideUrlLoading(view, "tel:+4930123456");
        assertEquals("tel:+4930123456", shadowOf(web).getNextStartedActivity().getDataString());
        client.shouldOverrideUrlLoading(view, "https://www.lornelia.example/partners");
        assertNull(shadowOf(web).getNextStartedActivity());
        assertEquals("https://www.lornelia.example/partners", shadowOf(view).getLastLoadedUrl());
        // With no mail app installed, a mail link starts nothing and the page stays.
        shadowOf(app).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(view, "mailto:team@lornelia.example"));
        assertFalse(web.isFinishing());

        // The close view in the custom action bar finishes the screen.
        web.getSupportActionBar().getCustomView().findViewById(R.id.action_bar_close_title).performClick();
        assertTrue(web.isFinishing());
    }
}
