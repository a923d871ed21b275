package com.parse;

import bolts.Task;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Ends the Parse SDK between tests: Robolectric keeps its statics, and the next
 * Application.onCreate would fail with "ParsePlugins is already initialized".
 */
public final class ParseTestReset {

    private ParseTestReset() {
    }

    /** True when no Parse request or background task is running or waiting. */
    public static boolean idle() {
        ThreadPoolExecutor network = (ThreadPoolExecutor) ParseRequest.NETWORK_EXECUTOR;
        ThreadPoolExecutor background = (ThreadPoolExecutor) Task.BACKGROUND_EXECUTOR;
        return network.getActiveCount() == 0 && network.getQueue().isEmpty()
                && background.getActiveCount() == 0 && background.getQueue().isEmpty();
    }

    public static void reset() {
        try {
            Parse.destroy();
        } catch (RuntimeException e) {
            ParseCorePlugins.getInstance().reset();
            ParsePlugins.reset();
        }
    }
}
