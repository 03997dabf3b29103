package com.lordalio.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.StartDriver;
import com.lordalio.module.user.account.AccountLoginActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The asset jobs' start: the app from its launcher, signed in on the Me tab's login prompt as a seeded author. */
final class SignedInMe {

    private SignedInMe() {
    }

    /** HomeActivity on the Me tab, signed in as 13800000001 (the author 青灯). */
    static Activity home(String name) throws Exception {
        Activity home = StartDriver.run(name).home;
        home.findViewById(R.id.rbtn_user).performClick();
        StartDriver.settle(Duration.ofSeconds(1));
        home.findViewById(R.id.view_account_prompt_login).performClick();
        Activity login = startNext(AccountLoginActivity.class);
        ((EditText) login.findViewById(R.id.account_edittext)).setText("13800000001");
        ((EditText) login.findViewById(R.id.account_password_edittext)).setText("secret01");
        ((CheckBox) login.findViewById(R.id.privacyCheckBox)).setChecked(true);
        login.findViewById(R.id.account_login_button).performClick();
        StartDriver.settle(Duration.ofSeconds(3));
        home.findViewById(R.id.rbtn_index).performClick();
        home.findViewById(R.id.rbtn_user).performClick();
        StartDriver.settle(Duration.ofSeconds(2));
        return home;
    }

    /** The activity the app started last, which must be of the given class, built and shown. */
    static Activity startNext(Class<? extends Activity> type) throws Exception {
        Intent next = null;
        for (Intent started; (started = StartDriver.nextStarted()) != null; ) {
            next = started.getComponent() != null ? started : next;
        }
        assertNotNull("nothing started, expected " + type.getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return StartDriver.start(next);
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

    /** Runs the main looper until the condition holds (background answers land meantime), at most the given span. */
    static boolean settleUntil(BooleanSupplier condition, Duration most) {
        for (long waited = 0; waited < most.toMillis(); waited += 500) {
            if (condition.getAsBoolean()) {
                return true;
            }
            StartDriver.settle(Duration.ofMillis(500));
        }
        return condition.getAsBoolean();
    }
}
