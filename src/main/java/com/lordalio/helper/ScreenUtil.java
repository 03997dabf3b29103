package com.lordalio.helper;

import android.content.Context;
import android.graphics.BitmapFactory;

/**
 * Sizes taken from drawables.
 */
public class ScreenUtil {

	/**
	 * The width to height ratio of a bitmap drawable, read from its bounds without decoding it;
	 * 1 when the drawable has no size.
	 */
	public static double getDrawableAspectRatio(Context context, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), resId, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return 1;
		}
		return (double) options.outWidth / options.outHeight;
	}

	public static double getImageRatio(Context context, int resId) {
		return getDrawableAspectRatio(context, resId);
	}

	public static double getRatio(Context context, int resId) {
		return getDrawableAspectRatio(context, resId);
	}
}
