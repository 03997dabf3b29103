package com.lordalio.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lordalio.R;
import com.lordalio.StartDriver;
import com.lordalio.module.bookshlef.BookshelfSearchActivity;
import com.lordalio.module.reader.ReadMainActivity;

import java.time.Duration;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** J5: the bookshelf's search finds a book on my shelf by a word of its name, and opens it in the reader. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class J05BookshelfSearchTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
    }

    @Test
    public void searchMyBookshelfByAWordOfTheNameThenOpenTheBook() throws Exception {
        Activity home = ReaderScreens.signedInHome("j05", "13800000001", "secret01");
        Activity book = ReaderScreens.openBookFromStore(home, "少年拾得一柄断剑，从此踏上青云路。", "j05-book");
        assertTrue("the book page shows no favourite", ReaderScreens.favourite(book));

        StartDriver.tap(ReaderScreens.bookshelf(home).findViewById(R.id.fragment_book_shelf_title_search_btn));
        Activity search = ReaderScreens.follow(BookshelfSearchActivity.class, "j05-search");
        EditText words = search.findViewById(R.id.et_search);
        words.setText("海");
        StartDriver.settle(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_empty).getVisibility());

        words.setText("青云");
        StartDriver.settle(Duration.ofSeconds(1));
        ListView results = search.findViewById(R.id.lv_books_sorted);
        List<String> found = StoreScreens.texts(search);
        assertTrue(found.toString(), found.contains("剑起青云"));
        results.performItemClick(results.getChildAt(0), 0, 0);
        Intent reader = StartDriver.nextStarted();
        assertEquals(ReadMainActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("20003", reader.getStringExtra("BookId"));
    }
}
