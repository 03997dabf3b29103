package com.lordalio.content.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.j256.ormlite.dao.Dao;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * How a book the server sends (the write tab's sync, a chapter's publish) lands in the local books: matched
 * by its client id first, else by its server id, keeping the local-only fields; a book matching neither is
 * added.
 */
@RunWith(RobolectricTestRunner.class)
public class WriteBookDaoTest {

    private static WriteBook book(String clientId, long bookId, String name) {
        WriteBook book = new WriteBook();
        book.setClient_id(clientId);
        book.setBook_id(bookId);
        book.setName(name);
        return book;
    }

    @Test
    public void serverBookMatchesByClientIdThenByServerId() throws Exception {
        WriteBookDao<WriteBook, Integer> dao = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao();
        WriteBook local = book("c-1", 0, "雨夜书");
        local.setLocal_update_time(111);
        dao.create(local);

        WriteBook server = book("c-1", 5000019, "雨夜书（修订）");
        server.setLocal_update_time(999);
        Dao.CreateOrUpdateStatus status = dao.insertOrUpdateServerBook(server);
        assertTrue(status.isUpdated());
        WriteBook row = dao.findByLocalBookId(local.getId());
        assertEquals("雨夜书（修订）", row.getName());
        assertEquals(5000019, row.getBook_id());
        assertEquals(111, row.getLocal_update_time());

        assertTrue(dao.insertOrUpdateServerBook(book("", 5000019, "雨夜书二")).isUpdated());
        assertEquals("雨夜书二", dao.findByLocalBookId(local.getId()).getName());
        assertEquals(1, dao.queryForAll().size());

        assertTrue(dao.insertOrUpdateServerBook(book("c-2", 5000030, "别的书")).isCreated());
        assertEquals(2, dao.queryForAll().size());
    }
}
