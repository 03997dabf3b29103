/*
 * Scales a bitmap to exactly dstWidth x dstHeight by cutting the centred part of the source that
 * has the destination's aspect ratio and stretching it onto a new ARGB_8888 bitmap with filtering.
 */
package com.lordalio.module.reader.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Scales a bitmap to a given size.
 */
public class ScalingUtilities {

	public enum ScalingLogic {
		/** fills the size, cutting off what sticks out of it */
		CROP
	}

	public static Bitmap createScaledBitmap(Bitmap unscaled, int dstWidth, int dstHeight, ScalingLogic logic) {
		int srcWidth = unscaled.getWidth();
		int srcHeight = unscaled.getHeight();
		Rect src;
		// Both sizes must be above zero. A source wider than the target loses columns at both
		// sides, and a taller one loses rows at top and bottom. For example, 400x300 into 100x100
		// gives w = 300 and the source rect (50, 0, 350, 300).
		if ((float) srcWidth / srcHeight > (float) dstWidth / dstHeight) {
			int w = srcHeight * dstWidth / dstHeight;
			src = new Rect((srcWidth - w) / 2, 0, (srcWidth + w) / 2, srcHeight);
		} else {
			int h = srcWidth * dstHeight / dstWidth;
			src = new Rect(0, (srcHeight - h) / 2, srcWidth, (srcHeight + h) / 2);
		}
		// The result is always a new bitmap; the source is only read, never changed or recycled.
		Bitmap scaled = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
		new Canvas(scaled).drawBitmap(unscaled, src, new Rect(0, 0, dstWidth, dstHeight), new Paint(Paint.FILTER_BITMAP_FLAG));
		return scaled;
	}
}
