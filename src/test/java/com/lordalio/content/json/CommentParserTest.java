/*
 * Each test feeds parseComment or parseRevert a JSONObject built from a literal and checks the
 * bean fields, then feeds a malformed object and expects ErrorMsgException with its message. A
 * comment's author_tag may be null, while a reply with no author_tag at all fails.
 */
package com.lordalio.content.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.Comment;
import com.lordalio.content.bean.Revert;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How the server's comments and replies are read: optional parts, the chapter a comment is on, a reply's target, a reply without its author. */
@RunWith(RobolectricTestRunner.class)
public class CommentParserTest {

    @Test
    public void aChapterCommentKeepsItsChapterAndLikers() throws Exception {
        Comment comment = CommentParser.parseComment(new JSONObject("{\"id\":7,\"book_id\":20001,\"content\":\"好看\",\"revert_count\":2,"
                + "\"likers_info\":[{\"id\":10001,\"nickname\":\"青灯\"},{\"id\":10003,\"nickname\":\"南山\"}],"
                + "\"chapter_tag\":{\"id\":\"2000102\",\"title\":\"第二章 订单\"},\"author_tag\":null}"));
        assertEquals(7, comment.getId());
        // chapter_tag's title becomes the chapter and its id, kept as a string, the chapter id.
        assertEquals("第二章 订单", comment.getChapter());
        assertEquals("2000102", comment.getChapterId());
        assertEquals(2, comment.getLikers().size());
        // likers_info keeps its order: index 1 is the second liker.
        assertEquals("南山", comment.getLikers().get(1).getNickName());
        // A null object gives null rather than an exception.
        assertNull(CommentParser.parseComment(null));

        try {
            // book_tag here is a string where an object is read, which fails with the parser's
            // fixed error message.
            CommentParser.parseComment(new JSONObject("{\"id\":8,\"book_tag\":\"20001\"}"));
            fail("a book that is not an object");
        } catch (ErrorMsgException e) {
            assertEquals("JSON数据解析错误", e.getErrorMsg());
        }
    }

    @Test
    public void aReplyNamesWhomItAnswersAndNeedsItsAuthor() throws Exception {
        Revert reply = CommentParser.parseRevert(new JSONObject("{\"id\":9,\"comment_id\":7,\"content\":\"同感\",\"release_time_value\":1700000000000,"
                + "\"author_tag\":{\"id\":10002,\"nickname\":\"北窗\"},\"replyto_author_tag\":{\"id\":10001,\"nickname\":\"青灯\"}}"));
        assertEquals("北窗", reply.getAuthor().getNickName());
        assertEquals(10001, reply.getReplytoAuthor().getId());
        // With no replyto_author_tag the target is null and the reply still parses.
        assertNull(CommentParser.parseRevert(new JSONObject("{\"id\":10,\"author_tag\":{\"id\":10002}}")).getReplytoAuthor());

        try {
            // No author_tag: unlike the comment's null author_tag above, this fails, and only part
            // of the message is checked.
            CommentParser.parseRevert(new JSONObject("{\"id\":11,\"content\":\"无名\"}"));
            fail("a reply without its author");
        } catch (ErrorMsgException e) {
            assertTrue(e.getErrorMsg().contains("解析错误"));
        }
    }
}
