package com.lordalio.module.portlet.customview;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A bitmap drawn stretched over the drawable's bounds, smoothly filtered.
 */
public class ScaledBitmapDrawable extends BitmapDrawable {

	@SuppressWarnings("deprecation")
	public ScaledBitmapDrawable(Bitmap bitmap) {
		super(bitmap);
		setFilterBitmap(true);
		setAntiAlias(true);
	}
}
