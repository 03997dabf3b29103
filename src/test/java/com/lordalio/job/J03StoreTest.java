package com.lordalio.job;

import static com.lordalio.job.StoreScreens.follow;
import static com.lordalio.job.StoreScreens.tap;
import static com.lordalio.job.StoreScreens.texts;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lordalio.StartDriver;
import com.lordalio.module.discover.category.BookCategoryActivity;
import com.lordalio.module.discover.category.BookClassificationActivity;
import com.lordalio.module.discover.rank.activity.RankActivity;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J3: the store home from the start: channels and their modules, the ranking and the categories reached
 * through the channel's navigation links, with the server stand-in answering.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class J03StoreTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
        StartDriver.pictures = true;
    }

    @Test
    public void browseChannelsRankingAndCategories() throws Exception {
        Activity home = StartDriver.run("j03").home;
        List<String> shown = texts(home);
        System.out.println("HOME " + shown);
        assertTrue(shown.containsAll(List.of("精选", "女生", "男生", "热门推荐", "排行榜", "分类")));

        tap(home, "男生");
        android.support.v4.view.ViewPager pager = home.findViewById(com.lordalio.R.id.tab_vp);
        System.out.println("PAGER " + pager.getCurrentItem() + " children " + pager.getChildCount() + " count " + pager.getAdapter().getCount());
        StoreScreens.dump(pager, "");
        StartDriver.screen("j03-male", home, null);
        System.out.println("MALE " + texts(home));

        tap(home, "排行榜");
        Activity rank = follow(RankActivity.class, "j03-rank");
        System.out.println("RANK " + texts(rank));
        rank.finish();

        tap(home, "分类");
        Activity category = follow(BookCategoryActivity.class, "j03-category");
        System.out.println("CATEGORY " + texts(category));
        tap(category, "玄幻");
        Activity books = follow(BookClassificationActivity.class, "j03-books");
        System.out.println("BOOKS " + texts(books));
        StoreScreens.dump(books.getWindow().getDecorView(), "");

    }
}
