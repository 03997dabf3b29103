/*
 * Supplies ZLAndroidImageData's decoding step from a ZLFileImage, so the parent's caching and
 * fitting apply to image files.
 */
package com.lordalio.verdor.fbreader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * The image data of an image file.
 */
public class InputStreamImageData extends ZLAndroidImageData {

	private final ZLFileImage image;

	public InputStreamImageData(ZLFileImage image) {
		this.image = image;
	}

	@Override
	protected Bitmap decodeWithOptions(BitmapFactory.Options options) {
		return image.decode(options);
	}
}
