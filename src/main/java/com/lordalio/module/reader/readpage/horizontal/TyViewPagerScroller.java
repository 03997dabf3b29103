/*
 * Scroller whose duration can be fixed from outside. While mDuration is positive, every
 * startScroll uses it instead of the caller's duration; at the initial -1, or at any value of 0 or
 * less, the caller's duration is used unchanged.
 */
package com.lordalio.module.reader.readpage.horizontal;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class TyViewPagerScroller extends Scroller {

	private int mDuration = -1;

	public TyViewPagerScroller(Context context) {
		super(context);
	}

	public TyViewPagerScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	public void setDuration(int duration) {
		mDuration = duration;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		if (mDuration <= 0) {
			super.startScroll(startX, startY, dx, dy, duration);
		} else {
			super.startScroll(startX, startY, dx, dy, mDuration);
		}
	}

}
