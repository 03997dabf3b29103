/*
 * Shows vertical scroll reading with one child fragment per chapter in a ReaderVerticalViewPager.
 * On creation it fills the adapter with the book's chapters. It then opens either the first item
 * or the chapter and line named in the activity's bundle. Each page selection refreshes that
 * chapter's fragment, saves reading progress for regular chapter pages and notifies the page
 * listener.
 */
package com.lordalio.module.read.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.module.read.BaseReadActivity;
import com.lordalio.module.read.R;
import com.lordalio.module.read.adapter.ScrollModeAdapter;
import com.lordalio.module.read.docment.BookManager;
import com.lordalio.module.read.listener.PageChangeListener;
import com.lordalio.module.read.view.ReaderListView;
import com.lordalio.module.read.view.ReaderVerticalViewPager;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class ScrollModeFragment extends BaseReadFragment {
	ReaderVerticalViewPager pageview = null;
	ScrollModeAdapter adapter = null;
	BasePageFragment curPage;
	@Override
	public void onActivityCreated(Bundle state) {
		super.onActivityCreated(state);
		pageview = (ReaderVerticalViewPager) getView().findViewById(R.id.list_viewpager);
		adapter = new ScrollModeAdapter(getChildFragmentManager(), pageview);
		// The generator is handed over before initChapter appends the chapters.
		adapter.setCustomizePageInstanceGenerator(((BaseReadActivity)getActivity()).getCustomizePageInstanceGenerator());
		pageview.setAdapter(adapter);
		initChapter();
		
		Bundle bundle = ((BaseReadActivity)getActivity()).getBundle();
		// Without a bundle the first item is used and the pager is not moved.
		if (bundle == null) {
			curPage = (BasePageFragment) adapter.getItem(0);
		} else {
			String chapterid = bundle.getString("chapter");
			int line = bundle.getInt("chapterline", 0);

			// The line is passed to the fragment as "line" before the pager moves to its chapter.
			int index = adapter.getChapterIndex(chapterid);
			curPage = (BasePageFragment) adapter.getItem(index);
			Bundle bundle2 = new Bundle();
			bundle2.putInt("line", line);
			curPage.setParams(bundle2);
			pageview.setCurrentItem(index);
		}
		setReadActivityCurPage();
	}

	public void initChapter() {
		if (bookManager == null) {
			bookManager = BookManager.getInstance();
		}
		ArrayList<ReadChapter> chapters = bookManager.getChapters();
		boolean isPreview = ((BaseReadActivity)getActivity()).isPreviewMode();
		adapter.appendPart(chapters, isPreview);// 把章节目录加入pages
		
		pageview.setOnPageChangeListener(new ReaderVerticalViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageSelected(int position) {
				curPage = (BasePageFragment) adapter.getItem(position);
				curPage.updateView();
				if (curPage instanceof PageVScrollFragment) {// 普通章节
					int line = ((PageVScrollFragment) curPage).getPartinChapterLine();
					// A line of -1 means no position is available, so progress is not saved.
					if (line != -1) {
						((BaseReadActivity)getActivity()).saveReadProgress(curPage.getChapter(), line);// 记录书的进度
					}
					ReaderListView listview = ((PageVScrollFragment) curPage).getListView();
					((PageVScrollFragment) curPage).updatetitle(position);
					if (listview != null) {
						listview.requestFocus();
					}
				}
				if (pageListener != null) {
					pageListener.pageChange(curPage, position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				((BaseReadActivity)getActivity()).closeMenu();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.reader_vertical_scroll_mode_layout, null);
	}
	
	@Override
	public void setOnPageChangeListener(PageChangeListener listener) {
		pageListener = listener;
	}

	// 得到当前阅读页
	@Override
	public BasePageFragment getcurPage() {
		return curPage;
	}

	@Override
	public void repaintview(int mode) {
		// 皮肤
		if (curPage != null) {
			curPage.updateView();
		}
	}

	@Override
	public boolean showNext() {
		if (pageview != null) {
			int citem = pageview.getCurrentItem();
			// With 10 chapters and item 9 shown, 9 + 1 >= 10, so this returns false and stays put.
			if (citem + 1 >= adapter.getCount()) {//最后一章
				return false;
			}
			pageview.setCurrentItem(citem + 1);
		}
		return true;
	}

	@Override
	public boolean showPre() {
		// Always false; this mode does not move back one chapter.
		return false;
	}
}
