/*
 * Pairs a book id with an error text. The constructor requires both values, and the setters can
 * still replace either one afterwards.
 */
package com.lordalio.content.bean;

public class QueueErrorMessage {
	private long bookid;
	private String errorMessage;
	
	public QueueErrorMessage(long bookid,String errorMessage){
		this.bookid = bookid;
		this.errorMessage = errorMessage;
	}
	
	public long getBookid() {
		return bookid;
	}
	public void setBookid(long bookid) {
		this.bookid = bookid;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	
	
}
