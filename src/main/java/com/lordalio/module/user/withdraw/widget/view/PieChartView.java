/*
 * Hosts a ring pie chart: the renderer draws the data and measures touches against the oval, and
 * the touch handler turns touch input into rotation and selection changes. The view owns the data,
 * the rotation in degrees and the fill ratio, and redraws whenever the handler reports a change.
 * startDataAnimation steps every slice from its origin to its target value over half a second.
 */
package com.lordalio.module.user.withdraw.widget.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lordalio.module.user.withdraw.widget.gesture.PieChartTouchHandler;
import com.lordalio.module.user.withdraw.widget.model.PieChartData;
import com.lordalio.module.user.withdraw.widget.model.PieSliceValue;
import com.lordalio.module.user.withdraw.widget.renderer.PieChartRenderer;

/**
 * A ring-shaped pie chart that can be turned by dragging and flinging, and whose slices can be
 * touched to select them. startDataAnimation moves every slice to its target value.
 */
public class PieChartView extends View {

	private static final long ANIMATION_DURATION_MS = 500;

	private PieChartData data;
	private final PieChartRenderer renderer;
	private final PieChartTouchHandler touchHandler;
	private int rotation;
	private float circleFillRatio = 1f;
	private ValueAnimator animator;

	public PieChartView(Context context) {
		this(context, null);
	}

	public PieChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		renderer = new PieChartRenderer(context, this);
		touchHandler = new PieChartTouchHandler(context, this);
	}

	public PieChartRenderer getChartRenderer() {
		return renderer;
	}

	public PieChartData getPieChartData() {
		return data;
	}

	public void setPieChartData(PieChartData data) {
		this.data = data;
		invalidate();
	}

	public void setCircleFillRatio(float circleFillRatio) {
		this.circleFillRatio = circleFillRatio;
		// Before layout the size is 0 and the oval collapses to a point, but onSizeChanged
		// recalculates it with the stored ratio once the view is measured.
		renderer.calculateCircleOval(getWidth(), getHeight(), circleFillRatio);
		invalidate();
	}

	public RectF getCircleOval() {
		return renderer.getCircleOval();
	}

	public int getChartRotation() {
		return rotation;
	}

	public void setChartRotation(int rotation, boolean animate) {
		// Folds any angle into 0 to 359: -30 becomes 330 and 450 becomes 90.
		this.rotation = (rotation % 360 + 360) % 360;
		invalidate();
	}

	public void setValueSelectionEnabled(boolean enabled) {
		touchHandler.setValueSelectionEnabled(enabled);
	}

	public void startDataAnimation() {
		if (data == null) {
			return;
		}
		if (animator != null) {
			// After a cancel, the new run recomputes each value from its origin, not from where
			// the cancelled run stopped.
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(ANIMATION_DURATION_MS);
		animator.addUpdateListener(animation -> {
			float fraction = (Float) animation.getAnimatedValue();
			for (PieSliceValue value : data.getValues()) {
				// The last frame calls finish, so the value lands exactly on the target and the
				// origin moves there too.
				if (fraction >= 1f) {
					value.finish();
				} else {
					value.update(fraction);
				}
			}
			invalidate();
		});
		animator.start();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		renderer.calculateCircleOval(w, h, circleFillRatio);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		renderer.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		if (touchHandler.handleTouchEvent(event)) {
			invalidate();
		}
		// Consuming every event while enabled keeps the later move and up events of a gesture
		// coming to this view.
		return true;
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// Redraws while the handler's computeScroll returns true, so each frame schedules the next
		// one.
		if (touchHandler.computeScroll()) {
			invalidate();
		}
	}
}
