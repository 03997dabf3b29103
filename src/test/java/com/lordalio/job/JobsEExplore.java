package com.lordalio.job;

import com.lordalio.R;
import com.lordalio.StartDriver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalio.content.session.AccountManager;
import com.lordalio.module.user.account.AccountLoginActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Temporary exploration of jobs-e (removed before the end). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class JobsEExplore {

    static int n;

    static void shot(Activity a) {
        try {
            StartDriver.screen("e" + (n++) + "-" + a.getClass().getSimpleName(), a, StartDriver.shownDialog());
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    static Activity follow() throws Exception {
        Intent next = StartDriver.nextStarted();
        System.out.println("### started: " + next);
        if (next == null) {
            return null;
        }
        Activity a = StartDriver.start(next);
        StartDriver.settle(Duration.ofSeconds(1));
        shot(a);
        return a;
    }

    @Test
    public void explore() throws Exception {
        StartDriver.startServer();
        StartDriver.pictures = true;
        Activity home = SignedInMe.home("x");
        System.out.println("### logged in: " + AccountManager.getInstance().isLoggedIn() + " " + AccountManager.getInstance().getAccount());
        Intent i;
        while ((i = StartDriver.nextStarted()) != null) {
            System.out.println("### drained " + i);
        }
        home.findViewById(R.id.rbtn_write).performClick();
        StartDriver.settle(Duration.ofSeconds(2));
        shot(home);
        Activity a = null;
        try {
            android.view.View tab = null;
            for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) home).getSupportFragmentManager().getFragments()) {
                System.out.println("### fragment " + f + " view " + f.getView());
                if (f instanceof com.lordalio.module.write.WritePortletFragment) tab = f.getView();
            }
            android.view.View cb = tab.findViewById(R.id.tv_create_book);
            System.out.println("### create view " + cb + " vis " + cb.getVisibility() + " clickable " + cb.isClickable() + " same " + (cb == home.findViewById(R.id.createBookTextView)));
            cb.performClick();
            StartDriver.settle(Duration.ofSeconds(1));
            a = follow();
            if (a != null && a.getClass().getSimpleName().equals("SimpleWriteProtocalActivity")) {
                a.findViewById(R.id.confirm_button).performClick();
                StartDriver.settle(Duration.ofSeconds(1));
                a = follow();
            }
            Activity create = a;
            System.out.println("### thread " + Thread.currentThread().getName() + " listeners " + create.findViewById(R.id.et_book_name).hasOnClickListeners());
            create.findViewById(R.id.et_book_name).performClick();
            StartDriver.settle(Duration.ofSeconds(1));
            Intent nameIntent = StartDriver.nextStarted();
            Activity editor = StartDriver.start(nameIntent);
            shot(editor);
            ((EditText) editor.findViewById(R.id.edit_book_name)).setText("雨夜来信");
            editor.findViewById(R.id.tv_toolbar_right).performClick();
            StartDriver.settle(Duration.ofSeconds(1));
            shadowOf(create).receiveResult(nameIntent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
            StartDriver.settle(Duration.ofSeconds(1));
            shot(create);
            create.findViewById(R.id.btn_start_write).performClick();
            StartDriver.settle(Duration.ofSeconds(3));
            shot(create);
            Activity draft = follow();
            ((EditText) draft.findViewById(R.id.chater_edit_title)).setText("第一章 来信");
            ((EditText) draft.findViewById(R.id.editview_write_chapter_content)).setText("雨下了一整夜。\n门缝里塞进来一封信。");
            StartDriver.settle(Duration.ofSeconds(1));
            shot(draft);
            draft.findViewById(R.id.titlebar_write_draft_edit_publish).performClick();
            StartDriver.settle(Duration.ofSeconds(3));
            shot(draft);
            Activity next = follow();
            next.findViewById(R.id.publish_chapter).performClick();
            StartDriver.settle(Duration.ofSeconds(3));
            shot(next);
            Activity after = follow();
            StartDriver.settle(Duration.ofSeconds(2));
            shot(after);
            Activity after2 = follow();
            Activity home2 = StartDriver.run("later").home;
            home2.findViewById(R.id.rbtn_write).performClick();
            StartDriver.settle(Duration.ofSeconds(3));
            shot(home2);
            for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) home2).getSupportFragmentManager().getFragments()) {
                if (f instanceof com.lordalio.module.write.WritePortletFragment) tab = f.getView();
            }
            tab.findViewById(R.id.tv_read).performClick();
            StartDriver.settle(Duration.ofSeconds(1));
            Activity page = follow();
            StartDriver.settle(Duration.ofSeconds(3));
            shot(page);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        StartDriver.settle(Duration.ofSeconds(10));
        shot(home);
        while ((i = StartDriver.nextStarted()) != null) {
            System.out.println("### later started " + i);
        }
    }
}
