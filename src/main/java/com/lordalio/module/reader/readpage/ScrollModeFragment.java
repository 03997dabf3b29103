/*
 * Runs the vertical scroll reading mode: onCreateView inflates the layout, and onActivityCreated
 * finds the pager in it, attaches a ScrollModeAdapter filled with the book manager's chapters and
 * picks the starting page. If the activity holds a bundle, that page is the one for the saved
 * chapter id, which also receives the saved line; otherwise it is the first entry. Each page
 * selection updates curPage, saves read progress for scroll pages and forwards the change to the
 * page listener. showNext advances one item, while showPre always refuses.
 */
package com.lordalio.module.reader.readpage;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordalio.R;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.module.reader.BasePageFragment;
import com.lordalio.module.reader.BaseReadFragment;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.module.reader.view.ReaderListView;
import com.lordalio.module.reader.view.ReaderVerticalViewPager;

import java.util.ArrayList;

/**
 * <p>
 * message：竖版滚动
 * </p>
 * 
 */
@SuppressLint("ValidFragment")
public class ScrollModeFragment extends BaseReadFragment {
	ReaderVerticalViewPager pageview = null;
	ScrollModeAdapter adapter = null;
	BasePageFragment curPage;

	public ScrollModeFragment() {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Depends on the layout from onCreateView, which getView returns by this point.
		pageview = (ReaderVerticalViewPager) getView().findViewById(R.id.list_viewpager);
		adapter = new ScrollModeAdapter(getChildFragmentManager(), pageview);
		pageview.setAdapter(adapter);
		// Must run before the lookups below, since the adapter holds no entries until appendPart
		// fills it.
		initChapter();
		Bundle bundle = ((ReadMainActivity) getActivity()).getBundle();
		if (bundle == null) {
			curPage = (BasePageFragment) adapter.getItem(0);
		} else {
			String chapterid = bundle.getString("chapter");
			// A missing line defaults to 0, and an unknown chapter id yields index 0 from
			// getChapterIndex.
			int line = bundle.getInt("chapterline", 0);
			int index = adapter.getChapterIndex(chapterid);
			curPage = (BasePageFragment) adapter.getItem(index);
			// The saved line reaches the page under the key "line" before the pager switches to
			// it.
			Bundle b = new Bundle();
			b.putInt("line", line);
			curPage.setParams(b);
			pageview.setCurrentItem(index);
		}
		setReadActivityCurPage();
	}

	public void initChapter() {
		final ArrayList<ReadChapter> chapters = bookManager.getChapters();
		adapter.appendPart(chapters);
		pageview.setOnPageChangeListener(new ReaderVerticalViewPager.OnPageChangeListener() {
			// Any scroll state change closes the reader menu.
			@Override
			public void onPageScrollStateChanged(int state) {
				((ReadMainActivity)getActivity()).closeMenu();
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			@Override
			public void onPageSelected(int index) {
				// getItem reads the adapter's cache and builds the page only if this position has
				// none.
				curPage = (BasePageFragment)adapter.getItem(index);
				curPage.updateView();
				if (curPage instanceof PageVScrollFragment){
					int line = ((PageVScrollFragment) curPage).getPartinChapterLine();
					// A line of -1 means there is no progress to save; any other value is saved
					// together with the page's chapter.
					if (line != -1){
						ReadMainActivity mainActivity = (ReadMainActivity) getActivity();
						mainActivity.saveReadProgress( curPage.getChapter(), line);
					}
					ReaderListView listview = ((PageVScrollFragment) curPage).getListView();
					((PageVScrollFragment) curPage).updatetitle(index);
					if (listview != null){
						listview.requestFocus();
					}
				}
				// The listener is optional and is set through setOnPageChangeListener.
				if (pageListener != null)
					pageListener.pageChange(curPage, index);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.scrollmode_layout, null);
	}

	@Override
	public void setOnPageChangeListener(PageChangeListener pageChangeListener) {
		pageListener = pageChangeListener;
	}

	@Override
	public BasePageFragment getcurPage() {
		return curPage;
	}

	@Override
	public void repaintview(int c) {
		if (curPage != null)
			curPage.updateView();
	}

	/**
	 * Returns false at the last item; with 4 entries and current item 3, the check 3 + 1 >= 4
	 * refuses to move. It returns true when the pager does not exist yet.
	 */
	@Override
	public boolean showNext() {
		if (pageview != null) {
			int citem = pageview.getCurrentItem();
			if (citem + 1 >= adapter.getCount())
				return false;
			else {
				pageview.setCurrentItem(citem + 1);
				return true;
			}
		}
		return true;
	}

	/**
	 * Always reports false and never moves the pager.
	 */
	@Override
	public boolean showPre() {
		return false;
	}
}
