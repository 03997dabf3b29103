/*
 * Opens CustomHistoryActivity for custom id 7, whose history load fails because the server has no
 * custom columns. It drives a pull down on the PullToRefreshListView with ten synthetic touch
 * events. It then checks that the pull starts a refresh and that the refresh state clears once the
 * failed load returns.
 */
package com.lordalio.module.portlet;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.R;
import com.lordalio.StartDriver;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A column's history whose load fails (the stand-in serves no custom columns): a pull down still ends. */
@RunWith(RobolectricTestRunner.class)
public class CustomHistoryActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
    }

    @Test
    public void aFailedLoadEndsThePull() throws Exception {
        Intent intent = new Intent(StartDriver.app(), CustomHistoryActivity.class);
        intent.putExtra(CustomHistoryActivity.EXTRA_CUSTOM_ID, "7");
        Activity history = StartDriver.start(intent);
        PullToRefreshListView list = history.findViewById(R.id.lv_listview);
        // Every event gets this down time, because all events of one gesture must share it.
        long start = SystemClock.uptimeMillis();
        for (int i = 0; i <= 9; i++) { // a finger's pull down from the list's top
            StartDriver.settle(Duration.ofMillis(16));
            // Step 0 is DOWN at y 10, steps 1 to 8 are MOVEs of 75 px each down to y 610, and step
            // 9 is UP at 610. The 16 ms settle before each event spaces them like frames.
            MotionEvent event = MotionEvent.obtain(start, SystemClock.uptimeMillis(), i == 0 ? MotionEvent.ACTION_DOWN
                    : i == 9 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, list.getWidth() / 2f, 10 + 75 * Math.min(i, 8), 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
        // Checked right after UP, before the failed load has had a chance to end the refresh.
        assertTrue("the pull starts a load", list.isRefreshing());
        assertTrue("the failed load never ends the pull", StartDriver.until(() -> !list.isRefreshing()));
    }
}
