/*
 * Holds a count, date and date_para strings, left and passed_count floats, an offset, a status, a
 * list of ReviewPassedBook entries and a has_more flag.
 */
package com.lordalio.content.bean.homepageContribute;

import java.io.Serializable;
import java.util.List;

public class DaysData implements Serializable {

	private int count;
	private String date;
	private String date_para;
	/**
	 * left and passed_count are floats, so fractional values are kept, while count and offset are
	 * ints.
	 */
	private float left;
	private int offset;
	private float passed_count;
	/**
	 * review_passed_books, date, date_para and status have getters only, while count, left,
	 * offset, passed_count and has_more can also be set.
	 */
	private List<ReviewPassedBook> review_passed_books;
	private int status;
	private boolean has_more;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getDate() {
		return date;
	}

	public String getDate_para() {
		return date_para;
	}

	public float getLeft() {
		return left;
	}

	public void setLeft(float left) {
		this.left = left;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public float getPassed_count() {
		return passed_count;
	}

	public void setPassed_count(float passed_count) {
		this.passed_count = passed_count;
	}

	public List<ReviewPassedBook> getReview_passed_books() {
		return review_passed_books;
	}

	public int getStatus() {
		return status;
	}

	public boolean isHas_more() {
		return has_more;
	}

	public void setHas_more(boolean has_more) {
		this.has_more = has_more;
	}
}
