/*
 * A RelativeLayout that tells taps from drags using the system touch slop. Once a touch moves
 * farther than the slop, the layout consumes the rest of the gesture itself. While moving, it
 * scrolls an optional view set by setCurrentView at most once every 33 ms.
 */
package com.ixneren.gluepudding.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {
    public AdView(Context context) {
        super(context);
        init();
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private float px;
    private float py;
    private boolean moved = false;
    private int scaledTouchSlop;

    private void init(){
        ViewConfiguration viewConfiguration = ViewConfiguration.get(getContext());
        // The slop is in pixels, already scaled for screen density, and is compared with raw
        // coordinate differences.
        scaledTouchSlop = viewConfiguration.getScaledTouchSlop();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            px = ev.getX();
            py = ev.getY();
            moved = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Example: with a slop of 16, a 10 px move keeps the touch a tap, while a 20 px move
            // marks it a drag until the next down.
            if (!moved && (Math.abs(ev.getX() - px) > scaledTouchSlop || Math.abs(ev.getY() - py) > scaledTouchSlop)) {
                moved = true;
            }

            if (eventView != null) {
                // 抑制滑动频率
                if (System.currentTimeMillis() - lastScrollTime > 33) {
                    lastScrollTime = System.currentTimeMillis();
                    // The offset is measured from the down point, not from the previous move. Down
                    // at y=100 then a move to y=140 from scroll 0 scrolls to -40.
                    eventView.scrollTo(eventView.getScrollX(), eventView.getScrollY() - (int) (ev.getY() - py));
                }
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
        }

        // Once a drag starts, events stop reaching the children.
        if (moved) {
            return true;
        } else {
            boolean result = super.dispatchTouchEvent(ev);
            Log.d("event", "dispatchTouchEvent: " + result);
            if (moved || !result) {
                return result;
            } else {
                return true;
            }
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = super.onInterceptTouchEvent(ev);
        return moved || result;
    }

    private View eventView;

    public void setCurrentView(View wv) {
        this.eventView = wv;
    }

    private long lastScrollTime = -1;
}
