/*
 * Reader fragment for horizontal page turning. It inflates a layout holding a PageHViewGroup,
 * then, once the activity exists, takes the host activity's BookManager and hands the page
 * listener to the group. After that it forwards page turns, chapter jumps, style changes and
 * battery and time updates to the group or its current view. Most methods use pages or manager
 * without a null check, so they assume onActivityCreated has run.
 */
package com.lordalio.module.reader.readpage;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordalio.R;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.module.reader.BaseReadFragment;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.module.reader.data.BookManager;

@SuppressLint("ValidFragment")
public class PageHFragment extends BaseReadFragment {
	float lastvalue;
	PageHViewGroup pages = null;
	Handler handlerpage = null;
	int curScrollState = 0;
	PageViewAdapter adapter = null;
	BookManager manager = null;
	boolean isscroll = false;
	boolean isleft = false;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		manager = ReadMainActivity.getinstance().getBookManager();

		pages = (PageHViewGroup) getView().findViewById(R.id.pages);

		// The listener is read only here, so setOnPageChangeListener must be called before this to
		// reach the group.
		pages.setOnPageListener(pageListener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.pagemode_layout, null);
	}

	@Override
	public void repaintview(int modetype) {
		// This null check lets a style change that arrives before onActivityCreated be dropped
		// instead of failing.
		if (pages != null)
			pages.setStyleMode(modetype);

	}

	public void updatepower(int pow) {
		View page = pages.getCurrView();
		if (page instanceof PageHView) {
			((PageHView) page).updatePow(pow);
		}

	}

	public void updatetime(String sh) {
		View page = pages.getCurrView();
		if (page instanceof PageHView) {
			((PageHView) page).updatetime(sh);
		}

	}

	@Override
	public boolean showNext() {
		// 5 turns to the next page
		pages.tabPage(5);
		return true;
	}

	@Override
	public boolean showPre() {
		// 4 turns to the previous page
		pages.tabPage(4);
		return true;
	}

	@Override
	public void setOnPageChangeListener(PageChangeListener pageListener) {
		this.pageListener = pageListener;
	}

	public void setmode() {
		// The manager state is reset first so that the current view redraws from it as a plain
		// page.
		manager.reset();
		PageHView pagehview=(PageHView)pages.getCurrView();
		pagehview.showView(BookManager.PAGETYPE.PAGE, manager.getcur());
	}
	
	public void gochapter(String chaptid){
		manager.updateCurChapter(chaptid);
		// This passes the same code 5 that showNext uses for the next page.
		BookManager.PAGETYPE tpe=manager.getType(5);
		pages.handlerPage(tpe, manager.getcur());
	}

	public PageHView getCurPageView() {
		return (PageHView)pages.getCurrView();
	}

	public ReadChapter getchapter() {
		return manager.getCurChapter( );
	}

}
