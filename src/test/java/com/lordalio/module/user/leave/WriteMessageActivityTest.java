/*
 * Drives the writer through one send helper. It opens a new writer for a user id, types the text,
 * clears earlier toasts and clicks send. The test then checks the toast, whether the writer is
 * finishing and which activity it started. The single test runs in order: two local refusals while
 * signed out, the redirect to sign-in, then a send to an id the server rejects after signing in.
 * Each step relies on the sign-in state the one before left.
 */
package com.lordalio.module.user.leave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.lordalio.R;
import com.lordalio.StartDriver;
import com.lordalio.module.user.account.AccountLoginActivity;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The message board's writer (opened from a user's board with the user's id): what it refuses before sending,
 * a signed-out writer sent to sign in, and a message the server refuses (no such user) kept in the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class WriteMessageActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
    }

    private static Activity send(String userId, String text) throws Exception {
        Intent intent = new Intent(StartDriver.app(), WriteMessageActivity.class);
        intent.putExtra(WriteMessageActivity.EXTRA_USER_ID, userId);
        Activity writer = StartDriver.start(intent);
        ((EditText) writer.findViewById(R.id.et_message_edit)).setText(text);
        // Cleared before the click, so the latest toast can only come from this send and not from
        // a previous writer.
        ShadowToast.reset();
        writer.findViewById(R.id.btn_write_message).performClick();
        StartDriver.settle(Duration.ofMillis(300));
        return writer;
    }

    @Test
    public void refusesEmptyOrOverlongMessagesAndSendsTheSignedOutToSignIn() throws Exception {
        Activity home = StartDriver.run("write-message").home;

        // A newline and two spaces count as an empty message.
        Activity writer = send("10002", "\n  ");
        assertEquals("不能发布空留言哦", ShadowToast.getTextOfLatestToast());
        assertFalse(writer.isFinishing());
        // new char[501] holds 501 '\0' characters, and replacing each with one CJK character gives
        // a 501-character message, one over the 500 limit.
        writer = send("10002", new String(new char[501]).replace('\0', '字'));
        assertEquals("单条留言字数不要大于500字哦", ShadowToast.getTextOfLatestToast());
        assertFalse(writer.isFinishing());

        // Drains the intents already queued by the start, so the next nextStarted call sees only
        // what the send opens.
        while (StartDriver.nextStarted() != null) {
            // what the start opened
        }
        send("10002", "你好");
        Intent next = StartDriver.nextStarted();
        // Intents without a component are skipped, since only an explicit start names the sign-in
        // activity.
        while (next != null && next.getComponent() == null) {
            next = StartDriver.nextStarted();
        }
        assertNotNull("a signed-out writer is sent to sign in", next);
        assertEquals(AccountLoginActivity.class.getName(), next.getComponent().getClassName());

        StartDriver.signIn(home, "13800000001", "secret01");
        // The server refuses id 19999 as an unknown user. The writer must stay open with the typed
        // text left in place.
        writer = send("19999", "有人吗");
        StartDriver.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(writer.isFinishing());
        assertEquals("有人吗", ((EditText) writer.findViewById(R.id.et_message_edit)).getText().toString());
    }
}
