package com.lordalio.job;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.lordalio.R;
import com.lordalio.StartDriver;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.TangYuanSqliteHelper;
import com.lordalio.content.db.dao.WriteBookDao;
import com.lordalio.content.db.dao.WriteStoryDao;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.db.model.WriteStory;
import com.lordalio.module.write.WritePortletFragment;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The write tab opened while its stories come back before its books: the tab reads both from the
 * app's database on their own threads (LocalBookLoadTask, StoryRefreshTask), and each story load also fetches the
 * first story's scenes, which refresh the tab too. Here the tab's book reads are held back from before the tab
 * exists until a story read started after 创作 is tapped has come back to the open tab; the tab stays open, and
 * shows the writer's books once the books are let go.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp") // as WriteTest
public class WriteStoriesFirstTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
    }

    @Test
    public void theTabOpensWithItsBooksWhenTheStoriesComeFirst() throws Exception {
        Activity home = StartDriver.run("write-stories-first").home;
        // the write tab takes its tables when the first tab switch creates it, which signing in does
        TangYuanSqliteHelper database = DatabaseHelper.getInstance().getTangYuanDatabase();
        HeldBooks books = new HeldBooks(database.getBookAuthorDao());
        CountedStories stories = new CountedStories(database.getWriteStoryDao());
        put(database, "bookAuthorDao", books);
        put(database, "writeStoryDao", stories);
        try {
            StartDriver.signIn(home, "13800000002", "secret02"); // 北窗, who writes 剑起青云 and 城市之光
            StartDriver.settle(Duration.ofSeconds(1));
            StartDriver.tap(home.findViewById(R.id.rbtn_write));
            // a story read that starts now comes back after the tab is added, which the tap has just queued
            stories.counting = true;
            // the stories come back to the open tab, and refresh it, while its books are still being read
            assertTrue(StartDriver.until(() -> writeTab(home) != null && stories.handedOut(field(writeTab(home), "storyList"))));
            assertTrue("the tab's book reads are held", books.held.getCount() == 0);
            assertNull(field(writeTab(home), "bookList"));
            StartDriver.settle(Duration.ofSeconds(1));
        } finally {
            books.release.countDown();
        }
        // then the books come, and the tab shows them, the first one chosen with its chapters
        assertTrue(StartDriver.until(() -> StartDriver.texts(home.getWindow().getDecorView()).contains("(共3章 / 85字)")));
        StartDriver.screen("write-stories-first-write-tab", home, null);
        List<String> tab = StartDriver.texts(home.getWindow().getDecorView());
        assertTrue(tab.toString(), tab.contains("剑起青云"));
        assertTrue(tab.toString(), tab.contains("第三章 试剑"));
    }

    /** The write tab's fragment, or null before it is added. */
    private static WritePortletFragment writeTab(Activity home) {
        for (Fragment fragment : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WritePortletFragment) {
                return (WritePortletFragment) fragment;
            }
        }
        return null;
    }

    private static Object field(WritePortletFragment tab, String name) {
        try {
            Field field = WritePortletFragment.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(tab);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void put(TangYuanSqliteHelper database, String name, Object table) throws ReflectiveOperationException {
        Field field = TangYuanSqliteHelper.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(database, table);
    }

    /** Whether the write tab's task of that name is on this thread's stack. */
    private static boolean calledBy(String task) {
        return StackWalker.getInstance().walk(frames -> frames.anyMatch(
                frame -> frame.getClassName().equals(WritePortletFragment.class.getName() + "$" + task)));
    }

    /** The app's books table, whose reads for the write tab's books wait until the test lets them go. */
    static final class HeldBooks extends WriteBookDao<WriteBook, Integer> {
        final CountDownLatch held = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);

        HeldBooks(WriteBookDao<WriteBook, Integer> table) throws SQLException {
            super(table.getConnectionSource(), table.getTableConfig());
        }

        @Override
        public List<WriteBook> findMyWritingBooks() {
            if (calledBy("LocalBookLoadTask")) {
                held.countDown();
                try {
                    if (!release.await(2, TimeUnit.MINUTES)) {
                        throw new IllegalStateException("the write tab's books were never let go");
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            return super.findMyWritingBooks();
        }
    }

    /** The app's stories table, which keeps each list it hands the write tab once counting is on. */
    static final class CountedStories extends WriteStoryDao<WriteStory, Integer> {
        volatile boolean counting;
        private final List<List<WriteStory>> handedOut = new CopyOnWriteArrayList<>();

        CountedStories(WriteStoryDao<WriteStory, Integer> table) throws SQLException {
            super(table.getConnectionSource(), table.getTableConfig());
        }

        @Override
        public List<WriteStory> findRecentlyUpdateStory(long limit) {
            boolean counted = counting && calledBy("StoryRefreshTask");
            List<WriteStory> stories = super.findRecentlyUpdateStory(limit);
            if (counted && stories != null) {
                stories = new ArrayList<>(stories); // a list of its own, known by its identity
                handedOut.add(stories);
            }
            return stories;
        }

        /** Whether the list is one this table handed the write tab while counting. */
        boolean handedOut(Object list) {
            return handedOut.stream().anyMatch(each -> each == list);
        }
    }
}
