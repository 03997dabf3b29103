package com.lordalio.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.StartDriver;
import com.lordalio.module.common.router.RouteLauncher;
import com.lordalio.module.read.view.ReaderView;
import com.lordalio.module.read.view.SubscribeView;
import com.lordalio.module.reader.ReadMainActivity;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * J8: a signed-in reader opens a paid chapter, sees its price and balance in the reader's buy panel, buys it
 * with coins, reads it in full, and finds it open when reading it again later.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class J08SubscribeChapterTest {

    /** The reader's state of a chapter that must be bought before it is read (the buy panel is drawn). */
    private static final int STATUS_SUBSCRIBE = 6;

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
    }

    @Test
    public void buyPaidChapterWithCoins() throws Exception {
        Activity home = StartDriver.run("j08").home;
        StartDriver.signIn(home, "13800000007", "secret07");
        StartDriver.settle(Duration.ofSeconds(1));

        ReaderView page = openChapter(home, "j08-reader");
        assertEquals(STATUS_SUBSCRIBE, page.getCurrentChapter().getStatus());
        SubscribeView offer = page.getSubscribeView();
        TextView coins = offer.findViewById(R.id.tv_chapter_coins);
        StartDriver.until(() -> coins.getText().toString().contains("余额"));
        String price = coins.getText().toString();
        assertTrue(price, price.contains("1金币，余额3金币"));

        ReaderScreens.tapOnPage((Activity) page.getContext(), offer.findViewById(R.id.tv_buy));
        StartDriver.until(() -> "购买成功".equals(ShadowToast.getTextOfLatestToast()));
        StartDriver.runServices();
        StartDriver.until(() -> page.getCurrentChapter().getStatus() != STATUS_SUBSCRIBE);
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        assertNotEquals(STATUS_SUBSCRIBE, page.getCurrentChapter().getStatus());

        ReaderView later = openChapter(home, "j08-reader-again");
        assertNotEquals(STATUS_SUBSCRIBE, later.getCurrentChapter().getStatus());
    }

    /** Opens the paid second chapter of 城市之光 through the app's chapter route, as its links do: the reader shows that chapter. */
    private static ReaderView openChapter(Activity home, String picture) throws Exception {
        RouteLauncher.route(home, "typ://chapter/20004/2000402");
        Intent next = J06BookIndexTest.nextActivity();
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
        assertEquals("2000402", page.getCurrentChapterID());
        return page;
    }
}
