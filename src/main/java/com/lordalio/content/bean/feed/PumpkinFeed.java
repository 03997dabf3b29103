/*
 * Extends Feed with a ReadBook, a BookPumpKinHistroy record, a reason text, a read marker and a
 * count.
 */
package com.lordalio.content.bean.feed;

import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.ppkin.BookPumpKinHistroy;
import java.io.Serializable;

public class PumpkinFeed extends Feed implements Serializable {

	private ReadBook book;
	private BookPumpKinHistroy ppkinHistroy;
	private String reason;
	/**
	 * isread is an int, so isIsread returns the number itself rather than a boolean, and callers
	 * compare it to a value.
	 */
	private int isread;
	/**
	 * count is written only through setCount.
	 */
	private int count;

	public ReadBook getBook() {
		return book;
	}

	public void setBook(ReadBook book) {
		this.book = book;
	}

	public BookPumpKinHistroy getPpkinHistroy() {
		return ppkinHistroy;
	}

	public void setPpkinHistroy(BookPumpKinHistroy ppkinHistroy) {
		this.ppkinHistroy = ppkinHistroy;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public int isIsread() {
		return isread;
	}

	public void setIsread(int isread) {
		this.isread = isread;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
