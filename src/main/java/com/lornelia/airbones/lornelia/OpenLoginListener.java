/*
 * Click handler that needs a UserProfile able to supply its host activity and start activities.
 * When onClick runs on the UI thread, runOnUiThread executes the runnable at once, so the
 * broadcast is sent before the login screen is requested.
 */
package com.lornelia.airbones.lornelia;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

/**
 * Closes the overlay through a local "closeoverlay" broadcast, then opens LoginActivity.
 */
class OpenLoginListener implements View.OnClickListener {

	final UserProfile profile;

	OpenLoginListener(UserProfile p) {
		profile = p;
	}

	@Override
	public void onClick(View view) {
		profile.getActivity().runOnUiThread(new Runnable() {

			public void run() {

				Intent intent = new Intent("closeoverlay");
				intent.putExtra("message", "This is my message!");
				LocalBroadcastManager.getInstance(profile.getActivity()).sendBroadcast(intent);

			}
		});

		// The intent's context comes from the host activity, but the launch goes through the
		// profile itself.
		Intent intent = new Intent(profile.getActivity(), LoginActivity.class);
		profile.startActivity(intent);
	}

}
