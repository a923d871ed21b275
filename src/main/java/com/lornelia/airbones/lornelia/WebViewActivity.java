/*
 * Shows one of three screens chosen by the integer extra "position": 11 gives a list of licenses,
 * 13 gives a follow-us list, and any other value loads the "url" extra in a WebView. In the web
 * case, the custom WebViewClient keeps every navigation inside the activity and sends mailto, tel
 * and fb-messenger links to other apps. List taps go through ListItemClickListener. That listener
 * uses the isLicense flag set in onCreate to pick between the license arrays and the follow-us
 * arrays, and then opens ThirdPartyInfoActivity, a browser, Facebook or Instagram. The action bar
 * title comes from the "name" extra.
 */
package com.lornelia.airbones.lornelia;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelia.Adapters.FollowusAdapter;
import com.lornelia.utils.Utils;

import java.util.Arrays;

public class WebViewActivity extends AirbonsBaseActivity {

	/**
	 * Set in onCreate, read by ListItemClickListener: true means list indices map into
	 * licenseNames and licenseUrls, false means they map into the follow-us arrays.
	 */
	private boolean isLicense;
	String[] licenseNames;
	String[] licenseUrls;

	/**
	 * Follow-us string arrays read from resources; rightTitle entries are used as URLs when a
	 * follow-us row is tapped.
	 */
	String[] leftTitle;
	String[] rightTitle;

