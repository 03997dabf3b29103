package com.lordalio.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.StartDriver;
import com.lordalio.module.discover.subscribetag.SubscribeTagActivity;

import java.time.Duration;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The interest-tag picker of a signed-in reader, opened from the Me tab's preference entry after reading the
 * store to its end: the tags come from the server, the chosen one goes back to it, the store's "猜你喜欢"
 * waterfall then shows that tag's books, and the picker opened again shows the tag chosen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SubscribeTagTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
    }

    @Test
    public void chosenTagReachesTheServerAndTheStore() throws Exception {
        StoreScreens.online();
        Activity home = StartDriver.run("subscribe-tag").home;
        StartDriver.signIn(home, "13800000004", "secret04");
        // the store's 精选 read to its end first: its waterfall has come to its last page
        StartDriver.tap(home.findViewById(R.id.rbtn_index));
        StartDriver.settle(Duration.ofSeconds(2));
        List<String> before = scrollStoreToEnd(home);
        assertTrue(before.toString(), before.subList(before.indexOf("猜你喜欢"), before.size()).contains("长安小楼"));

        Intent pickerIntent = openPicker(home);
        Activity picker = StartDriver.start(pickerIntent);
        assertTrue(StartDriver.until(() -> tag(picker, "男生") != null));
        StartDriver.tap(tag(picker, "男生"));
        StartDriver.settle(Duration.ofMillis(500));
        StartDriver.screen("subscribe-tag-picker", picker, null);
        // 男生's two child tags are listed after it; the grid's footer spans its width: the last tag is as tall as the first
        assertEquals(tag(picker, "女生").getHeight(), tag(picker, "其他").getHeight());
        StartDriver.tap(picker.findViewById(R.id.v_register));
        assertTrue(StartDriver.until(picker::isFinishing));
        assertEquals("标签订阅成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(home).receiveResult(pickerIntent, Activity.RESULT_OK, null);

        StartDriver.tap(home.findViewById(R.id.rbtn_index));
        StartDriver.settle(Duration.ofSeconds(2));
        List<String> store = scrollStoreToEnd(home);
        StartDriver.screen("subscribe-tag-store", home, null);
        assertTrue(store.toString(), store.contains("猜你喜欢"));
        List<String> waterfall = store.subList(store.indexOf("猜你喜欢"), store.size());
        assertTrue(store.toString(), waterfall.contains("剑起青云"));
        assertFalse(store.toString(), waterfall.contains("长安小楼"));

        Activity again = StartDriver.start(openPicker(home));
        assertTrue(StartDriver.until(() -> tag(again, "男生") != null));
        assertEquals(Color.WHITE, ((TextView) tag(again, "男生")).getCurrentTextColor());
        assertEquals(Color.parseColor("#666666"), ((TextView) tag(again, "女生")).getCurrentTextColor());
    }

    private static Intent openPicker(Activity home) {
        StartDriver.tap(home.findViewById(R.id.rbtn_user));
        StartDriver.settle(Duration.ofSeconds(1));
        StartDriver.tap(home.findViewById(R.id.view_preference));
        StartDriver.settle(Duration.ofMillis(500));
        Intent picker = null;
        for (Intent started; (started = StartDriver.nextStarted()) != null; ) {
            picker = started.getComponent() != null ? started : picker;
        }
        assertNotNull(picker);
        assertEquals(SubscribeTagActivity.class.getName(), picker.getComponent().getClassName());
        return picker;
    }

    /** The tag's cell in the picker's grid, or null. */
    private static View tag(Activity picker, String name) {
        RecyclerView grid = picker.findViewById(R.id.recyclerView);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            List<String> texts = StartDriver.texts(cell);
            if (texts.contains(name)) {
                return cell instanceof TextView ? cell : find(cell, name);
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Scrolls the shown channel's module list (the plain RecyclerView on screen) to its end twice (the waterfall loads at the end) and returns the texts. */
    private static List<String> scrollStoreToEnd(Activity home) {
        for (int pass = 0; pass < 2; pass++) {
            RecyclerView list = shownList(home.getWindow().getDecorView());
            assertNotNull(list);
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            StartDriver.settle(Duration.ofSeconds(2));
        }
        return StartDriver.texts(home.getWindow().getDecorView());
    }

    private static RecyclerView shownList(View view) {
        if (view.getClass() == RecyclerView.class && view.getGlobalVisibleRect(new Rect())) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = shownList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
