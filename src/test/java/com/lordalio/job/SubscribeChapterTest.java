package com.lordalio.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.WindowInsets;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.StartDriver;
import com.lordalio.module.common.router.RouteLauncher;
import com.lordalio.module.read.view.ReaderView;
import com.lordalio.module.read.view.SubscribeView;
import com.lordalio.module.reader.ReadMainActivity;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * A signed-in reader opens a paid chapter, sees its price and balance in the reader's buy panel, buys it
 * with coins, reads it in full, buys another opened by its link after it, and finds it open when reading it again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SubscribeChapterTest {

    /** The reader's state of a chapter that must be bought before it is read (the buy panel is drawn). */
    private static final int STATUS_SUBSCRIBE = 6;

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
    }

    @Test
    public void buyPaidChapterWithCoins() throws Exception {
        Activity home = StartDriver.run("subscribe-chapter").home;
        StartDriver.signIn(home, "13800000007", "secret07");
        StartDriver.settle(Duration.ofSeconds(1));

        ReaderView last = openChapter(home, "2000403", "subscribe-chapter-reader-last");
        buy(last, "1金币，余额3金币", "他把雨衣的帽子拉低");
        ReaderScreens.leave((Activity) last.getContext());
        // a second locked chapter opened by its link after another one: the panel's tap buys that one
        buy(openChapter(home, "2000402", "subscribe-chapter-reader"), "1金币，余额2金币", "他提着外卖一层一层往上数");

        ReaderView later = openChapter(home, "2000402", "subscribe-chapter-reader-again");
        assertNotEquals(STATUS_SUBSCRIBE, later.getCurrentChapter().getStatus());
    }

    /** Buys the chapter the reader shows through its buy panel's 购买本章节, where the panel shows it: its text shows. */
    private static void buy(ReaderView page, String price, String text) throws Exception {
        Activity reader = (Activity) page.getContext();
        assertEquals(STATUS_SUBSCRIBE, page.getCurrentChapter().getStatus());
        SubscribeView offer = page.getSubscribeView();
        TextView coins = offer.findViewById(R.id.tv_chapter_coins);
        StartDriver.until(() -> coins.getText().toString().contains("余额"));
        assertTrue(coins.getText().toString(), coins.getText().toString().contains(price));

        // the chapter list read again after the purchase writes the guard letter of the lock view on the main thread
        List<Thread> letterWriters = new CopyOnWriteArrayList<>();
        ((TextView) page.getLockView().findViewById(R.id.tv_lock_letter_content)).addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) { letterWriters.add(Thread.currentThread()); }
        });
        ShadowToast.reset();
        ReaderScreens.tapOnPage(reader, offer.findViewById(R.id.tv_buy));
        StartDriver.until(() -> "购买成功".equals(ShadowToast.getTextOfLatestToast()));
        StartDriver.runServices();
        StartDriver.until(() -> page.getCurrentChapter().getStatus() != STATUS_SUBSCRIBE);
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        assertNotEquals(STATUS_SUBSCRIBE, page.getCurrentChapter().getStatus());
        assertTrue(text, StartDriver.until(() -> ReaderScreens.pageText(reader).contains(text)));
        assertTrue(StartDriver.until(() -> !letterWriters.isEmpty()));
        assertTrue("letter written on " + letterWriters, letterWriters.stream().allMatch(t -> t == Looper.getMainLooper().getThread()));
    }

    /** Opens a paid chapter of 城市之光 through the app's chapter route, as its links do: the reader shows that chapter. */
    private static ReaderView openChapter(Activity home, String chapter, String picture) throws Exception {
        RouteLauncher.route(home, "typ://chapter/20004/" + chapter);
        Intent next = BookIndexTest.nextActivity();
        assertNotNull(next);
        assertEquals(ReadMainActivity.class.getName(), next.getComponent().getClassName());
        Activity reader = StartDriver.start(next);
        ReaderView page = reader.findViewById(R.id.view_reader_horizontal);
        StartDriver.until(() -> {
            try {
                StartDriver.runServices();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            if (page.getCurrentChapter() == null || page.getCurrentChapter().getStatus() == 1 || page.getCurrentChapter().getStatus() == 3) {
                return false; // 1 init and 3 loading: the chapter's text or its buy panel is not there yet
            }
            return true;
        });
        // drawn a while: the chapters around it load and lay out, and the page stays on the linked one
        StoreScreens.frames(reader);
        ReaderScreens.settle();
        StoreScreens.frames(reader);
        StartDriver.screen(picture, reader, null);
        int[] at = new int[2];
        page.getLocationInWindow(at);
        assertEquals("the page starts under the status bar", reader.getWindow().getDecorView().getRootWindowInsets()
                .getInsets(WindowInsets.Type.statusBars()).top, at[1]);
        assertEquals(chapter, page.getCurrentChapterID());
        return page;
    }
}
