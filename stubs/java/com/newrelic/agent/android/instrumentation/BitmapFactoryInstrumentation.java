/*
 * Stand-in for New Relic's BitmapFactoryInstrumentation (the agent's timing wrapper around
 * BitmapFactory): it hands on to BitmapFactory and measures nothing.
 */
package com.newrelic.agent.android.instrumentation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/** Wrappers with the BitmapFactory signatures the app calls. */
public final class BitmapFactoryInstrumentation {

    private BitmapFactoryInstrumentation() {
    }

    public static Bitmap decodeStream(InputStream is) {
        return BitmapFactory.decodeStream(is);
    }
}
