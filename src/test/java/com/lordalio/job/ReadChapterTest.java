package com.lordalio.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.lordalio.R;
import com.lordalio.StartDriver;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.reader.BookCatalogActivity;
import com.lordalio.module.reader.ReadMainActivity;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * From the store to a book's page, then its first chapter in the reader (following the phone's automatic
 * brightness), and on to the next by a page turn;
 * the book read again from its page opens at that next chapter, where each A+ of the reader's settings draws the text larger;
 * a chapter picked in the reader's catalogue opens, and the menu's 夜间 (then 日间) draws its title and text in that mode's
 * colours at once.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReadChapterTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
    }

    @Test
    public void readTheFirstChapterThenTurnToTheNext() throws Exception {
        Activity home = StartDriver.run("read-chapter").home;
        StoreScreens.tap(home, "少年拾得一柄断剑，从此踏上青云路。");
        Activity book = ReaderScreens.follow(BookIndexActivity.class, "read-chapter-book");
        // the page's 目录 lists the chapters, and its 返回 leads back to the page
        StartDriver.tap(book.findViewById(R.id.ll_book_directory));
        Activity chapters = ReaderScreens.follow(BookCatalogActivity.class, "read-chapter-book-catalog");
        assertTrue(StartDriver.until(() -> StartDriver.texts(chapters.getWindow().getDecorView()).contains("第三章 试剑")));
        StartDriver.tap(chapters.findViewById(R.id.btn_book_catalog_back));
        assertTrue(chapters.isFinishing());
        // the phone is on automatic brightness, which the reader follows
        Settings.System.putInt(book.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        Settings.System.putInt(book.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
        StartDriver.tap(book.findViewById(R.id.ll_btn_read));
        Activity reader = ReaderScreens.follow(ReadMainActivity.class, "read-chapter-reader");
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, reader.getWindow().getAttributes().screenBrightness, 0f);
        String page = ReaderScreens.pageText(reader);
        assertTrue(page, page.contains("山门外的石缝里插着半截剑。"));
        View view = ReaderScreens.readerView(reader);
        ReaderScreens.swipe(view, view.getWidth() - 40, 40, view.getHeight() / 2f);
        StoreScreens.frames(reader);
        ReaderScreens.settle();
        page = ReaderScreens.pageText(reader);
        assertTrue(page, page.contains("执事看了他一眼。"));

        // back on the book's page, reading again resumes at the chapter last read
        ReaderScreens.leave(reader);
        StartDriver.tap(book.findViewById(R.id.ll_btn_read));
        Activity again = ReaderScreens.follow(ReadMainActivity.class, "read-chapter-reader-again");
        StoreScreens.frames(again);
        StartDriver.screen("read-chapter-reader-again-drawn", again, null);
        page = ReaderScreens.pageText(again);
        assertTrue(page, page.contains("执事看了他一眼。"));

        // a tap in the page's middle shows the menu; in its settings each A+ draws the page's text larger
        View pageView = ReaderScreens.readerView(again);
        ReaderScreens.tap(pageView, pageView.getWidth() / 2f, pageView.getHeight() / 2f);
        StartDriver.settle(Duration.ofMillis(300));
        StartDriver.tap(again.findViewById(R.id.top_bar_setting_action));
        View larger = shadowOf(StartDriver.app()).getLatestPopupWindow().getContentView().findViewById(R.id.bt_increase);
        for (int i = 1; i <= 2; i++) {
            float size = ReaderScreens.textSize(again, "执事看了他一眼。");
            assertTrue(StartDriver.until(larger::isEnabled));
            StartDriver.tap(larger);
            assertTrue("A+ " + i + " from " + size + " px", StartDriver.until(() -> ReaderScreens.pageText(again).contains("执事看了他一眼。")
                    && ReaderScreens.textSize(again, "执事看了他一眼。") > size));
            StoreScreens.frames(again);
            StartDriver.screen("read-chapter-reader-larger-" + i, again, null);
        }
        StartDriver.tap(again.findViewById(R.id.top_bar_setting_action));
        // its 目录 opens the book's catalogue
        StartDriver.tap(again.findViewById(R.id.top_bar_chapter_catalog_action));
        Activity catalog = ReaderScreens.follow(BookCatalogActivity.class, "read-chapter-catalog");
        assertTrue(StartDriver.until(() -> StartDriver.texts(catalog.getWindow().getDecorView()).contains("第三章 试剑")));
        // its order button (worded 倒序) lists the newest chapter first
        StartDriver.tap(catalog.findViewById(R.id.btn_book_catalog_order_type));
        assertTrue(StartDriver.until(() -> StartDriver.texts(catalog.getWindow().getDecorView()).indexOf("第三章 试剑")
                < StartDriver.texts(catalog.getWindow().getDecorView()).indexOf("第一章 断剑")));

        // a chapter picked there opens in the reader; the menu's 夜间 draws the open page in the night colours at
        // once (title 8C8C8C, text 5A5A5A on 1C1C1C), and a second tap (日间) in the day colours again
        ListView list = catalog.findViewById(R.id.list_book_chapter_catalog);
        assertTrue(StartDriver.texts(list.getChildAt(0)).contains("第三章 试剑"));
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        assertTrue(catalog.isFinishing());
        shadowOf(again).receiveResult(catalog.getIntent(), shadowOf(catalog).getResultCode(), shadowOf(catalog).getResultIntent());
        assertTrue(StartDriver.until(() -> ReaderScreens.pageText(again).contains("试剑台上风很大。")));
        StoreScreens.frames(again);
        ReaderScreens.tap(pageView, pageView.getWidth() / 2f, pageView.getHeight() / 2f); // the menu, 夜间 in its bottom bar
        StartDriver.settle(Duration.ofMillis(300));
        Resources res = again.getResources();
        String[] modes = {"night", "day"};
        int[][] colours = {{R.color.read_title_complex, R.color.read_sub_tittle_complex}, {R.color.read_title_n, R.color.read_sub_tittle_n}};
        for (int i = 0; i < modes.length; i++) {
            StartDriver.tap(again.findViewById(R.id.read_bottom_night_mode_switcher));
            assertEquals(modes[i] + " title", Integer.toHexString(res.getColor(colours[i][0])),
                    Integer.toHexString(ReaderScreens.textColor(again, "第三章 试剑")));
            assertEquals(modes[i] + " text", Integer.toHexString(res.getColor(colours[i][1])),
                    Integer.toHexString(ReaderScreens.textColor(again, "试剑台上风很大。")));
            StartDriver.screen("read-chapter-reader-" + modes[i], again, null);
        }
    }
}
