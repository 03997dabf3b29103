/*
 * Stand-in for JazzyViewPager (com.jfeinstein.jazzyviewpager, the customised fork the app used; no registry
 * serves it): a ViewPager that keeps the page object of each position and animates the pages as they scroll.
 * Effects: Standard (none), ZoomInSpec (the pages beside the current one shrink) and Custom (the subclass's
 * animateCustomEffect does the work).
 */
package com.jfeinstein.jazzyviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class JazzyViewPager extends ViewPager {

    private static final float ZOOM_SPEC_MIN = 0.8f;

    public enum TransitionEffect {
        Standard, ZoomInSpec, Custom
    }

    protected enum State {
        IDLE, GOING_LEFT, GOING_RIGHT
    }

    /** ViewPager's page listener, with the scroll states at hand. */
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
        int SCROLL_STATE_IDLE = ViewPager.SCROLL_STATE_IDLE;
        int SCROLL_STATE_DRAGGING = ViewPager.SCROLL_STATE_DRAGGING;
        int SCROLL_STATE_SETTLING = ViewPager.SCROLL_STATE_SETTLING;
    }

    protected State mState = State.IDLE;
    protected View mLeft;
    protected View mRight;
    private TransitionEffect effect = TransitionEffect.Standard;
    private final Map<Integer, Object> objects = new HashMap<>();
    private int oldPage;

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        this.effect = effect;
    }

    public void setObjectForPosition(Object object, int position) {
        objects.put(position, object);
    }

    public void removeObjectForPosition(int position) {
        objects.remove(position);
    }

    public void resetObjectForPosition() {
        objects.clear();
    }

    /** The child showing the object registered for the position, or null. */
    public View findViewFromObject(int position) {
        Object object = objects.get(position);
        PagerAdapter adapter = getAdapter();
        if (object == null || adapter == null) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (adapter.isViewFromObject(child, object)) {
                return child;
            }
        }
        return null;
    }

    protected boolean isSmall(float positionOffset) {
        return Math.abs(positionOffset) < 0.0001f;
    }

    protected void manageLayer(View view, boolean enableHardware) {
        int layerType = enableHardware ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_NONE;
        if (layerType != view.getLayerType()) {
            view.setLayerType(layerType, null);
        }
    }

    /** Runs for the Custom effect on every scroll step; subclasses animate mLeft and mRight here. */
    protected void animateCustomEffect(TransitionEffect effect, int position, float positionOffset, int positionOffsetPixels) {
    }

    private void animateZoomSpec(int position, float positionOffset) {
        for (Integer page : objects.keySet()) {
            View view = findViewFromObject(page);
            if (view != null) {
                float distance = Math.min(1f, Math.abs(page - (position + positionOffset)));
                float scale = 1f - (1f - ZOOM_SPEC_MIN) * distance;
                view.setPivotX(view.getMeasuredWidth() * 0.5f);
                view.setPivotY(view.getMeasuredHeight() * 0.5f);
                view.setScaleX(scale);
                view.setScaleY(scale);
            }
        }
    }

    @Override
    protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mState == State.IDLE && positionOffset > 0) {
            oldPage = getCurrentItem();
            mState = position == oldPage ? State.GOING_RIGHT : State.GOING_LEFT;
        }
        boolean goingRight = position == oldPage;
        if (mState == State.GOING_RIGHT && !goingRight) {
            mState = State.GOING_LEFT;
        } else if (mState == State.GOING_LEFT && goingRight) {
            mState = State.GOING_RIGHT;
        }
        float effectOffset = isSmall(positionOffset) ? 0 : positionOffset;
        mLeft = findViewFromObject(position);
        mRight = findViewFromObject(position + 1);
        if (effect == TransitionEffect.ZoomInSpec) {
            animateZoomSpec(position, effectOffset);
        } else if (effect == TransitionEffect.Custom) {
            animateCustomEffect(effect, position, positionOffset, positionOffsetPixels);
        }
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        if (effectOffset == 0) {
            for (int i = 0; i < getChildCount(); i++) {
                manageLayer(getChildAt(i), false);
            }
            mState = State.IDLE;
        }
    }
}
