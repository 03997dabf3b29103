/*
 * Drives the app under Robolectric against the test server, from sign-in to the reader's profile
 * and account screens. The test edits three profile fields, each through its own editor screen. It
 * hands each editor's result back to the profile by hand, saves, and looks for the new values on
 * three own-page screens. It then checks that the binding buttons hold their labels and moves the
 * phone number in two SMS-confirmed steps: first the current number, then the new one. Each step
 * waits on the screen's state before the next, so the order of calls matters.
 */
package com.lordalio.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.StartDriver;
import com.lordalio.module.account.AccountHomeActivity;
import com.lordalio.module.setting.SettingsActivity;
import com.lordalio.module.user.account.AccountManagementActivity;
import com.lordalio.module.user.account.ChangeMobileActivity;
import com.lordalio.module.user.account.UserHomeActivity;
import com.lordalio.module.user.account.UserProfileDetailActivity;
import com.lordalio.module.user.account.UserProfileFieldEditActivity;
import com.lordalio.module.user.friend.FriendHomeActivity;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The signed-in reader's own page, its profile: a new nickname, signature and address, saved and shown
 * again, on the Me tab too; then Settings, account and bindings: the phone number moved to another one by two
 * SMS codes, and shown there afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class, before the test; sign-in, profile saves and SMS codes all
        // need it running.
        StartDriver.startServer();
    }

    @Test
    public void editProfileAndMovePhone() throws Exception {
        Activity home = StartDriver.run("profile").home;
        // This reader's number is the one the account screen shows later and the first SMS step
        // confirms.
        StartDriver.signIn(home, "13800000003", "secret03");

        Activity profile = openProfile(home);
        editField(profile, R.id.view_nickname_container, "南山客");
        editField(profile, R.id.view_status_info_container, "山中无事");
        // The latest toast here is the one from saving the signature, before the address edit
        // runs.
        assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());
        editField(profile, R.id.view_address_container, "城南小楼");
        // The right-hand title button saves the whole profile, and the screen finishing shows the
        // save came back.
        StartDriver.tap(profile.findViewById(R.id.iv_right));
        assertTrue(StartDriver.until(profile::isFinishing));
        assertEquals("修改个人资料成功", ShadowToast.getTextOfLatestToast());

        // Leaving the Me tab and coming back to it; until() then waits for the saved nickname to
        // show there.
        StartDriver.tap(home.findViewById(R.id.rbtn_index));
        StartDriver.tap(home.findViewById(R.id.rbtn_user));
        assertTrue(StartDriver.until(() -> StartDriver.texts(home.getWindow().getDecorView()).contains("南山客")));
        profile = openProfile(home);
        assertEquals("南山客", text(profile, R.id.view_nickname));
        assertEquals("山中无事", text(profile, R.id.view_status_info));
        assertEquals("城南小楼", text(profile, R.id.view_address));
        Activity userHome = StartDriver.start(new Intent(StartDriver.app(), UserHomeActivity.class));  // the older own page
        assertTrue(StartDriver.texts(userHome.getWindow().getDecorView()).contains("南山客"));
        Activity accountHome = StartDriver.start(new Intent(StartDriver.app(), AccountHomeActivity.class));  // and the oldest, with the works
        assertTrue(StartDriver.until(() -> StartDriver.texts(accountHome.getWindow().getDecorView()).toString().contains("作品(")));

        StartDriver.tap(home.findViewById(R.id.view_account_item_settings));
        Activity settings = StartDriver.startNext(SettingsActivity.class);
        StartDriver.tap(settings.findViewById(R.id.ll_account));
        Activity account = StartDriver.startNext(AccountManagementActivity.class);
        assertEquals("13800000003", text(account, R.id.mobile_text));
        StartDriver.screen("profile-account", account, null);
        // A label reads whole only if its first line fits the width inside the padding and its
        // laid-out text fits the height inside the padding; a wider or taller label would be cut
        // or wrapped.
        for (int id : new int[] {R.id.unstall_phone_button, R.id.unstall_qq_button, R.id.unstall_sina_button, R.id.wechat_btn}) {
            TextView button = account.findViewById(id);  // 换绑 / 绑定 read whole on their buttons
            assertTrue(button.getLayout().getLineWidth(0) <= button.getWidth() - button.getTotalPaddingLeft() - button.getTotalPaddingRight());
            assertTrue(button.getLayout().getHeight() <= button.getHeight() - button.getTotalPaddingTop() - button.getTotalPaddingBottom());
        }
        StartDriver.tap(account.findViewById(R.id.unstall_phone_button));
        Activity change = StartDriver.startNext(ChangeMobileActivity.class);
        // Confirms the current number first; the emptied number field is the screen's sign that it
        // now wants the new one.
        confirmBySms(change, "13800000003");
        assertTrue(StartDriver.until(() -> text(change, R.id.et_InputMobile).isEmpty()));
        // The new number's step ends the screen with the bind toast.
        confirmBySms(change, "13700000003");
        assertTrue(StartDriver.until(change::isFinishing));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        StartDriver.screen("profile-account-moved", account, null);
        // The same account screen opened before the move, checked without reopening it.
        assertEquals("13700000003", text(account, R.id.mobile_text));  // the screen the move closes back onto

        // Coming back through the Me tab and opening account management afresh from the same
        // settings screen shows the new number outside the screen that was open during the move.
        StartDriver.tap(home.findViewById(R.id.rbtn_index));
        StartDriver.tap(home.findViewById(R.id.rbtn_user));
        StartDriver.settle(Duration.ofSeconds(2));
        StartDriver.tap(settings.findViewById(R.id.ll_account));
        assertEquals("13700000003", text(StartDriver.startNext(AccountManagementActivity.class), R.id.mobile_text));
    }

    /** Me tab, the account row (the own page), its profile link. */
    private static Activity openProfile(Activity home) throws Exception {
        StartDriver.tap(home.findViewById(R.id.rbtn_user));
        StartDriver.settle(Duration.ofSeconds(1));
        StartDriver.tap(home.findViewById(R.id.view_account_info));
        Activity own = StartDriver.startNext(FriendHomeActivity.class);
        StartDriver.settle(Duration.ofSeconds(1));
        StartDriver.tap(own.findViewById(R.id.profile_tv));
        return StartDriver.startNext(UserProfileDetailActivity.class);
    }

    /** Opens a row's editor, types the value, saves, and hands the editor's result back to the profile. */
    private static void editField(Activity profile, int row, String value) throws Exception {
        StartDriver.tap(profile.findViewById(row));
        Activity edit = StartDriver.startNext(UserProfileFieldEditActivity.class);
        ((EditText) edit.findViewById(R.id.input_edittext)).setText(value);
        StartDriver.tap(edit.findViewById(R.id.save_changes_view));
        assertTrue(StartDriver.until(edit::isFinishing));
        // Robolectric does not deliver an activity result on its own. This passes the editor's
        // request intent, result code and data to the profile as the system would.
        shadowOf(profile).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // Gives the profile time to apply the returned value before the next row is edited.
        StartDriver.settle(Duration.ofMillis(200));
    }

    /**
     * One step of ChangeMobileActivity: the number, its SMS code (as the phone receives it), next. A person takes
     * longer than the next button's 500 ms click throttle between its two taps; so does this.
     */
    private static void confirmBySms(Activity change, String mobile) throws InterruptedException {
        ((EditText) change.findViewById(R.id.et_InputMobile)).setText(mobile);
        StartDriver.tap(change.findViewById(R.id.tv_GetSMSCode));
        // Waits until the server has recorded a code for this number; that code is read again and
        // typed below.
        assertTrue(StartDriver.until(() -> StartDriver.smsCode(mobile) != null));
        ((EditText) change.findViewById(R.id.et_InputSMSCode)).setText(StartDriver.smsCode(mobile));
        // 600 ms is 100 ms over the next button's throttle, so the tap below is not dropped.
        Thread.sleep(600);
        StartDriver.tap(change.findViewById(R.id.view_NextButton));
        StartDriver.settle(Duration.ofSeconds(1));
    }

    private static String text(Activity activity, int id) {
        // Fails with a ClassCastException if the view is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
