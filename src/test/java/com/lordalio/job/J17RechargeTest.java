package com.lordalio.job;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import com.lordalio.R;
import com.lordalio.StartDriver;
import com.lordalio.module.user.account.AccountLoginActivity;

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
public class J17RechargeTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
        StartDriver.pictures = true;
    }

    static void dump(String tag) {
        Intent next;
        while ((next = StartDriver.nextStarted()) != null) System.out.println(tag + " STARTED " + next + " " + next.getExtras());
        System.out.println(tag + " TOAST " + ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void explore() throws Exception {
        Activity home = StartDriver.run("j17").home;
        home.findViewById(R.id.rbtn_user).performClick();
        StartDriver.settle(Duration.ofSeconds(2));
        Activity login = StartDriver.start(new Intent(home, AccountLoginActivity.class));
        ((EditText) login.findViewById(R.id.account_edittext)).setText("13800000001");
        ((EditText) login.findViewById(R.id.account_password_edittext)).setText("secret01");
        ((CheckBox) login.findViewById(R.id.privacyCheckBox)).setChecked(true);
        login.findViewById(R.id.account_login_button).performClick();
        StartDriver.settle(Duration.ofSeconds(3));
        dump("login");
        StartDriver.settle(Duration.ofSeconds(2));
        StartDriver.screen("j17-me2", home, StartDriver.shownDialog());
        home.findViewById(R.id.view_account_item_coin).performClick();
        Intent next = StartDriver.nextStarted();
        System.out.println("COIN " + next);
        Activity coins = StartDriver.start(next);
        StartDriver.settle(Duration.ofSeconds(2));
        StartDriver.screen("j17-coins", coins, StartDriver.shownDialog());
        GridView grid = coins.findViewById(R.id.gv_coin_price);
        System.out.println("GRID " + grid.getCount() + " children " + grid.getChildCount());
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        StartDriver.settle(Duration.ofMillis(500));
        coins.findViewById(R.id.btn_pay_coins).performClick();
        StartDriver.settle(Duration.ofSeconds(1));
        StartDriver.screen("j17-paydialog", coins, StartDriver.shownDialog());
        dump("pay");
        android.app.Dialog dialog = StartDriver.shownDialog();
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(StartDriver.app().getPackageManager()).installPackage(qq);
        dialog.findViewById(R.id.tenpayRow).performClick();
        dialog.findViewById(R.id.confirm).performClick();
        StartDriver.settle(Duration.ofSeconds(2));
        dump("confirm");
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("qwalletYOUR_QQ_APP_ID://pay"));
        System.out.println("RESOLVE " + StartDriver.app().getPackageManager().resolveActivity(back, 0));
        back.setClassName(StartDriver.app(), "com.lordalio.pay.qq.QQWalletPayEntryActivity");
        StartDriver.start(back);
        StartDriver.settle(Duration.ofSeconds(1));
        next = StartDriver.nextStarted();
        System.out.println("RESULT " + next);
        Activity result = StartDriver.start(next);
        StartDriver.screen("j17-result", result, StartDriver.shownDialog());
        dump("result");
    }
}
