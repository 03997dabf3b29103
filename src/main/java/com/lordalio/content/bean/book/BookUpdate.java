/*
 * Pairs a book id with its release time value, as public fields.
 */
package com.lordalio.content.bean.book;

/**
 * 用于记录书籍更新相关信息
 *
 */
public class BookUpdate {
	public String bookid;
	public long release_time_value;
}
