/*
 * Turns the chart's data into a ring of coloured arcs plus one or two centred text lines, and maps
 * touches back to a slice. calculateCircleOval must run with the view size before draw or
 * checkTouch, since both measure from circleOval. Both derive each slice's sweep the same way: its
 * value over the sum of the non-negative values, times 360 degrees, starting at the chart
 * rotation. That way a touched angle finds the arc that was drawn there. The touched slice's index
 * stays in selectedValue until the next checkTouch or clearTouch.
 */
package com.lordalio.module.user.withdraw.widget.renderer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.TypedValue;

import com.lordalio.module.user.withdraw.widget.model.PieChartData;
import com.lordalio.module.user.withdraw.widget.model.PieSliceValue;
import com.lordalio.module.user.withdraw.widget.model.SelectedValue;
import com.lordalio.module.user.withdraw.widget.view.PieChartView;

import java.util.List;

/**
 * Draws a pie chart as a ring: each slice an arc of the ring in proportion to its value, starting
 * at the chart's rotation, with the centre texts inside. The touched slice is drawn wider and,
 * with selection enabled, its label replaces the sub text.
 */
public class PieChartRenderer {

	/**
	 * The ring's thickness as a share of the outer radius; checkTouch accepts distances from 70 %
	 * to 100 % of the radius.
	 */
	private static final float RING_RATIO = 0.3f;

	private final PieChartView chart;
	private final Context context;
	private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF circleOval = new RectF();
	private final RectF drawOval = new RectF();
	private final SelectedValue selectedValue = new SelectedValue();

	public PieChartRenderer(Context context, PieChartView chart) {
		this.context = context;
		this.chart = chart;
		slicePaint.setStyle(Paint.Style.STROKE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(Color.parseColor("#333333"));
	}

	/**
	 * The square the ring is drawn in: the view's smaller side times the fill ratio, centred.
	 */
	public RectF calculateCircleOval(int width, int height, float fillRatio) {
		// A 400 x 300 view with a ratio of 0.8 gives a radius of 120 and the square 80, 30, 320,
		// 270.
		float radius = Math.min(width, height) * fillRatio / 2;
		circleOval.set(width / 2f - radius, height / 2f - radius, width / 2f + radius, height / 2f + radius);
		return circleOval;
	}

	public RectF getCircleOval() {
		return circleOval;
	}

	private float total(List<PieSliceValue> values) {
		float sum = 0;
		for (PieSliceValue value : values) {
			// Negative values count as zero here and in both sweep loops, so they get no arc and
			// the other slices still fill the circle.
			sum += Math.max(0, value.getValue());
		}
		return sum;
	}

	public void draw(Canvas canvas) {
		PieChartData data = chart.getPieChartData();
		if (data == null) {
			return;
		}
		List<PieSliceValue> values = data.getValues();
		float sum = total(values);
		float ringWidth = circleOval.width() / 2 * RING_RATIO;
		// With no positive value to share out, no arcs are drawn, but the centre texts still are.
		if (sum > 0) {
			float angle = chart.getChartRotation();
			for (int i = 0; i < values.size(); i++) {
				PieSliceValue value = values.get(i);
				float sweep = Math.max(0, value.getValue()) * 360f / sum;
				boolean selected = selectedValue.isSet() && selectedValue.getFirstIndex() == i;
				float width = selected ? ringWidth * 1.3f : ringWidth;
				drawOval.set(circleOval);
				// The stroke is centred on the path, so insetting by half the ring width keeps a
				// normal ring inside circleOval. The selected slice's stroke is 1.3 times wider
				// and spreads 0.15 ring widths past both edges.
				drawOval.inset(ringWidth / 2, ringWidth / 2);
				slicePaint.setStrokeWidth(width);
				slicePaint.setColor(value.getColor());
				canvas.drawArc(drawOval, angle, sweep, false, slicePaint);
				angle += sweep;
			}
		}
		String subText = data.getSubText();
		// The index check keeps a selection made before the values list shrank from reading past
		// its end.
		if (data.isSelectionEnabled() && selectedValue.isSet() && selectedValue.getFirstIndex() < values.size()
				&& !TextUtils.isEmpty(values.get(selectedValue.getFirstIndex()).getLabel())) {
			subText = values.get(selectedValue.getFirstIndex()).getLabel();
		}
		float centerX = circleOval.centerX();
		float centerY = circleOval.centerY();
		if (!TextUtils.isEmpty(data.getCenterText())) {
			textPaint.setTextSize(sp(data.getCenterTextSize()));
			canvas.drawText(data.getCenterText(), centerX, centerY, textPaint);
		}
		if (!TextUtils.isEmpty(subText)) {
			textPaint.setTextSize(sp(data.getSubTextSize()));
			// The sub text sits 1.6 times its own text size below the centre text's baseline.
			canvas.drawText(subText, centerX, centerY + textPaint.getTextSize() * 1.6f, textPaint);
		}
	}

	private float sp(int size) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, context.getResources().getDisplayMetrics());
	}

	/**
	 * Selects the slice under the point if the point is on the ring.
	 */
	public boolean checkTouch(float touchX, float touchY) {
		selectedValue.clear();
		PieChartData data = chart.getPieChartData();
		if (data == null) {
			return false;
		}
		float dx = touchX - circleOval.centerX();
		float dy = touchY - circleOval.centerY();
		float distance = (float) Math.sqrt(dx * dx + dy * dy);
		float radius = circleOval.width() / 2;
		// Points in the hole or outside the ring select nothing, and the clear at the start leaves
		// no old selection behind.
		if (distance > radius || distance < radius * (1 - RING_RATIO)) {
			return false;
		}
		List<PieSliceValue> values = data.getValues();
		float sum = total(values);
		if (sum <= 0) {
			return false;
		}
		float touchAngle = (float) Math.toDegrees(Math.atan2(dy, dx));
		// atan2 on screen coordinates gives clockwise degrees from the positive x axis, the same
		// frame that drawArc uses. Subtracting the rotation and folding into 0 to 360 puts the
		// first slice's start at 0. With rotation 90, a touch straight above the centre gives -90,
		// which becomes 180.
		float angle = ((touchAngle - chart.getChartRotation()) % 360 + 360) % 360;
		float start = 0;
		for (int i = 0; i < values.size(); i++) {
			float sweep = Math.max(0, values.get(i).getValue()) * 360f / sum;
			// Each slice owns its start angle but not its end, so a touch exactly on a border goes
			// to the later slice.
			if (angle >= start && angle < start + sweep) {
				selectedValue.set(i);
				return true;
			}
			start += sweep;
		}
		return false;
	}

	public boolean isTouched() {
		return selectedValue.isSet();
	}

	public void clearTouch() {
		selectedValue.clear();
	}

	public SelectedValue getSelectedValue() {
		return selectedValue;
	}
}
