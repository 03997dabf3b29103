package com.lordalio.job;

import static com.lordalio.job.CommunitySteps.openNext;
import static com.lordalio.job.CommunitySteps.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.lordalio.R;
import com.lordalio.StartDriver;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * From the Me tab a user opens their home page, finds a fan among their fans, follows back from the fan's
 * page and leaves a message on the fan's board, then reads the friend feed; the pages read back what was written.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SocialTest {

    private static final String MESSAGE = "北窗你好，剑起青云很好看";
    private static final String FIRST = "城市之光也在读";

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
    }

    @Test
    public void followAFanBackLeaveAMessageThenReadTheFeed() throws Exception {
        Activity home = StartDriver.run("social").home;
        CommunitySteps.signInAs(home, "13800000001", "secret01");
        StartDriver.tap(home.findViewById(R.id.rbtn_user));
        StartDriver.settle(Duration.ofSeconds(1));
        StartDriver.tap(home.findViewById(R.id.view_account_info));
        Activity mine = openNext("FriendHomeActivity");
        assertTrue(shows(mine, "青灯"));

        StartDriver.tap(mine.findViewById(R.id.fansnum_tv));
        Activity friends = openNext("UserFriendsActivity");
        assertTrue("the fan's most read book", shows(friends, "《剑起青云》"));
        CommunitySteps.tapText(friends, "北窗");
        Activity fan = openNext("FriendHomeActivity");
        assertTrue(shows(fan, "北窗"));
        assertTrue("the fan's chat-style story", shows(fan, "雨夜来客"));
        assertEquals("the stories' band names them", "故事", CommunitySteps.withText(fan.findViewById(R.id.friend_story_title_tv), "").getText().toString());
        StartDriver.tap(fan.findViewById(R.id.focus_rg));
        StartDriver.settle(Duration.ofSeconds(1));

        StartDriver.tap(fan.findViewById(R.id.msgnum_tv));
        Activity board = openNext("LeaveMessageListActivity");
        leaveMessage(board, FIRST, true);
        leaveMessage(board, MESSAGE, false);
        assertTrue(shows(board, MESSAGE));
        CommunitySteps.tapText(board, FIRST); // a message opens with its replies; 发送 answers it
        Activity replies = StartDriver.start(CommunitySteps.next());
        ((EditText) replies.findViewById(R.id.et_contentinput)).setText("谢谢");
        StartDriver.tap(replies.findViewById(R.id.btn_submit));
        StartDriver.settle(Duration.ofSeconds(1));
        assertTrue(shows(replies, "谢谢") && shows(replies, "共1条回复"));
        CommunitySteps.tapText(replies, "谢谢"); // an answer to that reply, left unsent, stays with its message
        ((EditText) replies.findViewById(R.id.et_contentinput)).setText("改天再聊");
        CommunitySteps.tapText(board, MESSAGE);
        Activity other = StartDriver.start(CommunitySteps.next());
        assertEquals("", ((EditText) other.findViewById(R.id.et_contentinput)).getText().toString());
        assertEquals("改天再聊", ((EditText) CommunitySteps.reopen(replies).findViewById(R.id.et_contentinput)).getText().toString());
        String reopened = String.join("\n", StartDriver.texts(CommunitySteps.reopen(board).getWindow().getDecorView()));
        assertTrue("newest first after reopening", reopened.indexOf(MESSAGE) >= 0 && reopened.indexOf(MESSAGE) < reopened.indexOf(FIRST));

        Activity fanAgain = CommunitySteps.reopen(fan);
        assertTrue("the fan's page counts the new follower", shows(fanAgain, "1\n粉丝"));
        assertTrue("and the messages", shows(fanAgain, "2\n留言"));

        StartDriver.tap(home.findViewById(R.id.view_account_item_discover));
        StartDriver.settle(Duration.ofMillis(500));
        Activity feed = openNext("UserFriendsFeedActivity");
        assertTrue(shows(feed, "关注了 北窗"));
        assertTrue("the followed user's thread", shows(feed, "大家最近在读什么？"));

        // the tabs stand in a row with their words: 推荐 opens its page; the feed's 返回 leaves it
        StartDriver.tap(friends.findViewById(R.id.tvRecommend));
        assertEquals(2, ((ViewPager) friends.findViewById(R.id.vpContent)).getCurrentItem());
        StartDriver.tap(feed.findViewById(R.id.back));
        assertTrue(feed.isFinishing());
    }

    /** Writes a message on the board; the first of two sends as a second of the clock begins, so both fall in it. */
    private static void leaveMessage(Activity board, String text, boolean first) throws Exception {
        StartDriver.tap(board.findViewById(R.id.write_leave_message_bt));
        Activity write = StartDriver.start(CommunitySteps.next());
        EditText edit = write.findViewById(R.id.et_message_edit);
        edit.setText(first ? text + "啊" : text);
        if (first) { // 表情 opens the faces, whose 删除 key takes back the last character
            edit.setSelection(edit.length());
            StartDriver.tap(write.findViewById(R.id.ib_emoji));
            StartDriver.settle(Duration.ofMillis(300));
            GridView faces = (GridView) ((ViewPager) write.findViewById(R.id.vp_face_grid)).getChildAt(0);
            View del = faces.getChildAt(faces.getCount() - 1);
            assertTrue("the key is on screen", del.getGlobalVisibleRect(new Rect()));
            faces.performItemClick(del, faces.getCount() - 1, 0);
            assertEquals(text, edit.getText().toString());
        }
        while (first && System.currentTimeMillis() % 1000 > 20) {
            Thread.sleep(2);
        }
        StartDriver.tap(write.findViewById(R.id.btn_write_message));
        assertTrue(StartDriver.until(write::isFinishing));
    }
}
