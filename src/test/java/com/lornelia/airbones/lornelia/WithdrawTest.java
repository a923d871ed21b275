/*
 * Robolectric tests for the bank details screen, the balance page, the payout screen and the
 * withdrawal history. They run against a live Parse backend: rows are seeded and read back through
 * REST calls and queries, and results are polled with waitFor. Every test signs up a fresh random
 * user. The bank details screen and the payout screen are driven through the helpers at the
 * bottom, which lay out list rows so their edit fields and texts can be reached by position. Each
 * flow shows its result as a toast, and the tests assert on it.
 */
package com.lornelia.airbones.lornelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseConfig;
import com.parse.ParseUser;
import com.scanlibrary.ProgressDialogFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class WithdrawTest extends AppTestCase {

    /**
     * Every user in these tests signs up with this password, so the payout dialog's password check
     * can be given the right or the wrong one.
     */
    private static final String PASSWORD = "secret1";

    @Test
    public void bankSettingsSaveStoresTheIbanEncryptedAndShowsItDecrypted() throws Exception {
        // A random IBAN and a fresh email keep runs from colliding with rows left by earlier tests
        // on the shared backend.
        ParseUser user = signUpAndLogIn(randomEmail(), PASSWORD);
        String iban = randomIban();

        // The IBAN is typed in groups of four, yet field 4 later shows it without spaces, so the
        // screen stores it with the spaces removed.
        saveBankDetails("Erika Muster", "Testbank Berlin", grouped(iban), "TESTDEFFXXX");

        JSONObject stored = bankAccountOf(user);
        assertEquals("Erika Muster", stored.getString("accountHolder"));
        assertEquals("Testbank Berlin", stored.getString("accountBankName"));
        assertEquals("TESTDEFFXXX", stored.getString("accountBIC"));
        String cipher = stored.getString("accountIBAN");
        assertFalse(cipher.trim().isEmpty());
        // The cipher must not contain the 18 account digits after the country code and check
        // digits, so the plain IBAN never reaches the server.
        assertFalse(cipher.contains(iban.substring(4)));

        WithdrawSettings again = openSettings();
        assertEquals(iban, field(again, 4).getText().toString());
        assertEquals("Erika Muster", field(again, 1).getText().toString());

        // saving again updates the same row (its own IBAN is no duplicate)
        saveBankDetails("Erika Mustermann", null, null, null);
        assertEquals("Erika Mustermann", bankAccountOf(user).getString("accountHolder"));
        assertEquals(cipher, bankAccountOf(user).getString("accountIBAN"));
        assertEquals(1, query("BankAccounts", new JSONObject().put("userId", user.getObjectId())).length());
    }

    @Test
    public void bankSettingsFieldsInOrderIbanCheckAndDuplicate() throws Exception {
        String taken = randomIban();
        signUpAndLogIn(randomEmail(), PASSWORD);
        saveBankDetails("Other Owner", "Other Bank", taken, "OTHERXXX");
        ParseUser.logOut();
        ParseUser user = signUpAndLogIn(randomEmail(), PASSWORD);

        WithdrawSettings s = openSettings();
        // Each save with one more row filled must give the next field's failure toast, which pins
        // the order in which the screen checks its rows.
        assertEquals(s.getString(R.string.ac_name_failed), clickSave(s));
        field(s, 1).setText("Erika Muster");
        assertEquals(s.getString(R.string.iban_failed), clickSave(s));
        field(s, 2).setText("Testbank");
        assertEquals(s.getString(R.string.ac_holder_failed), clickSave(s));

        String valid = randomIban();
        // Raises the check digits by one, wrapping modulo 100: "89" becomes "90" and "99" becomes
        // "00". The rest stays valid, so only the mod-97 check can reject it.
        String badCheck = valid.substring(0, 2) + String.format("%02d", (Integer.parseInt(valid.substring(2, 4)) + 1) % 100)
                + valid.substring(4);
        // Rejected inputs: wrong check digits, a truncated IBAN, and hyphens as separators.
        for (String bad : new String[] {badCheck, "DE89 3704", "DE89-3704-0044-0532-0130-00"}) {
            field(s, 4).setText(bad);
            assertEquals(bad, s.getString(R.string.iban_not_valid), clickSave(s));
        }
        // a valid IBAN passes on to the next check, the missing BIC
        for (String good : new String[] {valid, grouped(valid), valid.toLowerCase(Locale.ROOT),
                "GB82WEST12345698765432", "FR1420041010050500013M02606", "DE36 1000 0021 0000 0000 00"}) {
            field(s, 4).setText(good);
            assertEquals(good, s.getString(R.string.card_failed), clickSave(s));
        }

        field(s, 4).setText(grouped(taken));
        field(s, 5).setText("TESTDEFFXXX");
        clickSave(s);
        // The other user's IBAN is refused: the toast appears, the screen stays open and no row is
        // written for this user.
        waitFor("the duplicate toast", () -> s.getString(R.string.iban_duplicated).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(s.isFinishing());
        assertEquals(0, query("BankAccounts", new JSONObject().put("userId", user.getObjectId())).length());

        // A refused duplicate check is told and the spinner goes.
        JSONObject permissions = rest("GET", "schemas/BankAccounts", null).getJSONObject("classLevelPermissions");
        rest("PUT", "schemas/BankAccounts", new JSONObject().put("classLevelPermissions",
                new JSONObject(permissions.toString()).put("find", new JSONObject())));
        try {
            field(s, 4).setText(valid);
            clickSave(s);
            waitFor("the error toast", () -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
            waitForSpinner(s);
        } finally {
            rest("PUT", "schemas/BankAccounts", new JSONObject().put("classLevelPermissions", permissions));
        }
    }

    @Test
    public void withdrawFromTheBalancePageSavesTheWithdrawalAndLowersTheBalance() throws Exception {
        ParseUser user = signUpAndLogIn(randomEmail(), PASSWORD);
        completeProfile(user);
        // Only verified winnings count: 25 + 5.5 = 30.50 is the balance, and the unverified 4
        // appears separately as "4.00".
        wonBon(user, 25, true);
        wonBon(user, 5.5, true);
        wonBon(user, 4, false);
        String iban = randomIban();
        saveBankDetails("Erika Muster", "Testbank", grouped(iban), "TESTDEFFXXX");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.displayView(4);
        shadowOf(Looper.getMainLooper()).idle();
        ListView page = main.findViewById(R.id.list_view_withdraw);
        waitFor("the balance", () -> "30.50".equals(rowText(page, 0)));
        assertEquals("4.00", rowText(page, 1));
        // Row 2 holds the payout amount, pre-filled with the whole balance. The static payAmt
        // carries the same value to the payout screen.
        assertEquals("30.5", rowText(page, 2));
        assertEquals(30.5, WithDrawFragment.payAmt, 0.001);
        main.findViewById(R.id.amount_withdraw_btn).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AmountWithdrawActivity.class.getName(), next.getComponent().getClassName());

        AmountWithdrawActivity wd = openPayout(next, "30.50", true);
        setPayout(wd, "20");
        wd.findViewById(R.id.amount_withdraw_btn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The confirmation dialog names the account by its decrypted, unspaced IBAN.
        assertEquals(wd.getString(R.string.wd_account_confirm) + " " + iban,
                ((TextView) dialog.findViewById(R.id.dialog_carddetail)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_amt)).getText().toString().contains("20.00"));

        EditText password = dialog.findViewById(R.id.dialog_password);
        password.setText("wrong-" + PASSWORD);
        dialog.findViewById(R.id.dialog_continue).performClick();
        waitFor("the wrong password toast",
                () -> wd.getString(R.string.wd_password_incorrect).equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password must not create a withdrawal row.
        assertEquals(0, query("withdrawals", new JSONObject().put("userId", user.getObjectId())).length());

        password.setText(PASSWORD);
        dialog.findViewById(R.id.dialog_continue).performClick();
        waitFor("the success toast", () -> wd.getString(R.string.wd_success).equals(ShadowToast.getTextOfLatestToast()));
        Intent back = shadowOf(wd).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        JSONArray rows = query("withdrawals", new JSONObject().put("userId", user.getObjectId()));
        assertEquals(1, rows.length());
        assertEquals(20.0, rows.getJSONObject(0).getDouble("amount"), 0.001);
        assertEquals("€", rows.getJSONObject(0).getString("amountCurrency"));
        // The withdrawal points at the user's BankAccounts row by objectId.
        assertEquals(bankAccountOf(user).getString("objectId"),
                rows.getJSONObject(0).getJSONObject("bankAccountId").getString("objectId"));

        MainActivity after = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        after.displayView(4);
        shadowOf(Looper.getMainLooper()).idle();
        ListView lowered = after.findViewById(R.id.list_view_withdraw);
        // The new balance is 30.50 - 20 = 10.50, which shows that the saved withdrawal is
        // subtracted.
        waitFor("the lowered balance", () -> "10.50".equals(rowText(lowered, 0)));
    }

    @Test
    public void payoutRulesShowTheirToastsInTheCodesOrder() throws Exception {
        // Without a signed-in user, the first rule (sign up) is expected.
        MainActivity.uuid = deviceId;
        AmountWithdrawActivity wd = openPayout(null, "0.00", false);
        assertEquals(wd.getString(R.string.please_signup), clickWithdraw(wd, "20"));

        ParseUser user = signUpAndLogIn(randomEmail(), PASSWORD);
        // A balance of 150 lets 151 exceed the balance while 101 stays within it but over the 100
        // limit, so each rule gets its own toast.
        wonBon(user, 150, true);
        wd = openPayout(null, "150.00", false);
        assertEquals(wd.getString(R.string.please_complete_profile), clickWithdraw(wd, "20"));

        completeProfile(user);
        wd = openPayout(null, "150.00", false);
        assertEquals(wd.getString(R.string.unable_to_get_account), clickWithdraw(wd, "20"));

        saveBankDetails("Erika Muster", "Testbank", randomIban(), "TESTDEFFXXX");
        wd = openPayout(null, "150.00", true);
        assertEquals(wd.getString(R.string.min_10), clickWithdraw(wd, "9"));
        // An amount of "." is refused with the same minimum-amount toast as 9.
        assertEquals(wd.getString(R.string.min_10), clickWithdraw(wd, "."));
        assertEquals(wd.getString(R.string.max_is) + " 150.00", clickWithdraw(wd, "151"));
        assertEquals(wd.getString(R.string.max_100), clickWithdraw(wd, "101"));

        ParseConfig config = ParseConfig.get();
        // An app version below the config's requiredAndroidAppVersion is checked only after the
        // amount rules; 100 passes them, so the version toast is reached.
        MainActivity.versionVal = 0.5f;
        assertEquals(wd.getString(R.string.version_update_to_withdraw) + " " + config.get("requiredAndroidAppVersion"),
                clickWithdraw(wd, "100"));
        MainActivity.versionVal = Float.valueOf("1.0"); // the manifest's versionName, as MainActivity reads it
        // With every rule met, no toast appears and the confirmation dialog opens instead.
        assertEquals(null, clickWithdraw(wd, "10"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void withdrawHistoryListsNewestFirstWithStatusIconsOrTheEmptyText() throws Exception {
        ParseUser user = signUpAndLogIn(randomEmail(), PASSWORD);
        // Created oldest to newest, with accepted, pending (no flag) and rejected status.
        withdrawal(user, 10, "isAccepted");
        withdrawal(user, 20, null);
        withdrawal(user, 30, "isRejected");

        WithdrawResultScreen screen = Robolectric.buildActivity(WithdrawResultScreen.class).setup().get();
        ListView list = screen.findViewById(R.id.list_view_withdraw_consolidated);
        waitFor("the withdrawals", () -> list.getAdapter().getCount() == 3);
        String today = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(new Date());
        // The expected arrays run newest first, so the list is in reverse creation order: 30
        // rejected, 20 pending, 10 accepted.
        int[] icons = {R.drawable.cancel_icn, R.drawable.pending_icn, R.drawable.accept_icn};
        String[] amounts = {"30.00 €", "20.00 €", "10.00 €"};
        for (int i = 0; i < 3; i++) {
            View row = row(list, i);
            assertEquals(amounts[i], ((TextView) row.findViewById(R.id.amt_withdraw_list)).getText().toString());
            assertEquals(today, ((TextView) row.findViewById(R.id.date_withdraw_list)).getText().toString());
            ImageView status = row.findViewById(R.id.withdraw_statuc_icon);
            assertEquals(icons[i], shadowOf(status.getDrawable()).getCreatedFromResId());
        }
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.no_withdraw_yet_history).getVisibility());

        ParseUser.logOut();
        signUpAndLogIn(randomEmail(), PASSWORD);
        WithdrawResultScreen empty = Robolectric.buildActivity(WithdrawResultScreen.class).setup().get();
        TextView none = empty.findViewById(R.id.no_withdraw_yet_history);
        waitFor("the no-withdrawal text", () -> none.getVisibility() == View.VISIBLE);
        assertEquals(empty.getString(R.string.no_withdraw_yet), none.getText().toString());
        // With no withdrawals, the empty text shows and the list header is hidden.
        assertEquals(View.INVISIBLE, empty.findViewById(R.id.listHeader_withdraw).getVisibility());
        assertEquals(0, ((ListView) empty.findViewById(R.id.list_view_withdraw_consolidated)).getAdapter().getCount());
    }

    // ---- helpers

    private static String randomIban() {
        // Builds a German IBAN from 18 random digits. The check digits follow the IBAN mod-97
        // rule: 98 minus the remainder modulo 97 of the account digits followed by the numeric
        // country code and "00". A remainder of 96 gives 02, which %02d pads to two digits.
        Random random = new Random();
        StringBuilder bban = new StringBuilder();
        for (int i = 0; i < 18; i++) {
            bban.append(random.nextInt(10));
        }
        int check = 98 - new BigInteger(bban + "131400").mod(BigInteger.valueOf(97)).intValue();
        return String.format("DE%02d%s", check, bban);
    }

    private static String grouped(String iban) {
        // Adds a space after every four characters and trims the trailing one, so
        // "DE89370400440532013000" becomes "DE89 3704 0044 0532 0130 00".
        return iban.replaceAll("(.{4})", "$1 ").trim();
    }

    /**
     * Fills the profile fields and saves synchronously, so the payout screen opened next finds the
     * profile complete.
     */
    private static void completeProfile(ParseUser user) throws Exception {
        user.put("firstName", "Erika");
        user.put("lastName", "Muster");
        user.put("gender", "female");
        user.put("zip", "10178");
        user.put("city", "Berlin");
        user.put("dob", new SimpleDateFormat("dd.MM.yyyy").parse("05.03.1990"));
        user.save();
    }

    /**
     * Posts a won bon through REST. The verified flag decides whether the amount counts toward the
     * balance.
     */
    private static void wonBon(ParseUser user, double amount, boolean verified) throws Exception {
        rest("POST", "classes/bons", new JSONObject().put("userId", user.getObjectId()).put("hasWon", true)
                .put("hasWonIsVerified", verified).put("amountWon", amount));
    }

    /**
     * The flag names a boolean column that is set to true. Null leaves both unset, which the
     * history shows as pending.
     */
    private static void withdrawal(ParseUser user, double amount, String flag) throws Exception {
        JSONObject row = new JSONObject().put("userId", user.getObjectId()).put("amount", amount).put("amountCurrency", "€");
        rest("POST", "classes/withdrawals", flag == null ? row : row.put(flag, true));
    }

    private static JSONObject bankAccountOf(ParseUser user) throws Exception {
        return query("BankAccounts", new JSONObject().put("userId", user.getObjectId())).getJSONObject(0);
    }

    private static View row(ListView list, int position) {
        // Runs posted main-thread work first, so adapter changes reach the list. Measuring and
        // laying out at a fixed screen size makes the ListView create child views. getChildAt is
        // indexed from the first visible row, hence the subtraction.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static void waitForSpinner(Activity activity) {
        // The spinner is a ProgressDialogFragment tagged with its class's toString(); once it is
        // removed, loading or saving has finished.
        waitFor("the spinner to go",
                () -> activity.getFragmentManager().findFragmentByTag(ProgressDialogFragment.class.toString()) == null);
    }

    private static WithdrawSettings openSettings() {
        WithdrawSettings settings = Robolectric.buildActivity(WithdrawSettings.class).setup().get();
        // Waits until the stored bank details are loaded, so fields typed afterwards are not
        // overwritten by the load.
        waitForSpinner(settings);
        return settings;
    }

    private static EditText field(WithdrawSettings s, int position) {
        // Each settings row's value is an EditText; position 0 is the first row.
        return row(s.findViewById(R.id.list_view_withdraw_settings), position).findViewById(R.id.right_wd_settings_item);
    }

    private static String clickSave(WithdrawSettings s) {
        // Clearing toasts first means a null result shows that this click raised no toast.
        ShadowToast.reset();
        // The save button is the action bar's custom view.
        s.getSupportActionBar().getCustomView().performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Fills the given (non-null) fields on the withdraw settings screen and saves them. */
    private static void saveBankDetails(String holder, String bank, String iban, String bic) {
        WithdrawSettings s = openSettings();
        // Array index equals row position. Positions 0 and 3 are never typed into, and null
        // entries leave a row as loaded.
        String[] values = {null, holder, bank, null, iban, bic};
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                field(s, i).setText(values[i]);
            }
        }
        clickSave(s);
        waitFor("the saved toast", () -> s.getString(R.string.wd_settings_success).equals(ShadowToast.getTextOfLatestToast()));
        // A successful save closes the screen.
        assertTrue(s.isFinishing());
    }

    private static String rowText(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.right_withdraw_item)).getText().toString();
    }

    /** Opens the payout screen and waits for the balance and, when expected, the stored bank account. */
    private static AmountWithdrawActivity openPayout(Intent intent, String balance, boolean hasAccount) {
        // The intent may be null, which starts the activity with a default intent.
        AmountWithdrawActivity wd = Robolectric.buildActivity(AmountWithdrawActivity.class, intent).setup().get();
        ListView list = wd.findViewById(R.id.list_view_withdraw);
        waitFor("the balance " + balance, () -> balance.equals(rowText(list, 0)));
        waitForSpinner(wd);
        if (hasAccount) {
            // accountObject is private, so reflection is used. It becomes non-null once the user's
            // BankAccounts row has loaded.
            waitFor("the bank account", () -> ReflectionHelpers.getField(wd, "accountObject") != null);
        }
        return wd;
    }

    private static void setPayout(AmountWithdrawActivity wd, String amount) {
        ((EditText) row(wd.findViewById(R.id.list_view_withdraw), 2).findViewById(R.id.right_withdraw_item)).setText(amount);
    }

    private static String clickWithdraw(AmountWithdrawActivity wd, String amount) {
        setPayout(wd, amount);
        // Reset after typing so only this click's toast is returned; null means none appeared.
        ShadowToast.reset();
        wd.findViewById(R.id.amount_withdraw_btn).performClick();
        return ShadowToast.getTextOfLatestToast();
    }
}
