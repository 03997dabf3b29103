package com.lordalio.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordalio.StartDriver;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowNetworkCapabilities;

/** Taps and reads for the store, search and share-code job tests (StoreTest, SearchTest, BookshelfSearchTest, SecretCodeTest). */
final class StoreScreens {

    private StoreScreens() {
    }

    /** The text view on screen with this text, or null. */
    static TextView withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.getGlobalVisibleRect(new Rect())) {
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

    /** Taps the text as a finger does: the nearest view up the tree that takes clicks gets it. */
    static void tap(Activity activity, String text) {
        View view = withText(activity.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" on " + activity.getClass().getSimpleName() + ": " + texts(activity), view);
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        assertNotNull("\"" + text + "\" takes no tap", view);
        StartDriver.tap(view);
        frames(activity);
    }

    /** Lets the screen draw frames for a while, as a display does: scrolls and page flips run on drawing. */
    static void frames(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 12; i++) {
            StartDriver.settle(Duration.ofMillis(50));
            decor.draw(canvas);
        }
        StartDriver.settle(Duration.ofMillis(300));
    }

    /** The texts of the list item (a store module) on screen headed by this title, scrolled into view or not. */
    static List<String> block(Activity activity, String title) {
        View heading = withText(activity.getWindow().getDecorView(), title);
        assertNotNull("no \"" + title + "\" on " + activity.getClass().getSimpleName() + ": " + texts(activity), heading);
        View item = heading;
        while (!(item.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            item = (View) item.getParent();
        }
        List<String> out = new ArrayList<>();
        collect(item, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static List<String> texts(Activity activity) {
        return StartDriver.texts(activity.getWindow().getDecorView());
    }

    /** The next activity the app started, which must be of this class; started and shown. */
    static Activity follow(Class<? extends Activity> type, String picture) throws Exception {
        Intent next;
        do {
            next = StartDriver.nextStarted();
        } while (next != null && next.getComponent() == null);
        assertNotNull("no activity started, expected " + type.getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        Activity activity = StartDriver.start(next);
        StartDriver.settle(Duration.ofSeconds(2));
        StartDriver.screen(picture, activity, StartDriver.shownDialog());
        return activity;
    }

    static void dump(View view, String indent) {
        String id = "";
        try {
            id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (RuntimeException e) {
            id = "?";
        }
        System.out.println(indent + view.getClass().getSimpleName() + " " + id + " vis=" + view.getVisibility() + " " + view.getLeft() + "," + view.getTop() + " " + view.getWidth() + "x" + view.getHeight()
                + (view instanceof TextView ? " '" + ((TextView) view).getText() + "'" : ""));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    /**
     * The phone is online as the host leaves it: Android grants the normal permission ACCESS_NETWORK_STATE the
     * manifest asks for at install, and the active network reaches the internet.
     */
    static void online() {
        shadowOf(StartDriver.app()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityManager connectivity = StartDriver.app().getSystemService(ConnectivityManager.class);
        Network network = connectivity.getActiveNetwork();
        if (network != null && connectivity.getNetworkCapabilities(network) == null) {
            NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
            shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(connectivity).setNetworkCapabilities(network, capabilities);
        }
    }

    /** Taps the text on the dialog as a finger does: the nearest view up the tree that takes clicks gets it. */
    static void tap(Dialog dialog, String text) {
        View view = withText(dialog.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" on the dialog: " + StartDriver.texts(dialog.getWindow().getDecorView()), view);
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        assertNotNull("\"" + text + "\" takes no tap", view);
        StartDriver.tap(view);
        StartDriver.settle(Duration.ofMillis(300));
    }

    /** Scrolls the view into sight as a person scrolls to it; true when it then shows on the window. */
    static boolean onScreen(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        StartDriver.settle(Duration.ofMillis(300));
        Rect seen = new Rect();
        return view.isShown() && view.getGlobalVisibleRect(seen) && !seen.isEmpty();
    }
}
