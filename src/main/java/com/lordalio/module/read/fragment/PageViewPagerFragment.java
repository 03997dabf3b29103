/*
 * Drives horizontal paged reading through a small window of page views in pageViews, which is
 * mirrored into the adapter of a ReaderHorizontalViewPager and trimmed to three each time a page
 * is appended. The page callback works in two steps. When the visible page sits at an edge of the
 * window, the selection event asks BookManager to prepare the neighbouring page part. The later
 * change event turns that part into a page, appends it, recycles the page pushed out the other
 * end, and re-selects the visible page at its new index. A local broadcast receiver redraws pages
 * after an image or chapter download and resets the pager on a mode change, while reading pages
 * share bitmap pool slots 0 to 2.
 */
package com.lordalio.module.read.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordalio.config.ReaderConfig;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.bean.span.SpanBuilder;
import com.lordalio.content.bean.span.TyCharSequence;
import com.lordalio.content.bean.span.TyImageSpan;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.module.read.BaseReadActivity;
import com.lordalio.module.read.R;
import com.lordalio.module.read.adapter.ReaderHorizontalPageAdapter;
import com.lordalio.module.read.docment.BookManager;
import com.lordalio.module.reader.base.PreDrawTask;
import com.lordalio.module.read.listener.PageChangeListener;
import com.lordalio.module.read.listener.ViewPagerTouchListener;
import com.lordalio.module.read.page.ChapterTransitPageView;
import com.lordalio.module.read.page.PageView;
import com.lordalio.module.read.page.ReadingInitData;
import com.lordalio.module.read.page.ReadingPageView;
import com.lordalio.module.read.page.meta.PagePart;
import com.lordalio.module.read.page.meta.PageType;
import com.lordalio.module.read.view.ReaderHorizontalViewPager;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;

import java.util.ArrayList;
import java.util.List;

public class PageViewPagerFragment extends BaseReadFragment {

	BookManager manager = null;
	ReaderHorizontalViewPager viewPager = null;
	ReaderHorizontalPageAdapter adapter = null;
	List<PageView> pageViews = new ArrayList<PageView>();
	/**
	 * Index into pageViews of the page to show first, taken from the data BookManager returns when
	 * the pages are loaded.
	 */
	int displayItemIndex = 0;
	/**
	 * Reset on every selection and set only when currentPageChanged appended a page, so the
	 * adapter is refreshed just for real changes.
	 */
	private boolean datasetChanged = false;
	/**
	 * Only used to build chapter transit pages after a download; when it is null no transit page
	 * is inserted.
	 */
	private BaseReadActivity.CustomizePageInstanceGenerator customizePageGenerate;
	
	Handler handlerpage = null; 
	boolean isscroll = false;
	boolean isleft = false;
	public void setCustomizePageInstanceGenerator(BaseReadActivity.CustomizePageInstanceGenerator generator) {
		customizePageGenerate = generator;
	}
	
