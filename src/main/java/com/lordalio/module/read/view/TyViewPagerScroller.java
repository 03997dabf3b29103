/*
 * A Scroller whose setDuration value, when positive, replaces the duration passed to every
 * startScroll call; the interpolator and motion stay as given.
 */
package com.lordalio.module.read.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 *  自定义的翻页动画控制类
 *  该类只是定义了，可以主动的改变动画滚动时间，即控制变换时切换的快慢
 *  而至于动画效果，依然是系统默认的动画效果
 */
public class TyViewPagerScroller extends Scroller{
	private int mDuration = -1;
	
	public TyViewPagerScroller(Context context){
		super(context);
	}
	
	public TyViewPagerScroller(Context context, Interpolator interpolator){
		super(context, interpolator);
	}
	
	public void setDuration(int duration){
		this.mDuration = duration;
	}
	
	@Override
	public void startScroll(int startX, int startY, int dx, int dy,
			int duration) {
		// A duration of zero or less, including the initial -1, keeps the caller's duration.
		if (mDuration <= 0){
			super.startScroll(startX, startY, dx, dy, duration);
		}else{
			super.startScroll(startX, startY, dx, dy, this.mDuration);
		}
	}
}
