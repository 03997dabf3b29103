/*
 * Shows a full-size main view with a menu child placed just past its right edge, one fifth of the
 * view's width wide. Showing or hiding the menu scrolls the whole content sideways by that fifth
 * through a Scroller, and computeScroll applies the scroller's position on each redraw. A flag
 * keeps two shows or two hides in a row from scrolling twice.
 */
package com.lordalio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

public class FlipperView extends ViewGroup {
	
	private View main, menu;
	private Scroller scroller;
	private int distance;
	private boolean isVisible = false;
	
	public FlipperView(Context context) {
		super(context);
		scroller = new Scroller(context);
	}

	public FlipperView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		main = getChildAt(0);
		main.setVisibility(View.VISIBLE);
		main.measure(r - l, b - t);
		main.layout(0, 0, getWidth(), getHeight());

		menu = getChildAt(1);
		menu.setVisibility(View.VISIBLE);
		menu.measure(r - l, b - t);
		// For a width of 1000 the menu spans x 1000 to 1200 and distance below is 200, so a scroll
		// of 200 reveals it fully.
		menu.layout(getWidth(), 0, getWidth() * 6 / 5, getHeight());

		distance = getWidth() * 1 / 5;
	}
	
	/**
	 * Changes only the flag and never scrolls, so the flag can stop matching what is on screen.
	 */
	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}
	
	//撤去右菜单
	public void hideRightMenu() {
		if (isVisible) {
			// With zero duration the scroller reaches its end on the first computeScrollOffset, so
			// the move happens in a single frame.
			scroller.startScroll(getScrollX(), 0, -distance, 0, 0);
			invalidate();

			isVisible = false;
		}
	}

	//显示右菜单
	public void showRightMenu() {
		if (!isVisible) {
			scroller.startScroll(getScrollX(), 0, distance, 0, 0);
			invalidate();

			isVisible = true;
		}

	}
	
	
	public boolean isVisible() {
		return isVisible;
	}
	
	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

}
