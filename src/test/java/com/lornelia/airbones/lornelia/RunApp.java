/*
 * Drives the launch flow under Robolectric. It polls for the intent the splash screen starts,
 * replays that intent into MainActivity, and drains the main looper for a while. It then walks the
 * view tree from the decor view and prints it.
 */
package com.lornelia.airbones.lornelia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start as its host runs it here (./run-app.sh), not a test: SplashActivity is
 * launched, its delay passes, MainActivity starts from the intent the splash sent, and the
 * visible views of its screen are printed. It asserts nothing.
 */
public class RunApp extends AppTestCase {

    @Test
    public void run() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = null;
        // Polls every 200 ms for up to 10 s. getNextStartedActivity removes the intent it returns,
        // so the first one seen is kept in next and the loop stops.
        long end = System.currentTimeMillis() + 10000;
        while (next == null && System.currentTimeMillis() < end) {
            Thread.sleep(200);
            next = shadowOf(app).getNextStartedActivity();
        }
        System.out.println("SplashActivity sent: " + next);
        // When no intent arrives in time, only the null line above is printed and the run ends
        // without an error.
        if (next == null) {
            return;
        }
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // For 5 s the main looper is drained every 100 ms, so that work MainActivity posts while
        // starting has run before the tree is read.
        long settle = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < settle) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        System.out.println("=== " + main.getClass().getSimpleName() + " screen ===");
        print(main.getWindow().getDecorView(), 0);
    }

    /**
     * Depth-first walk: an invisible or gone view ends its whole branch, and each level of depth
     * adds two spaces of indent.
     */
    private void print(View view, int depth) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                // An id with no resource entry name, such as one generated at runtime, is shown as
                // # plus its hex value; for example 0x7f0a0012 prints as #7f0a0012.
                id = "#" + Integer.toHexString(view.getId());
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // A view with neither an id nor text prints nothing, but its children are still visited
        // one level deeper.
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println("  ".repeat(depth) + id + " " + view.getClass().getSimpleName() + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1);
            }
        }
    }
}