	private Typeface tf1;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);

		// Stored in a field because setCustomActionBar reads the "name" extra from it, so this
		// assignment must come before the setCustomActionBar call.
		intent = getIntent();

		// licenseNames and licenseUrls are parallel arrays: index i of one pairs with index i of the
		// other. Keep them the same length and order.
		licenseNames = new String[] { "OpenCV", "Parse" };
		licenseUrls = new String[] {
				"http://static.vendor.example/de_de/opencv.html",
				"https://parse.com" };

		leftTitle = getResources().getStringArray(R.array.follow_us_left_items);

		rightTitle = getResources().getStringArray(
				R.array.follow_us_right_items);

		Utils.setStausBarColor(this.getWindow());
		getSupportActionBar().setElevation(0);
		setCustomActionBar();

		// This dialog cannot be cancelled. The list branches dismiss it at once; the web branch
		// dismisses it only in onPageFinished.
		final ProgressDialog progressDialog = ProgressDialog.show(this, "",
				getString(R.string.please_wait), true);
		progressDialog.setCancelable(false);

		ListView listView = (ListView) findViewById(R.id.list_view_license);

		listView.setOnItemClickListener(new ListItemClickListener());
		// The empty header and footer are added as non-selectable. Because of the header, adapter
		// position 0 is a blank view and data row i sits at position i + 1, which is why the click
		// listener subtracts 1.
		listView.addFooterView(new View(this), null, false);
		listView.addHeaderView(new View(this), null, false);

		WebView myWebView = (WebView) findViewById(R.id.webview);

		myWebView.getSettings().setJavaScriptEnabled(true);

		isLicense = false;
		// The extra defaults to 0 when missing, so an intent without it takes the web branch.
		if (intent.getIntExtra("position", 0) == 11) {
			isLicense = true;
			myWebView.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.VISIBLE);

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, licenseNames);
			listView.setAdapter(adapter);

			progressDialog.dismiss();

		} else if (intent.getIntExtra("position", 0) == 13) {
			isLicense = false;
			myWebView.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.VISIBLE);

			FollowusAdapter adapter = new FollowusAdapter(this);
			adapter.setData(Arrays.asList(leftTitle),
					Arrays.asList(rightTitle));

			listView.setAdapter(adapter);

			progressDialog.dismiss();
		} else {
			myWebView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.INVISIBLE);

			// shouldOverrideUrlLoading always returns true, so the WebView never navigates on its
			// own. Plain links are reloaded explicitly with view.loadUrl, and the special schemes
			// are handed to startActivity.
			myWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					Intent sendIntent;
					if (url.startsWith("mailto:")) {
						// Any exception from startActivity, for example when no app handles
						// mailto, is swallowed and the tap does nothing.
						try {
							sendIntent = new Intent(Intent.ACTION_VIEW,
									Uri.parse(url));
							startActivity(sendIntent);
						} catch (Exception e) {
						}
					}
					// Application support direct calling
					else if (url.startsWith("tel:")) {
						try {
							sendIntent = new Intent(Intent.ACTION_VIEW,
									Uri.parse(url));
							startActivity(sendIntent);
						} catch (Exception e) {
						}

					} else if (url.startsWith("fb-messenger:")) {

						try {
							sendIntent = new Intent(Intent.ACTION_VIEW,
									Uri.parse(url));
							// If no app can open the fb-messenger link, the catch opens a fixed
							// Facebook web page instead. That fallback startActivity is not
							// wrapped in its own try.
							startActivity(sendIntent);
						} catch (Exception e) {

							// Messenger not available, open the web page
							if (url.startsWith("fb-messenger:")) {
								sendIntent = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("http://www.facebook.com/examplepage"));
								startActivity(sendIntent);
							}
						}

					} else {
						view.loadUrl(url);
					}

					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					// The only place the web branch dismisses the blocking progress dialog.
					progressDialog.dismiss();
				}

				@Override
				public void onReceivedSslError(WebView view,
						SslErrorHandler handler, SslError error) {

					handleSSLError(view, handler);

				}
			});

			// Loads the "url" extra passed by the caller; the dialog stays up until the first
			// onPageFinished.
			myWebView.loadUrl(intent.getStringExtra("url"));
		}
	}

	private void setCustomActionBar() {

		ActionBar actionBar;

		actionBar = getSupportActionBar();

		actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(R.color.action_bar_color)));

		View v = LayoutInflater.from(this).inflate(R.layout.webview_actionbar, null);

		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT);

		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);

		actionBar.setDisplayShowCustomEnabled(true);
		// The inflated layout fills the whole bar with MATCH_PARENT in both directions, replacing
		// the hidden home icon and title.
		actionBar.setCustomView(v, layout);
		actionBar.setElevation(0);

		TextView actionBarClose = (TextView) v
				.findViewById(R.id.action_bar_close_title);
		actionBarClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Tapping the close label ends the activity.
				finish();
			}
		});

		TextView actionBartitle = (TextView) v
				.findViewById(R.id.action_bar_web_title);

		tf1 = Typeface.createFromAsset(this.getAssets(),
				"fonts/proxima-nova-regular.ttf");
		actionBartitle.setTypeface(tf1);
		actionBarClose.setTypeface(tf1);

		actionBartitle.setText(intent.getStringExtra("name"));
		actionBarClose.setText(this.getString(R.string.close_preview));

	}

	private class ListItemClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			// Position 0 is the non-selectable header, so it is ignored.
			if (position == 0) {
				return;
			} else if (isLicense) {
				// With the header offset, tapping position 2 opens licenseUrls[1] with
				// licenseNames[1] as the title.
				startWebContent(licenseUrls[position - 1], licenseNames[position - 1]);

			} else {

				// Follow-us mapping by data index: index 1 opens the Facebook page, index 2 opens
				// the Instagram profile, and every other index opens rightTitle[index] in a
				// browser.
				if (position - 1 == 1) {

					openFbLinkPage(rightTitle[position - 1]);

				} else if (position - 1 == 2) {

					openInstagramProfile(getPackageManager(),
							"https://instagram.com/example_profile");

				} else {
					startIntentBrowser(rightTitle[position - 1], true);
				}

			}

		}
	}

	public void startWebContent(String url, String name) {
		Intent intent = new Intent(WebViewActivity.this,
				ThirdPartyInfoActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("name", name);
		startActivity(intent);
	}

	/**
	 * Starts a browser only when the flag is true.
	 */
	public void startIntentBrowser(String url, boolean shouldOpen) {
		if (shouldOpen) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}

	/**
	 * Opens the profile through the Instagram app when its package is installed. Otherwise it
	 * opens a fixed web URL with no target package.
	 */
	public void openInstagramProfile(PackageManager pm, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		try {
			if (pm.getPackageInfo("com.instagram.android", 0) != null) {

				if (url.endsWith("/")) {
					url = url.substring(0, url.length() - 1);
				}
				final String username = url.substring(url.lastIndexOf("/") + 1);

				// instagram.com/_u/<username> opens the profile in the
				// Instagram app

				intent.setData(Uri.parse("http://instagram.com/_u/" + username));
				// Restricting the intent to the Instagram package makes the _u link open inside
				// that app rather than a browser.
				intent.setPackage("com.instagram.android");
				startActivity(intent);

				return;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}

		// Reached when getPackageInfo throws NameNotFoundException; the url argument is not used
		// on this path.
		intent.setData(Uri.parse("http://instagram.com/example_profile"));

		startActivity(intent);

	}

	public void openFbLinkPage(String url) {

		try {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("fb://examplepage"));
			startActivity(intent);
		} catch (Exception e) {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://www.facebook.com/examplepage"));
			startActivity(intent);
		}
	}
}
