/*
 * Draws the image clipped to the largest circle centred in the view, then strokes a ring of 2dp
 * along the circle's edge. The ring is transparent until setBorderColor gives it a colour, and
 * each colour change redraws the view.
 */
package com.lordalio.module.user.level.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view cut to the largest centred circle, with a ring around it. The ring is 2dp wide and
 * transparent until a border colour is set.
 */
public class CircleImageView extends ImageView {

	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path clipPath = new Path();
	private final float borderWidth;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Converted from dp to pixels with the screen density; density 3 gives a 6px ring.
		borderWidth = 2 * context.getResources().getDisplayMetrics().density;
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
		borderPaint.setColor(Color.TRANSPARENT);
	}

	public void setBorderColor(int color) {
		borderPaint.setColor(color);
		invalidate();
	}

	public void setBorderColorResource(int colorRes) {
		setBorderColor(getResources().getColor(colorRes));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		// The smaller side sets the circle, so a 100x80 view gets radius 40 and the extra width is
		// left empty.
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		clipPath.reset();
		clipPath.addCircle(centerX, centerY, radius, Path.Direction.CW);
		// Save and restore keep the clip to the image, so the ring drawn after it is not clipped.
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
		// The stroke is centred on its path, so pulling the radius in by half the width keeps the
		// whole ring inside the circle.
		canvas.drawCircle(centerX, centerY, radius - borderWidth / 2, borderPaint);
	}
}
