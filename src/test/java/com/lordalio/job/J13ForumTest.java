package com.lordalio.job;

import android.app.Activity;

import com.lordalio.R;
import com.lordalio.StartDriver;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class J13ForumTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
        StartDriver.pictures = true;
    }

    @Test
    public void explore() throws Exception {
        Activity home = StartDriver.run("j13").home;
        StartDriver.signIn(home, "13800000001", "secret01");
        home.findViewById(R.id.rbtn_forum).performClick();
        StartDriver.settle(Duration.ofSeconds(2));
        CommunitySteps.tapText(home, "大家最近在读什么");
        Activity thread = CommunitySteps.openNext("ThreadDetailActivity");
        ((android.widget.EditText) thread.findViewById(R.id.edittext_thread_content)).setText("我也在读雾港疑案");
        thread.findViewById(R.id.tv_comment).performClick();
        StartDriver.settle(Duration.ofSeconds(2));
        StartDriver.screen("j13-thread-after", thread, StartDriver.shownDialog());
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        CommunitySteps.dump(thread.getWindow().getDecorView(), "");
        home.findViewById(R.id.portlet_header_normal_edit_button).performClick();
        Activity edit = CommunitySteps.openNext("ThreadEditActivity");
        ((android.widget.EditText) edit.findViewById(R.id.threadTitleView)).setText("推荐一本悬疑小说");
        ((android.widget.EditText) edit.findViewById(R.id.threadContentView)).setText("雾港疑案的灯塔一章写得很紧张，推荐给喜欢悬疑的书友。");
        edit.findViewById(R.id.publishButton).performClick();
        StartDriver.settle(Duration.ofSeconds(3));
        StartDriver.screen("j13-edit-after", edit, StartDriver.shownDialog());
        StartDriver.screen("j13-forum-after", home, StartDriver.shownDialog());
    }
}
