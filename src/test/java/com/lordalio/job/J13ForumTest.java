package com.lordalio.job;

import static com.lordalio.job.CommunitySteps.openNext;
import static com.lordalio.job.CommunitySteps.shows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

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
 * J13: on the forum tab a member opens a board's thread, replies to it, then starts a thread of their own on
 * that board; the thread and the board read back what was written.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class J13ForumTest {

    private static final String REPLY = "我也在读雾港疑案";
    private static final String TITLE = "推荐一本悬疑小说";

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
    }

    @Test
    public void replyToAThreadThenStartOne() throws Exception {
        Activity home = StartDriver.run("j13").home;
        CommunitySteps.signInAs(home, "13800000001", "secret01");
        StartDriver.tap(home.findViewById(R.id.rbtn_forum));
        StartDriver.settle(Duration.ofSeconds(2));
        assertTrue("the first board lists its threads", shows(home, "大家最近在读什么？"));

        CommunitySteps.tapText(home, "大家最近在读什么？");
        Activity thread = openNext("ThreadDetailActivity");
        assertTrue(shows(thread, "最近在读《长安小楼》"));
        ((EditText) thread.findViewById(R.id.edittext_thread_content)).setText(REPLY);
        StartDriver.tap(thread.findViewById(R.id.tv_comment));
        StartDriver.settle(Duration.ofSeconds(2));
        assertTrue(shows(thread, REPLY));
        assertTrue("a later visit reads the reply back", shows(CommunitySteps.reopen(thread), REPLY));

        StartDriver.tap(home.findViewById(R.id.portlet_header_normal_edit_button));
        Activity edit = openNext("ThreadEditActivity");
        ((EditText) edit.findViewById(R.id.threadTitleView)).setText(TITLE);
        ((EditText) edit.findViewById(R.id.threadContentView)).setText("雾港疑案的灯塔一章写得很紧张，推荐给喜欢悬疑的书友。");
        StartDriver.tap(edit.findViewById(R.id.publishButton));
        StartDriver.settle(Duration.ofSeconds(3));
        assertTrue(edit.isFinishing());
        assertTrue("the board lists the new thread", shows(home, TITLE));
    }
}
