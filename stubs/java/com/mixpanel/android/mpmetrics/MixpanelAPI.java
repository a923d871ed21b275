/*
 * Stand-in for the Mixpanel analytics SDK, whose servers no machine here reaches. It keeps the
 * events and the identity the app hands it in memory and sends nothing.
 */
package com.mixpanel.android.mpmetrics;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MixpanelAPI {

    private static final Map<String, MixpanelAPI> instances = new HashMap<String, MixpanelAPI>();

    private final List<String> events = new ArrayList<String>();
    private String distinctId;

    public static synchronized MixpanelAPI getInstance(Context context, String token) {
        MixpanelAPI instance = instances.get(token);
        if (instance == null) {
            instance = new MixpanelAPI();
            instances.put(token, instance);
        }
        return instance;
    }

    public void track(String eventName, JSONObject properties) {
        events.add(eventName);
    }

    public void track(String eventName) {
        track(eventName, null);
    }

    public void identify(String distinctId) {
        this.distinctId = distinctId;
    }

    public String getDistinctId() {
        return distinctId;
    }

    public List<String> getTrackedEvents() {
        return events;
    }

    public void reset() {
        distinctId = null;
        events.clear();
    }

    public void flush() {
    }
}
