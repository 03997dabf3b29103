/*
 * Reports which zone of a page was touched, with the chapter and raw event, plus fling notices.
 */
package com.lordalio.module.read.listener;

import android.view.MotionEvent;
import android.view.View;

import com.lordalio.content.bean.book.ReadChapter;

public interface PageTouchListener {
	//触摸区域：左，右，中
	public static int NONE = 4;
	public static int LEFT = 1;
	public static int RIGHT = 2;
	public static int MIDDLE = 3;
	void onTouch(int type, View v,ReadChapter chapter,MotionEvent event);
	
	void onFling();
}
