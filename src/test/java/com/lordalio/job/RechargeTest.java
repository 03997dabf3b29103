package com.lordalio.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lordalio.R;
import com.lordalio.StartDriver;
import com.lordalio.module.user.coin.UserCoinDetailListActivity;
import com.lordalio.module.user.coin.UserCoinPortletActivity;


import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * From the Me tab's coins, the recharge screen shows the balance and the server's prices; a price is
 * picked and paid with WeChat, which the phone lacks, then with QQ wallet: each order is made with the server,
 * WeChat can't take it and QQ comes back unpaid, the result screen says the recharge failed, and the balance
 * the screen reads again is unchanged.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
    }

    @Test
    public void rechargeIsOrderedAndEndsUnpaid() throws Exception {
        Activity home = SignedInMe.home("recharge");
        StartDriver.tap(home.findViewById(R.id.view_account_item_coin));
        Activity coins = SignedInMe.startNext(UserCoinPortletActivity.class);
        GridView prices = coins.findViewById(R.id.gv_coin_price);
        assertTrue(StartDriver.until(() -> prices.getChildCount() == 3));
        TextView balance = coins.findViewById(R.id.tv_coinnum);
        Button pay = coins.findViewById(R.id.btn_pay_coins);
        assertEquals("0", balance.getText().toString());
        assertEquals("立即支付30元", pay.getText().toString());
        assertTrue(SignedInMe.texts(coins).contains("10500金币"));

        prices.performItemClick(prices.getChildAt(2), 2, 2);
        assertEquals("立即支付98元", pay.getText().toString());
        StartDriver.tap(pay);
        Dialog channels = StartDriver.shownDialog();
        assertEquals("￥98", ((TextView) channels.findViewById(R.id.tv_reward_budget)).getText().toString());
        assertTrue(channels.findViewById(R.id.wechatRow).isShown());
        assertTrue(channels.findViewById(R.id.tenpayRow).isShown());
        assertFalse(channels.findViewById(R.id.huaweiRow).isShown());
        ShadowToast.reset();
        Activity result = SignedInMe.payWithWeChat(channels);
        // WeChat is not installed: the app says so, and the result screen says the recharge failed
        assertTrue(ShadowToast.showedToast("您还没有安装微信客户端!"));
        assertTrue(SignedInMe.texts(result).contains("充值失败！"));
        StartDriver.tap(result.findViewById(R.id.btn_continue_pay));
        assertTrue(result.isFinishing());

        // again with QQ wallet
        StartDriver.tap(pay);
        channels = StartDriver.shownDialog();
        ShadowToast.reset();
        result = SignedInMe.payWithQQWallet(channels);
        // a refused order shows the server's message and hands nothing to QQ
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("支付失败!", ShadowToast.getTextOfLatestToast());
        assertTrue(SignedInMe.texts(result).contains("充值失败！"));

        StartDriver.tap(result.findViewById(R.id.btn_continue_pay));
        assertTrue(result.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(coins);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(coins);
        balance.setText("");
        assertTrue(StartDriver.until(() -> balance.length() > 0));
        assertEquals("0", balance.getText().toString());
        assertEquals("the chosen price stays", "立即支付98元", pay.getText().toString());

        // the records: no coins came in; 关闭 in the bar leaves
        StartDriver.tap(coins.findViewById(R.id.btn_account_detail));
        Activity records = SignedInMe.startNext(UserCoinDetailListActivity.class);
        assertTrue(StartDriver.until(() -> SignedInMe.texts(records).contains("暂无金币明细")));
        StartDriver.tap(records.findViewById(R.id.btn_user_coin_close));
        assertTrue(records.isFinishing());
    }
}
