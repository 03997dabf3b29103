/*
 * Callback contract for page touches: onTouch reports the hit zone constant with the view, chapter
 * and event, and onFling signals a fling.
 */
package com.lordalio.module.reader.readpage;

import android.view.MotionEvent;
import android.view.View;

import com.lordalio.content.bean.book.ReadChapter;

public interface PageTounchListener {
	public static final int LEFT = 1;
	public static final int RIGHT = 2;
	public static final int MIDDLE = 3;
	public static final int NONE = 4;
	public void onTouch(int position,View view,ReadChapter chapter,MotionEvent event);
	public void onFling();
}
