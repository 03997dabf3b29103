/*
 * Runs one signed-in session through the settings screens in a fixed order, each step reusing
 * activities the earlier steps left open. It turns a push switch off, then finishes and reopens
 * the push screen, so the off state must outlast the activity. It checks About's update toast,
 * enters a refused and then an accepted support code, and uploads the log from the diagnosis page.
 * It signs out from the settings screen that is still open beneath, then checks that the Me tab
 * offers login. Toasts are read through ShadowToast's latest text, so each check sees only the
 * most recent one.
 */
package com.lordalio.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.lordalio.R;
import com.lordalio.StartDriver;
import com.lordalio.content.session.AccountManager;
import com.lordalio.module.setting.AboutTangYuanActivity;
import com.lordalio.module.setting.PushNotificationSettingActivity;
import com.lordalio.module.setting.SettingsActivity;
import com.lordalio.module.setting.diagnose.DiagnosePortletActivity;

import java.time.Duration;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The Me tab's settings of a signed-in reader: a push switch turned off and found off when the screen
 * opens again, the update check of About, the diagnosis page behind the support code uploading the log,
 * and signing out, after which the Me tab offers the login again.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
    }

    @Test
    public void pushAboutDiagnoseAndSignOut() throws Exception {
        Activity home = StartDriver.run("settings").home;
        StartDriver.signIn(home, "13800000004", "secret04");
        StartDriver.tap(home.findViewById(R.id.view_account_item_settings));
        Activity settings = StartDriver.startNext(SettingsActivity.class);
        // Lets the settings screen's loading land before its rows are tapped.
        StartDriver.settle(Duration.ofSeconds(1));

        StartDriver.tap(settings.findViewById(R.id.ll_notification));
        Activity push = StartDriver.startNext(PushNotificationSettingActivity.class);
        assertTrue(StartDriver.texts(push.getWindow().getDecorView()).contains("8:00-22:00"));
        // Rows are matched by their label, not their position in the container.
        ToggleButton follow = pushSwitch(push, "新的粉丝");
        assertTrue(follow.isChecked());
        StartDriver.tap(follow);
        StartDriver.settle(Duration.ofSeconds(2));
        // Finishing and reopening gives a fresh activity, so the later check reads stored state,
        // not the old switch view.
        push.finish();
        StartDriver.tap(settings.findViewById(R.id.ll_notification));
        push = StartDriver.startNext(PushNotificationSettingActivity.class);
        assertFalse(pushSwitch(push, "新的粉丝").isChecked());
        // The untouched switch stays on, so only the tapped row changed.
        assertTrue(pushSwitch(push, "系统通知").isChecked());

        StartDriver.tap(settings.findViewById(R.id.ll_about));
        Activity about = StartDriver.startNext(AboutTangYuanActivity.class);
        StartDriver.tap(about.findViewById(R.id.update_item));
        assertTrue(StartDriver.until(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast())));
        StartDriver.tap(about.findViewById(R.id.diagnose_item));
        Dialog codeDialog = StartDriver.shownDialog();
        assertNotNull(codeDialog);
        ((EditText) codeDialog.findViewById(R.id.edt_card_input)).setText("00000000");
        StartDriver.tap(codeDialog.findViewById(R.id.btn_dialog_sure));
        assertEquals("姿势不对，请重新输入!", ShadowToast.getTextOfLatestToast());
        ((EditText) codeDialog.findViewById(R.id.edt_card_input)).setText(supportCode());
        StartDriver.tap(codeDialog.findViewById(R.id.btn_dialog_sure));
        Activity diagnose = StartDriver.startNext(DiagnosePortletActivity.class);
        ToggleButton logs = diagnose.findViewById(R.id.toggle_switch);
        // Tapped only when off, so the switch ends on whatever state the page opened in.
        if (!logs.isChecked()) {
            StartDriver.tap(logs); // record the running log
        }
        StartDriver.tap(diagnose.findViewById(R.id.layout_upload_log));
        assertTrue(StartDriver.until(() -> "上传文件成功！".equals(ShadowToast.getTextOfLatestToast())));

        StartDriver.tap(settings.findViewById(R.id.btn_logout));
        StartDriver.settle(Duration.ofSeconds(1));
        assertFalse(AccountManager.getInstance().isLoggedIn());
        // Leaving for the store tab and returning makes the Me tab show itself again after
        // sign-out.
        StartDriver.tap(home.findViewById(R.id.rbtn_index));
        StartDriver.tap(home.findViewById(R.id.rbtn_user));
        StartDriver.settle(Duration.ofSeconds(1));
        assertTrue(home.findViewById(R.id.view_account_prompt_login).isShown());
    }

    /**
     * The code the app's assistant gives out for the diagnosis page: the first six digits of the epoch seconds,
     * rounded down to a 599-second window, read backwards, then two more characters.
     */
    private static String supportCode() {
        // Example: seconds 1000000 gives 1000000 % 599 = 269, so 999731; reversed this is
        // "137999", whose first six characters plus "00" make "13799900".
        long seconds = System.currentTimeMillis() / 1000;
        return new StringBuilder(String.valueOf(seconds - seconds % 599)).reverse().substring(0, 6) + "00";
    }

    /** The switch in the push setting row with this label. */
    private static ToggleButton pushSwitch(Activity push, String label) {
        // Each child of this container is one push row holding its label and its switch.
        ViewGroup rows = push.findViewById(R.id.ll_push_container);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            List<String> texts = StartDriver.texts(row);
            if (texts.contains(label)) {
                return row.findViewById(R.id.rb_push_switch);
            }
        }
        // Reached only when no row's texts include the label.
        throw new AssertionError("no push setting " + label);
    }
}
