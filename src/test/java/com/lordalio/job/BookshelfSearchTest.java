/*
 * Two Robolectric tests drive the two search screens against the test server after signing in with
 * fixture accounts. The first opens a book from the store so it is on the shelf, then searches the
 * shelf by name, first with a word that matches nothing and then with one that matches. It checks
 * that the chosen result starts the reader with that book's id. The second opens a published
 * chapter in the write tab's editor and searches its text through the search-all-words screen. It
 * checks that a hit starts the reader in preview mode on the editor's chapter, and that a word
 * with no hits empties the list and shows a toast.
 */
package com.lordalio.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.lordalio.R;
import com.lordalio.StartDriver;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.module.bookshlef.BookshelfSearchActivity;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.module.searchwords.SearchAllWordsActivity;
import com.lordalio.module.write.draft.WriteDraftEditActivity;

import java.time.Duration;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The bookshelf's search finds a book on my shelf by a word of its name, and opens it in the reader; the
 * chapter editor's search finds a word in the text of the book's chapters, and opens the chapter it is in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BookshelfSearchTest {

    /**
     * Starts the test server once, before either test.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
    }

    @Test
    public void searchMyBookshelfByAWordOfTheNameThenOpenTheBook() throws Exception {
        Activity home = ReaderScreens.signedInHome("bookshelf-search", "13800000001", "secret01");
        // The book is found in the store by its blurb. favourite must return true, and the message
        // is what a failure reports.
        Activity book = ReaderScreens.openBookFromStore(home, "少年拾得一柄断剑，从此踏上青云路。", "bookshelf-search-book");
        assertTrue("the book page shows no favourite", ReaderScreens.favourite(book));

        StartDriver.tap(ReaderScreens.bookshelf(home).findViewById(R.id.fragment_book_shelf_title_search_btn));
        Activity search = ReaderScreens.follow(BookshelfSearchActivity.class, "bookshelf-search-search");
        // The empty search screen shows both its hint and the 搜索 button text.
        assertTrue(StoreScreens.texts(search).containsAll(List.of("搜索书架上的作品", "搜索")));
        EditText words = search.findViewById(R.id.et_search);
        StartDriver.tap(words);
        // Only text is set and no search button is tapped; after the settle the 书架上没有找到相关作品
        // message must show, since "海" matches no book on the shelf.
        words.setText("海");
        StartDriver.settle(Duration.ofSeconds(1));
        StartDriver.screen("bookshelf-search-search-none", search, null);
        assertTrue(StoreScreens.texts(search).contains("书架上没有找到相关作品"));

        words.setText("青云");
        // "青云" is part of the shelf book's name 剑起青云, so the tapped search must list it.
        StartDriver.tap(search.findViewById(R.id.tv_search));
        StartDriver.settle(Duration.ofSeconds(1));
        StartDriver.screen("bookshelf-search-search-found", search, null);
        ListView results = search.findViewById(R.id.lv_books_sorted);
        List<String> found = StoreScreens.texts(search);
        assertTrue(found.toString(), found.contains("剑起青云"));
        // The first row is clicked, and the test expects it to be the found book.
        results.performItemClick(results.getChildAt(0), 0, 0);
        Intent reader = StartDriver.nextStarted();
        assertEquals(ReadMainActivity.class.getName(), reader.getComponent().getClassName());
        // The reader receives the book id as a string extra, here "20003".
        assertEquals("20003", reader.getStringExtra("BookId"));
    }

    @Test
    public void searchTheTextOfMyBookFromTheChapterEditorThenOpenTheChapter() throws Exception {
        // This test starts its own run without signing in, then signs in as the author of the
        // book.
        Activity home = StartDriver.run("bookshelf-search-text").home;
        CommunitySteps.signInAs(home, "13800000002", "secret02"); // 北窗, who writes 剑起青云
        StartDriver.tap(home.findViewById(R.id.rbtn_write));
        ReaderScreens.settle();
        ListView chapters = home.findViewById(R.id.lv_book_chapters);
        // The write tab's chapter list loads after the tab shows, so the test polls for 第三章 试剑
        // before clicking the first row.
        assertTrue(StartDriver.until(() -> StartDriver.texts(chapters).contains("第三章 试剑")));
        chapters.performItemClick(chapters.getChildAt(0), 0, 0); // 第三章 试剑, published: the editor downloads its text
        Activity editor = ReaderScreens.follow(WriteDraftEditActivity.class, "bookshelf-search-text-editor");
        EditText text = editor.findViewById(R.id.editview_write_chapter_content);
        // Polled because the chapter's text arrives after the editor opens.
        assertTrue(StartDriver.until(() -> text.getText().toString().contains("断剑")));
        StartDriver.tap(editor.findViewById(R.id.titlebar_write_draft_edit_search));
        Activity search = ReaderScreens.follow(SearchAllWordsActivity.class, "bookshelf-search-text-search");
        EditText words = search.findViewById(R.id.et_content_search_all_words);
        words.setText("断剑");
        StartDriver.tap(search.findViewById(R.id.tv_search));
        StartDriver.runServices(); // the search service looks the word up in the index of the book's chapters
        // The result of this wait is not asserted; the assertions below check the hits once the
        // screenshot is taken.
        StartDriver.until(() -> StoreScreens.texts(search).contains("第三章 试剑"));
        StartDriver.screen("bookshelf-search-text-found", search, null);
        List<String> found = StoreScreens.texts(search);
        assertTrue(found.toString(), found.contains("第三章 试剑"));
        // The hit shows the matched passage, two sentences joined by a space, one of which holds
        // 断剑.
        assertTrue(found.toString(), found.contains("试剑台上风很大。 他握紧断剑，向前走了一步。"));
        ListView hits = search.findViewById(R.id.listview);
        hits.performItemClick(hits.getChildAt(0), 0, 0);
        Intent reader = StartDriver.nextStarted();
        assertEquals(ReadMainActivity.class.getName(), reader.getComponent().getClassName());
        // The hit opens the reader in preview mode, not as a published read.
        assertTrue(reader.getBooleanExtra("IsPreview", false));
        WriteChapter chapter = (WriteChapter) editor.getIntent().getSerializableExtra("chapterAuthor");
        // The chapter id sent to the reader must equal the id of the WriteChapter the editor was
        // started with.
        assertEquals(String.valueOf(chapter.getId()), reader.getStringExtra("ChapterId"));

        words.setText("雪");
        StartDriver.tap(search.findViewById(R.id.tv_search));
        StartDriver.runServices();
        // "雪" is not in the chapter, so the search ends with the 没有搜索到任何结果 toast, and the hit list
        // from the last search is emptied.
        assertTrue(StartDriver.until(() -> "没有搜索到任何结果".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, hits.getCount());
    }
}
