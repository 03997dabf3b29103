/*
 * Abstract container fragment for the reading screen. It holds the shared BookManager and a
 * page-change listener, and leaves page turning (showPre/showNext), repainting and listener
 * registration to subclasses.
 */
package com.lordalio.module.read.fragment;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;

import com.lordalio.module.read.BaseReadActivity;
import com.lordalio.module.read.docment.BookManager;
import com.lordalio.module.read.listener.PageChangeListener;

@SuppressLint("ValidFragment")
public abstract class BaseReadFragment extends Fragment {
	protected BookManager bookManager=null;
	protected PageChangeListener pageListener=null;

	
	/**
	 * Casts the host to BaseReadActivity, so it must only be called while attached to that
	 * activity.
	 */
	public void setReadActivityCurPage()
	{
		((BaseReadActivity)getActivity()).setCurChapter();
	}
	

	public void setBookManager(BookManager bookManager) {
		this.bookManager=bookManager;
	}

	public abstract void repaintview(int pressKey);
	
	public abstract boolean showPre();
	
	public abstract boolean showNext();
	
	public abstract void setOnPageChangeListener(PageChangeListener pageListener);

	
	/**
	 * 获取当前的页面
	 */
	public Fragment getcurPage(){
		// Returns null by default; subclasses that hold pages return the one in view.
		return null;
	}
	
}
