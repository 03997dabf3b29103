/*
 * Extends ReaderMessage with a ReadBook and keeps it across parcelling. The copy constructor takes
 * the reader fields from another message but leaves readbook null until setReadbook is called.
 * writeToParcel writes the base fields and then the book as a Serializable, and the Parcel
 * constructor reads them back in the same order.
 */
package com.lordalio.message.reader;

import android.os.Parcel;
import android.os.Parcelable;

import com.lordalio.content.bean.book.ReadBook;

public class CheckAndLoadBookMessage extends ReaderMessage{
	/**
	 * parcelable序列化
	 */
	public static final Parcelable.Creator<CheckAndLoadBookMessage> CREATOR = new Creator<CheckAndLoadBookMessage>() {
		
		@Override
		public CheckAndLoadBookMessage[] newArray(int size) {
			return new CheckAndLoadBookMessage[size];
		}
		
		@Override
		public CheckAndLoadBookMessage createFromParcel(Parcel source) {
			return new CheckAndLoadBookMessage(source);
		}
	};
	
	public CheckAndLoadBookMessage(ReaderMessage msg) {
		super(msg);
	}
	
	private ReadBook readbook;

	public ReadBook getReadbook() {
		return readbook;
	}

	public void setReadbook(ReadBook readbook) {
		this.readbook = readbook;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// The book must come after the base fields, because the reading constructor calls
		// super(in) first and then reads the book.
		dest.writeSerializable(readbook);
	}
	
	protected CheckAndLoadBookMessage(Parcel in) {
		super(in);
		// A null book is written and read back as null by the Serializable methods of Parcel.
		this.readbook = (ReadBook) in.readSerializable();
	}

}
