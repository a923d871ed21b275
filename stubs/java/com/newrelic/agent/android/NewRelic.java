/*
 * Stand-in for the New Relic Android agent (performance monitoring), whose servers no machine here
 * reaches: it records the token it was started with and sends nothing.
 */
package com.newrelic.agent.android;

import android.content.Context;

/** Builder-style entry point: NewRelic.withApplicationToken(token).start(context). */
public final class NewRelic {

    private static volatile boolean started;

    private final String applicationToken;

    private NewRelic(String applicationToken) {
        this.applicationToken = applicationToken;
    }

    public static NewRelic withApplicationToken(String token) {
        return new NewRelic(token);
    }

    /** Marks the agent as started for this process. */
    public void start(Context context) {
        started = applicationToken != null;
    }

    public static boolean isStarted() {
        return started;
    }
}
