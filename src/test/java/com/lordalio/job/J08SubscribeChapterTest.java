package com.lordalio.job;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class J08SubscribeChapterTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
        StartDriver.pictures = true;
    }

    @Test
    public void explore() throws Exception {
        Activity home = StartDriver.run("j08").home;
        StartDriver.signIn(home, "13800000007", "secret07");
        StartDriver.settle(Duration.ofSeconds(1));
        RouteLauncher.route(home, "typ://chapter/20004/2000402");
        Intent next = J06BookIndexTest.nextActivity();
        System.out.println("NEXT " + next + " " + (next == null ? "" : next.getExtras()));
        Activity reader = StartDriver.start(next);
        StartDriver.runServices();
        StartDriver.settle(Duration.ofSeconds(3));
        StartDriver.runServices();
        StartDriver.settle(Duration.ofSeconds(2));
        StartDriver.screen("j08-reader", reader, StartDriver.shownDialog());
        View buy = ((com.lordalio.module.read.view.ReaderView) reader.findViewById(R.id.view_reader_horizontal)).getSubscribeView().findViewById(R.id.tv_buy);
        System.out.println("BUY " + ((android.widget.TextView) buy).getText());
        buy.performClick();
        StartDriver.settle(Duration.ofSeconds(3));
        StartDriver.runServices();
        StartDriver.settle(Duration.ofSeconds(3));
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        StartDriver.screen("j08-reader-bought", reader, StartDriver.shownDialog());
    }
}
