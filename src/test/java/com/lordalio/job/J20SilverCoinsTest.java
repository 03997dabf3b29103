package com.lordalio.job;

import android.app.Activity;

import com.lordalio.R;
import com.lordalio.StartDriver;
import com.lordalio.module.user.silvercoins.MySilverCoinsActivity;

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
public class J20SilverCoinsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
        StartDriver.pictures = true;
    }

    @Test
    public void explore() throws Exception {
        Activity home = SignedInMe.home("j20");
        StartDriver.screen("j20-me", home, StartDriver.shownDialog());
        home.findViewById(R.id.view_account_item_silver_coins).performClick();
        Activity silver = SignedInMe.startNext(MySilverCoinsActivity.class);
        StartDriver.settle(Duration.ofSeconds(3));
        StartDriver.screen("j20-silver", silver, StartDriver.shownDialog());
        J17RechargeTest.dump("silver");
        SignedInMe.withText(silver.getWindow().getDecorView(), "+10银币").performClick();
        StartDriver.settle(Duration.ofSeconds(3));
        StartDriver.screen("j20-claimed", silver, StartDriver.shownDialog());
        J17RechargeTest.dump("claimed");
        if (StartDriver.shownDialog() != null) StartDriver.shownDialog().dismiss();
        android.widget.ListView tasks = silver.findViewById(R.id.listview_tasks);
        tasks.getChildAt(2).findViewById(R.id.tv_silver_coins_action).performClick();
        StartDriver.settle(Duration.ofSeconds(2));
        StartDriver.screen("j20-video", silver, StartDriver.shownDialog());
        J17RechargeTest.dump("video");
        android.app.Dialog d = StartDriver.shownDialog();
        if (d instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            StartDriver.settle(Duration.ofSeconds(3));
            StartDriver.screen("j20-video2", silver, StartDriver.shownDialog());
            J17RechargeTest.dump("video2");
        }
        SignedInMe.withText(silver.getWindow().getDecorView(), "银币明细").performClick();
        Activity detail = SignedInMe.startNext(com.lordalio.module.user.silvercoins.SilverCoinsDetailActivity.class);
        StartDriver.settle(Duration.ofSeconds(3));
        StartDriver.screen("j20-detail", detail, StartDriver.shownDialog());
    }
}
