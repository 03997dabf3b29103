/*
 * A parcelable text or image unit of page content, with its characters and drawn rectangle.
 */
package com.lordalio.module.reader.span;

import android.graphics.Rect;
import android.os.Parcelable;

public interface TyCharSequence extends Parcelable {
	public enum TYPE {
		TEXT,
		IMAGE
	};
	public Rect getBound();
	public char[] getCharArray();
	public void setBound(Rect bound);
	public String toString();
}
