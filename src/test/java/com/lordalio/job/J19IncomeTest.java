package com.lordalio.job;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.lordalio.R;
import com.lordalio.StartDriver;
import com.lordalio.module.user.income.UserIncomeActivity;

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
public class J19IncomeTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
        StartDriver.pictures = true;
    }

    @Test
    public void explore() throws Exception {
        Activity home = SignedInMe.home("j19");
        home.findViewById(R.id.view_account_item_income).performClick();
        Activity income = SignedInMe.startNext(UserIncomeActivity.class);
        long t0 = System.currentTimeMillis();
        boolean shown = SignedInMe.settleUntil(() -> income.findViewById(R.id.view_cash_out_button).isEnabled() && ((android.widget.TextView) income.findViewById(R.id.tv_history_income_total)).length() > 0, Duration.ofSeconds(40));
        System.out.println("SHOWN " + shown + " after " + (System.currentTimeMillis() - t0));
        StartDriver.screen("j19-income", income, StartDriver.shownDialog());
        income.findViewById(R.id.view_cash_out_button).performClick();
        StartDriver.settle(Duration.ofSeconds(1));
        Intent next = StartDriver.nextStarted();
        System.out.println("NEXT " + next);
        if (next == null) { J17RechargeTest.dump("x"); return; }
        Activity info = StartDriver.start(next);
        StartDriver.settle(Duration.ofSeconds(1));
        StartDriver.screen("j19-info", info, StartDriver.shownDialog());
        ((EditText) info.findViewById(R.id.et_input_user_name)).setText("李青灯");
        ((EditText) info.findViewById(R.id.et_input_user_card_id)).setText("11010519491231002X");
        info.findViewById(R.id.view_net_step_button).performClick();
        StartDriver.settle(Duration.ofSeconds(3));
        Activity verify = SignedInMe.startNext(com.lordalio.module.write.onlinesign.VerifyRealNameActivity.class);
        StartDriver.settle(Duration.ofSeconds(2));
        StartDriver.screen("j19-verify", verify, StartDriver.shownDialog());
        ((EditText) verify.findViewById(R.id.et_verify_code)).setText(StartDriver.smsCode("13800000001"));
        verify.findViewById(R.id.btn_commit).performClick();
        StartDriver.settle(Duration.ofSeconds(3));
        System.out.println("INFO finishing " + info.isFinishing() + " verify " + verify.isFinishing());
        next = StartDriver.nextStarted();
        System.out.println("NEXT2 " + next);
        Activity agree = StartDriver.start(next);
        StartDriver.settle(Duration.ofSeconds(2));
        StartDriver.screen("j19-agree", agree, StartDriver.shownDialog());
        agree.findViewById(R.id.text_agree).performClick();
        StartDriver.settle(Duration.ofSeconds(2));
        next = StartDriver.nextStarted();
        System.out.println("NEXT3 " + next + " agreefinishing " + agree.isFinishing());
        Activity cash = StartDriver.start(next);
        StartDriver.settle(Duration.ofSeconds(3));
        StartDriver.screen("j19-cashout", cash, StartDriver.shownDialog());
        cash.findViewById(R.id.tvCashOutButton).performClick();
        J17RechargeTest.dump("cash");
    }
}
