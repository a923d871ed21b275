/*
 * Drives the forgot-password screen against the Parse server. Each test types an address, taps
 * send, and then checks how the screen reacts together with the mail files the server writes under
 * stubs/parse-server/mails. A registered address must give a success toast, a closed screen and a
 * mail. A malformed address is refused on the device. An unknown address gets an error toast and
 * no mail.
 */
package com.lornelia.airbones.lornelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ForgotPasswordActivityTest extends AppTestCase {

    private static final File MAILS = new File("stubs/parse-server/mails");

    private ForgotPasswordActivity submit(String address) {
        // setup() takes the activity through create, start and resume, so the send button is wired
        // before the click. The click only starts the request, and its answer arrives later on the
        // main looper.
        ForgotPasswordActivity activity = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.forget_password_mail)).setText(address);
        activity.findViewById(R.id.forget_pwd_send__button).performClick();
        return activity;
    }

    private static String mailsTo(String address) {
        StringBuilder text = new StringBuilder();
        // listFiles returns null while the directory does not exist yet; that case counts as no
        // mails rather than an error.
        File[] files = MAILS.listFiles();
        for (File file : files == null ? new File[0] : files) {
            String mail;
            try {
                mail = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            // A mail counts only when its first header line names exactly this address, so mails
            // to other tests' random addresses never match.
            if (mail.startsWith("To: " + address + "\n")) {
                text.append(mail);
            }
        }
        return text.toString();
    }

    @Test
    public void registeredAddressGetsTheResetMailAndTheScreenCloses() throws Exception {
        String email = randomEmail();
        // The account is created over REST with the master key, so no user is signed in on the
        // device while the reset is requested.
        rest("POST", "users", new JSONObject().put("username", email).put("email", email).put("password", "secret1"));

        ForgotPasswordActivity activity = submit(email);

        waitFor("the screen to close", activity::isFinishing);
        assertEquals(activity.getString(R.string.password_sent_callback), ShadowToast.getTextOfLatestToast());
        // The server writes the mail after it has answered.
        waitFor("the reset mail", () -> mailsTo(email).contains(SERVER));
    }

    @Test
    public void invalidAddressShowsTheFieldErrorAndSendsNothing() {
        ForgotPasswordActivity activity = submit("not-an-address");

        EditText field = activity.findViewById(R.id.forget_password_mail);
        assertEquals(activity.getString(R.string.error_invalid_email), String.valueOf(field.getError()));
        assertEquals(View.GONE, activity.findViewById(R.id.pwd_rst_progress).getVisibility());
        assertFalse(activity.isFinishing());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void unknownAddressShowsTheErrorToastAndStays() throws Exception {
        String email = randomEmail();
        ForgotPasswordActivity activity = submit(email);

        String expected = activity.getString(R.string.password_sent_callback_error);
        waitFor("the error toast", () -> expected.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals("", mailsTo(email));
    }
}
