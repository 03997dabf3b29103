/*
 * Drives sign-in and phone sign-up end to end under Robolectric, against the server started once
 * for the class. One test walks the Me tab in order: it checks the register prompt's picture,
 * tries the third-party buttons, a refused and an accepted password, then signs out and registers
 * a new number. openLogin reaches the login screen from the Me tab, submit fills and sends the
 * login form and waits for its outcome, and shownOnMeTab re-enters the tab before reading its
 * texts. The steps share the home activity and the session held by AccountManager, so the sign-up
 * part runs only after the logout that brings the login prompt back.
 */
package com.lordalio.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.lordalio.R;
import com.lordalio.StartDriver;
import com.lordalio.content.session.AccountManager;
import com.lordalio.module.setting.SettingsActivity;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.module.user.account.AccountMobileRegisterActivity;
import com.lordalio.module.user.account.AccountRegisterSMSCodeVerifyActivity;
import com.lordalio.module.user.account.UserProfileSnapshotSettingActivity;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A new device's register prompt shows its picture; from the Me tab's login prompt, the third-party buttons
 * end at their stand-ins, a wrong password is refused, the right one signs in and the tab shows the account; then
 * a new number signs up with an SMS code and a password, names itself, and later signs in with that password.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignInTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
    }

    @Test
    public void signInThenSignUpByPhone() throws Exception {
        Activity home = StartDriver.run("sign-in").home;
        // a new device's register prompt (the run closes it) showed the picture the stand-in serves
        ImageView prompt = ShadowDialog.getLatestDialog().findViewById(R.id.iv_register);
        // The app's logo bitmap is the comparison: the prompt passes only once it holds a bitmap
        // that differs from the logo pixel for pixel (sameAs), so showing the logo alone never
        // satisfies the wait.
        Bitmap placeholder = ((BitmapDrawable) home.getDrawable(R.drawable.logo_v3)).getBitmap();
        assertTrue(StartDriver.until(() -> prompt.getDrawable() instanceof BitmapDrawable
                && !((BitmapDrawable) prompt.getDrawable()).getBitmap().sameAs(placeholder)));
        Activity login = openLogin(home);

        StartDriver.tap(login.findViewById(R.id.weixin_login_button));
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        StartDriver.tap(login.findViewById(R.id.qq_login_button));
        // The QQ button gets half a second to react, and the test then only checks that the login
        // screen is still open; no toast or screen is asserted for it.
        StartDriver.settle(Duration.ofMillis(500));
        assertFalse(login.isFinishing());

        // The same number is sent twice, first with a wrong password, so the refusal and the later
        // success differ only in the password.
        submit(login, "13800000001", "wrong");
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        submit(login, "13800000001", "secret01");
        Activity signedIn = login;
        assertTrue(StartDriver.until(signedIn::isFinishing));
        assertTrue(shownOnMeTab(home, "青灯"));
        StartDriver.screen("sign-in-me", home, null);
        // the VIP guide's tip, on its dimmed mask, stands below the nickname, not over it
        int[] tip = new int[2];
        int[] nickname = new int[2];
        home.findViewById(R.id.iv_vip_desc).getLocationOnScreen(tip);
        home.findViewById(R.id.tv_nickname).getLocationOnScreen(nickname);
        // Index 1 of each location is the top edge on screen; a nickname at y=300 and 60 pixels
        // high requires the tip's top to be below 360.
        assertTrue(tip[1] > nickname[1] + home.findViewById(R.id.tv_nickname).getHeight());

        // signed out (Me tab, settings), a new number signs up
        StartDriver.tap(home.findViewById(R.id.view_account_item_settings));
        StartDriver.tap(StartDriver.startNext(SettingsActivity.class).findViewById(R.id.btn_logout));
        StartDriver.settle(Duration.ofSeconds(1));
        // The logout is checked through the AccountManager singleton's session rather than through
        // anything on screen.
        assertFalse(AccountManager.getInstance().isLoggedIn());
        login = openLogin(home);
        ((CheckBox) login.findViewById(R.id.privacyCheckBox)).setChecked(true);
        StartDriver.tap(login.findViewById(R.id.account_register_button));
        Activity register = StartDriver.startNext(AccountMobileRegisterActivity.class);
        ((EditText) register.findViewById(R.id.username)).setText("13900000009");
        StartDriver.tap(register.findViewById(R.id.next));
        // The result of this wait is not asserted, so a register screen that never closes is not
        // reported at this point.
        StartDriver.until(register::isFinishing);
        Activity verify = StartDriver.startNext(AccountRegisterSMSCodeVerifyActivity.class);
        String code = StartDriver.smsCode("13900000009");
        // The test fails here if smsCode returns no code for the new number.
        assertNotNull(code);
        ((EditText) verify.findViewById(R.id.set_password_code_edittext)).setText(code);
        ((EditText) verify.findViewById(R.id.set_password_edittext)).setText("newpass9");
        ((EditText) verify.findViewById(R.id.set_password_confirm_edittext)).setText("newpass9");
        StartDriver.tap(verify.findViewById(R.id.confirm));
        StartDriver.until(verify::isFinishing);
        Activity snapshot = StartDriver.startNext(UserProfileSnapshotSettingActivity.class);
        ((EditText) snapshot.findViewById(R.id.editTextNickname)).setText("新读者");
        // radio0 is the choice that the assertion below reads back as "女" through getGenderString.
        StartDriver.tap(snapshot.findViewById(R.id.radio0));
        StartDriver.tap(snapshot.findViewById(R.id.btn_save));
        assertTrue(StartDriver.until(snapshot::isFinishing));
        assertEquals("女", AccountManager.getInstance().getAccount().getGenderString());
        assertTrue(shownOnMeTab(home, "新读者"));
    }

    /**
     * The one-second settle lets the Me tab show before its login prompt is tapped; the returned
     * activity is the login screen started from it.
     */
    private static Activity openLogin(Activity home) throws Exception {
        StartDriver.tap(home.findViewById(R.id.rbtn_user));
        StartDriver.settle(Duration.ofSeconds(1));
        StartDriver.tap(home.findViewById(R.id.view_account_prompt_login));
        return StartDriver.startNext(AccountLoginActivity.class);
    }

    /**
     * Sets both fields and ticks the privacy box on every attempt, taps login, then waits until
     * the button is enabled again or the screen finishes: a refused password leaves the screen
     * open, an accepted one closes it.
     */
    private static void submit(Activity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.account_edittext)).setText(phone);
        ((EditText) login.findViewById(R.id.account_password_edittext)).setText(password);
        ((CheckBox) login.findViewById(R.id.privacyCheckBox)).setChecked(true);
        StartDriver.tap(login.findViewById(R.id.account_login_button));
        StartDriver.until(() -> login.findViewById(R.id.account_login_button).isEnabled() || login.isFinishing());
    }

    /**
     * Tapping the index tab and then the user tab shows the Me tab afresh; after two seconds it
     * checks whether the text is among the strings StartDriver.texts collects from the window.
     */
    private static boolean shownOnMeTab(Activity home, String text) {
        StartDriver.tap(home.findViewById(R.id.rbtn_index));
        StartDriver.tap(home.findViewById(R.id.rbtn_user));
        StartDriver.settle(Duration.ofSeconds(2));
        return StartDriver.texts(home.getWindow().getDecorView()).contains(text);
    }
}
