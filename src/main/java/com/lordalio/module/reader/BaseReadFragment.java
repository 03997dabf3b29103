/*
 * Base for the reader's container fragments: it holds the BookManager and page-change listener
 * that subclasses page through, and asks the hosting ReadMainActivity to update its current
 * chapter.
 */
package com.lordalio.module.reader;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;

import com.lordalio.module.reader.data.BookManager;
import com.lordalio.module.reader.readpage.PageChangeListener;

@SuppressLint("ValidFragment")
public abstract class BaseReadFragment extends Fragment{
	
	protected BookManager bookManager = null;
	protected PageChangeListener pageListener = null;
	
	public void setBookManager(BookManager bookmanager)
	{
		this.bookManager = bookmanager;
	}
	
	public abstract void repaintview(int type);
	public abstract boolean showNext();
	public abstract boolean showPre();
	public abstract void setOnPageChangeListener(PageChangeListener pageListener);
	/**
	 * Returns null unless a subclass overrides it.
	 */
	public Fragment getcurPage(){
		return null;
	}
	
	public void setReadActivityCurPage(){
		((ReadMainActivity)getActivity()).setCurChapter();
	}
}
