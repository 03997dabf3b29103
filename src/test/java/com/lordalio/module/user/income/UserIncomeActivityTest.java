/*
 * Signs in the account "13800000003", has home launch the income screen and takes the started
 * activity. Once the total text is filled in, it checks the total shown, the disabled cash-out
 * button and the threshold notice.
 */
package com.lordalio.module.user.income;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.StartDriver;


import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The income screen against the server's balance answer: a reader without earnings cannot cash out. */
@RunWith(RobolectricTestRunner.class)
public class UserIncomeActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
    }

    @Test
    public void aBalanceBelowTheMinimumKeepsCashOutClosed() throws Exception {
        Activity home = StartDriver.run("income").home;
        StartDriver.signIn(home, "13800000003", "secret03");
        UserIncomeActivity.start(home);
        Activity income = StartDriver.startNext(UserIncomeActivity.class);
        TextView total = income.findViewById(R.id.tv_history_income_total);
        // The total is read only after its text becomes non-empty, because it is filled from the
        // server's answer. Comparing earlier would compare against an empty string.
        StartDriver.until(() -> total.length() > 0);
        assertEquals("¥0.00", total.getText().toString());
        // With a zero balance, the button stays disabled and the notice shows the minimum instead
        // of a cash-out time.
        assertFalse(income.findViewById(R.id.view_cash_out_button).isEnabled());
        assertEquals("余额满100元可提现", ((TextView) income.findViewById(R.id.tv_cash_out_time_info)).getText().toString());
    }
}
