/*
 * Drives the VIP member screen against the test server, using StartDriver for taps, waits and
 * dialogs, and SignedInMe for the signed-in home screen and the next activity started. The test
 * reads the status and products, switches to the SVIP tab, and orders that tab's first product
 * through the payment dialog. It then forces the status to be read again with a pause and resume,
 * and checks the level list. shownProducts finds the product list by visibility, so it answers for
 * whichever tab was tapped last.
 */
package com.lordalio.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lordalio.R;
import com.lordalio.StartDriver;
import com.lordalio.module.user.vip.MyVipActivityNew;
import com.lordalio.module.user.vip.VipGradeActivity;

import java.time.Duration;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * From the Me tab's VIP entry, the member screen shows the account's VIP status, the writer privileges
 * and the server's VIP and SVIP products; an SVIP product is bought with WeChat: the order is made, the phone
 * lacks WeChat, the result screen says the purchase failed, and the status read again is unchanged.
 */
@RunWith(RobolectricTestRunner.class)
public class VipTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
    }

    @Test
    public void svipIsOrderedAndEndsUnpaid() throws Exception {
        Activity home = SignedInMe.home("vip-member");
        StartDriver.tap(home.findViewById(R.id.view_account_item_vip));
        Activity vip = SignedInMe.startNext(MyVipActivityNew.class);
        TextView status = vip.findViewById(R.id.tv_vip_status);
        // Waits for both the status text and at least one product in the shown list, so the checks
        // below don't run on a half-filled screen.
        assertTrue(StartDriver.until(() -> status.length() > 0 && shownProducts(vip).getCount() > 0));
        assertEquals("开通会员可享尊贵特权", status.getText().toString());
        assertTrue(SignedInMe.texts(vip).contains("专属标识"));

        // below the privileges: the tabs and the products
        View tabs = (View) vip.findViewById(R.id.layout_vip).getParent();
        ((ScrollView) tabs.getParent().getParent()).scrollTo(0, tabs.getTop());
        StartDriver.settle(Duration.ofMillis(200));
        assertTrue(SignedInMe.texts(vip).contains("12个月会员"));

        StartDriver.tap(vip.findViewById(R.id.layout_svip));
        StartDriver.settle(Duration.ofMillis(500));
        List<String> shown = SignedInMe.texts(vip);
        assertTrue(shown.contains("1个月超级会员"));
        // The VIP tab's products must be gone from the shown texts, which proves the tap switched
        // tabs.
        assertTrue(!shown.contains("12个月会员"));
        ListView svip = shownProducts(vip);
        // Selects row 0 as a tap would, so the buy button orders 1个月超级会员.
        svip.performItemClick(svip.getChildAt(0), 0, 0);
        StartDriver.tap(vip.findViewById(R.id.btn_coin_buy));
        Dialog channels = StartDriver.shownDialog();
        assertEquals("￥25", ((TextView) channels.findViewById(R.id.tv_reward_budget)).getText().toString());
        // Clears earlier toasts so the check below sees only toasts from the payment attempt.
        ShadowToast.reset();
        Activity result = SignedInMe.payWithWeChat(channels);
        assertTrue(ShadowToast.showedToast("您还没有安装微信客户端!"));
        List<String> outcome = SignedInMe.texts(result);
        assertTrue(outcome.contains("购买失败！"));
        assertTrue(outcome.contains("购买内容：1个月超级会员"));

        StartDriver.tap(result.findViewById(R.id.btn_continue_pay));
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(vip);
        // With the text cleared between pause and resume, the wait below passes only once the
        // screen writes the status again, not on the old value left in place.
        status.setText("");
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(vip);
        assertTrue(StartDriver.until(() -> status.length() > 0));
        assertEquals("开通会员可享尊贵特权", status.getText().toString());

        // all levels, from the server's thresholds
        StartDriver.tap(vip.findViewById(R.id.tv_all_vip_grade));
        Activity grades = SignedInMe.startNext(VipGradeActivity.class);
        assertTrue(StartDriver.until(() -> SignedInMe.texts(grades).containsAll(List.of("0", "10", "50", "200", "800"))));
    }

    /** The product list of the tab shown. */
    private static ListView shownProducts(Activity vip) {
        // isShown also needs every parent to be visible, so only the page of the selected tab
        // matches.
        android.view.ViewGroup container = vip.findViewById(R.id.vip_product_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).isShown()) {
                return container.getChildAt(i).findViewById(R.id.list_vip_product);
            }
        }
        // Throwing instead of returning null makes a missing list fail with this message.
        throw new AssertionError("no product list shown");
    }
}
