/*
 * Base of every reader page, holding its page type, chapter, chapter id and the height measured
 * after rendering.
 */
package com.lordalio.module.reader.data;

import android.os.Parcelable;

import com.lordalio.content.bean.book.ReadChapter;

public abstract class Part  implements Parcelable{
	
	
	/**
	 * 记录渲染PageView之后的Part高度
	 */
	public int partHeight=0;
	public BookManager.PAGETYPE type;//part类型
	public ReadChapter chapter;
	public String Chapterid;
}
