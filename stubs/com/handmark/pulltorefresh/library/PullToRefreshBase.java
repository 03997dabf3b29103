/*
 * Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library, the customised fork the app
 * used; not served by any registry): the base view with its modes, states and listeners, written on the
 * platform's own views. A pull past the header's size, setRefreshing() and onRefreshComplete() reach the
 * refresh and pull-event listeners as in the library.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    private static final float FRICTION = 2.0f;

    /**
     * Mode here has no MANUAL_REFRESH_ONLY, a value the library's Mode has.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /**
     * State here has no OVERSCROLLING, which the library's State has.
     */
    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The two-way refresh listener; some callers name it by its obfuscated name f. */
    public interface f<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> extends f<V> {
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    private final T refreshableView;
    private final FrameLayout refreshableViewWrapper;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    private final int touchSlop;
    private boolean building = true;
    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private boolean beingDragged;
    private float initialMotion;
    private float lastMotion;
    private float lastOtherMotion;
    private OnRefreshListener<T> onRefreshListener;
    private f<T> onRefreshListener2;
    private OnPullEventListener<T> onPullEventListener;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        // Layout attributes such as ptrMode are not read here, so the mode stays PULL_FROM_START
        // until setMode is called, unlike the library, which takes it from the layout.
        super(context, attrs);
        setOrientation(isHorizontal() ? HORIZONTAL : VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerLayout = new LoadingLayout(context, isHorizontal(), true);
        footerLayout = new LoadingLayout(context, isHorizontal(), false);
        refreshableView = createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(headerLayout, isHorizontal() ? new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
                : new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addView(refreshableViewWrapper, isHorizontal() ? new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                : new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerLayout, isHorizontal() ? new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
                : new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        building = false;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected boolean isHorizontal() {
        return false;
    }

    protected boolean isReadyForPullStart() {
        return isHorizontal() ? !refreshableView.canScrollHorizontally(-1) : !refreshableView.canScrollVertically(-1);
    }

    protected boolean isReadyForPullEnd() {
        return isHorizontal() ? !refreshableView.canScrollHorizontally(1) : !refreshableView.canScrollVertically(1);
    }

    /** Children declared inside this view in a layout go into the refreshable view, as in the library. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (building || !(refreshableView instanceof ViewGroup)) {
            super.addView(child, index, params);
        } else {
            ((ViewGroup) refreshableView).addView(child, index, params);
        }
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    protected FrameLayout getRefreshableViewWrapper() {
        return refreshableViewWrapper;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        if (mode != this.mode) {
            this.mode = mode;
            if (!isRefreshing()) {
                currentMode = mode != Mode.BOTH ? mode : Mode.PULL_FROM_START;
            }
        }
    }

    public State getState() {
        return state;
    }

    public void setPullToRefreshEnabled(boolean enable) {
        setMode(enable ? Mode.PULL_FROM_START : Mode.DISABLED);
    }

    public boolean isRefreshing() {
        return state == State.REFRESHING || state == State.MANUAL_REFRESHING;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public void setOnRefreshListener(f<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        onPullEventListener = listener;
    }

    public LoadingLayoutProxy getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    public LoadingLayoutProxy getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        LoadingLayoutProxy proxy = new LoadingLayoutProxy();
        // Each requested layout is added whatever the mode, whereas the library leaves out a
        // layout that the current mode does not show.
        if (includeStart) {
            proxy.add(headerLayout);
        }
        if (includeEnd) {
            proxy.add(footerLayout);
        }
        return proxy;
    }

    /** getLoadingLayoutProxy under its obfuscated name. */
    public LoadingLayoutProxy b(boolean includeStart, boolean includeEnd) {
        return getLoadingLayoutProxy(includeStart, includeEnd);
    }

    public void setRefreshing() {
        setRefreshing(true);
    }

    public void setRefreshing(boolean doScroll) {
        if (!isRefreshing()) {
            setState(State.MANUAL_REFRESHING, doScroll);
        }
    }

    /** setRefreshing() under its obfuscated name. */
    public void l() {
        setRefreshing();
    }

    public void onRefreshComplete() {
        if (isRefreshing()) {
            // The layouts snap back to zero size at once, where the library scrolls them away
            // smoothly.
            setState(State.RESET, false);
        }
    }

    /** onRefreshComplete() under its obfuscated name. */
    public void h() {
        onRefreshComplete();
    }

    /** onRefreshComplete() under its other obfuscated name. */
    public void j() {
        onRefreshComplete();
    }

    private void setState(State newState, boolean doScroll) {
        state = newState;
        LoadingLayout layout = currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout;
        switch (newState) {
            case RESET:
                beingDragged = false;
                headerLayout.reset();
                footerLayout.reset();
                currentMode = mode != Mode.BOTH ? mode : Mode.PULL_FROM_START;
                break;
            case PULL_TO_REFRESH:
                layout.pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                layout.releaseToRefresh();
                break;
            default:
                layout.refreshing();
                // Here doScroll only delays the callback to a later message, while the library
                // scrolls the header into view and calls the listener once that scroll ends.
                if (doScroll) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callRefreshListener();
                        }
                    });
                } else {
                    callRefreshListener();
                }
                break;
        }
        if (onPullEventListener != null) {
            onPullEventListener.onPullEvent(this, state, currentMode);
        }
    }

    private void callRefreshListener() {
        if (!isRefreshing()) {
            return;
        }
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (currentMode == Mode.PULL_FROM_END) {
                onRefreshListener2.onPullUpToRefresh(this);
            } else {
                onRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    private float primary(MotionEvent event) {
        return isHorizontal() ? event.getX() : event.getY();
    }

    private float secondary(MotionEvent event) {
        return isHorizontal() ? event.getY() : event.getX();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Touches pass on to the list while refreshing, so it keeps scrolling, whereas the library
        // by default takes them itself during a refresh and holds the list still.
        if (mode == Mode.DISABLED || isRefreshing()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            beingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && beingDragged) {
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            initialMotion = lastMotion = primary(event);
            lastOtherMotion = secondary(event);
            beingDragged = false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            float motion = primary(event);
            float diff = motion - lastMotion;
            float otherDiff = Math.abs(secondary(event) - lastOtherMotion);
            if (Math.abs(diff) > touchSlop && Math.abs(diff) > otherDiff) {
                if (diff > 0 && mode.permitsPullFromStart() && isReadyForPullStart()) {
                    currentMode = Mode.PULL_FROM_START;
                } else if (diff < 0 && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
                    currentMode = Mode.PULL_FROM_END;
                } else {
                    lastMotion = motion;
                    lastOtherMotion = secondary(event);
                    return false;
                }
                initialMotion = lastMotion = motion;
                beingDragged = true;
            }
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || isRefreshing()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialMotion = lastMotion = primary(event);
                return isReadyForPullStart() || isReadyForPullEnd();
            case MotionEvent.ACTION_MOVE:
                if (beingDragged) {
                    lastMotion = primary(event);
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    if (state == State.RELEASE_TO_REFRESH && (onRefreshListener != null || onRefreshListener2 != null)) {
                        setState(State.REFRESHING, true);
                    } else {
                        setState(State.RESET, false);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void pullEvent() {
        float delta = currentMode == Mode.PULL_FROM_END ? initialMotion - lastMotion : lastMotion - initialMotion;
        int value = Math.round(Math.max(0f, delta) / FRICTION);
        LoadingLayout layout = currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout;
        layout.setShownSize(value);
        if (value != 0) {
            if (state != State.PULL_TO_REFRESH && value < layout.getContentSize()) {
                setState(State.PULL_TO_REFRESH, false);
            } else if (state == State.PULL_TO_REFRESH && value >= layout.getContentSize()) {
                setState(State.RELEASE_TO_REFRESH, false);
            }
        }
    }
}
