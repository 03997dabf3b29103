/*
 * Holds each span's character array and bound. bound is transient, so Java serialization drops it,
 * while writeToParcel writes the chars first and then the bound.
 */
package com.lordalio.content.bean.span;

import android.graphics.Rect;
import android.os.Parcel;

import java.io.Serializable;

/**
 * Common part of the spans: the characters they carry and the rectangle they were drawn into.
 */
abstract class TySpan implements TyCharSequence, Serializable {

	private static final long serialVersionUID = 1L;

	private final char[] chars;
	private transient Rect bound;

	TySpan(char[] chars) {
		// A null array becomes an empty one, so getCharArray and toString never see null.
		// TyImageSpan passes a single space.
		this.chars = chars == null ? new char[0] : chars;
	}

	@Override
	public Rect getBound() {
		return bound;
	}

	@Override
	public void setBound(Rect bound) {
		this.bound = bound;
	}

	@Override
	public char[] getCharArray() {
		// Returns the internal array, not a copy, so writes made through it change this span.
		return chars;
	}

	@Override
	public String toString() {
		return new String(chars);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeCharArray(chars);
		dest.writeParcelable(bound, flags);
	}
}
