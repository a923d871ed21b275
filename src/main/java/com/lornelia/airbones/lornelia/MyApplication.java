/*
 * Sets up Parse once per process and wraps the Mixpanel client; screens reach these methods by
 * casting getApplication().
 */
package com.lornelia.airbones.lornelia;

import android.app.Application;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.parse.Parse;
import com.parse.ParseUser;

/**
 * Initialises Parse from the server settings and forwards tracking events to Mixpanel.
 */
public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// Parse has to be initialised here, before any screen uses ParseUser or ParseInstallation;
		// all three settings come from string resources.
		Parse.initialize(new Parse.Configuration.Builder(this)
				.applicationId(getString(R.string.parse_app_id))
				.clientKey(getString(R.string.parse_client_key))
				.server(getString(R.string.parse_server_url))
				.build());
	}

	private MixpanelAPI getMixpanel() {
		return MixpanelAPI.getInstance(this, getString(R.string.mixpanel_token));
	}

	public void trackingEvent(String eventName) {
		getMixpanel().track(eventName, null);
	}

	public void trackingUserIdentity() {
		ParseUser user = ParseUser.getCurrentUser();
		if (user != null) {
			getMixpanel().identify(user.getObjectId());
		}
	}

	public void logoutUserMixpanel() {
		getMixpanel().reset();
	}
}
