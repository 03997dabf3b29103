package com.lordalio.job;

import static com.lordalio.job.StoreScreens.follow;
import static com.lordalio.job.StoreScreens.tap;
import static com.lordalio.job.StoreScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.lordalio.R;
import com.lordalio.StartDriver;
import com.lordalio.module.discover.search.GeneralSearchActivity;

import java.util.List;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Search from the store home's search bar: tips while typing, then the books, users and tags found for
 * the keyword; a later search screen shows the keywords in the history and among the hot words.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
    }

    private static void type(Activity search, String keyword) {
        ((EditText) search.findViewById(R.id.edit_search)).setText(keyword);
        // the tips follow the box after a pause in typing (a debounce on a clock of its own)
        assertTrue(StartDriver.until(() -> texts(search).contains("以\"" + keyword + "\"为关键词进行搜索")));
    }

    private static void submit(Activity search) {
        ((EditText) search.findViewById(R.id.edit_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StoreScreens.frames(search);
    }

    @Test
    public void searchBooksUsersAndTags() throws Exception {
        StoreScreens.online();
        Activity home = StartDriver.run("search").home;
        StartDriver.tap(home.findViewById(R.id.tv_home_index_search));
        Activity search = follow(GeneralSearchActivity.class, "search-search");
        assertTrue(texts(search).toString(), texts(search).containsAll(List.of("热门搜索", "剑起青云", "城市之光")));

        type(search, "北窗");
        StartDriver.screen("search-tips", search, null);
        List<String> tips = texts(search);
        assertTrue(tips.toString(), tips.contains("以\"北窗\"为关键词进行搜索"));
        submit(search);
        List<String> books = texts(search);
        assertTrue(books.toString(), books.containsAll(List.of("小说", "剑起青云", "城市之光")));
        assertFalse(books.toString(), books.contains("长安小楼"));
        tap(search, "用户");
        assertTrue(texts(search).toString(), texts(search).contains("代表作:《剑起青云》"));

        tap(search, "标签");
        StartDriver.tap(search.findViewById(R.id.btn_clear));
        assertTrue(StartDriver.until(() -> search.findViewById(R.id.btn_clear).getVisibility() == View.GONE));
        type(search, "玄幻");
        submit(search);
        StartDriver.screen("search-tags", search, null);
        assertTrue(texts(search).toString(), texts(search).containsAll(List.of("#玄幻", "1部作品")));
        // typing on after a search brings the tips back at once
        type(search, "玄幻小说");
        search.finish();

        StartDriver.tap(home.findViewById(R.id.tv_home_index_search));
        Activity again = follow(GeneralSearchActivity.class, "search-later");
        List<String> later = texts(again);
        int history = later.indexOf("搜索历史");
        int hot = later.indexOf("热门搜索");
        assertEquals(later.toString(), List.of("玄幻", "北窗"), later.subList(history + 1, history + 3));
        // each hot word follows its rank
        assertEquals(later.toString(), Set.of("玄幻", "北窗"), Set.of(later.get(hot + 2), later.get(hot + 4)));
        // the history's 删除 clears it
        StartDriver.tap(again.findViewById(R.id.btn_delete_history));
        assertFalse(texts(again).toString(), texts(again).contains("搜索历史"));
    }
}
