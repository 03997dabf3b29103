/*
 * Extends WebView to act as a nested-scrolling child, copy the app's stored cookies into the
 * WebView cookie store before each loadUrl, and optionally cap its measured height. All three
 * constructors run initWebView, which creates the NestedScrollingChildHelper that every
 * nested-scroll override delegates to. onTouchEvent offers each vertical move first to a scrolling
 * parent, scrolls itself with the rest and passes leftover distance back up. lastY and
 * nestedOffsetY carry state between the events of one gesture.
 */
package com.lordalio.widget.webview;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.lordalio.content.db.DatabaseHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

public class CustomWebView extends WebView implements NestedScrollingChild {

	private Context context;

	public CustomWebView(Context context) {
		super(context);
		this.context = context;
		initWebView();
	}

	/**
	 * Created in initWebView; the nested-scroll overrides call it directly, so they need
	 * construction to have finished.
	 */
	private NestedScrollingChildHelper scrollHelper;
	/**
	 * Reused across move events as the out-parameters of the nested dispatch calls; index 1 holds
	 * the vertical value.
	 */
	private final int[] scrollOffset = new int[2];
	private final int[] scrollConsumed = new int[2];
	private int lastY;
	private boolean touchCancelled;
	/**
	 * Accumulates how far parents moved this view during the current gesture; it is added to each
	 * incoming event so coordinates stay consistent, and reset on ACTION_DOWN.
	 */
	private int nestedOffsetY;
    /**
     * -1 means no cap; setMaxHeight with a value of 0 or more enables clamping in onMeasure.
     */
    private int maxHeight = -1;

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initWebView();
	}


	public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initWebView();
	}

	/**
	 * Hands the view to the analytics SDK only when its shared instance exists, turns on nested
	 * scrolling and disables the overscroll glow.
	 */
	private void initWebView(){
		SensorsDataAPI api = SensorsDataAPI.sharedInstance();
		if (api != null) {
			api.showUpWebView(this, false);
		}
		scrollHelper = new NestedScrollingChildHelper(this);
		setNestedScrollingEnabled(true);

		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	@Override
	public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
		return scrollHelper.dispatchNestedFling(velocityX, velocityY, consumed);
	}

	@Override
	public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
		return scrollHelper.dispatchNestedPreFling(velocityX, velocityY);
	}

	@Override
	public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
		return scrollHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
	}

	@Override
	public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
										int[] offsetInWindow) {
		return scrollHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
	}

	@Override
	public boolean hasNestedScrollingParent() {
		return scrollHelper.hasNestedScrollingParent();
	}

	@Override
	public boolean isNestedScrollingEnabled() {
		return scrollHelper.isNestedScrollingEnabled();
	}


	
	@Override
	public void loadUrl(String url) {
		// Cookies are copied before every navigation, so the request carries the app's current
		// session cookies.
		syncCookies(context, url);
		super.loadUrl(url);
	}


	@Override
	public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		syncCookies(context, url);
		super.loadUrl(url, additionalHttpHeaders);
	}
	
	/**
	 * Copies cookies from the app database into the WebView CookieManager. Each cookie with a
	 * domain is set under that domain as "name=value;domain=domain"; cookies without a domain are
	 * skipped.
	 */
	public void syncCookies(Context context, String url) {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			// Third-party cookie acceptance is a per-WebView setting that exists only from API 21.
			cookieManager.setAcceptThirdPartyCookies(this, true);
		}
		List<Cookie> cookies = DatabaseHelper.getInstance().getTangYuanDatabase().getCookieDao().getCookieStoreByLocalCookies().getCookies();
		// A null cookie list counts as size 0, so the loop below is skipped.
		int size = (cookies == null) ? 0 : cookies.size();
		// With zero or one stored cookie, all existing WebView cookies are removed before copying.
		if(size <= 1){
			cookieManager.removeAllCookie();
		}
		for(int i = 0; i < size; i++){
			Cookie cookie = cookies.get(i);
			String domain = cookie.getDomain();
			if(domain != null){
				cookieManager.setCookie(domain, cookie.getName() + "=" + cookie.getValue() + ";domain=" + domain);
			}
		}
		// Writes cookies out with flush on API 21 and above, and with the older CookieSyncManager
		// below that.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			cookieManager.flush();
		}else{
			CookieSyncManager.getInstance().sync();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Clamps only after the normal measure; for example, a measured 1200 px with maxHeight 800
		// becomes 800, while 600 stays 600.
		if (maxHeight > -1 && getMeasuredHeight() > maxHeight) {
			setMeasuredDimension(getMeasuredWidth(), maxHeight);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Copy taken before the offset below is applied; in the move case it is what the WebView's
		// own handling receives.
		MotionEvent trackedEvent = MotionEvent.obtain(event);
		final int action = MotionEventCompat.getActionMasked(event);
		boolean eventHandled = false;

		if (action == MotionEvent.ACTION_DOWN) {
			nestedOffsetY = 0;
		}
		int eventY = (int) event.getY();
		event.offsetLocation(0, nestedOffsetY);

		switch (action) {
			// Track the last touch Y position and start nested scrolling.
			case MotionEvent.ACTION_DOWN:
				lastY = eventY;
				// Announces vertical nested scrolling to parents at the start of each gesture.
				startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
				eventHandled = super.onTouchEvent(event);
				touchCancelled = false;
				event.getX();
				event.getY();
				MotionEvent curMotion = MotionEvent.obtain(event);
				break;
			// Stop the nested scroll and pass the event on.
			case MotionEvent.ACTION_UP:
				// Fall-through.
			case MotionEvent.ACTION_CANCEL:
				// Fall-through.
			case MotionEvent.ACTION_POINTER_DOWN:
				stopNestedScroll();
				eventHandled = super.onTouchEvent(event);
				break;
			// Dispatch the touch delta to any nested scrolling parents.
			case MotionEvent.ACTION_MOVE:

				// Positive dY means the finger moved up; for example, lastY 500 and eventY 470
				// give dY 30.
				int dY = lastY - eventY;
				// The parent may take part of the move first; for example, if it consumes 10 of
				// 30, dY drops to 20 for this view.
				if (dispatchNestedPreScroll(0, dY, scrollConsumed, scrollOffset)) {
					dY -= scrollConsumed[1];
					trackedEvent.offsetLocation(0, scrollOffset[1]);
					nestedOffsetY += scrollOffset[1];
				}

				// Track this event for scrolling within own WebView.
				final int oldY = getScrollY();
				lastY = eventY - scrollOffset[1];
				// Scroll position cannot go below 0; with oldY 0 and dY -30, newScrollY stays 0
				// and unconsumedY is -30, which goes to the parent. With oldY 100 and dY 20,
				// newScrollY is 120 and unconsumedY is 0.
				final int newScrollY = Math.max(0, oldY + dY);
				final int unconsumedY = dY - (newScrollY - oldY);
				if (dispatchNestedScroll(0, newScrollY - unconsumedY, 0, unconsumedY, scrollOffset)) {
					lastY -= scrollOffset[1];
					trackedEvent.offsetLocation(0, scrollOffset[1]);
					nestedOffsetY += scrollOffset[1];
				}

				// Cancel touch if we're nested scrolling to avoid internal scrolling issues.
				if (scrollConsumed[1] != 0 || scrollOffset[1] != 0) {
					// While a parent is consuming or moving this view, the WebView gets one
					// synthetic cancel so its own gesture stops; the flag prevents sending it
					// again.
					if (!touchCancelled) {
						touchCancelled = true;
						super.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
					}
				} else {
					if (touchCancelled) {
						touchCancelled = false;
						// When the parent stops taking the move, the WebView's gesture restarts
						// with a DOWN built from the current event.
						trackedEvent.setAction(MotionEvent.ACTION_DOWN);
						super.onTouchEvent(trackedEvent);
					} else {
						eventHandled = super.onTouchEvent(trackedEvent);
					}

					trackedEvent.recycle();
				}
				break;
			default:
				break;
		}

		// Move events the parent took return false here.
		return eventHandled;
	}

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    /**
	 * Add support for nested scrolling for API < 21.
	 */
	@Override
	public void setNestedScrollingEnabled(boolean enabled) {
		// Routes the flag through the helper so nested scrolling also works below API 21.
		scrollHelper.setNestedScrollingEnabled(enabled);
	}

	@Override
	public boolean startNestedScroll(int axes) {
		return scrollHelper.startNestedScroll(axes);
	}

	@Override
	public void stopNestedScroll() {
		scrollHelper.stopNestedScroll();
	}
}
