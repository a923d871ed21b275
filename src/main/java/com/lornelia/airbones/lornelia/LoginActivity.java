/*
 * Drives a log in as a chain of asynchronous steps: attemptLogin validates and starts the Parse
 * log in, its callback passes a successful user to linkInstallation, and that save callback
 * continues to loginCompleted. The progress dialog opened before the network call is closed
 * through dismissDialog, either on the failure branch or at the end of loginCompleted, so each
 * path closes it once. The email as typed (trimmed, original case) is carried along the chain as
 * the fallback for the stored address.
 */
package com.lornelia.airbones.lornelia;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelia.utils.Utils;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.scanlibrary.ProgressDialogFragment;

/**
 * Log-in screen: email and password, checked before the Parse log in. On success the current
 * installation is linked to the user, the email is stored like SignupActivity does, MainActivity
 * is told through the local "loggedin" broadcast and the screen closes. Errors are shown as
 * toasts. A link opens ForgotPasswordActivity.
 */
public class LoginActivity extends AirbonsBaseActivity {

    /**
     * Set by showProgressDialog and cleared by dismissDialog; null means no dialog is showing, so
     * a second dismiss does nothing.
     */
    private ProgressDialogFragment progressDialogFragment;
    private EditText mEmailView;
    private EditText mPasswordView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        ((MyApplication) this.getApplication()).trackingEvent("Opened Login View");

        Utils.setStausBarColor(getWindow());

        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setTitle(getString(R.string.title_activity_login));
        mActionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.action_bar_color)));
        mActionBar.setElevation(0);
        Drawable upArrow = getResources().getDrawable(R.drawable.arrow_back2);
        Utils.actionBarBackBtnColorChange(upArrow, mActionBar);

        Typeface tf1 = Typeface.createFromAsset(getAssets(), "fonts/proxima-nova-regular.ttf");

        TextView hintView = (TextView) findViewById(R.id.login_hint);
        hintView.setTypeface(tf1);

        mEmailView = (EditText) findViewById(R.id.login_email);
        mEmailView.setTypeface(tf1);

        mPasswordView = (EditText) findViewById(R.id.login_password);
        mPasswordView.setTypeface(tf1);

        Button loginButton = (Button) findViewById(R.id.login_button);
        loginButton.setTypeface(tf1);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });

        TextView forgotView = (TextView) findViewById(R.id.login_forgot_password);
        forgotView.setTypeface(tf1);
        forgotView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
            }
        });
    }

    /**
     * Checks the email and the password (at least 6 characters), then logs in. The first
     * failing field gets the error and the focus.
     */
    public void attemptLogin() {
        // Errors left from an earlier attempt are cleared first, so only a field that fails now
        // shows one.
        mEmailView.setError(null);
        mPasswordView.setError(null);

        // Only the email is trimmed; the password is sent exactly as typed, so leading or trailing
        // spaces count as part of it.
        final String email = mEmailView.getText().toString().trim();
        String password = mPasswordView.getText().toString();

        // The email is checked before the password and each failure returns at once, so at most
        // one field is marked per attempt; e.g. a bad email with a 3-character password flags only
        // the email.
        if (!Utils.isValidMail(email)) {
            mEmailView.setError(getString(R.string.error_invalid_email));
            mEmailView.requestFocus();
            showToast(getString(R.string.error_invalid_email));
            return;
        }
        if (!Utils.isValidPwd(password, 6)) {
            mPasswordView.setError(getString(R.string.error_invalid_password));
            mPasswordView.requestFocus();
            showToast(getString(R.string.error_invalid_password));
            return;
        }

        // Both checks run before the keyboard is hidden and the dialog opened, so a rejected form
        // never leaves a dialog to dismiss.
        Utils.hideSoftKeyboard(this);
        showProgressDialog(getString(R.string.please_wait));

        // SignupActivity stores the email in lower case as the user name.
        ParseUser.logInInBackground(email.toLowerCase(), password, new LogInCallback() {
            @Override
            public void done(final ParseUser user, ParseException e) {
                // Success needs both a null exception and a non-null user; the dialog stays up
                // because linkInstallation and loginCompleted still have to finish.
                if (e == null && user != null) {
                    linkInstallation(user, email);
                } else {
                    dismissDialog();
                    // The message is chosen in order: OBJECT_NOT_FOUND gets the fixed login_failed
                    // text, any other exception with a message shows that message, and a null
                    // exception or an empty message falls back to login_error.
                    if (e != null && e.getCode() == ParseException.OBJECT_NOT_FOUND) {
                        showToast(getString(R.string.login_failed));
                    } else if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                        showToast(e.getMessage());
                    } else {
                        showToast(getString(R.string.login_error));
                    }
                }
            }
        });
    }

    /** Ties the current installation to the user, then completes the log in. */
    private void linkInstallation(final ParseUser user, final String typedEmail) {
        // The user pointer is only set locally here and is persisted by the save below.
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        installation.put("user", user);
        installation.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e != null) {
                    // The user is signed in all the same; MainActivity links the installation
                    // again when it receives the broadcast.
                    Log.w("LoginActivity", "installation not linked: " + e.getMessage());
                }
                // Reached after a failed save as well as a successful one, so an installation
                // error never blocks the log in.
                loginCompleted(user, typedEmail);
            }
        });
    }

    private void loginCompleted(ParseUser user, String typedEmail) {
        ((MyApplication) getApplication()).trackingEvent("Logged in");
        ((MyApplication) getApplication()).trackingUserIdentity();

        // The email on the Parse user wins; the typed one is used only when that is null or empty.
        ParseLogedInUser.email = TextUtils.isEmpty(user.getEmail()) ? typedEmail : user.getEmail();
        // commit writes synchronously, so the preference already holds the new value when the
        // broadcast below goes out.
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                .putString("eMail", ParseLogedInUser.email)
                .commit();

        // The action "loggedin" and the "message" extra are what the receiver matches on; a local
        // broadcast reaches only receivers registered with LocalBroadcastManager in this process.
        Intent intent = new Intent("loggedin");
        intent.putExtra("message", "User logged in");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        showToast(getString(R.string.login_success));
        dismissDialog();
        finish();
    }

    private void showToast(String message) {
        // The application context keeps the toast valid after finish, which matters on the success
        // path where the toast is shown just before the screen closes.
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    protected void showProgressDialog(final String msg) {
        // Each call replaces the field, so every show must be followed by one dismissDialog before
        // the next show.
        progressDialogFragment = new ProgressDialogFragment(msg);
        getFragmentManager().beginTransaction()
                .add(progressDialogFragment, ProgressDialogFragment.class.toString())
                .commitAllowingStateLoss();
    }

    protected void dismissDialog() {
        if (progressDialogFragment != null) {
            // dismissAllowingStateLoss lets this run from a Parse callback that may arrive after
            // the activity has saved its state.
            progressDialogFragment.dismissAllowingStateLoss();
            progressDialogFragment = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
