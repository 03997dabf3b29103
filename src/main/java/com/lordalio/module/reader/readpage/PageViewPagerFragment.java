/*
 * Shows book pages in a horizontal swiping pager backed by a small window of PageView objects, and
 * grows or slides that window as the reader turns pages. onActivityCreated gets the initial window
 * from the BookManager and installs the adapter, the page-change callback, the touch listener and
 * a local broadcast receiver. The callback works in two steps: currentPageSelected asks the
 * manager to prepare the neighbouring PagePart when the selected page sits at the window edge, and
 * currentPageChanged turns that part into a PageView on a bitmap pool slot and pushes it into the
 * window. The receiver redraws or replaces pages when images or chapter content arrive, or resets
 * the whole window. pageViews, the adapter and the manager are shared by all of these paths.
 */
package com.lordalio.module.reader.readpage;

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

import com.lordalio.R;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.bean.span.SpanBuilder;
import com.lordalio.content.bean.span.TyCharSequence;
import com.lordalio.content.bean.span.TyImageSpan;
import com.lordalio.module.reader.BaseReadFragment;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.module.reader.base.ChapterEndTransitPageView;
import com.lordalio.module.reader.base.PageView;
import com.lordalio.module.reader.base.PreDrawTask;
import com.lordalio.module.reader.base.ReadingInitData;
import com.lordalio.module.reader.base.ReadingPageView;
import com.lordalio.module.reader.data.BookManager;
import com.lordalio.module.reader.data.PagePart;
import com.lordalio.module.reader.readpage.horizontal.ReadingPageAdapter;
import com.lordalio.module.reader.readpage.horizontal.ReadingViewPager;
import com.lordalio.module.reader.readpage.horizontal.ViewPagerTouchListener;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读界面（使用拖动翻页效果）
 */
public class PageViewPagerFragment extends BaseReadFragment{
	
	BookManager manager = null;
	ReadingViewPager viewPager = null;
	//ReadingViewPager滑动组件
	ReadingPageAdapter adapter = null;
	//显示所有章节的PageView的集合容器
	List<PageView> pageViews = new ArrayList<PageView>(); 
	//初次显示的那个PageView 在上面集合容器中的索引
	int displayItemIndex = 0;
	/**
	 * Cleared on every page selection and set by currentPageChanged only when it inserted a page,
	 * so the adapter is refreshed and the pager repositioned only in that case.
	 */
	private boolean datasetChanged = false;
	
	private LocalBroadcastManager broadcastManager;
	private BroadcastReceiver imageDownloadedReceiver;
	
	Handler handlerpage=null;
	
