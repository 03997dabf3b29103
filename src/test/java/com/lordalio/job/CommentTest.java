/*
 * A Robolectric test that signs in and exercises comments through the app's screens against the
 * test server. On the book's page it writes a comment, finds it in the full comment list, replies,
 * likes, then unlikes, reopening screens to check that each change is read back. It then opens the
 * reader, writes a chapter comment from the reader's menu, and checks the comment screen's two
 * tabs: the chapter's tab holds only that comment, and the other tab holds both. The three
 * constant texts are what the assertions look for on each screen.
 */
package com.lordalio.job;

import static com.lordalio.job.CommunitySteps.openNext;
import static com.lordalio.job.CommunitySteps.shows;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;

import com.lordalio.R;
import com.lordalio.StartDriver;
import com.lordalio.module.common.router.RouteLauncher;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A reader comments on a book from its page's comment area, finds the comment among all comments, and
 * replies to it and likes it; the book page, the comment list and the replies read back what was written, and an
 * unlike is kept too. From the reader, a chapter's comment lists under the 评论 screen's 章节 tab, and its 全部 tab
 * still holds the book's comments.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CommentTest {

    /**
     * The three texts differ from each other, so the tab checks can tell a book comment from a
     * chapter comment.
     */
    private static final String COMMENT = "说书的姑娘写得真好";
    private static final String REPLY = "同感，等她的下一个故事";
    private static final String CHAPTER_COMMENT = "这一章的结尾出人意料";

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
    }

    @Test
    public void commentOnABookThenReplyToTheComment() throws Exception {
        // The run starts signed out, so signInAs must come before routing to the book.
        Activity home = StartDriver.run("comment").home;
        CommunitySteps.signInAs(home, "13800000002", "secret02");
        RouteLauncher.route(home, "typ://book/20001");
        Activity book = openNext("BookIndexActivity");

        // Tapping the 沙发 text on the book page opens the comment writer.
        CommunitySteps.tapText(book, "沙发");
        Activity write = openNext("NewCommentActivity");
        ((EditText) write.findViewById(R.id.et_content)).setText(COMMENT);
        StartDriver.tap(write.findViewById(R.id.tv_publish));
        StartDriver.settle(Duration.ofSeconds(2));
        // A finishing writer means the publish went through and the screen closed itself.
        assertTrue(write.isFinishing());
        assertTrue("the book page's comment area shows the new comment", shows(book, COMMENT));

        StartDriver.tap(book.findViewById(R.id.btn_view_all_comment));
        Activity all = openNext("CommentActivity");
        assertTrue(shows(all, COMMENT));
        // Fails if the empty-list text shows or if the chapter-comment list is visible.
        assertFalse("one tab shows, without 还没有评论",
                shows(all, "还没有评论") || all.findViewById(R.id.lv_chapter_comments).isShown());
        CommunitySteps.tapText(all, COMMENT);
        Activity replies = openNext("CommentRevertListActivity");
        ((EditText) replies.findViewById(R.id.input_edit)).setText(REPLY);
        StartDriver.tap(replies.findViewById(R.id.btn_send));
        StartDriver.settle(Duration.ofSeconds(2));
        assertTrue(shows(replies, REPLY));

        // The like is checked on a reopened screen, so the count comes from a fresh load, not the
        // tapped view.
        StartDriver.tap(replies.findViewById(R.id.like_count_textview));
        StartDriver.settle(Duration.ofSeconds(1));
        Activity again = CommunitySteps.reopen(replies);
        assertTrue("a later visit reads the reply back", shows(again, REPLY));
        assertTrue("and the like", shows(again, "共1个赞"));
        StartDriver.tap(again.findViewById(R.id.like_count_textview));
        StartDriver.settle(Duration.ofSeconds(1));
        // A second tap on the like removes it, and a fresh reopen must no longer show 共1个赞.
        assertFalse("an unlike is kept", shows(CommunitySteps.reopen(again), "共1个赞"));

        StartDriver.tap(book.findViewById(R.id.ll_btn_read));
        Activity reader = openNext("ReadMainActivity");
        ReaderScreens.settle();
        View page = ReaderScreens.readerView(reader);
        // A tap at the middle of the page brings up the reader's menu; the short settle lets it
        // lay out before read_chapter_comment is tapped.
        ReaderScreens.tap(page, page.getWidth() / 2f, page.getHeight() / 2f);
        StartDriver.settle(Duration.ofMillis(300));
        StartDriver.tap(reader.findViewById(R.id.read_chapter_comment));
        Activity chapter = openNext("CommentActivity");
        // The hint line at the bottom of the comment screen opens the writer, this time for the
        // chapter.
        StartDriver.tap(chapter.findViewById(R.id.comment_tv_hint));
        write = openNext("NewCommentActivity");
        ((EditText) write.findViewById(R.id.et_content)).setText(CHAPTER_COMMENT);
        StartDriver.tap(write.findViewById(R.id.tv_publish));
        StartDriver.settle(Duration.ofSeconds(2));
        StartDriver.screen("comment-chapter-tab", chapter, null);
        assertTrue("章节 lists the chapter's comment only", shows(chapter, CHAPTER_COMMENT) && !shows(chapter, COMMENT));
        // Tab index 1 is the 全部 tab, which must show both the book comment and the chapter
        // comment.
        StartDriver.tap(((TabHost) chapter.findViewById(R.id.tab_comment_host)).getTabWidget().getChildTabViewAt(1));
        StartDriver.settle(Duration.ofSeconds(1));
        StartDriver.screen("comment-all-tab", chapter, null);
        assertTrue("全部 holds the book's comments", shows(chapter, COMMENT) && shows(chapter, CHAPTER_COMMENT));
    }
}
