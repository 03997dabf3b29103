package com.lordalio.job;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordalio.StartDriver;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class J06BookIndexTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
        StartDriver.pictures = true;
    }

    @Test
    public void explore() throws Exception {
        Activity home = StartDriver.run("j06").home;
        com.lordalio.module.common.router.RouteLauncher.route(home, "typ://book/20003");
        StartDriver.settle(Duration.ofMillis(500));
        Intent next = nextActivity();
        System.out.println("NEXT " + next + " " + (next == null ? "" : next.getExtras()));
        Activity book = StartDriver.start(next);
        StartDriver.settle(Duration.ofSeconds(2));
        StartDriver.screen("j06-book", book, StartDriver.shownDialog());
        StartDriver.tap(book.findViewById(com.lordalio.R.id.ll_btn_read));
        next = nextActivity();
        System.out.println("NEXT " + next + " " + (next == null ? "" : next.getExtras()));
        Activity reader = StartDriver.start(next);
        StartDriver.runServices();
        StartDriver.settle(Duration.ofSeconds(3));
        StartDriver.screen("j07-reader", reader, StartDriver.shownDialog());
    }

    static Intent nextActivity() {
        Intent next;
        do {
            next = StartDriver.nextStarted();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void clickUp(View view) {
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        assertNotNull(view);
        System.out.println("THREAD " + Thread.currentThread().getName() + " CLICK " + view);
        StartDriver.tap(view);
    }
}
