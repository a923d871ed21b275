/*
 * Runs the withdrawal screen: it loads the user's balance rows through AmountWithdrawPageManager
 * into a WithdrawAdapter list and looks up the user's BankAccounts record, both while a shared
 * progress dialog is showing. The chosen amount arrives through didPayAmountAmtChanged and is
 * stored in payOutAmount. Tapping the withdraw button runs the amount through a chain of checks,
 * then opens a confirmation dialog that decrypts and shows the stored account number. The typed
 * password re-authenticates the user, and after a successful login a withdrawals record is saved
 * and the user is sent to MainActivity.
 */
package com.lornelia.airbones.lornelia;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelia.Adapters.WithdrawAdapter;
import com.lornelia.Manager.AmountWithdrawPageListener;
import com.lornelia.Manager.AmountWithdrawPageManager;
import com.lornelia.utils.TypeFaceSpan;
import com.lornelia.utils.Utils;
import com.parse.FindCallback;
import com.parse.LogInCallback;
import com.parse.ParseConfig;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.scanlibrary.ProgressDialogFragment;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AmountWithdrawActivity extends AirbonsBaseActivity implements AmountWithdrawPageListener,UpdatePayoutAmount {

    private Typeface tf1,tfSBold,tfBold;
    private AmountWithdrawPageManager amountWithdrawPageManager;
    /**
     * Upper limit for a withdrawal, taken from the first fetched row; it stays 0.00 until the
     * fetch returns a row, so before then any amount of 10 or more is refused by the balance
     * check.
     */
    private double balance;
    private WithdrawAdapter mAdapter;
    private ListView listview;
    /**
     * Holds only the most recently shown progress dialog, and dismissDialog closes that one.
     */
    private ProgressDialogFragment progressDialogFragment;
    /**
     * Kept in a field so the confirm button's listener reads whatever has been typed at the moment
     * of the click.
     */
    private  EditText password;
    /**
     * Kept so the login callback in passwordValidation can close the confirmation dialog.
     */
    private AlertDialog dialog;
    /**
     * Set only through didPayAmountAmtChanged and starts at 0.0, so a tap before any change stops
     * at the 10.00 minimum.
     */
    private double payOutAmount;
    /**
     * First BankAccounts match found by getBankAccount; it is null until that query returns a row,
     * and withDrawBtnAction will not continue while it is null.
     */
    private ParseObject accountObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdraw_frag);

        ((MyApplication)getApplication()).trackingEvent("Opened Withdraw View");

        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        balance = 0.00;

        //set status bar color
        Utils.setStausBarColor(getWindow());

        //set Actionbar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        SpannableString s = new SpannableString(getString(R.string.title_withdraw));
        s.setSpan(new TypeFaceSpan(this, "proxima-nova-regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.action_bar_color)));
        actionBar.setElevation(0);
        //custom done view
        actionBar.setDisplayOptions(actionBar.getDisplayOptions()
                | ActionBar.DISPLAY_SHOW_CUSTOM);

        ImageView doneView = new ImageView(actionBar.getThemedContext());
        doneView.setScaleType(ImageView.ScaleType.CENTER);
        doneView.setImageResource(R.drawable.done);
        // Replaces the CENTER scale type set just above, so the icon is stretched to fill the 32
        // by 32 box.
        doneView.setScaleType(ImageView.ScaleType.FIT_XY);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        final ActionBar.LayoutParams params =
                new ActionBar.LayoutParams(Utils.getDP(32, metrics), Utils.getDP(32,
                        metrics), Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        // Margins are in raw pixels, unlike the size, which is passed through Utils.getDP.
        params.rightMargin = 40;
        doneView.setLayoutParams(params);
        actionBar.setCustomView(doneView);
        // The done icon is placed in the action bar but kept hidden.
        doneView.setVisibility(View.INVISIBLE);
        // Starts the account lookup; its callback calls dismissDialog, and so does
        // didFetchAmountWithdrawList, so both results close the same progress dialog shown below.
        getBankAccount();
        //set custom back btn
        Utils.actionBarBackBtnColorChange(getResources().getDrawable(R.drawable.arrow_back2), actionBar);

        tf1 = Typeface.createFromAsset(getAssets(), "fonts/proxima-nova-regular.ttf");
        tfBold = Typeface.createFromAsset(getAssets(), "fonts/proxima-nova-bold.ttf");
        tfSBold = Typeface.createFromAsset(getAssets(), "fonts/proxima-nova-semibold.ttf");
        amountWithdrawPageManager = new AmountWithdrawPageManager(this,this);
        // The manager reports back through didFetchAmountWithdrawList, which fills the list and
        // sets balance.
        amountWithdrawPageManager.fetchAmountOfUser();
        showProgressDialog(getString(R.string.please_wait));
        mAdapter = new WithdrawAdapter(this,this);
        listview = (ListView) findViewById(R.id.list_view_withdraw);
        listview.setOnItemClickListener(new ListItemClickListener());
        listview.setAdapter(mAdapter);
        TextView tv =  (TextView)findViewById(R.id.withdraw_condition);
        tv.setTypeface(tf1);
        tv = (TextView)findViewById(R.id.withdraw_condition_contetn);
        tv.setTypeface(tf1);
        Button withDrawBtn = (Button)findViewById(R.id.amount_withdraw_btn);
        withDrawBtn.setTypeface(tf1);
        withDrawBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                withDrawBtnAction();
            }
        });
    }

    protected void showProgressDialog(String title) {

        progressDialogFragment = new ProgressDialogFragment(title);
        progressDialogFragment.show(getFragmentManager(), ProgressDialogFragment.class.toString());
    }

    protected void dismissDialog() {
        progressDialogFragment.dismissAllowingStateLoss();
    }

    /**
     * Hands the manager's list to the adapter even when it is null or empty; balance changes only
     * when at least one row exists, and then takes the first row's balance.
     */
    public void didFetchAmountWithdrawList(){
        mAdapter.setData(amountWithdrawPageManager.amountWithdrawModelArrayList);
        if (amountWithdrawPageManager.amountWithdrawModelArrayList != null && amountWithdrawPageManager.amountWithdrawModelArrayList.size() > 0){
            balance = amountWithdrawPageManager.amountWithdrawModelArrayList.get(0).balance;
        }
        dismissDialog();
    }

    /**
     * Checks run in a fixed order and the first failure shows a toast and stops: signed in,
     * complete profile, bank account loaded, at least 10.00, no more than balance, no more than
     * 100.00, and a high enough app version.
     */
    public void withDrawBtnAction(){

        Double amt = payOutAmount;
        if(ParseUser.getCurrentUser() == null){
            //Need Signup for Withdrawal of the amount
            throwToast(getString(R.string.please_signup));
            return;
        }

        if (!haveCompleteProfile()){
            throwToast(getString(R.string.please_complete_profile));
            return;
        }

        if (accountObject == null){
            throwToast(getString(R.string.unable_to_get_account));
            return;
        }

        if (amt < 10.00){
            throwToast(getString(R.string.min_10));
            return;
        }

        // Example: with a balance of 30.00, an amount of 50 passes the minimum and then fails here
        // with "max is 30.00"; with a balance of 200, an amount of 150 passes here and fails the
        // 100 cap below.
        if (amt > balance){
            String balanceStr = String.format("%.2f", balance);
            throwToast(getString(R.string.max_is) + " " + balanceStr);
            return;
        }
        if (amt > 100.00){
            throwToast(getString(R.string.max_100));
            return;
        }
        // The version gate runs only when a cached config exists; if versionVal is below the
        // parsed requiredAndroidAppVersion, the user is told which version to update to.
        ParseConfig config = ParseConfig.getCurrentConfig();
        if (config != null){
            if (MainActivity.versionVal < MainActivity.parseVersion(config.get("requiredAndroidAppVersion"))) {
                throwToast(getString(R.string.version_update_to_withdraw) + " " + config.get("requiredAndroidAppVersion"));
                return;
            }
        }
         showWithdrawConfirmationDialog();
    }

    /**
     * A signed-out user is matched by the device uuid among accounts with no userId, and a
     * signed-in user is matched by userId. Only the first result is kept; on an error or an empty
     * result accountObject stays unchanged.
     */
    public void getBankAccount(){
        ParseQuery<ParseObject> query = ParseQuery.getQuery("BankAccounts");
        if (ParseUser.getCurrentUser() == null){
            query.whereEqualTo("uniqueIdentifier",MainActivity.uuid);
            query.whereDoesNotExist("userId");
        }else{
            query.whereEqualTo("userId", ParseUser.getCurrentUser().getObjectId());
        }
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> arrayList, ParseException e) {
                if(e == null){
                    if (arrayList.size() > 0){
                        accountObject = arrayList.get(0);
                    }
                }
                dismissDialog();
            }
        });
    }

    /**
     * Strips only trailing whitespace: " Ann " becomes " Ann", and "   " becomes "", which has
     * length 0.
     */
    public String removeEndSpace(String name){
            return name.replaceFirst("\\s+$", "");
    }

    /**
     * True only for a signed-in user whose gender, firstName, lastName, zip, city and dob are all
     * set. The four text fields must also be non-blank after trailing spaces are removed; gender
     * and dob only need to be non-null.
     */
    public boolean haveCompleteProfile(){

        boolean flag = false;
        if (ParseUser.getCurrentUser() != null){
            ParseUser pu = ParseUser.getCurrentUser();
            if (pu.get("gender") != null && pu.get("firstName") != null && pu.get("lastName") != null && pu.get("zip") != null && pu.get("city") != null && pu.get("dob") != null && removeEndSpace(String.valueOf(pu.get("firstName"))).length() > 0 && removeEndSpace(String.valueOf(pu.get("lastName"))).length() > 0 && removeEndSpace(String.valueOf(pu.get("zip"))).length() > 0 && removeEndSpace(String.valueOf(pu.get("city"))).length() > 0 ){
                flag = true;
            }
        }
        return flag;
    }

    public void throwToast(String message){
        Toast.makeText(getApplicationContext(),message,Toast.LENGTH_LONG).show();
    }

    /**
     * Builds the confirmation dialog from dialog_layout. It shows the decrypted account number and
     * the formatted amount, and wires the confirm button to password checking.
     */
    public void showWithdrawConfirmationDialog() {

        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.dialog_layout, null);
        Button confirmWD = (Button) layout.findViewById(R.id.dialog_continue);
        confirmWD.setTypeface(tf1);
        Button cancelWD = (Button) layout.findViewById(R.id.dialog_cancel);
        cancelWD.setTypeface(tf1);

        TextView titleTV = (TextView) layout.findViewById(R.id.dialog_title);
        TextView infoTV = (TextView) layout.findViewById(R.id.dialog_info);
        TextView cardDetailTV = (TextView) layout.findViewById(R.id.dialog_carddetail);
        TextView amtTV = (TextView) layout.findViewById(R.id.dialog_amt);
        titleTV.setTypeface(tfSBold);
        infoTV.setTypeface(tf1);
        cardDetailTV.setTypeface(tf1);
        amtTV.setTypeface(tf1);
        String aesKey = "YOUR_AES_KEY"; // the key WithdrawSettingsManager.AES_KEY encrypts with

        // decode returns an empty string when decryption fails, and the check below turns that
        // into the unable-to-get-account toast.
        String accountNum = decode(aesKey,String.valueOf(accountObject.get("accountIBAN")));
        // An account number that does not decrypt is no account to confirm.
        if (accountNum.isEmpty()) {
            throwToast(getString(R.string.unable_to_get_account));
            return;
        }
        cardDetailTV.setText(getString(R.string.wd_account_confirm) + " " + accountNum);
        // Formats with the device's default-locale currency, so 25.5 shows as "$25.50" under a US
        // locale.
        NumberFormat formatter = NumberFormat.getCurrencyInstance();
        amtTV.setText(getString(R.string.wd_amt_confirm) + " " + formatter.format(payOutAmount));
        password = (EditText) layout.findViewById(R.id.dialog_password);
        password.setTypeface(tf1);
        password.setFocusable(true);
        password.requestFocus();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        dialog = builder.create();
        // Clearing these window flags lets the password field take keyboard input inside the
        // AlertDialog, and the soft-input mode asks for the keyboard to show when the dialog
        // opens.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();

        password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Each time the field gains focus again, the keyboard is forced visible.
                if(hasFocus == true)
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
        confirmWD.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                passwordValidation(password.getText().toString());
            }
        });

        cancelWD.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }

        });
    }

    /**
     * Builds a 32-byte AES key from the UTF-8 bytes of myKey: a 12-byte key fills bytes 0 to 11
     * and leaves the rest zero, and a 40-byte key is cut to its first 32 bytes.
     */
    private static SecretKeySpec getKey(String myKey) throws UnsupportedEncodingException
    {
        byte[] keyStart = new byte[32];
        Arrays.fill(keyStart, (byte)0);

        byte[] a = myKey.getBytes("UTF-8");
        System.arraycopy(a, 0, keyStart, 0, a.length < keyStart.length ? a.length : keyStart.length);
        //data is padded with 0s to fill the 32-byte buffer
        return new SecretKeySpec(keyStart, "AES");
    }
    /*
    * Function to decode string
    * Throw Exception if keys are nulls
    * */
    public String decode(String aesKey,String text) throws NullPointerException {
        // Throws NullPointerException with a message when the key or the text is empty.
        if(aesKey.length() == 0 || aesKey == null)  {
            throw new NullPointerException("Please give Password");
        }
        else if(text.length() == 0 || text == null)  {
            throw new NullPointerException("Please give text");
        }
        // Base64-decodes the text, then decrypts it with AES in CBC mode with PKCS7 padding, using
        // the padded key and a 16-byte zero IV.
        try {
            SecretKeySpec key = getKey(aesKey);//AES-256
            byte[] ivByte = new byte[16];
            Arrays.fill(ivByte, (byte) 0); //Zeroed Initialization Vector

            IvParameterSpec ivParameterSpec;
            ivParameterSpec = new IvParameterSpec(ivByte);

            byte[] recoveredCipherText = Base64.decode(text, Base64.DEFAULT);

            javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("AES/CBC/PKCS7Padding");
            c.init(javax.crypto.Cipher.DECRYPT_MODE, key, ivParameterSpec);
            byte[] decrypted = c.doFinal(recoveredCipherText);
            // Bytes are turned into text with the platform default charset.
            return new String(decrypted); //converting to string
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        // Any caught crypto or encoding failure ends here with an empty string, which the caller
        // reads as no account.
        return "";
    }


    /**
     * An empty password shows the incorrect-password toast without any network call; a signed-out
     * user returns silently.
     */
    public void passwordValidation(final String password){
        if (password.length() > 0){
            if (ParseUser.getCurrentUser() == null){
                return;}
                showProgressDialog(getString(R.string.please_wait));
                // Logs in again with the current username and the typed password, so the
                // withdrawal only proceeds when the password is correct.
                ParseUser.logInInBackground(ParseUser.getCurrentUser().getUsername(), password , new LogInCallback() {
                    @Override
                    public void done(ParseUser parseUser, ParseException e) {
                        if (e == null) {
                            // The confirmation dialog closes, but the progress dialog stays up
                            // until the save result arrives or MainActivity opens.
                            performWithdrawOperation();
                            dialog.dismiss();
                        } else {
                            dismissDialog();
                            Toast.makeText(getApplicationContext(),getString(R.string.wd_password_incorrect),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        }else{
            Toast.makeText(getApplicationContext(),getString(R.string.wd_password_incorrect),Toast.LENGTH_SHORT).show();

        }
    }

    public void performWithdrawOperation(){
        // Captures the amount now, so a later change to payOutAmount does not alter the saved
        // withdrawal.
        final Double amt = payOutAmount;
        ParseQuery<ParseObject> query = ParseQuery.getQuery("BankAccounts");
        // Looks up the bank account again by userId instead of reusing accountObject; the current
        // user was checked as non-null before the login.
        query.whereEqualTo("userId", ParseUser.getCurrentUser().getObjectId());
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                if(e == null){
                    if(list.size() > 0) {
                        ParseObject withdrawals = new ParseObject("withdrawals");
                        withdrawals.put("userId", ParseUser.getCurrentUser().getObjectId());
                        withdrawals.put("amount", amt);
                        withdrawals.put("amountCurrency", "€");
                        // Stores the BankAccounts object itself, which Parse saves as a pointer to
                        // that record.
                        withdrawals.put("bankAccountId", list.get(0));
                        withdrawals.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e == null) {
                                    throwToast(getString(R.string.wd_success));
                                    Intent toMain = new Intent(AmountWithdrawActivity.this, MainActivity.class);
                                    // CLEAR_TOP returns to an existing MainActivity in the task
                                    // and removes the activities above it, including this one.
                                    toMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(toMain);
                                } else {
                                    throwToast(getString(R.string.wd_failure));
                                    dismissDialog();
                                }
                            }
                        });
                    }else{
                        // No account row: the progress dialog closes without a message.
                        dismissDialog();
                    }
                }else{
                    dismissDialog();
                    throwToast(getString(R.string.unable_to_get_account));
                }
            }
        });
    }


    private class ListItemClickListener implements
            ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    }

    @Override
    public void didPayAmountAmtChanged(double amt){
        // Called through UpdatePayoutAmount; only stores the amount, and all checks wait for the
        // withdraw button.
        payOutAmount = amt;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            // Plays the reverse of the entry slide, after onBackPressed has finished the activity.
            overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
            return true;
        }

        // Other menu items are not handled here.
        return false;
    }
}
