package com.lordalio.module.write.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.lordalio.R;
import com.lordalio.StartDriver;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The check of the book name editor (opened by WriteCreateNewBookActivity for a new book) before it hands the
 * name back: a name must be given, and it may be at most 12 Chinese characters (24 letters).
 */
@RunWith(RobolectricTestRunner.class)
public class WriteEditBookNameActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer(); // also names the thread as the host's main thread, where ClickUtil listens
    }

    private static Activity submit(String name) throws Exception {
        Intent intent = new Intent(StartDriver.app(), WriteEditBookNameActivity.class);
        intent.putExtra("book_name", "");
        intent.putExtra("content_type", 0);
        Activity edit = StartDriver.start(intent);
        ((EditText) edit.findViewById(R.id.edit_book_name)).setText(name);
        edit.findViewById(R.id.tv_toolbar_right).performClick();
        StartDriver.settle(Duration.ofMillis(300));
        return edit;
    }

    @Test
    public void nameMustBeGivenAndAtMostTwelveChineseCharacters() throws Exception {
        assertFalse(submit("  ").isFinishing());
        assertEquals("请填写作品名称", ShadowToast.getTextOfLatestToast());
        assertFalse(submit("春江潮水连海平海上明月共潮").isFinishing());
        assertEquals("作品名不能超过12个汉字", ShadowToast.getTextOfLatestToast());

        Activity accepted = submit("春江潮水连海平海上明月共");
        assertTrue(accepted.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(accepted).getResultCode());
        assertEquals("春江潮水连海平海上明月共", shadowOf(accepted).getResultIntent().getStringExtra("book_name"));
        assertTrue(submit("abcdefghijklmnopqrstuvwx").isFinishing());
    }
}
