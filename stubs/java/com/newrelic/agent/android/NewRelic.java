/*
 * Stand-in for the New Relic Android agent (performance monitoring), whose servers no machine here
 * reaches: starting it measures nothing and sends nothing.
 */
package com.newrelic.agent.android;

import android.content.Context;

/** Builder-style entry point: NewRelic.withApplicationToken(token).start(context). */
public final class NewRelic {

    private NewRelic() {
    }

    public static NewRelic withApplicationToken(String token) {
        return new NewRelic();
    }

    /** Starts nothing: there is no agent to run. */
    public void start(Context context) {
    }
}