	//是否滑动中
	boolean isscroll=false;
	//是否向左滑动
	boolean isleft=false;
	float lastvalue;	
	/**
	 * One receiver handles all three kinds of event, told apart by the "type" extra; an intent
	 * without that extra counts as type 1, an image download. The receiver is unregistered in
	 * onDestroyView.
	 */
	private void registerImageDownloadReceiver(){
		broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		IntentFilter intentFilter = new IntentFilter();
		// 图片或章节内容下载完成的广播
		intentFilter.addAction("lordalio.reading.context.downloaded");
		imageDownloadedReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				int type = intent.getIntExtra("type", 1);
				// 图片下载完成
				if(type == 1){
					String imgUrl = intent.getStringExtra("DOWNLOADED_IMG_URL");
					PageViewPagerFragment.this.invalidatePageAfterImageDownloaded(imgUrl);				
				}//章节内容下载完成
				else if(type == 2){
					String chapterid = intent.getStringExtra("data");
					PageViewPagerFragment.this.refreshReadingPageAfterContentDownloaded(chapterid);
				} else if(type == 3){
					// A type 3 event rebuilds the window only when the activity's MODE is 2; in
					// any other mode it is ignored.
					if(ReadMainActivity.getinstance().MODE==2){
						resetViewPager();
					}
					
					
				}
				
			}
		};
		broadcastManager.registerReceiver(imageDownloadedReceiver, intentFilter);
		
	}
	/**
	 * Only reading pages of the given chapter whose part index is Integer.MAX_VALUE or
	 * Integer.MIN_VALUE are touched; every other page in the window is left as it is.
	 */
	private void refreshReadingPageAfterContentDownloaded(String chapterId){
		//从缓存中加载下一章
		for (int j = 0; j < pageViews.size(); j++) {
			PageView page = pageViews.get(j);
			if(page instanceof ReadingPageView && 
					page.getPagePart().chapter.getChapterId().equals(chapterId)){				
				// For the MAX_VALUE case the page keeps its object and bitmap pool slot: it
				// receives the chapter's first PagePart and is redrawn by a background task,
				// provided the part exists and its LoadType equals 65552.
				if(page.getPagePart().index == Integer.MAX_VALUE){
					PagePart pagePart = manager.getChapterFirstPagePart(chapterId);
					if(null != pagePart && pagePart.chapter.LoadType==65552){
						//内容已可用，重新绘制该页
						ReadingPageView readingPage = (ReadingPageView)page;
						readingPage.setPagePart(pagePart);
						manager.new PredrawReadingPageContentTask(readingPage, pagePart, 
								readingPage.getBitmapPoolPosition()).execute();
					} else {
						//若无缓存或者无法正常阅读，直接显示加载失败的状态层
						((ReadingPageView)page).showStatusLayer(2);
					}
				}else if(page.getPagePart().index == Integer.MIN_VALUE){
					// For the MIN_VALUE case the page is swapped for a ChapterEndTransitPageView
					// carrying the chapter's last PagePart, which also needs the activity not to
					// be in preview.
					PagePart pagePart = manager.getChapterLastPagePart(chapterId);
					if(null != pagePart && pagePart.chapter.LoadType==65552 
							&& !ReadMainActivity.getinstance().ispreview() ){
						// The shown page is captured before the list changes so the pager can be
						// moved back to that same object once the adapter has the new list.
						PageView currentShowPage = pageViews.get(
								viewPager.getCurrentItem());
						ChapterEndTransitPageView transitPage = new ChapterEndTransitPageView(
								getActivity());
						transitPage.setPagePart(pagePart);
						// Replacing the entry in place keeps the window size and the order of the
						// other pages unchanged.
						pageViews.set(j, transitPage);
						adapter.updatePageViews(pageViews);
						int currShowItemIndex = pageViews.indexOf(currentShowPage);
						viewPager.setCurrentItem(currShowItemIndex, false);
					} else {
						//若无缓存或者无法正常阅读，直接显示加载失败的状态层
						((ReadingPageView)page).showStatusLayer(2);
					}
				}				
			} 
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		manager = ReadMainActivity.getinstance().getBookManager();
		viewPager = (ReadingViewPager)getView().findViewById(R.id.pages);
		 // 注册图片下载完成接收器
		registerImageDownloadReceiver();
		pageViews.clear();
		ReadingInitData data = manager.loadBeginReadingPages();
		pageViews.addAll(data.getPageViews());
		displayItemIndex = data.getDisplayItemIndex();
		adapter = new ReadingPageAdapter(getActivity(), viewPager, pageViews);
		viewPager.setAdapter(adapter);
		viewPager.setPageChangedCallback(callback);
		viewPager.setCurrentItem(displayItemIndex);
		viewPager.setOnTouchListener(
				new ViewPagerTouchListener((ReadMainActivity)getActivity(), viewPager));
		
		
		
		
		//设置动画
		JazzyViewPager.TransitionEffect effect = JazzyViewPager.TransitionEffect.Custom;
		viewPager.setTransitionEffect(effect);
		viewPager.setPageMargin(0);
		// Records the shown page's index and chapter in the manager, the same update
		// currentPageSelected makes on each turn.
		PagePart p = pageViews.get(data.getDisplayItemIndex()).getPagePart();
		manager.updateIndex(p.index, p.chapter);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * manager.reset runs in doInBackground; if it throws, the result is false and the current
	 * window stays as it is. On success the window is rebuilt in onPostExecute and handed to the
	 * existing adapter through updatePageViews rather than to a new adapter.
	 */
	public void resetViewPager() { 
		PreDrawTask<String, Integer, Boolean> filePathLoadTask = 
				 new PreDrawTask<String, Integer, Boolean>() 
		{ @Override protected void onPreExecute() { 
			super.onPreExecute(); 
			}
			@Override protected Boolean doInBackground(String... params) { 
				try {
					manager.reset(); 
				} catch (Exception e) { 
					return false;
				} 
				return true;
			} 
			@Override protected void onPostExecute(Boolean result) { 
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
			};
		filePathLoadTask.execute(); }	
	
	/**
	 * Unlike resetViewPager, this runs synchronously, does not call manager.reset, and installs a
	 * new adapter on the pager.
	 */
	public void onrestartView(){
		try{
			ReadingInitData data = manager.loadBeginReadingPages();
			pageViews.clear();
			pageViews.addAll(data.getPageViews());
			displayItemIndex = data.getDisplayItemIndex();
			// This path creates a new adapter. Any exception it throws is logged.
			adapter = new ReadingPageAdapter(getActivity(), viewPager, pageViews);
			viewPager.setAdapter(adapter);
			viewPager.setPageChangedCallback(callback);
			viewPager.setCurrentItem(displayItemIndex);			
		}catch (final Exception e){
			e.printStackTrace();
		}
	}
	
	/**翻页监听
	 * 
	 */
	ReadingViewPager.PageChangedCallback callback = 
			new ReadingViewPager.PageChangedCallback(){
		//加载的目标页面
		private PageView mCurrentShowPage;
		// Set by currentPageSelected and read by the following currentPageChanged; it is not
		// cleared after use, so the null check there only matters before the first preparation.
		private PagePart mPagePart;
		
		// Direction 1 is a forward turn and 2 a backward one. Pages whose index is MIN_VALUE or
		// MAX_VALUE are not reported to pageListener. A part is prepared only at the window edge:
		// with window [A,B,C] and C selected going forward, indexOf(C) is 2, which is not below
		// size-1, so preparenext is called if the manager has more.
		@Override
		public void currentPageSelected(int direction) {
			PageViewPagerFragment.this.datasetChanged = false;
			mCurrentShowPage = pageViews.get(viewPager.getCurrentItem());
			int curPartIndex = mCurrentShowPage.getPagePart().index;
			manager.updateIndex(curPartIndex, mCurrentShowPage.getPagePart().chapter);
			if(curPartIndex != Integer.MIN_VALUE && curPartIndex != Integer.MAX_VALUE){
					pageListener.pageChange(mCurrentShowPage);
				}
				
			//当前翻页的方向为向后翻页
			if(direction == 1){
				//且当前倒水的索引小于数据索引的最大值
				if(!hasNextListItem(mCurrentShowPage) && manager.ishavnext()){
					//准备下一页的文本数据
					mPagePart = manager.preparenext(curPartIndex);
				}
			}//向前翻页
			else if(direction == 2){
				//且当前倒水的索引大于数据索引的最小值
				if(!hasPreviouListItem(mCurrentShowPage) && manager.ishavpre()){
					//准备上一页的文本数据
					mPagePart = manager.preparePrevious(curPartIndex);
				}
			}				
		}

		// The edge checks are repeated before the prepared part is turned into a page. After an
		// insert the list has shifted: with [A,B,C] showing C, appending D gives [B,C,D], C moves
		// from index 2 to 1, and setCurrentItem(1, false) keeps C on screen without animation.
		@Override
		public void currentPageChanged(int direction) {
			//当前翻页的方向为向后翻页
			if(direction == 1){
				//到头了吗？
				if(null!=mPagePart && !hasNextListItem(mCurrentShowPage) && manager.ishavnext()){
					//提取可重用的PageView
					int gonaRecyclePoolBitmapPostion = 
							getGonaRecyclePageViewPoolBitmapPosition(direction);
					PageView nextPage = manager.createPageView(mPagePart, 
							gonaRecyclePoolBitmapPostion);
					appendPageAtTail(nextPage);
					//需要刷新
					PageViewPagerFragment.this.datasetChanged = true;
				}//否则由于数据没加载回来，保留现在状态
			}//向前翻页
			else if(direction == 2){
				//到头了吗？
				if(null!=mPagePart && !hasPreviouListItem(mCurrentShowPage) && manager.ishavpre()){
					//提取可重用的PageView
					int gonaRecyclePoolBitmapPostion = getGonaRecyclePageViewPoolBitmapPosition(direction);
					PageView previousPage = manager.createPageView(mPagePart, gonaRecyclePoolBitmapPostion);
					appendPageAtHead(previousPage);
					//需要刷新
					PageViewPagerFragment.this.datasetChanged = true;
				}// 否则由于数据没加载回来，保留现在状态
			}
			// 如果页面有更新，刷新数据集，并更新当前的选中条目
			if (datasetChanged) {
				adapter.updatePageViews(pageViews);
				int currShowItemIndex = pageViews.indexOf(mCurrentShowPage);
				viewPager.setCurrentItem(currShowItemIndex, false);
			}
		}		
	};
	
	/**
	 * 从头部插入页面
	 * @param page
	 */
	public void appendPageAtHead(PageView page){
		// Once the window exceeds three pages the page at the opposite end is recycled and then
		// removed, so a backward turn drops the tail.
		pageViews.add(0, page);
		if(pageViews.size() > 3){
			pageViews.get(pageViews.size() - 1).recycle();
			pageViews.remove(pageViews.size() - 1);
		}
	}
	
	/**
	 * 从尾巴处插入页面
	 * @param page
	 */
	public void appendPageAtTail(PageView page){
		// Mirror of appendPageAtHead: a forward turn beyond three pages recycles and removes the
		// head.
		pageViews.add(page);
		if(pageViews.size() > 3){
			pageViews.get(0).recycle();
			pageViews.remove(0);
		}
	}
	
	/**
	 * 是否能找到ed的前一项
	 * @param page
	 */
	public boolean hasPreviouListItem(PageView page){
		// indexOf gives -1 for a page not in the list, so this returns false for it.
		int itemListIndex = pageViews.indexOf(page);
		return itemListIndex > 0;
	}
	
	/**
	 * 是否能找到ed的后一项
	 * @param page
	 */
	public boolean hasNextListItem(PageView page){
		// For a page not in the list indexOf gives -1, which makes this return true whenever the
		// list is non-empty.
		int itemListIndex = pageViews.indexOf(page);
		return itemListIndex < pageViews.size() - 1;
	}
	
	/**
	 * 获取可复用的位图池位置
	 * @param direction
	 * @return
	 */
	public int getGonaRecyclePageViewPoolBitmapPosition(int direction){
		// Slots are 0, 1 and 2. With fewer than three pages the lowest slot held by no
		// ReadingPageView is returned: if slots 0 and 2 are in use, the result is 1. With a full
		// window the slot of the page about to be dropped is reused, the head for a forward turn
		// and the tail for a backward one, matching what appendPageAtTail and appendPageAtHead
		// remove. If that page is no ReadingPageView, the free-slot scan is used instead, and -1
		// comes back when no slot is free.
		int poolBitmapPosition = -1;
		List<Integer> positions =  new ArrayList<Integer>(3);
		positions.add(0);
		positions.add(1);
		positions.add(2);
		
		//查看是否有可复用位图的PageView若无
		if(pageViews.size() < 3){
			//穷举底板池中所有PageView中已使用掉位图的位置
			for (int i = 0; i < pageViews.size(); i++) {
				PageView item = pageViews.get(i);
				if(item instanceof ReadingPageView){
					int position = ((ReadingPageView)item).getBitmapPoolPosition();
					// The cast to Integer selects List.remove(Object), removing the slot value
					// rather than the element at that position.
					positions.remove((Integer)position);
				}
			}
			if(positions.size() > 0){
				return poolBitmapPosition = positions.get(0);
			}
		}else {//否则取一个可复用的PageView返回
			PageView gonaRecyclePage = null;
			if(direction == 1){
				gonaRecyclePage = pageViews.get(0);
			}else if(direction == 2){
				gonaRecyclePage = pageViews.get(pageViews.size() - 1);
			}
			if(gonaRecyclePage != null && gonaRecyclePage instanceof ReadingPageView){
				return poolBitmapPosition = ((ReadingPageView)gonaRecyclePage).getBitmapPoolPosition();
			} else {
				//穷举底板池中所有PageView中已使用掉位图的位置
				for (int i = 0; i < pageViews.size(); i++) {
					PageView item = pageViews.get(i);
					if(item instanceof ReadingPageView){
						int position = ((ReadingPageView)item).getBitmapPoolPosition();
						positions.remove((Integer)position);
					}
				}
				if(positions.size() > 0){
					return poolBitmapPosition = positions.get(0);
				}
			}
		}		
		return poolBitmapPosition;
	}
	
	/**
	 * A page is redrawn when any image span in its text has a load URL equal to imgUrl; the break
	 * stops the span scan after the first match, so each page is redrawn at most once.
	 */
	public void invalidatePageAfterImageDownloaded(String imgUrl){
		for (int j = 0; j < pageViews.size(); j++) {
			PageView page = pageViews.get(j);
			if(page instanceof ReadingPageView && page.getPagePart() != null){
				SpanBuilder spanBuilder = page.getPagePart().textbuilder;
				for (TyCharSequence span : spanBuilder) {
					if(span instanceof TyImageSpan){
						String loadUrl = (((TyImageSpan)span).getLoadUrl());
						if(imgUrl.equals(loadUrl)){
							((ReadingPageView)page).redrawReadingContent();
							break;
						}
					}
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.pagemode_layout, null);

	}

@Override
	public void repaintview(int mode) {
		// Redraws every ReadingPageView in the window; the mode argument is not read.
		for (int i = 0; i < pageViews.size(); i++) {
			PageView pageView = pageViews.get(i);
			if(pageView instanceof ReadingPageView){
				((ReadingPageView)pageView).redrawReadingContent();
			}
		}
	}
	
	/**
	 * 更新电池电量
	 * @param power
	 */
	 public void updatepower(int power){
			// Only the page at the pager's current item receives the new value; other pages in the
			// window are not updated here.
			PageView view = pageViews.get(
					viewPager.getCurrentItem());
			if(view instanceof ReadingPageView){
				((ReadingPageView)view).updatePow(power);
			}
		}
	
	 /**
		 * 更新时间
		 * @param time
		 */
		 public void updatetime(String time){
				PageView view = pageViews.get(
						viewPager.getCurrentItem());
				if(view instanceof ReadingPageView){
					((ReadingPageView)view).updateTime(time);
				}
			}

		/**
		 * 切换到下一页
		 */
		@Override
		public boolean showNext() {
			// Returns true whether or not the pager actually moved.
			viewPager.gotoNextPage(true);
			return true;
		}
		/**
		 * 切换到上一页。
		 */
		@Override
		public boolean showPre() {
			viewPager.gotoPreviousPage(true);
			return true;
		}
		/**
		 * 获取当前章节
		 * @return ReadChapter
		 */
		public ReadChapter getchapter(){
			return manager.getCurChapter();
		}
		
		/**
		 * 获取当前页面
		 * @return PageView
		 */
		public PageView getCurPageView(){
		   // Returns null when the lookup throws, for example when the current item index lies
		   // outside the list.
		   PageView pv = null;
			try{
				pv = pageViews.get(viewPager.getCurrentItem());
			} catch (Exception e){
				
			}
			return pv;
		}
		
		public void gochapter(String chapterid ){
			resetViewPager();
		}
		public void setmode(){
			resetViewPager();
		}
		
		
		@Override
		public void setOnPageChangeListener(PageChangeListener listener){
			pageListener = listener;
		}
		
		@Override
		public void onDestroyView() {
			super.onDestroyView();
			// The null check covers a view destroyed before onActivityCreated registered the
			// receiver.
			if (broadcastManager != null) {
				broadcastManager.unregisterReceiver(imageDownloadedReceiver);
			}
		}
}
