/*
 * Lets the user ask for a password reset email. The Send button calls resetPassword, which checks
 * the typed address with Utils.isValidMail, shows an inline error and stops if it fails, and
 * otherwise shows the progress view and asks Parse to send the reset mail in the background. The
 * callback hides the progress view, then either confirms and closes the screen or shows an error
 * toast and keeps the screen open for another try.
 */
package com.lornelia.airbones.lornelia;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelia.utils.TypeFaceSpan;
import com.lornelia.utils.Utils;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.RequestPasswordResetCallback;

public class ForgotPasswordActivity extends AirbonsBaseActivity {

	private EditText mEmailTextView;

	private View mProgressView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);
        ((MyApplication)this.getApplication()).trackingEvent("Opened ForgotPassword View");

        // One regular typeface is loaded once and applied to the button, the hint and the email
        // field.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/proxima-nova-regular.ttf");

        Utils.setStausBarColor(getWindow());
        ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		SpannableString s = new SpannableString(getString(R.string.forgot_password_title));
        s.setSpan(new TypeFaceSpan(this, "proxima-nova-regular.ttf"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		actionBar.setTitle(s);
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.action_bar_color)));
        actionBar.setElevation(0);
        Utils.actionBarBackBtnColorChange(getResources().getDrawable(R.drawable.arrow_back2),actionBar);
		mProgressView = findViewById(R.id.pwd_rst_progress);

		Button resetButton = (Button) findViewById(R.id.forget_pwd_send__button);
        resetButton.setTypeface(tf);
		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetPassword();
			}
		});

        TextView forgot_password_hint_view = (TextView) findViewById(R.id.forgot_password_hint_view);
        forgot_password_hint_view.setTypeface(tf);

		mEmailTextView = (EditText) findViewById(R.id.forget_password_mail);
        mEmailTextView.setTypeface(tf);

	}
	@Override
	public boolean onSupportNavigateUp() {
		onBackPressed();
		return true;
	}
	public void showProgress(boolean show) {
		mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
	}
	public void resetPassword() {

		// Clears the previous error first so a now valid address does not keep the old message.
		mEmailTextView.setError(null);

		if (Utils.isValidMail(mEmailTextView.getText().toString()) != true) {
			mEmailTextView.setError(getString(R.string.error_invalid_email));
			mEmailTextView.requestFocus();
			return;
		}
		showProgress(true);

		ParseUser.requestPasswordResetInBackground(mEmailTextView.getText().toString(),
				new RequestPasswordResetCallback(){
		
			@Override
			public void done(ParseException e) {

				// The progress view is hidden before either outcome, so it does not stay visible
				// once the request ends.
				showProgress(false);
				if (e == null) {

					Toast.makeText(getApplicationContext(),
							getString(R.string.password_sent_callback),
							Toast.LENGTH_SHORT).show();
					
					// finish is called on the outer activity because this code runs inside the
					// anonymous callback.
					ForgotPasswordActivity.this.finish();
				} else {

					Toast.makeText(getApplicationContext(),
							getString(R.string.password_sent_callback_error),
							Toast.LENGTH_SHORT).show();

				}
			}
		});
	}
}
