package com.lordalio.job;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lordalio.StartDriver;

import java.time.Duration;

/** Steps the community job tests share: signing in on the phone login screen, following started screens, finding views by text. */
final class CommunitySteps {

    private CommunitySteps() {
    }

    /** The next screen the app started, skipping the host's own intents (permission requests). */
    static Intent next() {
        Intent next = StartDriver.nextStarted();
        while (next != null && next.getComponent() == null) {
            next = StartDriver.nextStarted();
        }
        return next;
    }

    /** Opens the screen the app started last, and lets it load. */
    static Activity openNext(String expected) throws Exception {
        Intent next = next();
        assertNotNull("no screen started, expected " + expected, next);
        if (!next.getComponent().getClassName().endsWith("." + expected)) {
            throw new AssertionError("started " + next.getComponent().getClassName() + ", expected " + expected);
        }
        Activity activity = StartDriver.start(next);
        StartDriver.settle(Duration.ofSeconds(2));
        StartDriver.screen(expected, activity, StartDriver.shownDialog());
        return activity;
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
        View view = withText(activity.getWindow().getDecorView(), text);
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
        view.performClick();
        StartDriver.settle(Duration.ofMillis(500));
    }

    static void dump(View view, String indent) {
        android.graphics.Rect r = new android.graphics.Rect();
        boolean vis = view.getGlobalVisibleRect(r);
        System.out.println("DUMP " + indent + view.getClass().getSimpleName() + " id=" + (view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "-")
                + " vis=" + view.getVisibility() + " " + view.getWidth() + "x" + view.getHeight() + " g=" + vis + r
                + (view instanceof TextView ? " '" + ((TextView) view).getText() + "'" : ""));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
