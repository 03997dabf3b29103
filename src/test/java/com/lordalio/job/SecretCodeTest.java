/*
 * Drives the share-code path from outside the app to the reader. A helper plays the friend's
 * phone: it signs in over plain HTTP to the server whose address a system property holds, carries
 * the session cookies to a request that creates the share text, and returns that text. The test
 * puts the text on the clipboard before the app runs. After launch it drains the starts that name
 * no activity, follows the code screen, taps the dialog's read action and checks that the reader
 * opens on the shared book with its chapter text painted. The class's server is started once
 * before the test.
 */
package com.lordalio.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.lordalio.StartDriver;
import com.lordalio.module.portlet.SecretCodeActivity;
import com.lordalio.module.reader.ReadMainActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A friend shares a book's code ("secret code") from another phone; copied to the clipboard, the app
 * recognises it when it comes to the front, offers the book, and opens it in the reader.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SecretCodeTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
    }

    /** The friend's phone: signs in and asks the server for the share text of a book. */
    private static String shareTextFromAnotherPhone(String bookId) throws Exception {
        String server = System.getProperty("lordalio.api.server");
        HttpURLConnection login = (HttpURLConnection) new URL(server + "/login/phone.json").openConnection();
        login.setRequestMethod("POST");
        login.setDoOutput(true);
        try (OutputStream out = login.getOutputStream()) {
            // The seeded account's phone and password, sent form-encoded as the POST body.
            out.write("phone=13800000001&password=secret01".getBytes(StandardCharsets.UTF_8));
        }
        StringBuilder cookies = new StringBuilder();
        // Each Set-Cookie value is cut at its first ';', which drops attributes such as path. The
        // name=value parts are then joined with "; " into a single Cookie header for the next
        // request.
        login.getHeaderFields().forEach((name, values) -> {
            if ("Set-Cookie".equalsIgnoreCase(name)) {
                values.forEach(cookie -> cookies.append(cookie, 0, cookie.indexOf(';')).append("; "));
            }
        });
        // The login body is read and dropped; only its cookies matter.
        read(login);
        HttpURLConnection create = (HttpURLConnection) new URL(server + "/book/secretCode/create/" + bookId + ".json").openConnection();
        create.setRequestProperty("Cookie", cookies.toString());
        // The share text is data.content of the JSON reply; a reply lacking either key throws
        // JSONException and fails the test.
        return new JSONObject(read(create)).getJSONObject("data").getString("content");
    }

    private static String read(HttpURLConnection connection) throws Exception {
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies the whole body before decoding it as UTF-8, so a multi-byte character split
            // across reads is still decoded whole.
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    @Test
    public void copiedShareCodeOffersTheBookAndOpensItInTheReader() throws Exception {
        String share = shareTextFromAnotherPhone("20003");
        ClipboardManager clipboard = (ClipboardManager) StartDriver.app().getSystemService(Context.CLIPBOARD_SERVICE);
        // Set before the app starts, so the code is already there when the app looks.
        clipboard.setPrimaryClip(ClipData.newPlainText("share", share));

        CommunitySteps.watchActivities();
        StartDriver.run("secret-code");
        // The empty body is intended: each call consumes one queued start, and the loop ends when
        // nextStarted returns null.
        while (StartDriver.nextStarted() != null) {
            // the host's permission requests on the way
        }
        CommunitySteps.destroyFinished();
        // the app checks the clipboard a moment after it comes to the front
        assertTrue("nothing started", StartDriver.until(() -> {
            Intent next;
            // Starts whose intent names no component are consumed here. The poll succeeds once a
            // start that names an activity is queued, and leaves that start for follow to take.
            while ((next = shadowOf(StartDriver.app()).peekNextStartedActivity()) != null && next.getComponent() == null) {
                StartDriver.nextStarted();
            }
            return next != null;
        }));
        Activity offer = ReaderScreens.follow(SecretCodeActivity.class, "secret-code-code");
        Dialog dialog = StartDriver.shownDialog();
        assertNotNull("the code's offer", dialog);
        assertNotNull("names the book", CommunitySteps.withText(dialog.getWindow().getDecorView(), "《剑起青云》"));
        CommunitySteps.tapText(dialog.getWindow().getDecorView(), "立即阅读");
        assertTrue(offer.isFinishing());

        Activity reader = ReaderScreens.follow(ReadMainActivity.class, "secret-code-reader");
        // The reader is opened for the same book id the friend's phone asked the share text for.
        assertEquals("20003", reader.getIntent().getStringExtra("BookId"));
        String page = ReaderScreens.pageText(reader);
        StartDriver.screen("secret-code-reader-page", reader, null);
        assertTrue(page, page.contains("山门外的石缝里插着半截剑。"));
    }
}
