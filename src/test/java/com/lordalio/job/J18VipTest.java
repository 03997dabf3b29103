package com.lordalio.job;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.ListView;

import com.lordalio.R;
import com.lordalio.StartDriver;
import com.lordalio.module.user.vip.MyVipActivityNew;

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
public class J18VipTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
        StartDriver.pictures = true;
    }

    @Test
    public void explore() throws Exception {
        Activity home = SignedInMe.home("j18");
        home.findViewById(R.id.view_account_item_vip).performClick();
        Activity vip = SignedInMe.startNext(MyVipActivityNew.class);
        StartDriver.settle(Duration.ofSeconds(2));
        StartDriver.screen("j18-vip", vip, StartDriver.shownDialog());
        J17RechargeTest.dump("vip");
        vip.findViewById(R.id.btn_coin_buy).performClick();
        StartDriver.settle(Duration.ofSeconds(1));
        StartDriver.screen("j18-paydialog", vip, StartDriver.shownDialog());
        android.app.Dialog dialog = StartDriver.shownDialog();
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(StartDriver.app().getPackageManager()).installPackage(qq);
        dialog.findViewById(R.id.tenpayRow).performClick();
        dialog.findViewById(R.id.confirm).performClick();
        StartDriver.settle(Duration.ofSeconds(2));
        J17RechargeTest.dump("confirm");
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("qwalletYOUR_QQ_APP_ID://pay"));
        back.setClassName(StartDriver.app(), "com.lordalio.pay.qq.QQWalletPayEntryActivity");
        StartDriver.start(back);
        StartDriver.settle(Duration.ofSeconds(1));
        Intent next = StartDriver.nextStarted();
        System.out.println("RESULT " + next);
        Activity result = StartDriver.start(next);
        StartDriver.screen("j18-result", result, StartDriver.shownDialog());
        J17RechargeTest.dump("result");
    }
}
