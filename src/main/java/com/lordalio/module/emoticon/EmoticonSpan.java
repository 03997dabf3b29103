/*
 * An ImageSpan for bitmaps that centers the image vertically within the line, instead of using the
 * base class's alignment.
 */
package com.lordalio.module.emoticon;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class EmoticonSpan extends ImageSpan {

	/**
	 * A weak reference, so the drawable can be reclaimed between draws. It is rebuilt on demand.
	 */
	private WeakReference<Drawable> mDrawableRef;
	
	public EmoticonSpan(Bitmap b) {
		super(b);
	}
	
	private Drawable getCachedDrawable() {
		WeakReference<Drawable> wr = mDrawableRef;
		Drawable d = null;

		if (wr != null)
			d = wr.get();

		// The drawable is fetched again only when there is none yet or the earlier one was
		// collected.
		if (d == null) {
			d = getDrawable();
			mDrawableRef = new WeakReference<Drawable>(d);
		}

		return d;
	}
	
	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
			int top, int y, int bottom, Paint paint) {
		Drawable b = getCachedDrawable();
		canvas.save();

		// Centers the drawable between the line's top and bottom. For example, with top 0, bottom
		// 60 and an intrinsic height of 40, the image is drawn at y = 10.
		int transY = ((bottom - top) - b.getIntrinsicHeight()) / 2 + top;

		canvas.translate(x, transY);
		b.draw(canvas);
		canvas.restore();
	}
}
