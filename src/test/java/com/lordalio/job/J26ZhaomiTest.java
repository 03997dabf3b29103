package com.lordalio.job;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lordalio.R;
import com.lordalio.StartDriver;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.module.common.router.RouteLauncher;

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
public class J26ZhaomiTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
        StartDriver.pictures = true;
    }

    @Test
    public void explore() throws Exception {
        Activity home = StartDriver.run("j26").home;
        AccountManager.getInstance().loginSM("13800000001", "secret01", "1.0", "test");
        AccountManager.getInstance().saveAccount(AccountManager.getInstance().refresh());
        RouteLauncher.launch(home, "typ://zhaomi/index");
        Intent next = StartDriver.nextStarted();
        System.out.println("NEXT " + next);
        Activity index = StartDriver.start(next);
        StartDriver.settle(Duration.ofSeconds(2));
        StartDriver.screen("j26-index", index, StartDriver.shownDialog());
        index.findViewById(R.id.left_story_cover).performClick();
        next = StartDriver.nextStarted();
        System.out.println("NEXT " + next);
        Activity story = StartDriver.start(next);
        StartDriver.settle(Duration.ofSeconds(2));
        StartDriver.screen("j26-story", story, StartDriver.shownDialog());
        story.findViewById(R.id.iv_read).performClick();
        next = StartDriver.nextStarted();
        System.out.println("NEXT " + next);
        Activity read = StartDriver.start(next);
        StartDriver.settle(Duration.ofSeconds(2));
        StartDriver.screen("j26-read", read, StartDriver.shownDialog());
        for (int i = 0; i < 4; i++) {
            read.findViewById(R.id.rl_dialog).performClick();
            StartDriver.settle(Duration.ofMillis(600));
        }
        StartDriver.screen("j26-read-lines", read, StartDriver.shownDialog());

        home.findViewById(R.id.rbtn_write).performClick();
        StartDriver.settle(Duration.ofSeconds(2));
        home.findViewById(R.id.segment_story).performClick();
        StartDriver.settle(Duration.ofSeconds(1));
        StartDriver.screen("j26-write-tab", home, StartDriver.shownDialog());
        home.findViewById(R.id.tv_create_book).performClick();
        StartDriver.settle(Duration.ofSeconds(1));
        next = StartDriver.nextStarted();
        System.out.println("NEXT " + next);
        Activity create = StartDriver.start(next);
        StartDriver.settle(Duration.ofSeconds(1));
        StartDriver.screen("j26-create", create, StartDriver.shownDialog());
    }
}
