/*
 * Signs in as 13800000002 and works through ChangeMobileActivity, whose single screen serves both
 * steps. The second step shows itself through a changed action title and a cleared number field. A
 * code request for a different number must send nothing, a wrong code must leave the screen on the
 * first step, and the own number's code must move on.
 */
package com.lordalio.module.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.StartDriver;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The first step of moving the phone number, against the server's refusals: only the own number, only its code. */
@RunWith(RobolectricTestRunner.class)
public class ChangeMobileActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
    }

    @Test
    public void onlyTheOwnNumberWithItsCodeOpensTheSecondStep() throws Exception {
        Activity home = StartDriver.run("mobile").home;
        StartDriver.signIn(home, "13800000002", "secret02");
        ChangeMobileActivity.start(home);
        Activity change = StartDriver.startNext(ChangeMobileActivity.class);
        EditText mobile = change.findViewById(R.id.et_InputMobile);
        EditText code = change.findViewById(R.id.et_InputSMSCode);
        TextView title = change.findViewById(R.id.tv_actionTitle);

        mobile.setText("13800000001");
        // Asks for a code for a number other than the signed-in one; the smsCode check below shows
        // that none was sent.
        change.findViewById(R.id.tv_GetSMSCode).performClick();
        StartDriver.settle(Duration.ofSeconds(2));
        Thread.sleep(600); // the button takes one tap per half second
        mobile.setText("13800000002");
        change.findViewById(R.id.tv_GetSMSCode).performClick();
        assertTrue(StartDriver.until(() -> StartDriver.smsCode("13800000002") != null));
        assertNull(StartDriver.smsCode("13800000001"));

        String sent = StartDriver.smsCode("13800000002");
        // Whichever of 000000 and 111111 differs from the sent code, so the code typed is wrong.
        code.setText("000000".equals(sent) ? "111111" : "000000");
        change.findViewById(R.id.view_NextButton).performClick();
        StartDriver.settle(Duration.ofSeconds(2));
        // Another wait past the half-second gap before the next button is tapped a second time.
        Thread.sleep(600);
        // Still on the first step: the title and the typed number are unchanged.
        assertEquals("验证当前手机号", title.getText().toString());
        assertEquals("13800000002", mobile.getText().toString());

        code.setText(sent);
        change.findViewById(R.id.view_NextButton).performClick();
        // The right code switches the title to the second step's and empties the number field for
        // the new number.
        assertTrue(StartDriver.until(() -> "验证通过后即可换绑".contentEquals(title.getText())));
        assertEquals("", mobile.getText().toString());
    }
}
