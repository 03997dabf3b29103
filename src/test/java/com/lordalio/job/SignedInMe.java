package com.lordalio.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.StartDriver;
import com.lordalio.content.session.AccountManager;
import com.lordalio.module.setting.SettingsActivity;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.pay.qq.Config;
import com.lordalio.pay.qq.QQWalletPayEntryActivity;
import com.lordalio.wxapi.TyPayResultActivity;

import java.time.Duration;

/**
 * The asset jobs' start and their pay step: the app from its launcher, signed in on the Me tab's login prompt
 * as a seeded author; QQ wallet as the host's app that comes back unpaid.
 */
final class SignedInMe {

    static final long AUTHOR_ID = 10001;

    private SignedInMe() {
    }

    /**
     * HomeActivity on the Me tab, signed in as 13800000001 (the author 青灯); an account still signed in from
     * an earlier run in this process is kept if it is that one, else signed out in the settings first.
     */
    static Activity home(String name) throws Exception {
        Activity home = StartDriver.run(name).home;
        StartDriver.tap(home.findViewById(R.id.rbtn_user));
        StartDriver.settle(Duration.ofSeconds(1));
        AccountManager accounts = AccountManager.getInstance();
        if (accounts.isLoggedIn() && accounts.getUserId() == AUTHOR_ID) {
            return home;
        }
        if (accounts.isLoggedIn()) {
            StartDriver.tap(home.findViewById(R.id.view_account_item_settings));
            StartDriver.tap(startNext(SettingsActivity.class).findViewById(R.id.btn_logout));
            StartDriver.settle(Duration.ofSeconds(1));
        }
        StartDriver.tap(home.findViewById(R.id.view_account_prompt_login));
        Activity login = startNext(AccountLoginActivity.class);
        ((EditText) login.findViewById(R.id.account_edittext)).setText("13800000001");
        ((EditText) login.findViewById(R.id.account_password_edittext)).setText("secret01");
        ((CheckBox) login.findViewById(R.id.privacyCheckBox)).setChecked(true);
        StartDriver.tap(login.findViewById(R.id.account_login_button));
        StartDriver.until(() -> accounts.getUserId() == AUTHOR_ID); // once the server has answered
        StartDriver.settle(Duration.ofSeconds(3));
        assertEquals(AUTHOR_ID, accounts.getUserId());
        StartDriver.tap(home.findViewById(R.id.rbtn_index));
        StartDriver.tap(home.findViewById(R.id.rbtn_user));
        StartDriver.settle(Duration.ofSeconds(2));
        return home;
    }

    /**
     * In the app's pay dialog, pays with QQ wallet (installed on the host): the app makes the order with the
     * server and hands it to QQ; QQ comes back through the app's callback scheme without having paid. Returns
     * the result screen the app then opens.
     */
    static Activity payWithQQWallet(Dialog channels) throws Exception {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(StartDriver.app().getPackageManager()).installPackage(qq);
        StartDriver.tap(channels.findViewById(R.id.tenpayRow));
        StartDriver.tap(channels.findViewById(R.id.confirm));
        StartDriver.settle(Duration.ofSeconds(2));
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse(Config.callbackScheme + "://pay"));
        ResolveInfo entry = StartDriver.app().getPackageManager().resolveActivity(back, 0);
        assertNotNull("nothing receives QQ wallet's callback", entry);
        assertEquals(QQWalletPayEntryActivity.class.getName(), entry.activityInfo.name);
        StartDriver.start(back.setClassName(StartDriver.app(), entry.activityInfo.name));
        StartDriver.settle(Duration.ofSeconds(1));
        Activity result = startNext(TyPayResultActivity.class);
        StartDriver.screen(result.getClass().getSimpleName(), result, StartDriver.shownDialog());
        return result;
    }

    /** The activity the app started last, which must be of the given class, built and shown. */
    static Activity startNext(Class<? extends Activity> type) throws Exception {
        Intent[] next = {null}; // the host's own intents (permission requests) don't count as the app's start
        StartDriver.until(() -> {
            for (Intent started; (started = StartDriver.nextStarted()) != null; ) {
                next[0] = started.getComponent() != null ? started : next[0];
            }
            return next[0] != null;
        });
        assertNotNull("nothing started, expected " + type.getSimpleName(), next[0]);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return StartDriver.start(next[0]);
    }

    /** The shown view of the tree whose text is the given one, or null. */
    static TextView withText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The on-screen texts of an activity's window. */
    static java.util.List<String> texts(Activity activity) {
        return StartDriver.texts(activity.getWindow().getDecorView());
    }

    /**
     * In the app's pay dialog, pays with WeChat, which the host has not installed: the app makes the order with
     * the server, tells the user and reports it unpaid. Returns the result screen the app then opens.
     */
    static Activity payWithWeChat(Dialog channels) throws Exception {
        StartDriver.tap(channels.findViewById(R.id.wechatRow));
        StartDriver.tap(channels.findViewById(R.id.confirm));
        StartDriver.settle(Duration.ofSeconds(2));
        Activity result = startNext(TyPayResultActivity.class);
        StartDriver.screen(result.getClass().getSimpleName() + "-wechat", result, StartDriver.shownDialog());
        return result;
    }
}
