package com.lordalio.verdor.fbreader;

import android.graphics.Bitmap;

/**
 * An image that can be drawn at its own size or fitted into a box.
 */
public abstract class ImageData {

	/** The image at its own size, or null when it cannot be decoded. */
	public abstract Bitmap getBitmap();

	/** The image fitted into maxSize the way scaling says, or null. */
	public abstract Bitmap getBitmap(Size maxSize, ZLPaintContext.ScalingType scaling);
}
