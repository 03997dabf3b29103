package com.lordalio.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.lordalio.R;
import com.lordalio.StartDriver;
import com.lordalio.module.bookshlef.RecentReadBooksActivity;
import com.lordalio.module.bookshlef.UserFavoritedBooksActivity;
import com.lordalio.module.portlet.HomeActivity;
import com.lordalio.module.reader.ReadMainActivity;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A book favourited and read from its page shows on the bookshelf tab, in recent reads and in all favourites,
 * from which 编辑 and 删除 remove it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BookshelfTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
    }

    @Test
    public void favouriteAndReadABookThenFindItInTheShelfFavouritesAndRecentReads() throws Exception {
        Activity home = ReaderScreens.signedInHome("bookshelf", "13800000001", "secret01");
        List<String> before = StartDriver.texts(ReaderScreens.bookshelf(home));
        assertTrue(before.toString(), before.contains("全部收藏 暂未收藏任何作品") && before.contains("最近阅读 暂未阅读任何作品"));

        Activity book = ReaderScreens.openBookFromStore(home, "少年拾得一柄断剑，从此踏上青云路。", "bookshelf-book");
        assertTrue("the book page shows no favourite", ReaderScreens.favourite(book));
        StartDriver.tap(book.findViewById(R.id.ll_btn_read));
        ReaderScreens.follow(ReadMainActivity.class, "bookshelf-reader");

        View shelf = ReaderScreens.bookshelf(home);
        StartDriver.until(() -> StartDriver.texts(shelf).contains("全部收藏 共1本作品")); // once the server's favourites come
        List<String> after = StartDriver.texts(shelf);
        assertTrue(after.toString(), after.contains("全部收藏 共1本作品") && after.contains("最近阅读 共1本"));
        StartDriver.tap(shelf.findViewById(R.id.fragment_book_shelf_recent));
        List<String> recent = StoreScreens.texts(ReaderScreens.follow(RecentReadBooksActivity.class, "bookshelf-recent"));
        assertTrue(recent.toString(), recent.contains("剑起青云"));
        StartDriver.tap(shelf.findViewById(R.id.fragment_book_shelf_favorites));
        Activity favourites = ReaderScreens.follow(UserFavoritedBooksActivity.class, "bookshelf-favourites");
        List<String> shown = StoreScreens.texts(favourites);
        assertEquals("the book shows once: " + shown, 1, Collections.frequency(shown, "北窗·著"));
        // the row after the books leads to the store
        StoreScreens.tap(favourites, "去书城发现更多作品");
        assertEquals(HomeActivity.class.getName(), StartDriver.nextStarted().getComponent().getClassName());

        CommunitySteps.toolbarHolds(favourites, R.id.tv_toolbar_right);
        // the row's 更多 offers 取消收藏: the book leaves the list; favourited again from its page, it is back
        StartDriver.tap(favourites.findViewById(R.id.btn_list));
        StartDriver.settle(Duration.ofMillis(500)); // the menu lays out its rows
        CommunitySteps.tapText(shadowOf(StartDriver.app()).getLatestPopupWindow().getContentView(), "取消收藏");
        assertTrue(StartDriver.until(() -> !StoreScreens.texts(favourites).contains("剑起青云")));
        assertTrue(ReaderScreens.favourite(book));
        assertTrue(StartDriver.until(() -> StoreScreens.texts(favourites).contains("剑起青云")));

        // 编辑, choose the book, 删除 and confirm: it is gone, and stays gone after the list's refresh from the server
        StoreScreens.tap(favourites, "编辑");
        StartDriver.tap(favourites.findViewById(R.id.check));
        StartDriver.tap(favourites.findViewById(R.id.tv_delete));
        StartDriver.tap(StartDriver.shownDialog().findViewById(R.id.btn_dialog_positive));
        assertTrue(StartDriver.until(() -> !StoreScreens.texts(favourites).contains("剑起青云")));
        ReaderScreens.pullToRefresh(favourites, favourites.findViewById(R.id.recyclerView));
        StartDriver.screen("bookshelf-favourites-removed", favourites, null);
        assertFalse(StoreScreens.texts(favourites).toString(), StoreScreens.texts(favourites).contains("剑起青云"));
    }
}
