/*
 * Drives AccountMobileRegisterActivity's phone step through phoneStep, which opens the screen with
 * a type extra, types a number and taps next. Each outcome is then followed: a toast, a dialog, or
 * the screen finishing and AccountRegisterSMSCodeVerifyActivity opening. Sent codes are read back
 * per number with StartDriver.smsCode. Finished screens are passed to closed so they are destroyed
 * before the next screen starts. The second test fills the code step's three fields and checks
 * mismatched passwords, a wrong code, and then the right code, which signs the reader in.
 */
package com.lordalio.module.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lordalio.R;
import com.lordalio.StartDriver;
import com.lordalio.content.session.AccountManager;
import com.lordalio.module.common.dialog.CommonDialog;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The phone step of sign-up and password reset (AccountMobileRegisterActivity, as the login screen opens it)
 * and the code step after it, against the server's answers: a number already registered, a number unknown to
 * a reset, a short number, a code step with mismatched passwords, a reset that signs in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountMobileRegisterActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
    }

    private static Activity phoneStep(int type, String phone) throws Exception {
        Intent intent = new Intent(StartDriver.app(), AccountMobileRegisterActivity.class);
        // In these tests type 3 is the sign-up flow and type 2 is the password reset.
        intent.putExtra(AccountMobileRegisterActivity.EXTRA_TYPE, type);
        Activity screen = StartDriver.start(intent);
        ((EditText) screen.findViewById(R.id.username)).setText(phone);
        screen.findViewById(R.id.next).performClick();
        // One second lets the server's answer about the number arrive.
        StartDriver.settle(Duration.ofSeconds(1));
        return screen;
    }

    /** The host destroys a screen that has finished. */
    private static void closed(Activity screen) {
        // Called only after the screen has finished, so the destroy step follows finish as it
        // would on a device.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screen);
    }

    @Test
    public void refusedNumbersLeadToLoginOrToSignUp() throws Exception {
        // Seven digits are refused with a toast and the screen stays open, so the test finishes it
        // itself.
        Activity tooShort = phoneStep(3, "1380000");
        assertEquals("请输入有效的手机号码", ShadowToast.getTextOfLatestToast());
        tooShort.finish();
        closed(tooShort);

        Activity signUp = phoneStep(3, "13800000001");
        // A registered number brings up a CommonDialog whose title starts with the
        // already-registered text.
        assertTrue(StartDriver.until(() -> StartDriver.shownDialog() instanceof CommonDialog));
        Dialog registered = StartDriver.shownDialog();
        assertTrue(((TextView) registered.findViewById(R.id.tv_dialog_title)).getText().toString().startsWith("该手机号已经注册过"));
        // The positive button finishes the sign-up screen, and the login screen is the next
        // activity to start.
        registered.findViewById(R.id.btn_dialog_positive).performClick();
        assertTrue(signUp.isFinishing());
        closed(signUp);
        StartDriver.startNext(AccountLoginActivity.class);

        Activity reset = phoneStep(2, "13900000077");
        // ProgressDialog is a subclass of AlertDialog, so the wait excludes it to catch the
        // refusal dialog rather than the progress shown while the request runs.
        assertTrue(StartDriver.until(() -> StartDriver.shownDialog() instanceof AlertDialog
                && !(StartDriver.shownDialog() instanceof ProgressDialog)));
        AlertDialog unknown = (AlertDialog) StartDriver.shownDialog();
        unknown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartDriver.settle(Duration.ofMillis(200));
        // Accepting the dialog sends no code yet; smsCode stays null until next is tapped again.
        assertNull(StartDriver.smsCode("13900000077"));
        reset.findViewById(R.id.next).performClick();
        assertTrue(StartDriver.until(reset::isFinishing));
        Activity code = StartDriver.startNext(AccountRegisterSMSCodeVerifyActivity.class);
        // The code step opens with type 3, the sign-up type, so accepting the dialog moved the
        // unknown number from reset to sign-up.
        assertEquals(3, code.getIntent().getIntExtra(AccountRegisterSMSCodeVerifyActivity.EXTRA_TYPE, 0));
        // A six-character code was sent to the newly accepted number.
        assertEquals(6, StartDriver.smsCode("13900000077").length());
    }

    @Test
    public void aResetChecksThePasswordsThenSignsIn() throws Exception {
        // 13800000002 is known, so the reset goes straight on to the code step.
        Activity reset = phoneStep(2, "13800000002");
        assertTrue(StartDriver.until(reset::isFinishing));
        Activity code = StartDriver.startNext(AccountRegisterSMSCodeVerifyActivity.class);
        String sent = StartDriver.smsCode("13800000002");
        ((EditText) code.findViewById(R.id.set_password_code_edittext)).setText(sent);
        ((EditText) code.findViewById(R.id.set_password_edittext)).setText("secret02");
        ((EditText) code.findViewById(R.id.set_password_confirm_edittext)).setText("secret2");
        // secret02 against secret2 is refused with the mismatch toast, with no wait.
        code.findViewById(R.id.confirm).performClick();
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        ((EditText) code.findViewById(R.id.set_password_code_edittext)).setText("000000".equals(sent) ? "111111" : "000000");
        ((EditText) code.findViewById(R.id.set_password_confirm_edittext)).setText("secret02");
        // The code typed just before is whichever of 000000 and 111111 differs from the sent code,
        // so it is wrong, and the screen must stay open.
        code.findViewById(R.id.confirm).performClick();
        assertTrue(StartDriver.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(code.isFinishing());

        ((EditText) code.findViewById(R.id.set_password_code_edittext)).setText(sent);
        code.findViewById(R.id.confirm).performClick();
        // With the sent code and matching passwords the reset finishes and signs the reader in,
        // under the nickname asserted below.
        assertTrue(StartDriver.until(code::isFinishing));
        assertEquals("重设密码成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AccountManager.getInstance().isLoggedIn());
        assertEquals("北窗", AccountManager.getInstance().getNickName());
    }
}
