/*
 * Opens NewCommentActivity directly with a book id in the intent, types a text, taps publish and
 * reads the latest toast. The single test signs in, then tries an all-space text, a 501-character
 * text and a text for a book the server refuses. After each attempt it checks that the editor has
 * not finished.
 */
package com.lordalio.module.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.lordalio.R;
import com.lordalio.StartDriver;


import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * What the comment editor (opened by the book page with the book's id) refuses before it sends anything, and
 * what it does when the server refuses the comment: the editor stays open with the text and the server's reason.
 */
@RunWith(RobolectricTestRunner.class)
public class NewCommentActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
    }

    private static Activity publish(long bookId, String text) throws Exception {
        Intent intent = new Intent(StartDriver.app(), NewCommentActivity.class);
        intent.putExtra("bookid", bookId);
        Activity editor = StartDriver.start(intent);
        ((EditText) editor.findViewById(R.id.et_content)).setText(text);
        // Reset before the click, so the wait below ends only on a toast from this click, not one
        // left over from the previous attempt.
        ShadowToast.reset();
        editor.findViewById(R.id.tv_publish).performClick();
        // The wait's result is not asserted here; the caller reads the toast itself, so a timeout
        // shows up as a wrong message.
        StartDriver.until(() -> ShadowToast.getTextOfLatestToast() != null);
        return editor;
    }

    @Test
    public void refusesEmptyAndOverlongCommentsAndKeepsOneTheServerRefuses() throws Exception {
        Activity home = StartDriver.run("new-comment").home;
        StartDriver.signIn(home, "13800000002", "secret02");

        // Three spaces rather than an empty string, so the editor must treat whitespace-only text
        // as empty.
        Activity editor = publish(20001, "   ");
        assertEquals("不能发表空评论", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        // 501 NUL characters, each replaced by 好, giving a text one character over the 500 limit
        // the message names.
        editor = publish(20001, new String(new char[501]).replace('\0', '好'));
        assertEquals("评论不能大于500个字", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        editor = publish(29999, "这本书去哪了");
        assertEquals("书籍不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertEquals("这本书去哪了", ((EditText) editor.findViewById(R.id.et_content)).getText().toString());
    }
}
