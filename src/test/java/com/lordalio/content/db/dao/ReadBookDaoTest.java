/*
 * The setup empties the book table, stores one favourite while OTHER is signed in, then signs in
 * ME and stores four books, so each test starts with ME signed in. Queries and the favourite
 * clearing are checked against ME's rows, and the last test switches back to OTHER to see that its
 * row was left alone.
 */
package com.lordalio.content.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.session.AccountManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bookshelf's local book table: the shelf search and the favourites list, each scoped to the signed-in reader. */
@RunWith(RobolectricTestRunner.class)
public class ReadBookDaoTest {

    private static final long ME = 10001;
    private static final long OTHER = 10002;
    private ReadBookDao<ReadBook, Integer> dao;

    @Before
    public void aShelfOfTwoReaders() throws Exception {
        dao = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao();
        dao.deleteBuilder().delete(); // the app's database outlives a test
        signIn(OTHER);
        store("9", "青云外", 0, 1, 900, 900);
        signIn(ME);
        store("1", "剑起青云", 0, 1, 300, 100);
        store("2", "青云志", 0, 0, 500, 0);
        store("3", "长安小楼", 0, 1, 400, 200);
        store("4", "青云日记", 1, 1, 600, 300);
    }

    private static void signIn(long id) {
        Account account = new Account();
        account.setId(id);
        AccountManager.getInstance().saveAccount(account);
    }

    /**
     * The arguments after the name are the content type, the favourite flag (1 or 0), the
     * last-read time and then the favourite time, an order unlike the setters'.
     */
    private void store(String id, String name, int contentType, int favourite, long readTime, long favouriteTime) {
        ReadBook book = new ReadBook();
        book.setId(id);
        book.setName(name);
        book.setContent_type(contentType);
        book.setFav(favourite);
        book.setFavTime(favouriteTime);
        book.setLastreadtime(readTime);
        dao.insertOrUpdateBookInfo(book);
    }

    private static List<String> names(List<ReadBook> books) {
        List<String> names = new ArrayList<>();
        for (ReadBook book : books) {
            names.add(book.getName());
        }
        return names;
    }

    @Test
    public void searchFindsMyNovelsByAPartOfTheNameLastReadFirst() {
        // 青云日记 also contains the part but is content type 1, and 青云外 belongs to OTHER, so only
        // ME's two type-0 matches come back, 青云志 (read at 500) before 剑起青云 (300); no match gives
        // an empty list.
        assertEquals(List.of("青云志", "剑起青云"), names(dao.searchBooks("青云")));
        assertEquals(List.of(), names(dao.searchBooks("雾港")));
    }

    @Test
    public void favouritesAreMineOfOneKindNewestFirstExceptDiariesOldestFirst() {
        // The first argument is an offset: 0 gives both type-0 favourites, 长安小楼 (favourite time
        // 200) before 剑起青云 (100); 1 skips one; 2 is past the end and gives null, unlike the
        // search's empty list.
        assertEquals(List.of("长安小楼", "剑起青云"), names(dao.getFavBookList(0, 20, 0)));
        assertEquals(List.of("剑起青云"), names(dao.getFavBookList(1, 20, 0)));
        assertEquals(List.of("青云日记"), names(dao.getFavBookList(0, 20, 1)));
        assertNull(dao.getFavBookList(2, 20, 0));
    }

    @Test
    public void theServerFavouriteIdsAreAllThatStayFavourited() {
        // Ids 3 and 4 stay favourited, so 剑起青云 (id 1) drops out; 青云外 (id 9) is not in the list yet
        // stays OTHER's favourite.
        dao.clearFavBook(new String[] {"3", "4"});
        assertEquals(List.of("长安小楼"), names(dao.getFavBookList(0, 20, 0)));
        assertEquals(List.of("青云日记"), names(dao.getFavBookList(0, 20, 1)));
        signIn(OTHER);
        assertEquals(List.of("青云外"), names(dao.getFavBookList(0, 20, 0)));
    }
}
