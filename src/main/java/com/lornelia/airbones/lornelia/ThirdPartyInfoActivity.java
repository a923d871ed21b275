/*
 * Displays a web page in a WebView, loading the "url" extra and showing the "name" extra as the
 * title of a custom action bar. SignupActivity launches it this way for its terms and privacy
 * links. A non-cancelable progress dialog covers the screen until a page finishes loading. Tapping
 * the close text in the action bar finishes the activity.
 */
package com.lornelia.airbones.lornelia;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lornelia.utils.Utils;

public class ThirdPartyInfoActivity extends AirbonsBaseActivity {

	/**
	 * Assigned in onCreate before setCustomActionBar runs, since that method reads the "name"
	 * extra from it.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_third_party_info);

		intent = getIntent();

		Utils.setStausBarColor(getWindow());
		getSupportActionBar().setElevation(0);
		setCustomActionBar();

		final ProgressDialog progressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait), true);
		// The user cannot cancel the dialog, so only onPageFinished removes it.
		progressDialog.setCancelable(false);

		final WebView webview = (WebView) findViewById(R.id.webview_thirdparty);
		webview.setVisibility(View.VISIBLE);

		webview.setWebViewClient(new WebViewClient() {


			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Followed links load inside this WebView instead of opening another app;
				// returning true marks the navigation as handled here.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressDialog.dismiss();
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handleSSLError(webview, handler);
			}

		});
		webview.loadUrl(intent.getStringExtra("url"));
	}

	private void setCustomActionBar() {

		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.action_bar_color)));
	
		// Inflated without a parent; its size comes from the layout params passed to
		// setCustomView.
		View mCustomView = LayoutInflater.from(this).inflate(R.layout.webview_actionbar, null);
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);


		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setCustomView(mCustomView, lp);
		mActionBar.setElevation(0);


		TextView mCloseTextView=(TextView)mCustomView.findViewById(R.id.action_bar_close_title);
		mCloseTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});

		TextView mWebTextView=(TextView)mCustomView.findViewById(R.id.action_bar_web_title);

		Typeface tf1 = Typeface.createFromAsset(this.getAssets(), "fonts/proxima-nova-regular.ttf");

		mWebTextView.setTypeface(tf1);
		mCloseTextView.setTypeface(tf1);

		mWebTextView.setText(intent.getStringExtra("name"));
		mCloseTextView.setText(getString(R.string.close_preview));

	}

}
