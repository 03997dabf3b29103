/*
 * Asks for a book's chapters to be loaded, optionally clearing chapters held in memory first; both
 * constructors leave the inherited reader fields at their defaults.
 */
package com.lordalio.message.reader;

public class LoaderChapterMessage extends ReaderMessage{

	/**
	 * This private bookId hides the bookId field of ReaderMessage: getBookId here returns it,
	 * while the inherited setBookId and writeToParcel use the base field.
	 */
	private String bookId;//书籍ID
	
	private boolean clearMemoryChapters;//是否清除内存里的章节
	
	public LoaderChapterMessage(String bookId){
		this.bookId = bookId;
	}
	
	public String getBookId() {
		return bookId;
	}
	
	public boolean isClearMemoryChapters() {
		return clearMemoryChapters;
	}

	public void setClearMemoryChapters(boolean clearMemoryChapters) {
		this.clearMemoryChapters = clearMemoryChapters;
	}

	public LoaderChapterMessage(String bookId, boolean clearMemoryChapters) {
		this.bookId = bookId;
		this.clearMemoryChapters = clearMemoryChapters;
	}
}
