package com.parse;

/**
 * Ends the Parse SDK between tests: Robolectric keeps its statics, and the next
 * Application.onCreate would fail with "ParsePlugins is already initialized".
 */
public final class ParseTestReset {

    private ParseTestReset() {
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
