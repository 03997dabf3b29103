package com.lordalio.widget.staggered;

import android.annotation.TargetApi;
import android.widget.Scroller;

/**
 * Keeps the API 14 call in its own class. Callers must check the SDK level first.
 */
class ScrollerCompatIcs {

	/**
	 * 获取当前滚动速率，API 14起作用
	 * Returns the current velocity.
	 *
	 * @param scroller The scroller to use
	 * @return The original velocity less the deceleration. Result may be
	 * negative.
	 * @see Scroller#getCurrVelocity()
	 */
	@TargetApi(14)
	public static float getCurrVelocity(Scroller scroller) {
		return scroller.getCurrVelocity();
	}
}
