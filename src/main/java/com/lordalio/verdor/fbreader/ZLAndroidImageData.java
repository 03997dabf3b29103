/*
 * Decodes an image through the subclass's decodeWithOptions and keeps two results: the full-size
 * bitmap, and the most recently fitted bitmap keyed by box width, box height and scaling type.
 * Fitting reads only the bounds first, then decodes at a power-of-two sample size, then rescales
 * to the size the scaling type asks for. Both synchronized methods lock the instance, so the cache
 * fields change under one lock.
 */
package com.lordalio.verdor.fbreader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Image data decoded on demand: the full size bitmap and the last fitted bitmap are kept.
 */
public abstract class ZLAndroidImageData extends ImageData {

	private Bitmap fullSizeBitmap;

	private Bitmap lastBitmap;

	private int lastMaxWidth = -1;

	private int lastMaxHeight = -1;

	private ZLPaintContext.ScalingType lastScaling;

	/** Decodes the image with the given options. */
	protected abstract Bitmap decodeWithOptions(BitmapFactory.Options options);

	public synchronized Bitmap getFullSizeBitmap() {
		if (fullSizeBitmap == null) {
			// A null decode is not stored, so the next call tries again.
			fullSizeBitmap = decodeWithOptions(new BitmapFactory.Options());
		}
		return fullSizeBitmap;
	}

	@Override
	public Bitmap getBitmap() {
		return getFullSizeBitmap();
	}

	@Override
	public Bitmap getBitmap(Size maxSize, ZLPaintContext.ScalingType scaling) {
		return getBitmap(maxSize.width, maxSize.height, scaling);
	}

	public Bitmap getBitmap(ZLPaintContext.Size maxSize, ZLPaintContext.ScalingType scaling) {
		return getBitmap(maxSize.Width, maxSize.Height, scaling);
	}

	private synchronized Bitmap getBitmap(int maxWidth, int maxHeight, ZLPaintContext.ScalingType scaling) {
		if (scaling == ZLPaintContext.ScalingType.OriginalSize) {
			return getFullSizeBitmap();
		}
		// A repeated request returns the very same Bitmap instance.
		if (lastBitmap != null && maxWidth == lastMaxWidth && maxHeight == lastMaxHeight && scaling == lastScaling) {
			return lastBitmap;
		}
		// A zero or negative box yields null before any decoding.
		if (maxWidth <= 0 || maxHeight <= 0) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decodeWithOptions(options);
		int width = options.outWidth;
		int height = options.outHeight;
		if (width <= 0 || height <= 0) {
			return null;
		}
		// Decoded at the largest power-of-two reduction that still covers the box
		int sample = 1;
		// For a 1000x800 image in a 200x200 box: 500 ≥ 200 gives 2, 250 ≥ 200 gives 4, then 125
		// and 100 are both under 200, so sample is 4 and about 250x200 is decoded.
		while (width / (sample * 2) >= maxWidth || height / (sample * 2) >= maxHeight) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = decodeWithOptions(options);
		if (bitmap == null) {
			return null;
		}
		int bw = bitmap.getWidth();
		int bh = bitmap.getHeight();
		// For 250x200 in 200x200 the ratio is min(0.8, 1.0) = 0.8, so FitMaximum gives 200x160.
		float ratio = Math.min((float) maxWidth / bw, (float) maxHeight / bh);
		int targetWidth = bw;
		int targetHeight = bh;
		switch (scaling) {
		case FitMaximum:
			targetWidth = Math.max(1, Math.round(bw * ratio));
			targetHeight = Math.max(1, Math.round(bh * ratio));
			break;
		case AtMostFitMaximum:
			if (ratio < 1) {
				targetWidth = Math.max(1, Math.round(bw * ratio));
				targetHeight = Math.max(1, Math.round(bh * ratio));
			}
			break;
		case IntegerCoefficient:
			// The smallest whole divisor that fits both sides: 250x200 in 200x200 needs 2, giving
			// 125x100.
			int coefficient = 1;
			while (bw / coefficient > maxWidth || bh / coefficient > maxHeight) {
				coefficient++;
			}
			targetWidth = Math.max(1, bw / coefficient);
			targetHeight = Math.max(1, bh / coefficient);
			break;
		// Any other scaling keeps the decoded size; OriginalSize has already returned above.
		default:
			break;
		}
		if (targetWidth != bw || targetHeight != bh) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
			// createScaledBitmap can hand back its source, which must then not be recycled.
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		// The new fitted bitmap replaces the previous cache entry.
		lastBitmap = bitmap;
		lastMaxWidth = maxWidth;
		lastMaxHeight = maxHeight;
		lastScaling = scaling;
		return bitmap;
	}
}
