/*
 * Robolectric tests of the splash-to-main path and of how drawer row 2 follows the sign-in state.
 * Every activity built through start is recorded and torn down by closeScreens after each test, so
 * screens from one test do not keep running into the next. The first test seeds a verified win for
 * this device, follows the splash into MainActivity and waits for the balance. The second logs in
 * and out while MainActivity stays open and waits for its rows to change.
 */
package com.lornelia.airbones.lornelia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app's start from the splash to the main screen, and the drawer's account row. */
public class AppStartTest extends AppTestCase {

    /**
     * Controllers of the activities built by start, in creation order.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : started) {
            // Runs pause, stop, then destroy in lifecycle order; setup left each activity resumed.
            controller.pause().stop().destroy();
        }
    }

    private <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume, so its views exist when it is
        // returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** The drawer rows as the list shows them (the footer row has no title). */
    private static List<String> rows(MainActivity main) {
        // Reads the list's child views rather than the adapter, so the result is what the list has
        // laid out.
        ListView list = main.findViewById(R.id.list_slidermenu);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    @Test
    public void splashOpensMainScreenWithDrawerRowsAndTheDevicesVerifiedBalance() throws Exception {
        // Seeds a bons row for this device with a verified win of 12.5, the amount the balance is
        // expected to show.
        rest("POST", "classes/bons", new JSONObject().put("uniqueIdentifier", deviceId)
                .put("hasWon", true).put("hasWonIsVerified", true).put("amountWon", 12.5));

        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash opens the next screen later. Peeking waits without removing the intent;
        // getNextStartedActivity then takes it for use below.
        waitFor("the splash to open the next screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = start(MainActivity.class, next);
        View actionBar = main.getSupportActionBar().getCustomView();
        // Signed out, the action bar login button shows the text LOGIN.
        assertEquals("LOGIN", ((TextView) actionBar.findViewById(R.id.action_bar_login)).getText().toString());
        // Tapping the app icon opens the drawer.
        actionBar.findViewById(R.id.action_bar_app_icon).performClick();

        assertEquals(View.VISIBLE, main.findViewById(R.id.left_drawer).getVisibility());
        // The expected text uses the default locale's currency format (for example "$12.50" under
        // a US locale), so the check follows the locale the test runs in.
        String expected = NumberFormat.getCurrencyInstance().format(12.5);
        waitFor("the balance " + expected, () -> main.findViewById(R.id.balance_amt) != null
                && expected.equals(((TextView) main.findViewById(R.id.balance_amt)).getText().toString()));
        assertEquals(Arrays.asList("Home", "History", "Register", "About"), rows(main));
    }

    @Test
    public void drawerRowTwoIsProfileWhileSignedInAndRegisterAfterLogout() throws Exception {
        String email = randomEmail();
        // The account is created over REST; the test then logs in through LoginActivity.
        rest("POST", "users", new JSONObject().put("username", email).put("email", email).put("password", "secret1"));
        MainActivity main = start(MainActivity.class, new Intent());
        waitFor("the signed-out rows", () -> rows(main).equals(Arrays.asList("Home", "History", "Register", "About")));

        LoginActivity login = start(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText("secret1");
        login.findViewById(R.id.login_button).performClick();
        // MainActivity is not restarted here; the wait passes once its own list shows Profile.
        waitFor("the profile row", () -> rows(main).equals(Arrays.asList("Home", "History", "Profile", "About")));

        ListView list = main.findViewById(R.id.list_slidermenu);
        // Row 2 is clicked while signed in, then SettingsActivity is started directly. Its row 6
        // and the positive dialog button sign out.
        list.performItemClick(list.getChildAt(2), 2, 2);
        SettingsActivity settings = start(SettingsActivity.class, new Intent());
        ListView settingsList = settings.findViewById(R.id.list_view_settings);
        settingsList.performItemClick(null, 6, 6);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // After log-out the same MainActivity list goes back to Register.
        waitFor("the register row again", () -> rows(main).equals(Arrays.asList("Home", "History", "Register", "About")));
    }
}
