package com.lordalio;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lordalio.content.manager.PortletDataHolder;
import com.lordalio.content.session.AccountManager;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class JobsAScratch {
    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
        StartDriver.pictures = true;
    }

    static void recyclers(View v, String indent) {
        if (v instanceof RecyclerView) {
            RecyclerView r = (RecyclerView) v;
            System.out.println(indent + "RV " + v.getClass().getName() + " items " + (r.getAdapter() == null ? -1 : r.getAdapter().getItemCount()) + " shown " + v.isShown() + " h " + v.getHeight());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) recyclers(((ViewGroup) v).getChildAt(i), indent + " ");
        }
    }

    static Activity next() throws Exception {
        Intent n = null, s;
        while ((s = StartDriver.nextStarted()) != null) { System.out.println("STARTED " + s); if (s.getComponent() != null) n = s; }
        return n == null ? null : StartDriver.start(n);
    }

    @Test
    public void explore() throws Exception {
        Activity home = StartDriver.run("sx").home;
        System.out.println("TAGS " + PortletDataHolder.getSubscribedTagIds());
        recyclers(home.getWindow().getDecorView(), "");
        // scroll the shown channel's list to its end
        scrollAll(home.getWindow().getDecorView());
        StartDriver.settle(Duration.ofSeconds(3));
        scrollAll(home.getWindow().getDecorView());
        StartDriver.settle(Duration.ofSeconds(2));
        StartDriver.screen("sx-home-end", home, null);
        home.findViewById(R.id.rbtn_user).performClick();
        StartDriver.settle(Duration.ofSeconds(1));
        home.findViewById(R.id.view_account_prompt_login).performClick();
        Activity login = next();
        ((EditText) login.findViewById(R.id.account_edittext)).setText("13800000001");
        ((EditText) login.findViewById(R.id.account_password_edittext)).setText("secret01");
        ((CheckBox) login.findViewById(R.id.privacyCheckBox)).setChecked(true);
        login.findViewById(R.id.account_login_button).performClick();
        StartDriver.settle(Duration.ofSeconds(3));
        System.out.println("logged in " + AccountManager.getInstance().isLoggedIn() + " finishing " + login.isFinishing() + " toast " + ShadowToast.getTextOfLatestToast());
        next();
        home.findViewById(R.id.rbtn_index).performClick();
        home.findViewById(R.id.rbtn_user).performClick();
        StartDriver.settle(Duration.ofSeconds(2));
        StartDriver.screen("sx-me-after", home, StartDriver.shownDialog());
        // preference -> tag picker
        home.findViewById(R.id.view_preference).performClick();
        StartDriver.settle(Duration.ofSeconds(1));
        Activity picker = next();
        StartDriver.settle(Duration.ofSeconds(1));
        if (picker != null) StartDriver.screen("sx-picker", picker, StartDriver.shownDialog());
        // own home -> profile
        home.findViewById(R.id.view_account_info).performClick();
        StartDriver.settle(Duration.ofSeconds(1));
        Activity own = next();
        StartDriver.settle(Duration.ofSeconds(2));
        if (own != null) {
            StartDriver.screen("sx-own", own, StartDriver.shownDialog());
            View p = own.findViewById(R.id.profile_tv);
            System.out.println("profile_tv " + p + " shown " + (p == null ? false : p.isShown()));
            if (p != null) { p.performClick(); Activity prof = next(); if (prof != null) StartDriver.screen("sx-profile", prof, StartDriver.shownDialog()); }
        }
        home.findViewById(R.id.view_account_item_settings).performClick();
        Activity settings = next();
        StartDriver.settle(Duration.ofSeconds(2));
        StartDriver.screen("sx-settings", settings, StartDriver.shownDialog());
        settings.findViewById(R.id.ll_notification).performClick();
        Activity push = next();
        StartDriver.settle(Duration.ofSeconds(1));
        if (push != null) StartDriver.screen("sx-push", push, StartDriver.shownDialog());
        settings.findViewById(R.id.ll_account).performClick();
        Activity acct = next();
        if (acct != null) StartDriver.screen("sx-account", acct, StartDriver.shownDialog());
        settings.findViewById(R.id.ll_about).performClick();
        Activity about = next();
        StartDriver.screen("sx-about", about, StartDriver.shownDialog());
        about.findViewById(R.id.update_item).performClick();
        StartDriver.settle(Duration.ofSeconds(2));
        System.out.println("update toast " + ShadowToast.getTextOfLatestToast());
        about.findViewById(R.id.diagnose_item).performClick();
        StartDriver.settle(Duration.ofSeconds(1));
        StartDriver.screen("sx-about-dialog", about, StartDriver.shownDialog());
    }

    static void scrollAll(View v) {
        if (v instanceof RecyclerView && v.isShown()) {
            RecyclerView r = (RecyclerView) v;
            if (r.getAdapter() != null && r.getAdapter().getItemCount() > 0) {
                r.scrollToPosition(r.getAdapter().getItemCount() - 1);
                r.measure(View.MeasureSpec.makeMeasureSpec(r.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(r.getHeight(), View.MeasureSpec.EXACTLY));
                r.layout(r.getLeft(), r.getTop(), r.getRight(), r.getBottom());
                System.out.println("scrolled " + r + " to " + (r.getAdapter().getItemCount() - 1));
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) scrollAll(((ViewGroup) v).getChildAt(i));
        }
    }
}
