/*
 * Turns touch events on a PieChartView into slice touch state and chart rotation. handleTouchEvent
 * first runs computeTouch, which uses the renderer's hit test and a pair of SelectedValue objects
 * to track which slice is pressed, then passes the event to a GestureDetector whose listener
 * rotates the chart on scroll and starts a Scroller fling. computeScroll must be called on each
 * frame to apply fling progress as rotation. The renderer is cached at construction, so
 * resetTouchHandler must be called after the chart swaps renderers.
 */
package com.lordalio.module.user.withdraw.widget.gesture;

import android.content.Context;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.lordalio.module.user.withdraw.widget.model.SelectedValue;
import com.lordalio.module.user.withdraw.widget.renderer.PieChartRenderer;
import com.lordalio.module.user.withdraw.widget.view.PieChartView;

/**
 * 饼状图的touch事件的监听处理类
 * 
 */
public class PieChartTouchHandler {

	// Divisor applied to scroll and fling amounts before rotating the chart
	public static final int FLING_VELOCITY_DOWNSCALE = 4;

	protected PieChartView chart;

	protected PieChartRenderer renderer;

	protected GestureDetector gestureDetector;

	protected Scroller scroller;

	protected boolean isValueSelectionEnabled = false;

	protected SelectedValue selectedValue = new SelectedValue();

	protected SelectedValue oldSelectedValue = new SelectedValue();


	public PieChartTouchHandler(Context context, PieChartView chart) {
		this.chart = chart;
		this.renderer = chart.getChartRenderer();
		this.gestureDetector = new GestureDetector(context, new ChartGestureListener());
		this.scroller = new Scroller(context);
	}

	public void resetTouchHandler() {
		this.renderer = chart.getChartRenderer();
	}

	/**
	 * Returns true when the touched state changed and the chart needs redrawing.
	 */
	private boolean computeTouch(MotionEvent event) {
		boolean needInvalidate = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			final boolean wasTouched = renderer.isTouched();
			final boolean isTouched = checkTouch(event.getX(), event.getY());
			if (wasTouched != isTouched) {
				needInvalidate = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (renderer.isTouched()) {
				if (!checkTouch(event.getX(), event.getY())) {
					renderer.clearTouch();
					needInvalidate = true;
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (renderer.isTouched()) {
				renderer.clearTouch();
				needInvalidate = true;
			}
			break;
		// On release the touch is kept, as a selection, only when selection is enabled and the
		// finger is still on the same slice.
		case MotionEvent.ACTION_UP:
			if (renderer.isTouched()) {
				if (checkTouch(event.getX(), event.getY())) {
					if (!this.isValueSelectionEnabled) {
						renderer.clearTouch();
					}
				} else {
					renderer.clearTouch();
				}
				needInvalidate = true;
			}
			break;
		default:
			break;
		}
		return needInvalidate;
	}

	/**
	 * Remembers the previous selection before asking the renderer for the slice under the point,
	 * so a move across slices can be detected.
	 */
	private boolean checkTouch(float touchX, float touchY) {
		oldSelectedValue.set(selectedValue);

		selectedValue.clear();
		if (renderer.checkTouch(touchX, touchY)) {
			selectedValue.set(renderer.getSelectedValue());
		}

		// A touch that has moved onto a different slice counts as not touched
		if (oldSelectedValue.isSet() && selectedValue.isSet() && !oldSelectedValue.equals(selectedValue)) {
			return false;
		}
		return renderer.isTouched();
	}

	/**
	 * The fling runs on the scroller's Y axis, so its current Y is the rotation to apply.
	 */
	public boolean computeScroll() {
		if (scroller.computeScrollOffset()) {
			this.chart.setChartRotation(scroller.getCurrY(), false);
		}
		return false;
	}

	/**
	 * The detector always sees the event, even when computeTouch already asks for a redraw.
	 */
	public boolean handleTouchEvent(MotionEvent event) {
		boolean needInvalidate = computeTouch(event);

		if (gestureDetector.onTouchEvent(event) || needInvalidate) {
			needInvalidate = true;
		}
		return needInvalidate;
	}

	/**
	 * Simple touch and scroll gesture detector.
	 * 
	 */
	private class ChartGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			// Stops any running fling, and returning true lets the detector go on to report
			// scrolls and flings.
			scroller.abortAnimation();

			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			RectF circleOval = chart.getCircleOval();
			float centerX = circleOval.centerX();
			float centerY = circleOval.centerY();

			// Rotate chart depending on scroll gesture vector.
			float scrollTheta = vectorToScalarScroll(distanceX, distanceY, e2.getX() - centerX, e2.getY() - centerY);
			// The cast binds before the division, so a theta of 10.7 becomes 10 and then 2.
			// GestureDetector's distance is previous minus current position, hence the
			// subtraction.
			chart.setChartRotation(chart.getChartRotation() - (int) scrollTheta / FLING_VELOCITY_DOWNSCALE, false);

			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			RectF circleOval = chart.getCircleOval();
			float centerX = circleOval.centerX();
			float centerY = circleOval.centerY();

			float scrollTheta = vectorToScalarScroll(velocityX, velocityY, e2.getX() - centerX, e2.getY() - centerY);
			// Rotation is used as the start Y and the scaled theta as the Y velocity, with no
			// bounds on the result.
			scroller.fling(0, chart.getChartRotation(), 0, (int) scrollTheta / FLING_VELOCITY_DOWNSCALE, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);

			return true;
		}

		/**
		 * Returns the length of (dx, dy) signed by the cross product of the touch offset from the
		 * centre and the movement. On screen, where y points down, a positive result means
		 * clockwise. For example, x=10, y=0, dx=0, dy=5 gives cross 50 and a result of 5.
		 */
		private float vectorToScalarScroll(float dx, float dy, float x, float y) {
			float l = (float) Math.sqrt(dx * dx + dy * dy);

			float crossX = -y * dx + x * dy;
			float sign = Math.signum(crossX);
			return l * sign;
		}
	}

	public boolean isValueSelectionEnabled() {
		return isValueSelectionEnabled;
	}

	public void setValueSelectionEnabled(boolean isValueSelectionEnabled) {
		this.isValueSelectionEnabled = isValueSelectionEnabled;
	}
}
