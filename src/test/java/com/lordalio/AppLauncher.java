package com.lordalio;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric as a person would on a fresh install (the privacy dialog, the permission
 * request, the tag picker of a first install, the splash timer), then HomeActivity and each of its five tabs,
 * then a later run that skips the dialog. A picture of each screen goes to target/screens/, its texts to the
 * log. Not a test (surefire skips the name); run it with
 * mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    private static final int[] TABS = {R.id.rbtn_index, R.id.rbtn_forum, R.id.rbtn_write, R.id.rbtn_bookshelf, R.id.rbtn_user};

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
        StartDriver.pictures = true;
    }

    @Test
    public void start() throws Exception {
        Activity home = StartDriver.run("first-run").home;
        for (int tab = 0; tab < TABS.length; tab++) {
            StartDriver.tap(home.findViewById(TABS[tab]));
            StartDriver.settle(Duration.ofSeconds(2));
            StartDriver.screen("first-run-home-tab" + tab + "-" + shownFragment(home), home, StartDriver.shownDialog());
        }
        StartDriver.run("later-run");
    }

    private static String shownFragment(Activity activity) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            View view = fragment.getView();
            if (fragment.isVisible() && view != null && view.getVisibility() == View.VISIBLE) {
                return fragment.getClass().getSimpleName();
            }
        }
        return "none";
    }
}
