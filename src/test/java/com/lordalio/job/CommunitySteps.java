package com.lordalio.job;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lordalio.R;
import com.lordalio.StartDriver;
import com.lordalio.content.session.AccountManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;


/** Steps the community job tests share: signing in as a seeded user, following the screens the app starts, finding views by text. */
final class CommunitySteps {

    private static final List<Activity> created = new ArrayList<>();

    private CommunitySteps() {
    }

    /**
     * Signs in with a seeded account as a person does on the Me tab; someone signed in before (the app keeps its
     * session across runs) signs out first, on the settings screen.
     */
    static void signInAs(Activity home, String phone, String password) throws Exception {
        if (AccountManager.getInstance().isLoggedIn()) {
            StartDriver.tap(home.findViewById(R.id.rbtn_user));
            StartDriver.settle(Duration.ofSeconds(1));
            StartDriver.tap(home.findViewById(R.id.view_account_item_settings));
            Activity settings = openNext("SettingsActivity");
            StartDriver.tap(settings.findViewById(R.id.btn_logout));
            StartDriver.settle(Duration.ofSeconds(1));
            assertFalse("still signed in after logging out", AccountManager.getInstance().isLoggedIn());
        }
        StartDriver.signIn(home, phone, password);
        while (next() != null) {
            // screens the sign-in opened on its way (none of them part of these jobs)
        }
    }

    /** Keeps every activity the app creates from now on, so the host's part can be played for it later. */
    static void watchActivities() {
        StartDriver.app().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
                created.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                created.remove(activity);
            }
        });
    }

    /** As the host does once an activity finished and the next one shows: pauses, stops and destroys it. */
    static void destroyFinished() {
        for (Activity activity : new ArrayList<>(created)) {
            if (activity.isFinishing()) {
                Instrumentation host = InstrumentationRegistry.getInstrumentation();
                host.callActivityOnPause(activity);
                host.callActivityOnStop(activity);
                host.callActivityOnDestroy(activity);
            }
        }
        StartDriver.settle(Duration.ofMillis(200));
    }

    /** The next screen the app started, skipping the host's own intents (permission requests). */
    static Intent next() {
        Intent next = StartDriver.nextStarted();
        while (next != null && next.getComponent() == null) {
            next = StartDriver.nextStarted();
        }
        return next;
    }

    /** The screen's toolbar holds its title and its right control (word or icon), that one at the bar's right end. */
    static void toolbarHolds(Activity activity, int right) {
        Rect bar = new Rect(), title = new Rect(), end = new Rect();
        activity.findViewById(R.id.toolbar).getGlobalVisibleRect(bar);
        activity.findViewById(R.id.tv_toolbar_title).getGlobalVisibleRect(title);
        activity.findViewById(right).getGlobalVisibleRect(end);
        assertTrue(bar + " " + title + " " + end, bar.contains(title) && bar.contains(end) && end.left > bar.centerX());
    }

    /** The toolbar's navigation button, 返回. */
    static View back(Activity activity) {
        ArrayList<View> found = new ArrayList<>();
        activity.findViewById(R.id.toolbar).findViewsWithText(found, "返回", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.get(0);
    }

    /**
     * Opens the screen of the given class the app started or starts (passing over others it started on the way;
     * the app starts some only once the server has answered a check), and lets it load.
     */
    static Activity openNext(String expected) throws Exception {
        StringBuilder seen = new StringBuilder();
        Intent[] found = {null};
        boolean started = StartDriver.until(() -> {
            for (Intent next = next(); next != null; next = next()) {
                if (next.getComponent().getClassName().endsWith("." + expected)) {
                    found[0] = next;
                    return true;
                }
                seen.append(' ').append(next.getComponent().getShortClassName());
            }
            return false;
        });
        if (!started) {
            throw new AssertionError("no " + expected + " started;" + (seen.length() == 0 ? " none" : seen));
        }
        Activity activity = StartDriver.start(found[0]);
        StartDriver.settle(Duration.ofSeconds(2));
        StartDriver.screen(expected, activity, StartDriver.shownDialog());
        return activity;
    }

    /** Opens an activity again with the intent it was started with (a later visit), and lets it load. */
    static Activity reopen(Activity activity) throws Exception {
        Activity again = StartDriver.start(activity.getIntent());
        StartDriver.settle(Duration.ofSeconds(2));
        return again;
    }

    /** The first visible text view whose text contains the text, or null. */
    static TextView withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static boolean shows(Activity activity, String text) {
        return withText(activity.getWindow().getDecorView(), text) != null;
    }

    /** Taps the text: the nearest view from it up that reacts to a tap. */
    static void tapText(Activity activity, String text) {
        tapText(activity.getWindow().getDecorView(), text);
    }

    /** Taps the text in a view tree (a dialog's window, say), once it shows (a list the server fills, say). */
    static void tapText(View root, String text) {
        StartDriver.until(() -> withText(root, text) != null);
        View view = withText(root, text);
        assertNotNull("no text " + text, view);
        while (view != null && !view.hasOnClickListeners()) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                StartDriver.settle(Duration.ofMillis(500));
                return;
            }
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        assertNotNull("nothing to tap at " + text, view);
        StartDriver.tap(view);
        StartDriver.settle(Duration.ofMillis(500));
    }
}
