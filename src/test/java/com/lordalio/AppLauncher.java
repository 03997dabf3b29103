package com.lordalio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lordalio.module.discover.subscribetag.SubscribeTagActivity;
import com.lordalio.module.portlet.HomeActivity;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric as a person would on a fresh install, then once more as a later run:
 * launcher activity, privacy dialog (agree), permission request (granted), the tag picker of a first install,
 * the splash timer, HomeActivity and each of its five tabs. Pictures go to target/screens/, texts to the log.
 * Run: mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    private static final int[] TABS = {R.id.rbtn_index, R.id.rbtn_forum, R.id.rbtn_write, R.id.rbtn_bookshelf, R.id.rbtn_user};

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
    }

    @Test
    public void start() throws Exception {
        Activity home = run("first-run");
        for (int tab = 0; tab < TABS.length; tab++) {
            home.findViewById(TABS[tab]).performClick();
            StartDriver.settle(Duration.ofSeconds(2));
            StartDriver.screen("first-run-home-tab" + tab + "-" + shownFragment(home), home, StartDriver.shownDialog());
        }
        run("later-run");
    }

    /** From the launcher to HomeActivity; returns HomeActivity. */
    static Activity run(String name) throws Exception {
        Activity flash = StartDriver.launch();
        Dialog dialog = StartDriver.shownDialog();
        StartDriver.screen(name + "-1-" + (dialog != null ? "flash-privacy-dialog" : "flash"), flash, dialog);
        if (dialog != null) {
            dialog.findViewById(R.id.tv_privacy_policy_agree).performClick();
            StartDriver.settle(Duration.ofMillis(200));
        }
        if (StartDriver.grantPermissions(flash)) {
            System.out.println("   (permissions granted)");
        }
        StartDriver.settle(Duration.ofMillis(500));
        StartDriver.screen(name + "-2-flash", flash, StartDriver.shownDialog());
        StartDriver.settle(Duration.ofSeconds(7));
        Intent next = StartDriver.nextStarted();
        int step = 3;
        while (next != null && !HomeActivity.class.getName().equals(next.getComponent().getClassName())) {
            Activity activity = StartDriver.start(next);
            StartDriver.grantPermissions(activity);
            StartDriver.settle(Duration.ofSeconds(2));
            StartDriver.screen(name + "-" + step++ + "-" + activity.getClass().getSimpleName(), activity, StartDriver.shownDialog());
            if (activity instanceof SubscribeTagActivity) {
                pickFirstTagAndEnter(activity);
                shadowOf(flash).receiveResult(next, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                StartDriver.settle(Duration.ofMillis(500));
            }
            next = StartDriver.nextStarted();
        }
        if (next == null) {
            throw new AssertionError(name + ": FlashActivity started no HomeActivity");
        }
        System.out.println("   -> HomeActivity, tab " + next.getIntExtra("protlet_tab_index", -1));
        Activity home = StartDriver.start(next);
        StartDriver.settle(Duration.ofSeconds(2));
        StartDriver.screen(name + "-" + step + "-home", home, StartDriver.shownDialog());
        return home;
    }

    /** The tag picker of a first install: tap the first tag, then the enter button. */
    static void pickFirstTagAndEnter(Activity activity) {
        RecyclerView tags = activity.findViewById(R.id.recyclerView);
        if (tags != null && tags.getChildCount() > 1) {
            tags.getChildAt(0).performClick();
            StartDriver.settle(Duration.ofMillis(500));
        }
        activity.findViewById(R.id.v_register).performClick();
        StartDriver.settle(Duration.ofMillis(500));
    }

    static String shownFragment(Activity activity) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            View view = fragment.getView();
            if (fragment.isVisible() && view != null && view.getVisibility() == View.VISIBLE) {
                return fragment.getClass().getSimpleName();
            }
        }
        return "none";
    }
}
