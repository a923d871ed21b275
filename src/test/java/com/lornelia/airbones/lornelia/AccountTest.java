/*
 * Robolectric tests of the account flows: sign-up from the login overlay, sign-up field errors,
 * invite codes, log-in and log-out. Each test drives real activities with clicks and uses waitFor
 * for results that arrive later. It then checks both the UI (toasts, field errors, the title of
 * drawer row 2) and server data read back through query. That data includes the _User row, the
 * user that this device's _Installation points to, and InviteHistory rows. The lookup helpers wrap
 * any exception in RuntimeException so they can be used inside conditions without a throws clause.
 */
package com.lornelia.airbones.lornelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelia.slidinmenu.model.NavDrawerItem;
import com.parse.ParseInstallation;
import com.parse.ParseUser;
import com.scanlibrary.ProgressDialogFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestCase {

    /**
     * Adapter position 2 is the account row. The tests expect "Register" while signed out and
     * "Profile" while signed in.
     */
    private static String accountRowTitle(MainActivity main) {
        ListView drawer = main.findViewById(R.id.list_slidermenu);
        return ((NavDrawerItem) drawer.getAdapter().getItem(2)).getTitle();
    }

    /**
     * Clicks by position with a null view. It then executes pending fragment transactions and
     * idles the main looper, so the fragment chosen by the click is in place before the caller
     * checks it.
     */
    private static void clickDrawerRow(MainActivity main, int row) {
        ((ListView) main.findViewById(R.id.list_slidermenu)).performItemClick(null, row, row);
        main.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean homeShown(MainActivity main) {
        // Home counts as shown only when the fragment in frame_container is a HomeFragment.
        return main.getFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment;
    }

    /** The next screen the activity started, checked to be of the given class. */
    private static Intent next(Activity from, Class<?> expected) {
        // getNextStartedActivity removes the intent it returns, so successive calls check
        // successive started screens. The assertion message names the expected class when nothing
        // was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started, expected " + expected.getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void fill(SignupActivity signup, String email, String password, boolean terms) {
        ((EditText) signup.findViewById(R.id.email_field)).setText(email);
        ((EditText) signup.findViewById(R.id.reg_password)).setText(password);
        ((CheckBox) signup.findViewById(R.id.terms_cond)).setChecked(terms);
        // Clicking the registration button submits the form. Callers then read field errors or
        // wait for the outcome.
        signup.findViewById(R.id.registration_button).performClick();
    }

    /**
     * Looks up _User rows by username; zero rows means no account exists for that address.
     */
    private static JSONArray users(String email) {
        try {
            return query("_User", new JSONObject().put("username", email));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** objectId of the user the server links this device's installation to, or null. */
    private static String installationUser() {
        try {
            // Finds this device's installation row by its installationId. A missing row and a
            // missing user pointer both give null.
            JSONArray rows = query("_Installation", new JSONObject()
                    .put("installationId", ParseInstallation.getCurrentInstallation().getInstallationId()));
            JSONObject user = rows.length() == 0 ? null : rows.getJSONObject(0).optJSONObject("user");
            return user == null ? null : user.getString("objectId");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static JSONArray inviteRows(String ownerId) {
        try {
            // InviteHistory is matched on a pointer to the owning _User, written in the JSON
            // pointer form with __type, className and objectId.
            return query("InviteHistory", new JSONObject().put("userId",
                    new JSONObject().put("__type", "Pointer").put("className", "_User").put("objectId", ownerId)));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private String storedEmail() {
        // The address the app keeps under "eMail" in the default shared preferences; the tests
        // expect it after a successful sign-up or log-in.
        return PreferenceManager.getDefaultSharedPreferences(app).getString("eMail", null);
    }

    private static int verdict(SignupActivity signup) {
        ImageView mark = signup.findViewById(R.id.imgCheckInviteCode);
        View spinner = signup.findViewById(R.id.progressVerifyCode);
        // The spinner turning GONE marks the end of verification. The mark must then be visible,
        // and its source resource id tells the verdict, such as img_code_error or check_mark.
        waitFor("the invite code verdict", () -> spinner.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, mark.getVisibility());
        return shadowOf(mark.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void signUpFromTheLoginOverlayCreatesTheLinkedAccountAndTheDrawerShowsProfile() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Signed out, the account row reads Register.
        assertEquals("Register", accountRowTitle(main));
        main.findViewById(R.id.action_bar_login).performClick();
        waitFor("the login overlay", () -> main.findViewById(R.id.user_profile_signup_btn) != null);
        main.findViewById(R.id.user_profile_signup_btn).performClick();
        // SignupActivity is built from the very intent MainActivity started, so it receives
        // whatever the overlay passed.
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class, next(main, SignupActivity.class)).setup().get();

        String email = randomEmail();
        // The address is padded and upper-cased, yet the assertions below expect the server row
        // and preferences to hold it as generated. Sign-up must therefore normalise the input back
        // to that form.
        fill(signup, " " + email.toUpperCase() + " ", "secret1", true);

        waitFor("the sign-up screen to close", signup::isFinishing);
        assertEquals(signup.getString(R.string.registration_success), ShadowToast.getTextOfLatestToast());
        JSONArray rows = users(email);
        assertEquals(1, rows.length());
        assertEquals(email, rows.getJSONObject(0).getString("email"));
        // The new user carries this device's id as initialUniqueIdentifier, and the device's
        // installation points at that user.
        assertEquals(deviceId, rows.getJSONObject(0).getString("initialUniqueIdentifier"));
        assertEquals(rows.getJSONObject(0).getString("objectId"), installationUser());
        assertEquals(email, storedEmail());

        // The account row and the login button are checked only after MainActivity passes through
        // pause and resume. Signed in, the button shows an empty text over a background.
        controller.pause().resume();
        assertEquals("Profile", accountRowTitle(main));
        assertEquals("", ((TextView) main.findViewById(R.id.action_bar_login)).getText().toString());
        assertNotNull(main.findViewById(R.id.action_bar_login).getBackground());
    }

    @Test
    public void signUpFieldErrorsAndAUsedAddressStopTheSignUp() throws Exception {
        String used = randomEmail();
        // An account created directly over REST takes this address before the screen opens.
        rest("POST", "users", new JSONObject().put("username", used).put("email", used).put("password", "secret1"));
        String email = randomEmail();
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        EditText emailField = signup.findViewById(R.id.email_field);
        EditText passwordField = signup.findViewById(R.id.reg_password);
        CheckBox terms = signup.findViewById(R.id.terms_cond);

        // Each invalid submission shows one error. The next submission also checks that the
        // previous field's error was cleared, covering email, then password, then terms.
        fill(signup, "not-an-address", "secret1", true);
        assertEquals(signup.getString(R.string.error_invalid_email), String.valueOf(emailField.getError()));

        fill(signup, email, "12345", true);
        assertNull(emailField.getError());
        assertEquals(signup.getString(R.string.error_invalid_password), String.valueOf(passwordField.getError()));

        fill(signup, email, "secret1", false);
        assertNull(passwordField.getError());
        assertEquals(signup.getString(R.string.terms_condition_failed), String.valueOf(terms.getError()));

        // None of the invalid submissions got past the local checks: no progress dialog fragment
        // was added and no toast appeared.
        assertNull(signup.getFragmentManager().findFragmentByTag(ProgressDialogFragment.class.toString()));
        assertNull(ShadowToast.getLatestToast());

        // Only the used address passes the local checks. It fails on the server, the screen stays
        // open, nobody is signed in and the fresh address still has no account.
        fill(signup, used, "secret1", true);
        String taken = signup.getString(R.string.mail_already_used);
        waitFor("the used-address toast", () -> taken.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(signup.isFinishing());
        assertNull(ParseUser.getCurrentUser());
        assertEquals(0, users(email).length());
    }

    @Test
    public void inviteCodeIsVerifiedAndAValidOneRecordsTheInvitation() throws Exception {
        String inviterId = rest("POST", "users", new JSONObject().put("username", randomEmail())
                .put("password", "secret1")).getString("objectId");
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        EditText code = signup.findViewById(R.id.invite_code_field);

        // Tapping the label reveals the invite code layout and hides the label itself.
        signup.findViewById(R.id.label_invite_code).performClick();
        assertEquals(View.VISIBLE, signup.findViewById(R.id.layoutInviteCode).getVisibility());
        assertEquals(View.GONE, signup.findViewById(R.id.label_invite_code).getVisibility());

        code.setText("zzzzzzzzzz");
        // A code that matches no user ends with the error image.
        assertEquals(R.drawable.img_code_error, verdict(signup));

        // A 1-9 character code stops the sign-up at the field (were it sent, the account would
        // exist without invitedBy and the sign-up below would fail).
        String email = randomEmail();
        code.setText(inviterId.substring(0, 9));
        // For a 9-character code no verdict is displayed, since the mark stays INVISIBLE.
        assertEquals(View.INVISIBLE, signup.findViewById(R.id.imgCheckInviteCode).getVisibility());
        fill(signup, email, "secret1", true);
        // The field error and the still-open screen show the sign-up was refused before reaching
        // the server.
        assertNotNull(code.getError());
        assertFalse(signup.isFinishing());

        // The full objectId verifies as check_mark. The same email then signs up, which works only
        // because the previous attempt created no account.
        code.setText(inviterId);
        assertEquals(R.mipmap.check_mark, verdict(signup));
        fill(signup, email, "secret1", true);
        waitFor("the sign-up screen to close", signup::isFinishing);

        JSONObject user = users(email).getJSONObject(0);
        assertEquals(inviterId, user.getString("invitedBy"));
        String userId = user.getString("objectId");
        // The history rows are awaited rather than read at once; exactly one row owned by each
        // side is expected.
        waitFor("the two invite history rows", () -> inviteRows(userId).length() == 1 && inviteRows(inviterId).length() == 1);
        JSONObject invited = inviteRows(userId).getJSONObject(0);
        // The two rows mirror each other. The new user's row has inviteType invitedUser with
        // invitedBy pointing at the inviter, and the inviter's row has hasInvited with invitedBy
        // pointing at the new user.
        assertEquals("invitedUser", invited.getString("inviteType"));
        assertEquals(inviterId, invited.getJSONObject("invitedBy").getString("objectId"));
        JSONObject hasInvited = inviteRows(inviterId).getJSONObject(0);
        assertEquals("hasInvited", hasInvited.getString("inviteType"));
        assertEquals(userId, hasInvited.getJSONObject("invitedBy").getString("objectId"));
    }

    @Test
    public void logInFromTheRegisterPageSignsInAndTheDrawerShowsProfile() throws Exception {
        String email = randomEmail();
        String userId = rest("POST", "users", new JSONObject().put("username", email).put("email", email)
                .put("password", "secret1")).getString("objectId");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // While signed out, row 2 opens the register page, whose login button starts
        // LoginActivity.
        clickDrawerRow(main, 2);
        main.findViewById(R.id.registration_login_btn).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(main, LoginActivity.class)).setup().get();
        EditText emailField = login.findViewById(R.id.login_email);
        EditText passwordField = login.findViewById(R.id.login_password);

        // The forgot-password link is only checked to start ForgotPasswordActivity; the log-in
        // screen stays in use for the steps below.
        login.findViewById(R.id.login_forgot_password).performClick();
        next(login, ForgotPasswordActivity.class);

        emailField.setText(email);
        passwordField.setText("wrong-password");
        // A wrong password shows the login_failed toast, keeps the screen open and leaves no
        // current user.
        login.findViewById(R.id.login_button).performClick();
        String failed = login.getString(R.string.login_failed);
        waitFor("the wrong-password toast", () -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(ParseUser.getCurrentUser());

        passwordField.setText("secret1");
        login.findViewById(R.id.login_button).performClick();
        // After success the installation points at the user, the address is stored, and the
        // MainActivity started earlier switches to home with row 2 as Profile.
        waitFor("the log-in screen to close", login::isFinishing);
        assertEquals(userId, ParseUser.getCurrentUser().getObjectId());
        assertEquals(userId, installationUser());
        assertEquals(email, storedEmail());
        waitFor("MainActivity to show home", () -> homeShown(main));
        assertEquals("Profile", accountRowTitle(main));
    }

    @Test
    public void logOutInSettingsUnlinksTheInstallationAndTheDrawerShowsRegister() throws Exception {
        // The installation link is awaited rather than asserted at once.
        ParseUser user = signUpAndLogIn(randomEmail(), "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the installation to be linked", () -> user.getObjectId().equals(installationUser()));
        // Signed in, row 2 puts a ProfileActivity into frame_container as a fragment.
        clickDrawerRow(main, 2);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.frame_container) instanceof ProfileActivity);
        main.findViewById(R.id.action_bar_settings).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next(main, SettingsActivity.class)).setup().get();

        ((ListView) settings.findViewById(R.id.list_view_settings)).performItemClick(null, 6, 6);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor("the settings screen to close", settings::isFinishing);
        // Log-out clears both the current user and the installation's user pointer, and the drawer
        // row returns to Register.
        assertNull(ParseUser.getCurrentUser());
        assertNull(installationUser());
        waitFor("MainActivity to show home", () -> homeShown(main));
        assertEquals("Register", accountRowTitle(main));
    }
}
