package com.lornelia.airbones.lornelia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.parse.ParseTestReset;
import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's Robolectric tests: the app talks to the Parse server stand-in started by
 * stubs/parse-server/start.sh; each test gets its own device id, and Parse is reset afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    static final String SERVER = "http://127.0.0.1:1337/parse/";
    static final String APP_ID = "lornelia";
    static final String MASTER_KEY = "lornelia-master-key";

    protected Application app;
    protected String deviceId;

    @Before
    public void setUpDevice() {
        app = RuntimeEnvironment.getApplication();
        deviceId = "device-" + UUID.randomUUID();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET);
    }

    @After
    public void resetParse() {
        // Requests still in flight answer in this test, not in the next one's set-up.
        waitFor("Parse's requests in flight", () -> {
            if (!ParseTestReset.idle()) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
            return ParseTestReset.idle();
        });
        ParseTestReset.reset();
    }

    /** Runs the main looper until the condition holds; background Parse callbacks land there. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static String randomEmail() {
        return "user-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
    }

    /** Creates an account on the server and signs it in on this device; returns the user. */
    protected static ParseUser signUpAndLogIn(String email, String password) throws Exception {
        rest("POST", "users", new JSONObject().put("username", email).put("email", email).put("password", password));
        return ParseUser.logIn(email, password);
    }

    /** Calls the server's REST API with the master key, as a back office would. */
    protected static JSONObject rest(String method, String path, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(SERVER + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("X-Parse-Application-Id", APP_ID);
        connection.setRequestProperty("X-Parse-Master-Key", MASTER_KEY);
        connection.setRequestProperty("Content-Type", "application/json");
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        InputStream in = connection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            data.write(buffer, 0, n);
        }
        return new JSONObject(data.toString("UTF-8"));
    }

    /** Rows of a class matching a where clause, read with the master key. */
    protected static JSONArray query(String className, JSONObject where) throws Exception {
        String path = "classes/" + className + "?where=" + java.net.URLEncoder.encode(where.toString(), "UTF-8");
        return rest("GET", path, null).getJSONArray("results");
    }
}
