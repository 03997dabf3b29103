/*
 * Carries the reader's position as a book id, current chapter id, preview flag and a string of
 * chapter ids, and implements Parcelable so it can be written into a Parcel. Setters return this
 * so calls can chain. The copy constructor takes all four fields from another message.
 * writeToParcel and the Parcel constructor must handle the fields in one order, and subclasses add
 * their own data after calling the super versions.
 */
package com.lordalio.message.reader;

import android.os.Parcel;
import android.os.Parcelable;

public class ReaderMessage implements Parcelable{
	
	protected String bookId;//书籍ID
	
	protected String chapterId;//当前章节ID
	
	protected boolean isPreView;//是否试读
	
	protected String chapterIds;//章节ID集合
	
	public static final Parcelable.Creator<ReaderMessage> CREATOR = new Creator<ReaderMessage>() {
		
		@Override
		public ReaderMessage[] newArray(int size) {
			return new ReaderMessage[size];
		}
		
		@Override
		public ReaderMessage createFromParcel(Parcel source) {
			return new ReaderMessage(source);
		}
	};
	
	
	
	/**
	 * 复制另一个消息的字段。
	 * 
	 * @param msg
	 */
	public ReaderMessage(ReaderMessage msg){
		// A null source leaves every field at its default: null strings and false.
		if(msg != null){
			this.bookId = msg.getBookId();
			this.chapterId = msg.getChapterId();
			this.isPreView = msg.isPreView();
			this.chapterIds = msg.getChapterIds();
		}
	}

	public String getBookId() {
		return bookId;
	}

	public String getChapterId() {
		return chapterId;
	}


	public String getChapterIds() {
		return chapterIds;
	}
	
	public boolean isPreView() {
		return isPreView;
	}

	/**
	 * Returns this typed as ReaderMessage, so a chain started on a subclass continues with the
	 * base type.
	 */
	public ReaderMessage setBookId(String bookId) {
		this.bookId = bookId;
		return this;
	}

	public ReaderMessage setChapterId(String chapterId) {
		this.chapterId = chapterId;
		return this;
	}

	public ReaderMessage setChapterIds(String chapterIds) {
		this.chapterIds = chapterIds;
		return this;
	}
	
	public ReaderMessage setPreView(boolean isPreView) {
		this.isPreView = isPreView;
		return this;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.bookId);
		dest.writeString(this.chapterId);
		// The flag is stored as one byte, 1 or 0, and any nonzero byte reads back as true.
		dest.writeByte(this.isPreView ? (byte) 1 : (byte) 0);
		dest.writeString(this.chapterIds);
	}
	
	/**
	 * Leaves every field null or false; subclass constructors without an explicit super call run
	 * this one.
	 */
	public ReaderMessage(){}
	
	/**
	 * Reads in the exact order writeToParcel wrote: bookId, chapterId, the preview byte, then
	 * chapterIds; a change on one side must be matched on the other.
	 */
	protected ReaderMessage(Parcel in) {
		this.bookId = in.readString();
		this.chapterId = in.readString();
		this.isPreView = in.readByte() != 0;
		this.chapterIds = in.readString();
	}

}