	private BroadcastReceiver imageDownloadedReceiver;
	private LocalBroadcastManager broadcastManager;
	/**
	 * One receiver serves three cases picked by the "type" extra: 1 redraws pages showing a
	 * downloaded image, 2 rebuilds boundary pages of a downloaded chapter, and 3 resets the pager.
	 * A missing type counts as 1, and onDestroyView unregisters the receiver.
	 */
	private void registerImageDownloadReceiver() {
		broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("lordalio.reading.context.downloaded");
		imageDownloadedReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				int type = intent.getIntExtra("type", 1);
				if (type == 1) {
					String imgUrl = intent.getStringExtra("DOWNLOADED_IMG_URL");
					invalidatePageAfterImageDownloaded(imgUrl);
				} else if (type == 2) {
					String chapterid=intent.getStringExtra("data");
					refreshReadingPageAfterContentDownloaded(chapterid);
				} else if (type == 3) {
					// The reset runs only when the stored page mode is 2, which is also the value
					// used when none is stored.
					int pagerMode = TangYuanSharedPrefUtils.getInstance().getPageMode(2);
					if (pagerMode == 2) {
						resetViewPager();
					}
				}
			}
		};
		broadcastManager.registerReceiver(imageDownloadedReceiver, intentFilter);
	}
	
	/**
	 * Only the placeholder pages of the chapter are rebuilt: index Integer.MAX_VALUE marks the
	 * next chapter's first page and Integer.MIN_VALUE the previous chapter's last page. A rebuilt
	 * page reuses its own bitmap pool slot and is redrawn by a background task. If the part is
	 * missing or its load type differs, status layer 2 is shown instead.
	 */
	private void refreshReadingPageAfterContentDownloaded(String chapterId) {
		for (int j = 0; j < pageViews.size(); j++) {
			PageView page = pageViews.get(j);
			if (page instanceof ReadingPageView) {
				if (page.getPagePart().chapter.getChapterId().equals(chapterId)) {
					if (page.getPagePart().index == Integer.MAX_VALUE) {//下载的是下一章第一页的内容
						PagePart pagePart = manager.getChapterFirstPagePart(chapterId);
						
						if (pagePart != null && pagePart.chapter.LoadType == 65552) {
							ReadingPageView readingPage = (ReadingPageView)page;
							readingPage.setPagePart(pagePart);
							
							manager.new PredrawReadingPageContentTask(readingPage, pagePart, readingPage.getBitmapPoolPosition()).execute();
							
						} else {
							((ReadingPageView)page).showStatusLayer(2);
						}
					} else if (page.getPagePart().index == Integer.MIN_VALUE) {//下载的是上一章最后一页的内容
						PagePart pagePart = manager.getChapterLastPagePart(chapterId);
						if (pagePart != null && pagePart.chapter != null && pagePart.chapter.LoadType == 65552
								&& !((BaseReadActivity)getActivity()).isPreviewMode()) {
							// The visible page is captured before the swap so that, once the
							// adapter holds the new list, the pager can be re-pointed at it
							// without animation.
							PageView currentShowPage = pageViews.get(viewPager.getCurrentItem());
							if (ReaderConfig.getInstance().isShowChapterTransitPage()) {
								if (customizePageGenerate != null) {
									ChapterTransitPageView transitPage = customizePageGenerate.newCustomizeChapterTransitPage(getActivity());
									transitPage.setPagePart(pagePart);
									pageViews.set(j, transitPage);
									adapter.updatePageViews(pageViews);
									int currShowItemIndex = pageViews.indexOf(currentShowPage);
									viewPager.setCurrentItem(currShowItemIndex, false);
								}
							} else {
								ReadingPageView readingPage = (ReadingPageView)page;
								readingPage.setPagePart(pagePart);
								
								manager.new PredrawReadingPageContentTask(readingPage, pagePart, readingPage.getBitmapPoolPosition()).execute();
							}
						} else {
							((ReadingPageView)page).showStatusLayer(2);
						}
					}
				}
			}
		}
	}
	/**
	 * The two methods share mCurrentShowPage and mPagePart, so currentPageSelected must run before
	 * currentPageChanged for a turn. Direction 1 moves forward and grows the tail, and direction 2
	 * moves back and grows the head.
	 */
	ReaderHorizontalViewPager.PageChangedCallback callback = new ReaderHorizontalViewPager.PageChangedCallback() {
		private PageView mCurrentShowPage;
		private PagePart mPagePart;
		@Override
		public void currentPageSelected(int direction) {//1向右翻页，2向左翻页
			datasetChanged = false;
			mCurrentShowPage = pageViews.get(viewPager.getCurrentItem());
			// Placeholder indexes (MIN_VALUE or MAX_VALUE) still update the reading position, but
			// they are not reported to the page listener.
			int curPartIndex = mCurrentShowPage.getPagePart().index;
			manager.updateIndex(curPartIndex, mCurrentShowPage.getPagePart().chapter);// 更新阅读位置
			if (curPartIndex != Integer.MIN_VALUE && curPartIndex != Integer.MAX_VALUE) {// 章节标记
				pageListener.pageChange(mCurrentShowPage);
			}
			
			// Preparation happens only when the visible page is last in the window: with [A,B,C]
			// and C shown after a forward turn, hasNextListItem is false and the next part is
			// prepared.
			if (direction == 1) {
				if (!hasNextListItem(mCurrentShowPage)) {
					if (manager.ishavnext()) {
						mPagePart = manager.preparenext(curPartIndex);
					}
				}
			} else if (direction == 2) {
				if (!hasPreviouListItem(mCurrentShowPage)) {
					if (manager.ishavpre()) {
						mPagePart = manager.preparePrevious(curPartIndex);
					}
				}
			}
			
		}

		@Override
		public void currentPageChanged(int direction) {
			if (direction == 1) {
				if (mPagePart != null) {
					if (!hasNextListItem(mCurrentShowPage)) {
						if (manager.ishavnext()) {
							// The pool slot is chosen before appending, while the page that is
							// about to be recycled is still at index 0 (forward) or at the end
							// (back).
							int gonaRecyclePoolBitmapPostion = getGonaRecyclePageViewPoolBitmapPosition(direction);
							PageView nextPage = manager.createPageView(mPagePart, gonaRecyclePoolBitmapPostion);
							appendPageAtTail(nextPage);
							datasetChanged = true;
						}
					}
				}
			} else if (direction == 2) {
				if (mPagePart != null) {
					if (!hasPreviouListItem(mCurrentShowPage)) {
						if (manager.ishavpre()) {
							int gonaRecyclePoolBitmapPostion = getGonaRecyclePageViewPoolBitmapPosition(direction);
							PageView previousPage = manager.createPageView(mPagePart, gonaRecyclePoolBitmapPostion);
							appendPageAtHead(previousPage);
							datasetChanged = true;
						}
					}
				}
			}
			
			// Example: with [A,B,C] and C at 2, appending D and dropping A gives [B,C,D]. C is now
			// at 1, so the pager jumps to 1 without animation to keep C on screen.
			if (datasetChanged) {
				adapter.updatePageViews(pageViews);
				int currShowItemIndex = pageViews.indexOf(mCurrentShowPage);
				viewPager.setCurrentItem(currShowItemIndex, false);
			}
			
			PagePart pagePart = mCurrentShowPage.getPagePart();
			if (pagePart != null) {
				PageType pt = pagePart.pageType;
				// BOOKLAST and RECENT pages are invalidated each time they become visible, so they
				// redraw.
				if (pt == PageType.BOOKLAST || pt == PageType.RECENT) {
					mCurrentShowPage.invalidate();
				}
			}
		}
	};
	
	@Override
	public void onActivityCreated(Bundle state) {
		super.onActivityCreated(state);
		manager = BookManager.getInstance();
		viewPager = (ReaderHorizontalViewPager)getView().findViewById(R.id.horizontal_view_pager);
		registerImageDownloadReceiver();
		pageViews.clear();
		ReadingInitData data = manager.loadBeginReadingPages();
		pageViews.addAll(data.getPageViews());
		displayItemIndex = data.getDisplayItemIndex();
		adapter = new ReaderHorizontalPageAdapter(getActivity(), viewPager, pageViews);
		viewPager.setAdapter(adapter);
		viewPager.setPageChangedCallback(callback);
		viewPager.setCurrentItem(displayItemIndex);
		viewPager.setOnTouchListener(new ViewPagerTouchListener((BaseReadActivity)getActivity(), viewPager));
		viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Custom);
		viewPager.setPageMargin(0);
		// A page may have no page part, in which case the reading position is not updated here.
		PagePart p = pageViews.get(data.getDisplayItemIndex()).getPagePart();
		if(p != null){
			manager.updateIndex(p.index, p.chapter);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 重置ViewPager，主要是加载第一页
	 */
	public void resetViewPager() {
		new PreDrawTask<String, Integer, Boolean>() {
			@Override
			protected Boolean doInBackground(String... params) {
				try {
					if (manager == null) {
						manager = BookManager.getInstance();
					}
					manager.reset();
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
				return true;
			}
			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					pageViews.clear();
					ReadingInitData data = manager.loadBeginReadingPages();
					pageViews.addAll(data.getPageViews());
					displayItemIndex = data.getDisplayItemIndex();
					adapter.updatePageViews(pageViews);
					viewPager.setPageChangedCallback(callback);
					viewPager.setCurrentItem(displayItemIndex);
				}
			}
		}.execute("");
	}
	
	/**
	 * Unlike resetViewPager, this skips manager.reset and installs a new adapter over the reloaded
	 * list.
	 */
	public void onrestartView() {
		// Any failure while rebuilding is logged, so the pager may keep its previous adapter.
		try{
		   ReadingInitData data = manager.loadBeginReadingPages();
		   pageViews.clear();
		   pageViews.addAll(data.getPageViews());
		   displayItemIndex = data.getDisplayItemIndex();
		   adapter = new ReaderHorizontalPageAdapter(getActivity(), viewPager, pageViews);
		   viewPager.setAdapter(adapter);
		   viewPager.setPageChangedCallback(callback);
		   viewPager.setCurrentItem(displayItemIndex);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the window at three: the tail page, farthest from the new head, is recycled and
	 * dropped. For example, [B,C,D] plus A gives [A,B,C].
	 */
	public void appendPageAtHead(PageView page) {
		pageViews.add(0, page);
        if (pageViews.size() > 3) {
        	PageView item = pageViews.get(pageViews.size() - 1);
        	item.recycle();
        	pageViews.remove(pageViews.size() - 1);
        }
	}
	
	/**
	 * Mirror of appendPageAtHead: the head page is recycled and dropped, so [A,B,C] plus D gives
	 * [B,C,D].
	 */
	public void appendPageAtTail(PageView page) {
		pageViews.add(page);
        if (pageViews.size() > 3) {
        	PageView item = pageViews.get(0);
        	item.recycle();
        	pageViews.remove(0);
        }
	}
	
	/**
	 * indexOf returns -1 for a page not in the list, which makes this false.
	 */
	public boolean hasPreviouListItem(PageView page) {
		int itemListIndex = pageViews.indexOf(page);
		return itemListIndex > 0;
	}
	
	/**
	 * For a page not in a non-empty list, indexOf gives -1, so this returns true.
	 */
	public boolean hasNextListItem(PageView page) {
		int itemListIndex = pageViews.indexOf(page);
        return itemListIndex < pageViews.size() - 1;
	}
	
	/**
	 * Picks one of pool slots 0 to 2 for a new page. With fewer than three pages it returns the
	 * first slot no reading page uses. Otherwise it reuses the slot of the page about to be
	 * dropped (first for direction 1, last for 2) when that is a reading page. Failing that it
	 * returns the first free slot. It returns -1 when no slot is free, so with pages on slots 0
	 * and 2 it returns 1.
	 */
	public int getGonaRecyclePageViewPoolBitmapPosition(int direction) {
		int poolBitmapPosition = -1;
		List<Integer> positions = new ArrayList<Integer>(3);
		positions.add(0);
		positions.add(1);
		positions.add(2);
		if (pageViews.size() < 3) {
			for (int i = 0; i < pageViews.size(); i++) {
				PageView item = pageViews.get(i);
				if (item instanceof ReadingPageView) {
					int position = ((ReadingPageView)item).getBitmapPoolPosition();
					// Integer.valueOf makes this remove by value; remove(int) would remove by
					// position.
					positions.remove(Integer.valueOf(position));
				}
			}
			if (positions.size() > 0)
				poolBitmapPosition = positions.get(0);
		} else {
			PageView gonaRecyclePage = null;
			if (direction == 1) {
				gonaRecyclePage = pageViews.get(0);
			} else if (direction == 2) {
				gonaRecyclePage = pageViews.get(pageViews.size() - 1);
			}
			
			if (gonaRecyclePage != null && gonaRecyclePage instanceof ReadingPageView) {
				poolBitmapPosition = ((ReadingPageView)gonaRecyclePage).getBitmapPoolPosition();
			} else {
				for (int j = 0; j < pageViews.size(); j++) {
					PageView item = pageViews.get(j);
					if (item instanceof ReadingPageView) {
						int position = ((ReadingPageView)item).getBitmapPoolPosition();
						positions.remove(Integer.valueOf(position));
					}
				}
				if (positions.size() > 0)
					poolBitmapPosition = positions.get(0);
			}
			
		}
		return poolBitmapPosition;
	}
	
	/**
	 * 图片下载完成后，重绘包含该图片的页面
	 */
	public void invalidatePageAfterImageDownloaded(String imgUrl) {
		for (int j = 0; j < pageViews.size(); j++) {
			PageView page = pageViews.get(j);
			if (page instanceof ReadingPageView) {
				if(page.getPagePart() == null)	continue;
				SpanBuilder spanBuilder = page.getPagePart().textbuilder;
				for (TyCharSequence span : spanBuilder) {
					if (span instanceof TyImageSpan) {
						String loadUrl = ((TyImageSpan)span).getLoadUrl();
						if (imgUrl.equals(loadUrl)) {
							((ReadingPageView)page).redrawReadingContent();
							break;
						}
					}
				}
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.reader_horizontal_pager_mode_layout, null);
	}

	@Override
	public void repaintview(int mode) {
		// 换肤
		for (int i = 0; i < pageViews.size(); i++) {
			PageView pageView = pageViews.get(i);
			pageView.onSceneModeChanged();
		}
	}
	public void updatepower(int power) {
		// The pager's current item indexes straight into pageViews because the adapter mirrors
		// that list. Only reading pages show power.
		PageView view = pageViews.get(viewPager.getCurrentItem());
		if (view instanceof ReadingPageView) {
			((ReadingPageView)view).updatePow(power);
		}
	}

	public void updatetime(String time) {
		PageView view = pageViews.get(viewPager.getCurrentItem());
		if (view instanceof ReadingPageView) {
			((ReadingPageView)view).updateTime(time);
		}
	}
	
	@Override
	public boolean showNext() {
		viewPager.gotoNextPage(true);
		return true;
	}

	@Override
	public boolean showPre() {
		viewPager.gotoPreviousPage(true);
		return true;
	}
	public ReadChapter getchapter() {
		return manager.getCurChapter();
	}

	/**
	 * Returns null when the lookup throws, for example on an empty list.
	 */
	public PageView getCurPageView() {
		PageView pv = null;
		try{
		pv = pageViews.get(viewPager.getCurrentItem());
		}catch(Exception e)
		{
			
		}
		return pv;
	}
	
	/**
	 * The chapter id is not read; the pager is rebuilt from the position BookManager holds after
	 * reset.
	 */
	public void gochapter(String chapterid) {
		resetViewPager();
	}

	public void setmode() {
		resetViewPager();
	}
	
	@Override
	public void setOnPageChangeListener(PageChangeListener listener) {
		pageListener = listener;
	}
	
	float lastvalue;
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (broadcastManager != null) {
			broadcastManager.unregisterReceiver(imageDownloadedReceiver);
		}
	}

}
