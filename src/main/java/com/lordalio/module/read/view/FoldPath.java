package com.lordalio.module.read.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * A path of the page curl: the folded corner or its shadow. Its outline is a layout aid, drawn
 * only while showOutline is set.
 */
public class FoldPath extends Path {

	public static boolean showOutline = false;

	private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FoldPath() {
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setStrokeWidth(2);
	}

	public void drawOutline(Canvas canvas, int color) {
		if (!showOutline) {
			return;
		}
		outlinePaint.setColor(color);
		canvas.drawPath(this, outlinePaint);
	}
}
