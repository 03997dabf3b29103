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
        CommunitySteps.signIn("13800000001", "secret01");
        home.findViewById(R.id.rbtn_forum).performClick();
        StartDriver.settle(Duration.ofSeconds(2));
        CommunitySteps.tapText(home, "大家最近在读什么");
        Activity thread = CommunitySteps.openNext("ThreadDetailActivity");
        CommunitySteps.dump(thread.getWindow().getDecorView(), "");
        home.findViewById(R.id.portlet_header_normal_edit_button).performClick();
        Activity edit = CommunitySteps.openNext("ThreadEditActivity");
        CommunitySteps.dump(edit.getWindow().getDecorView(), "");
    }
}
