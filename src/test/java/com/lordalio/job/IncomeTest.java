package com.lordalio.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lordalio.R;
import com.lordalio.StartDriver;
import com.lordalio.module.user.income.CashOutActivity;
import com.lordalio.module.user.income.InputCashOutInfoActivity;
import com.lordalio.module.user.income.UserIncomeActivity;
import com.lordalio.module.user.withdraw.UserAgreementActivity;
import com.lordalio.module.write.onlinesign.VerifyRealNameActivity;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * From the Me tab's income, an author sees the balance of their earnings and withdraws: the first time
 * the app has the real name verified (name, identity number, an SMS code to the bound mobile) and the
 * withdrawal agreement signed, then shows what is paid after tax; the payout goes to WeChat, which the host
 * does not have. A second try goes straight to the confirmation: the server kept the real name and the
 * agreement.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IncomeTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
    }

    @Test
    public void verifiesSignsAndReachesThePayout() throws Exception {
        Activity home = SignedInMe.home("withdrawal");
        StartDriver.tap(home.findViewById(R.id.view_account_item_income));
        Activity income = SignedInMe.startNext(UserIncomeActivity.class);
        TextView total = income.findViewById(R.id.tv_history_income_total);
        assertTrue(StartDriver.until(() -> total.length() > 0));
        assertEquals("¥208.50", total.getText().toString());
        assertTrue(SignedInMe.texts(income).contains("今日可提现"));
        assertTrue(income.findViewById(R.id.view_cash_out_button).isEnabled());

        StartDriver.tap(income.findViewById(R.id.view_cash_out_button));
        Activity info = SignedInMe.startNext(InputCashOutInfoActivity.class);
        StartDriver.tap(CommunitySteps.back(info)); // 返回, then the way in again, past the button's half-second guard
        assertTrue(info.isFinishing());
        StartDriver.settle(Duration.ofSeconds(4));
        StartDriver.tap(income.findViewById(R.id.view_cash_out_button));
        info = SignedInMe.startNext(InputCashOutInfoActivity.class);
        assertTrue(SignedInMe.texts(info).contains("13800000001"));
        ((EditText) info.findViewById(R.id.et_input_user_name)).setText("李青灯");
        ((EditText) info.findViewById(R.id.et_input_user_card_id)).setText("11010519491231002X");
        StartDriver.tap(info.findViewById(R.id.view_net_step_button));
        Activity verify = SignedInMe.startNext(VerifyRealNameActivity.class);
        StartDriver.settle(Duration.ofSeconds(1));
        // typed with a trailing space: the trimmed code is what counts and what the server gets
        ((EditText) verify.findViewById(R.id.et_verify_code)).setText(StartDriver.smsCode("13800000001") + " ");
        StartDriver.tap(verify.findViewById(R.id.btn_commit));
        assertNotEquals("请输入6位验证码", ShadowToast.getTextOfLatestToast());
        assertTrue(StartDriver.until(verify::isFinishing));
        assertTrue(StartDriver.until(info::isFinishing));

        Activity agreement = SignedInMe.startNext(UserAgreementActivity.class);
        StartDriver.settle(Duration.ofSeconds(1));
        assertTrue(SignedInMe.texts(agreement).contains("提现服务协议"));
        StartDriver.tap(agreement.findViewById(R.id.text_agree));
        StartDriver.settle(Duration.ofSeconds(1));
        Activity cashOut = SignedInMe.startNext(CashOutActivity.class);
        TextView paid = cashOut.findViewById(R.id.tvCashOutThisTimeCount);
        assertTrue(StartDriver.until(() -> paid.length() > 0));
        assertEquals("¥208.50", paid.getText().toString());
        StartDriver.tap(cashOut.findViewById(R.id.tvCashOutButton));
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        StartDriver.tap(cashOut.findViewById(R.id.tv_toolbar_right)); // 提现说明: the forum's thread on withdrawals
        assertTrue(CommunitySteps.shows(CommunitySteps.openNext("ThreadDetailActivity"), "首次提现需先完成实名认证"));

        // back on the income screen, read again: real name and agreement are on record
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(income);
        total.setText("");
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(income);
        assertTrue(StartDriver.until(() -> total.length() > 0));
        StartDriver.tap(income.findViewById(R.id.view_cash_out_button));
        Activity second = SignedInMe.startNext(CashOutActivity.class);
        StartDriver.tap(CommunitySteps.back(second));
        StartDriver.tap(CommunitySteps.back(income));
        assertTrue(second.isFinishing() && income.isFinishing());
    }
}
