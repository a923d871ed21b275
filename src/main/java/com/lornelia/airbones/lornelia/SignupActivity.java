/*
 * Registration screen that creates a Parse user from an email address, a password and an optional
 * invite code. onCreate sets up the views, a show/hide toggle for the password and the terms text,
 * whose two spans open ThirdPartyInfoActivity. Typing exactly 10 characters into the invite field
 * starts a cloud check that only updates a status icon. The register button calls doRegistration,
 * which validates the fields and signs the user up. It then links the current Parse installation
 * to the user, stores the email in shared preferences and closes the screen.
 */
package com.lornelia.airbones.lornelia;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelia.utils.Utils;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.SignUpCallback;
import com.scanlibrary.ProgressDialogFragment;

import java.util.HashMap;
import java.util.Map;

public class SignupActivity extends AirbonsBaseActivity {

	/**
	 * Holds only the most recently shown dialog, which dismissDialog acts on.
	 */
	private ProgressDialogFragment progressDialogFragment;
	private EditText mPasswordView;
	private EditText mEmailView;
	private ProgressBar mProgressView;
	private CheckBox mTermsBtn;
	private EditText mInviteCode;
	private TextView lblInviteCode;
	private LinearLayout mLayoutInviteCode;
	private ProgressBar progressCheckInviteCode;
	/**
	 * Set to check_mark when the cloud says the code is valid and to img_code_error when it does
	 * not.
	 */
	private ImageView imgCheckMarkInviteCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_signup);

		// tracking
		((MyApplication) this.getApplication()).trackingEvent("Opened SignUp View");

		Utils.setStausBarColor(getWindow());

		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.action_bar_color)));
		mActionBar.setElevation(0);
		Utils.actionBarBackBtnColorChange(getResources().getDrawable(R.drawable.arrow_back2), mActionBar);

		Typeface tf1 = Typeface.createFromAsset(this.getAssets(), "fonts/proxima-nova-regular.ttf");

		TextView mRegHintView=(TextView) findViewById(R.id.registration_hint);
		mRegHintView.setTypeface(tf1);

		progressCheckInviteCode = (ProgressBar)findViewById(R.id.progressVerifyCode);
		imgCheckMarkInviteCode = (ImageView)findViewById(R.id.imgCheckInviteCode);
		mLayoutInviteCode = (LinearLayout)findViewById(R.id.layoutInviteCode);

		mEmailView = (EditText) findViewById(R.id.email_field);
		mEmailView.setTypeface(tf1);
		// Both invite-code indicators stay hidden until a 10-character code has been typed.
		progressCheckInviteCode.setVisibility(View.INVISIBLE);
		imgCheckMarkInviteCode.setVisibility(View.INVISIBLE);

		mPasswordView = (EditText) findViewById(R.id.reg_password);
		mPasswordView.setTypeface(tf1);

		mInviteCode = (EditText) findViewById(R.id.invite_code_field);
		mInviteCode.setTypeface(tf1);

		lblInviteCode = (TextView)findViewById(R.id.label_invite_code);
		lblInviteCode.setTypeface(tf1);

		isTermsAccepted = false;
		mTermsBtn = (CheckBox) findViewById(R.id.terms_cond);
		mTermsBtn.setTypeface(tf1);
		
		mTermsBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Clears the error that doRegistration sets on an unchecked box as soon as the box
				// is toggled.
				mTermsBtn.setError(null);
			}
		});		
		
		// The invite-code row is revealed by tapping its label; the label is then removed, so this
		// runs at most once.
		lblInviteCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mLayoutInviteCode.setVisibility(View.VISIBLE);
				lblInviteCode.setVisibility(View.GONE);
			}
		});

		final Button mPasswordToggleBtn = (Button) findViewById(R.id.togle_password);
		mPasswordToggleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// isPasswordVisible records the current state, so each tap switches the field
				// between masked and plain text.
				if (isPasswordVisible) {
					mPasswordView.setTransformationMethod(PasswordTransformationMethod.getInstance());
					isPasswordVisible = false;

					mPasswordToggleBtn.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

				} else {
					mPasswordView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					isPasswordVisible = true;

					mPasswordToggleBtn.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}

				// Changing the transformation method resets the cursor, so it is moved back to the
				// end of the text.
				mPasswordView.setSelection(mPasswordView.getText().length());
			}
		});
		mPasswordToggleBtn.setTypeface(tf1);

		TextView mTermsTextView = (TextView) findViewById(R.id.checkbx_text);
		mTermsTextView.setTypeface(tf1);
		mTermsTextView.setClickable(true);
		// Both strings must appear verbatim in the terms_condition text, or setSpanOnLink cannot
		// place their spans.
		final String[] links = { getString(R.string.HIGHLIGHTED_PART_TOS), getString(R.string.HIGHLIGHTED_PART_PRIVACY) };

		SpannableString termsText = new SpannableString(getString(R.string.terms_condition));
		// ThirdPartyInfoActivity shows the "name" extra as its title and loads the "url" extra.
		setSpanOnLink(termsText, links[0], new ClickableSpan() {

			@Override
			public void onClick(View widget) {

				Intent intent = new Intent(SignupActivity.this, ThirdPartyInfoActivity.class);
				intent.putExtra("name", links[0]);
				intent.putExtra("url", "http://static.company.example/de_de/agb.html");
				startActivity(intent);
			}
		});
		setSpanOnLink(termsText, links[1], new ClickableSpan() {

			@Override
			public void onClick(View widget) {

				Intent intent = new Intent(SignupActivity.this, ThirdPartyInfoActivity.class);
				intent.putExtra("name", links[1]);
				intent.putExtra("url", "http://static.company.example/de_de/datenschutz.html");
				startActivity(intent);
			}
		});

		// The checkbox's own label is emptied and the terms are shown in a separate TextView, so
		// tapping a link does not toggle the box.
		mTermsBtn.setText("");// reset default
		mTermsTextView.setText(termsText);
		// Without LinkMovementMethod, the ClickableSpans would not receive taps.
		mTermsTextView.setMovementMethod(LinkMovementMethod.getInstance());
		mTermsTextView.setLinksClickable(true);

		Button mRegButton = (Button) findViewById(R.id.registration_button);
		mRegButton.setTypeface(tf1);
		mRegButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doRegistration();
			}
		});

		mProgressView = (ProgressBar) findViewById(R.id.registration_progress);
		
		mInviteCode.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// verify as soon as a full 10-character code is entered
				if(s.toString().length()==10){
					verifyInviteCode();	
				}
				else{
					// Any length other than 10, for example an 11th character, hides a check mark
					// left from an earlier check.
					imgCheckMarkInviteCode.setVisibility(View.INVISIBLE);
					progressCheckInviteCode.setVisibility(View.INVISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Shows the spinner and asks the verifyInviteCode cloud function about the trimmed code. The
	 * reply's inviteCodeVerified value is read through toString and Boolean.parseBoolean, so only
	 * a case-insensitive "true" counts as verified and anything else shows the error icon. If the
	 * call fails, both indicators are hidden.
	 */
	private void verifyInviteCode(){
		
		progressCheckInviteCode.setVisibility(View.VISIBLE);
		imgCheckMarkInviteCode.setVisibility(View.GONE);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("inviteCode", mInviteCode.getText().toString().trim());
		
		ParseCloud.callFunctionInBackground("verifyInviteCode", params,
										    new FunctionCallback<Map<Object, Object>>() {
			public void done(Map<Object, Object> response, ParseException parseException) {
				if (parseException == null) {
					System.out.println("verify code response : " + response);					
					boolean isVerified = Boolean.parseBoolean(response.get("inviteCodeVerified").toString());										
					imgCheckMarkInviteCode.setVisibility(View.VISIBLE);
					if(isVerified){						
						imgCheckMarkInviteCode.setImageResource(R.mipmap.check_mark);
					}
					else{						
						imgCheckMarkInviteCode.setImageResource(R.drawable.img_code_error);
					}
					progressCheckInviteCode.setVisibility(View.GONE);
				}
				else{
					
					imgCheckMarkInviteCode.setVisibility(View.INVISIBLE);
					progressCheckInviteCode.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Starts false to match the masked field; the toggle button flips it.
	 */
	private boolean isPasswordVisible = false;
	private boolean isTermsAccepted;

	/**
	 * Offsets are found in the trimmed string but applied to the untrimmed one, so they line up
	 * only when the text has no leading whitespace. Only the first occurrence of link is made
	 * clickable.
	 */
	private void setSpanOnLink(SpannableString text, String link, ClickableSpan click) {

		int firstIndex = text.toString().trim().indexOf(link);
		text.setSpan(click, firstIndex, firstIndex + link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/**
	 * Errors from an earlier attempt are cleared first. The checks then run in order (email,
	 * password, terms), and the first failure marks its field, focuses it and returns, so only one
	 * error shows at a time.
	 */
	public void doRegistration() {

		mEmailView.setError(null);
		mTermsBtn.setError(null);
		mPasswordView.setError(null);

		if (!Utils.isValidMail(mEmailView.getText().toString().trim())) {

			mEmailView.setError(getString(R.string.error_invalid_email));
			mEmailView.requestFocus();
			return;
		}
		// The password is checked and later stored untrimmed, so leading and trailing spaces
		// count.
		if (!Utils.isValidPwd(mPasswordView.getText().toString(), 6)) {
			mPasswordView.setError(getString(R.string.error_invalid_password));
			mPasswordView.requestFocus();
			return;
		}
		if (!mTermsBtn.isChecked()) {
			mTermsBtn.setError(getString(R.string.terms_condition_failed));
			mTermsBtn.requestFocus();
			return;
		}

		// The dialog is shown before the invite-code check, so that check's early return must
		// dismiss it.
		showProgressDialog(getString(R.string.please_wait));
		final ParseUser user = new ParseUser();

		String EmailId = mEmailView.getText().toString().toLowerCase().trim();
		String pswd = mPasswordView.getText().toString();

		user.setUsername(EmailId);
		user.setPassword(pswd);
		user.setEmail(EmailId);
		user.put("initialUniqueIdentifier", MainActivity.uuid);
		
		String inviteCode = mInviteCode.getText().toString().trim();		
		// An empty code is allowed. A code of 1 to 9 characters is rejected here, while 10 or more
		// is accepted whether or not verifyInviteCode has answered or approved it.
		if(inviteCode.length()>0){
			
			if(inviteCode.length()<10){
				
				mInviteCode.setError(getString(R.string.error_invalid_invite_code));
				mInviteCode.requestFocus();
				dismissDialog();
				return;
			}
			user.put("invitedBy", mInviteCode.getText().toString().trim());
		}

		// Two background steps run in sequence: the sign-up, then, only if it succeeds, saving the
		// installation with its user pointer.
		user.signUpInBackground(new SignUpCallback() {
			@Override
			public void done(ParseException e) {
				if (e == null) {
					// After a successful signUpInBackground, getCurrentUser returns the new user,
					// which ties this device's installation to that account.
					ParseInstallation installation = ParseInstallation.getCurrentInstallation();
					installation.put("user", ParseUser.getCurrentUser());
					installation.saveInBackground(new SaveCallback() {
						public void done(ParseException e) {
							if (e == null) {
								// The toast, the tracking and the stored email happen only when
								// the installation save succeeds. The dialog is dismissed and the
								// screen finished in either case.
								Toast.makeText(getApplicationContext(), getString(R.string.registration_success), Toast.LENGTH_SHORT).show();

								// tracking
								((MyApplication) SignupActivity.this.getApplication()).trackingEvent("Signed up");
								((MyApplication) SignupActivity.this.getApplication()).trackingUserIdentity();

								runOnUiThread(new Runnable() {

									public void run() {

										// Falls back to the typed text if the saved user has no
										// email, then persists it under "eMail".
										ParseLogedInUser.email = TextUtils.isEmpty(user.getEmail()) ? mEmailView.getText().toString() : user.getEmail();
										// Store it locally
										PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
												.putString("eMail", ParseLogedInUser.email)
												.commit();

									}
								});
							}
							dismissDialog();
							finish();
						}
					});
				} else {
					// On failure the screen stays open for correction. EMAIL_TAKEN gets its own
					// message; other errors show Parse's message.
					// The username is the address, so a used address is refused as USERNAME_TAKEN first.
					if (e.getCode() == ParseException.EMAIL_TAKEN || e.getCode() == ParseException.USERNAME_TAKEN) {

						Toast.makeText(getApplicationContext(), getString(R.string.mail_already_used), Toast.LENGTH_SHORT).show();
					}
					else {
						
						Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();

					}
					dismissDialog();
				}
			}
		});
	}

	/**
	 * commitAllowingStateLoss lets the dialog be added even after the activity's state has been
	 * saved, where a plain commit would throw.
	 */
	protected void showProgressDialog(final String msg) {
		progressDialogFragment = new ProgressDialogFragment(msg);
		getFragmentManager().beginTransaction().add(progressDialogFragment, ProgressDialogFragment.class.toString()).commitAllowingStateLoss();
	}

	protected void dismissDialog() {
		// The null check covers a dismiss before any dialog was ever shown.
		if (progressDialogFragment != null) {
			progressDialogFragment.dismiss();
		}
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The Up arrow enabled in onCreate behaves like Back; other items return false so they are
		// not consumed.
		if (item.getItemId() == android.R.id.home) {

			onBackPressed();
			return true;
		}
		return false;
	}

}
