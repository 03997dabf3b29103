/*
 * Carries a book's outline between Android components as a Parcelable: a modify time and a list of
 * named text sections. writeToParcel writes the long first and then the typed list, and CREATOR
 * reads them back in that same order into a new instance. Each BookOutlineItem parcels its name
 * and then its content as two strings, and the item's CREATOR rebuilds it the same way.
 */
package com.lordalio.content.bean.book;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A book's outline: named sections of text (story line, characters, ...) and the time it was
 * last changed.
 */
public class BookOutline implements Parcelable {

	private long modify_time;
	/**
	 * Starts as an empty list, because CREATOR reads items straight into it; the getter returns
	 * this list itself, so callers add or remove sections on it directly.
	 */
	private List<BookOutlineItem> outlines = new ArrayList<BookOutlineItem>();

	public long getModify_time() {
		return modify_time;
	}

	public void setModify_time(long modify_time) {
		this.modify_time = modify_time;
	}

	public List<BookOutlineItem> getOutlines() {
		return outlines;
	}

	public static final Parcelable.Creator<BookOutline> CREATOR = new Parcelable.Creator<BookOutline>() {

		@Override
		public BookOutline createFromParcel(Parcel source) {
			BookOutline outline = new BookOutline();
			outline.modify_time = source.readLong();
			// readTypedList fills the existing list, so outlines must not be null here, and the
			// long must be read before the list to match writeToParcel.
			source.readTypedList(outline.outlines, BookOutlineItem.CREATOR);
			return outline;
		}

		@Override
		public BookOutline[] newArray(int size) {
			return new BookOutline[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(modify_time);
		// Writes the items with each item's own writeToParcel, in list order; an empty list writes
		// a count of zero and reads back as an empty list.
		dest.writeTypedList(outlines);
	}

	/**
	 * One section of the outline.
	 */
	public static class BookOutlineItem implements Parcelable {

		private String name;
		private String content;

		public BookOutlineItem(String name, String content) {
			this.name = name;
			this.content = content;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public static final Parcelable.Creator<BookOutlineItem> CREATOR = new Parcelable.Creator<BookOutlineItem>() {

			@Override
			public BookOutlineItem createFromParcel(Parcel source) {
				// Java evaluates arguments left to right, so the first string read becomes the
				// name and the second the content, the order writeToParcel used.
				return new BookOutlineItem(source.readString(), source.readString());
			}

			@Override
			public BookOutlineItem[] newArray(int size) {
				return new BookOutlineItem[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(name);
			dest.writeString(content);
		}
	}
}
