/*
 * Measures how long this layout stays on screen and passes that time to UmTracker, using whatever
 * builder and page track() last stored. exposureStartTime is the one clock that attach, turning
 * VISIBLE and gaining focus all restart. hiddenReported lets the visibility path and the detach
 * path share a single report for each spell of being hidden.
 */
package com.lordalio.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.lordalio.content.bean.tracker.UmTrackerBean;
import com.lordalio.content.util.TrackerCallback;
import com.lordalio.umeng.UmTracker;

/**
 * Tracks how long this view stays on screen. The start time resets on attach, on turning visible and
 * on gaining window focus. A dwell report goes out on detach, on turning not visible, or on losing
 * focus while at least half visible.
 */
public class ExposureLayout extends com.lantarel.ShadowLayout implements
        View.OnAttachStateChangeListener, ViewTreeObserver.OnWindowFocusChangeListener, TrackerCallback {

    /**
     * Recomputed on every focus change and read only inside onWindowFocusChanged.
     */
    private boolean exposed;
    /**
     * Set once a hide has been reported and cleared when the view turns VISIBLE again, so a detach
     * that follows a hide does not report a second time.
     */
    private boolean hiddenReported;
    private long exposureStartTime;
    private String trackerPage;
    private UmTrackerBean.Builder trackerBuilder;

    public ExposureLayout(Context context) {
        this(context, null);
    }

    public ExposureLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExposureLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view listens to its own attach and detach events, which start the clock and send the
        // final report.
        addOnAttachStateChangeListener(this);
    }

    @Override
    public void track(UmTrackerBean.Builder builder, String page) {
        trackerBuilder = builder;
        trackerPage = page;

        if (trackerBuilder != null) {
            onTrackerBound();
        }
    }

    /**
     * Nothing is reported until track() binds a builder. The dwell time runs from the last attach,
     * turning visible or focus gain.
     */
    public void reportExposure() {
        if (trackerBuilder != null) {
            UmTracker.getInstance().reportDwellTime(exposureStartTime, trackerBuilder, trackerPage);
        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        exposureStartTime = System.currentTimeMillis();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        if (!hiddenReported) {
            reportExposure();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility != VISIBLE) {
            if (!hiddenReported) {
                reportExposure();
                hiddenReported = true;
            }
        } else {
            hiddenReported = false;
            exposureStartTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Only vertical clipping counts. With height 200 and a visible rect starting at top 80,
        // the percent is 100 * 120 / 200 = 60, so losing focus sends a report.
        final int visiblePercent = getVisiblePercent(this);
        exposed = visiblePercent >= 50;

        if (hasWindowFocus) {
            exposureStartTime = System.currentTimeMillis();
        } else if (exposed) {
            reportExposure();
        }
    }

    private int getVisiblePercent(View view) {
        int sVisible = 0;

        Rect r = new Rect();
        // getLocalVisibleRect returns false when no part of the view is on screen, and the percent
        // then stays 0.
        if (view.getLocalVisibleRect(r)) {
            int height = view.getHeight();
            if (isTopClipped(r)) {
                sVisible = 100 * (height - r.top) / height;
            } else if (isBottomClipped(r, height)) {
                // A view clipped at the bottom, with height 200 and visible bottom 90, gives 45,
                // which is below the half mark.
                sVisible = 100 * r.bottom / height;
            } else {
                sVisible = 100;
            }
        }
        return sVisible;
    }

    private void onTrackerBound() {

    }

    private boolean isBottomClipped(Rect r, int height) {
        return r.bottom > 0 && r.bottom < height;
    }

    private boolean isTopClipped(Rect r) {
        return r.top > 0;
    }
}
