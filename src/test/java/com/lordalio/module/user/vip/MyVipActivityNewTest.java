/*
 * Signs in, opens the member screen and waits until the product list holds the server's two
 * products. It then clicks the agreement toggle and buy twice. The first toggle click turns the
 * agreement off, so buying gives a toast and no dialog. The second turns it back on, and the buy
 * dialog shows the price of the product the server preselected.
 */
package com.lordalio.module.user.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.StartDriver;


import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The member screen's buy rules: the pay agreement must be agreed, and the server's preselected product is bought. */
@RunWith(RobolectricTestRunner.class)
public class MyVipActivityNewTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
    }

    @Test
    public void buyingNeedsTheAgreementAndTakesThePreselectedProduct() throws Exception {
        Activity home = StartDriver.run("vip").home;
        StartDriver.signIn(home, "13800000002", "secret02");
        Activity vip = StartDriver.start(new Intent(StartDriver.app(), MyVipActivityNew.class));
        ListView products = vip.findViewById(R.id.list_vip_product);
        StartDriver.until(() -> products.getCount() > 0);
        assertEquals(2, products.getCount());

        // The agreement starts agreed, so this first click unchecks it, and the buy click must
        // then be refused without opening a dialog.
        vip.findViewById(R.id.btn_check_agreement).performClick();
        vip.findViewById(R.id.btn_coin_buy).performClick();
        assertEquals("请先同意《支付服务协议》", ShadowToast.getTextOfLatestToast());
        assertNull(StartDriver.shownDialog());

        // A second click agrees again, and buying now opens the dialog.
        vip.findViewById(R.id.btn_check_agreement).performClick();
        vip.findViewById(R.id.btn_coin_buy).performClick();
        assertTrue(StartDriver.shownDialog() != null);
        // The price comes from the product the server marked as preselected; nothing is selected
        // in the list here.
        assertEquals("￥118", ((TextView) StartDriver.shownDialog().findViewById(R.id.tv_reward_budget)).getText().toString());
    }
}
