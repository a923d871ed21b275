/*
 * Stand-in for the Mixpanel analytics SDK, whose servers no machine here reaches. It accepts the
 * events and the identity the app hands it and sends nothing.
 */
package com.mixpanel.android.mpmetrics;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class MixpanelAPI {

    private static final Map<String, MixpanelAPI> instances = new HashMap<String, MixpanelAPI>();

    public static synchronized MixpanelAPI getInstance(Context context, String token) {
        MixpanelAPI instance = instances.get(token);
        if (instance == null) {
            instance = new MixpanelAPI();
            instances.put(token, instance);
        }
        return instance;
    }

    public void track(String eventName, JSONObject properties) {
    }

    public void identify(String distinctId) {
    }

    public void reset() {
    }

    public void flush() {
    }
}
