/*
 * Holds one immutable name and value pair that can travel in a Parcel. The pair is written as two
 * strings, name first and value second.
 */
package com.ixneren.gluepudding.analytics.upload;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A text field sent along with the files of an upload.
 */
public class NameValue implements Parcelable {

	private final String name;
	private final String value;

	public NameValue(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(value);
	}

	public static final Parcelable.Creator<NameValue> CREATOR = new Parcelable.Creator<NameValue>() {
		@Override
		public NameValue createFromParcel(Parcel in) {
			// Reading must keep the same order as writeToParcel, name first and then value;
			// otherwise the two are swapped.
			return new NameValue(in.readString(), in.readString());
		}

		@Override
		public NameValue[] newArray(int size) {
			return new NameValue[size];
		}
	};
}
