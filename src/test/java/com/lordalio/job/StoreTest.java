/*
 * Runs the store home end to end in one test: it starts the app, reads the 热门推荐 module under the
 * default channel and then under 男生, and opens a book, the ranking, the entry grid and the
 * categories from the home. Every tap goes through StoreScreens.tap, which climbs to the nearest
 * clickable ancestor and then draws frames so scrolls and page flips run. Each opened screen comes
 * from follow, which takes the app's next started activity, checks its class and saves a
 * screenshot under the given name.
 */
package com.lordalio.job;

import static com.lordalio.job.StoreScreens.block;
import static com.lordalio.job.StoreScreens.follow;
import static com.lordalio.job.StoreScreens.tap;
import static com.lordalio.job.StoreScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.StartDriver;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.discover.category.BookCategoryActivity;
import com.lordalio.module.discover.category.BookClassificationActivity;
import com.lordalio.module.discover.rank.activity.RankActivity;
import com.lordalio.module.portlet.AllFunctionActivity;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The store home from the start: a channel's modules, the ranking and the categories reached through the
 * channel's navigation links, with the server stand-in answering from its books.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreTest {

    /**
     * The server starts once for the whole class, before run launches the app whose home reads its
     * books.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
    }

    @Test
    public void browseChannelsRankingAndCategories() throws Exception {
        Activity home = StartDriver.run("store").home;
        assertTrue(texts(home).containsAll(List.of("精选", "女生", "男生", "排行榜", "分类")));
        List<String> selected = block(home, "热门推荐");
        assertTrue(selected.toString(), selected.containsAll(List.of("剑起青云", "长安小楼", "雾港疑案", "晚风与你")));
        // a book of the module opens from its cover and name
        tap(home, "少年拾得一柄断剑，从此踏上青云路。");
        Activity book = follow(BookIndexActivity.class, "store-book");
        assertTrue(texts(book).toString(), texts(book).contains("剑起青云"));
        // Closing each followed screen before the next tap on the home keeps only one screen
        // stacked above it.
        book.finish();

        tap(home, "男生");
        // block looks up the same heading again after the channel switch, so its texts now come
        // from the 男生 module.
        List<String> male = block(home, "热门推荐");
        assertTrue(male.toString(), male.containsAll(List.of("剑起青云", "城市之光")));
        // 长安小楼 being gone shows the module's books changed with the channel, not just the tab's
        // selection.
        assertFalse(male.toString(), male.contains("长安小楼"));

        tap(home, "排行榜");
        Activity rank = follow(RankActivity.class, "store-rank");
        List<String> ranked = texts(rank);
        assertTrue(ranked.toString(), ranked.containsAll(List.of("精选", "人气榜", "收藏榜")));
        // Order is read as positions in the flattened text list; a missing 长安小楼 gives indexOf -1,
        // so the comparison fails rather than passing.
        assertTrue(ranked.toString(), ranked.contains("剑起青云") && ranked.indexOf("剑起青云") < ranked.indexOf("长安小楼"));
        rank.finish();

        // 全部 lists the store's entries in a grid whose cells hold their words
        tap(home, "全部");
        Activity all = follow(AllFunctionActivity.class, "store-all");
        TextView entry = StoreScreens.withText(all.getWindow().getDecorView(), "分类");
        // The cell is at least as wide as its word measured in the cell's own paint, so the word
        // is drawn whole.
        assertTrue(entry.getWidth() >= entry.getPaint().measureText("分类"));
        all.finish();

        tap(home, "分类");
        Activity category = follow(BookCategoryActivity.class, "store-category");
        assertTrue(texts(category).toString(), texts(category).containsAll(List.of("女生", "古言", "男生", "玄幻")));
        tap(category, "玄幻");
        Activity books = follow(BookClassificationActivity.class, "store-books");
        assertTrue(texts(books).contains("剑起青云"));
        CommunitySteps.toolbarHolds(books, R.id.iv_toolbar_right);
        tap(books, "连载");
        StartDriver.screen("store-books-none", books, null);
        // The 连载 filter leaves no book here, so the list shows its empty message instead.
        assertFalse(texts(books).contains("剑起青云"));
        assertTrue(texts(books).toString(), texts(books).contains("没有符合条件的作品，换个条件看看"));
        // the filters, on the bar that stands for the menu once it scrolls away
        assertEquals("连载状态·全部字数·最热的作品", ((TextView) books.findViewById(R.id.book_classification_title)).getText().toString());
        tap(books, "完本");
        // 剑起青云 comes back under 完本, so the filters choose by the book's status and don't just
        // empty the list.
        assertTrue(texts(books).contains("剑起青云"));
    }
}
