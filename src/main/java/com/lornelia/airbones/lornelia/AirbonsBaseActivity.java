/*
 * Base activity offering keyboard helpers and an SSL-error prompt whose buttons either proceed
 * with or cancel the WebView's pending load.
 */
package com.lornelia.airbones.lornelia;

import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

/**
 * Base of every screen: keyboard helpers and the question asked when a page has an SSL error.
 */
public class AirbonsBaseActivity extends AppCompatActivity {

	public void showKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// This toggles the keyboard, so calling it while the keyboard is already up hides it.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	public void closeKeyboard() {
		// Without a focused view there is no window token to hide from, so nothing happens.
		View view = getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Meant for a WebViewClient's SSL-error callback: the handler passed in is answered only when
	 * the user taps one of the two buttons.
	 */
	public void handleSSLError(WebView view, final SslErrorHandler handler) {
		new AlertDialog.Builder(this)
				.setMessage(R.string.ssl_error_message)
				.setPositiveButton(R.string.ssl_continue, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.proceed();
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.cancel();
					}
				})
				.show();
	}
}
