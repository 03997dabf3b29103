/*
 * Draws patterns on the gesture pad with synthetic touch events and reads the tip text or toast
 * after each. The set screen refuses a drawing under four points and asks for a repeat after a
 * first valid one. It asks to start over when the repeat differs, and saves and closes after two
 * equal drawings. The lock screen then counts down chances on a wrong drawing and closes on the
 * saved one. Each drawing relies on the state the previous one left.
 */
package com.lordalio.module.user.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.StartDriver;
import com.lordalio.module.user.vip.widget.GestureLockViewGroup;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The VIP gesture lock: a pattern of at least four points, drawn twice the same, is kept for the account, and
 * the lock screen then opens only for it.
 */
@RunWith(RobolectricTestRunner.class)
public class VipGestureLockSetActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
    }

    /** A finger drawn over the nodes (ids 1 to 9, row by row) in the given order. */
    private static void draw(GestureLockViewGroup pad, int... nodes) {
        // The nodes sit in a centred 3 by 3 grid inside the square of the pad's shorter side, so a
        // cell is a third of that side.
        float cell = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
        long down = SystemClock.uptimeMillis();
        // The loop runs one step past the nodes. Step 0 is the down on the first node, each later
        // step a move, and the extra step is the up on the last node, reached through the Math.min
        // index. For 1,2,3,6 this gives down 1, move 2, move 3, move 6, up 6.
        for (int i = 0; i <= nodes.length; i++) {
            int id = nodes[Math.min(i, nodes.length - 1)];
            // For example, on a 900 by 1200 pad a cell is 300. Node 6 is column 2, row 1, so x = 0
            // + 2.5*300 = 750 and y = 150 + 1.5*300 = 600.
            float x = (pad.getWidth() - cell * 3) / 2 + ((id - 1) % 3 + 0.5f) * cell;
            float y = (pad.getHeight() - cell * 3) / 2 + ((id - 1) / 3 + 0.5f) * cell;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == nodes.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // All events share one down time and step 50 ms apart, so the pad receives one
            // continuous stroke. Each is recycled after dispatch.
            MotionEvent event = MotionEvent.obtain(down, down + i * 50, action, x, y, 0);
            pad.dispatchTouchEvent(event);
            event.recycle();
        }
        StartDriver.settle(Duration.ofMillis(500));
    }

    @Test
    public void aPatternDrawnTwiceTheSameLocksAndUnlocks() throws Exception {
        Activity home = StartDriver.run("gesture").home;
        StartDriver.signIn(home, "13800000002", "secret02");
        Activity set = StartDriver.start(new Intent(StartDriver.app(), VipGestureLockSetActivity.class));
        GestureLockViewGroup pad = set.findViewById(R.id.gesture_pattern_unlockview);
        TextView hint = set.findViewById(R.id.tv_tip);
        // Without a laid-out size, the cell would be 0 and draw would put every point at the
        // origin.
        assertTrue(pad.getWidth() > 0 && pad.getHeight() > 0);

        draw(pad, 1, 2, 3);
        assertEquals("请至少绘制四个点", hint.getText().toString());
        // The three-point drawing was not kept, so this is the first valid drawing.
        draw(pad, 1, 2, 3, 6);
        assertEquals("再绘制之前的手势", hint.getText().toString());
        draw(pad, 1, 2, 3, 5);
        assertEquals("两次绘制不一样，请重新绘制", hint.getText().toString());
        // After the mismatch the pad starts over, so two equal drawings are needed again.
        draw(pad, 1, 2, 3, 6);
        draw(pad, 1, 2, 3, 6);
        assertEquals("手势设定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(set.isFinishing());

        Activity lock = StartDriver.start(new Intent(StartDriver.app(), VipGestureLockActivity.class));
        GestureLockViewGroup lockPad = lock.findViewById(R.id.gesture_pattern_unlockview);
        // 1,2,3,5 differs from the saved 1,2,3,6, so the lock stays open on screen and the tip
        // shows the chances left.
        draw(lockPad, 1, 2, 3, 5);
        assertEquals("你还有4次机会", ((TextView) lock.findViewById(R.id.tv_tip)).getText().toString());
        assertFalse(lock.isFinishing());
        draw(lockPad, 1, 2, 3, 6);
        assertTrue(lock.isFinishing());
    }
}
