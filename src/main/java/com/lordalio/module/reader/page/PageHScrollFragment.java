/*
 * Shows one chapter as horizontally swiped pages: PartMangager.createPart splits the chapter into
 * parts, the inner PageAdapter turns each part into a PageFragment on demand, and the
 * ReaderHorizontalViewPage pages through them. onCreateView must run first, because it creates the
 * pager, the loading view and the adapter that onActivityCreated, loadChapterFinish and
 * loadfinishHandler use. Once the chapter is loaded, loadfinishHandler fills the adapter, opens
 * the page whose part starts at the saved "line" parameter and makes it curPage. The page-change
 * listener keeps curPage in step with the visible page and saves read progress, and the title,
 * time, power and repaint calls go to curPage.
 */
package com.lordalio.module.reader.page;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.lordalio.R;
import com.lordalio.content.bean.PageMode;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.module.reader.BasePageFragment;
import com.lordalio.module.reader.LogUtil;
import com.lordalio.module.reader.PageFragment;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.module.reader.data.PagePart;
import com.lordalio.module.reader.data.Part;
import com.lordalio.module.reader.data.PartMangager;
import com.lordalio.module.reader.view.ReaderHorizontalViewPage;

import java.util.ArrayList;

/**
 * <b>功能描述：</b> 阅读页主fragment,水平左右滑动
 */
@SuppressLint("ValidFragment")
public class PageHScrollFragment extends BasePageFragment {

	ReaderHorizontalViewPage pages = null;
	View loading = null;
	LayoutInflater inflater = null;
	PageAdapter adapter = null;
	/**
	 * Stays null until loadfinishHandler or onPageSelected sets it, and the update methods skip
	 * their call while it is null.
	 */
	PageFragment curPage = null;
	/**
	 * Read by the pager's ScrollStateListener; it starts false and is set only by onPageSelected.
	 */
	boolean canscroll = false;
	
	public PageHScrollFragment(){
	}
	
	public PageHScrollFragment(ReadChapter chapter) {
		this.chapter = chapter;
	}
	
	/**
	 * The pages argument is not stored; only the chapter is set on the new fragment.
	 */
	public static PageHScrollFragment create(ReadChapter chapter,ReaderHorizontalViewPage pages)
	{
		PageHScrollFragment f = new PageHScrollFragment();
		f.chapter = chapter;
		return f;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		long st = System.currentTimeMillis();
		
		// Only page-type chapters are handled here: a chapter whose LoadType already equals 65552
		// is laid out at once, and any other starts loading with the loading view shown until
		// loadChapterFinish receives LoadType 65552.
		if(this.chapter!=null&&chapter.type == PageMode.Page)
		{
			if(chapter.LoadType == 65552)
				loadfinishHandler();
			else{
				loadChapter();
				loading.setVisibility(View.VISIBLE);
			}
		}
		LogUtil.logtime("PageHScrollFragment   onActivityCreated",(System.currentTimeMillis()-st));
	}
	
	@Override
	public void loadChapterFinish(ReadChapter chapter)
	{
		// Any other load type leaves the loading view visible.
		if(chapter.LoadType==65552)
		{
			loadfinishHandler();
			loading.setVisibility(View.GONE);
		}
	}
	
	private void loadfinishHandler()
	{
		long st = System.currentTimeMillis();
		// appendPart replaces the whole part list rather than adding to it, so running this twice
		// does not duplicate pages.
		adapter.appendPart(getParts());
		if(params!=null)
		{	
			int partline = params.getInt("line",0);
			int showindex = 0;
			int count = adapter.getCount();
			for(int i = 0;i < count;i++)
			{
				PagePart pp = (PagePart)adapter.getPart(i);
				if(pp.startline == partline)
				{
					showindex = i;
					break;
				}
			}
			if(pages!=null)
			{
				pages.setCurrentItem(showindex);
			}
			// getItem caches fragments by position, so later calls for this index return the same
			// fragment until destroyItem drops it.
			curPage = (PageFragment) adapter.getItem(showindex);
		}else {
			// Without params the pager's current position is kept.
			curPage = (PageFragment)adapter.getItem(pages.getCurrentItem());
		}
		updatetitle();
		updateView();
		LogUtil.logtime("PageHScrollFragment   loadfinishHandler",(System.currentTimeMillis()-st));
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		long st = System.currentTimeMillis();
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.pagemode_layout, null);
		pages = (ReaderHorizontalViewPage)view.findViewById(R.id.pages);
		loading = view.findViewById(R.id.loading);
		
		// A child fragment manager is used because the page fragments are nested inside this
		// fragment.
		adapter = new PageAdapter(getChildFragmentManager());
	
		pages.setAdapter(adapter);
		pages.setScrollStateListener(new ReaderHorizontalViewPage.ScrollStateListener() {
			
			@Override
			public boolean canscroll() {
				return canscroll;
			}
		});
		pages.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				double p = position;
				double c = adapter.getCount();
				double d =  p/c;
				int i = (int)(100.0*d);
				ReadMainActivity main = (ReadMainActivity)getActivity();
				main.showFav();
				// Each selection saves read progress with the selected part's line in the chapter,
				// then refreshes the title, clock and page view.
				curPage = (PageFragment)adapter.getItem(position);
				((ReadMainActivity)getActivity()).saveReadProgress(chapter, curPage.getPartinChapterLine());
				updatetitle();
				updatetime(System.currentTimeMillis());
				updateView();
				// the last page of the chapter disables further swiping
				if(position == (c-1))
					canscroll = false;
				else
					canscroll = true;
			}
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}
			// Any change of scroll state closes the activity's menu.
			@Override
			public void onPageScrollStateChanged(int state) {
				((ReadMainActivity)(getActivity())).closeMenu();
			}
		});
		LogUtil.logtime("PageHScrollFragment  oncreateview",System.currentTimeMillis()-st);
		return view;
	}
	
	@Override
	public ArrayList<Part> getParts() {
		if(chapter == null)
			return null;
		return PartMangager.createPart(chapter);
	}


	@Override
	public void updatetitle() {
		if(curPage!=null)
			curPage.updateTitle();
	}


	@Override
	public void updatetime(long time) {
		String s = DateFormatUtil.getHHMM(time);
		if(curPage!=null)
			curPage.updatetime(s);
	}


	@Override
	public int getChapterPartIndex() {
		// Falls back to part index 0 when no page is current.
		return ((curPage!=null?curPage.getPartindex():0));
	}
	
	@Override
	public void setChapter(ReadChapter chapter) {
		this.chapter = chapter;
		// Before onCreateView the adapter is null, so the chapter is only stored and its parts are
		// built later by loadfinishHandler.
		if(adapter!=null)
			adapter.appendPart(getParts());
		
	}
	
	@Override
	public void updateView() {
		if(curPage!=null)
			curPage.repaintView(true);
	}


	@Override
	public PageFragment getCurFragment() {
		return curPage;
	}
	
	@Override
	public void updatePower(int power) {
		if(curPage!=null)
			curPage.updatePow(power);
	}
	
	/**
	 * Returns false without moving on the last page; an empty adapter also gives false, since 0 +
	 * 1 >= 0.
	 */
	public boolean next()
	{
		int index = pages.getCurrentItem();
		if(index+1>=adapter.getCount())
			return false;
		pages.setCurrentItem(index+1);
		return true;
	}
	
	
	/**
	 * Returns false without moving on the first page.
	 */
	public boolean pre()
	{
		int index = pages.getCurrentItem();
		if(index-1<0)
			return false;
		pages.setCurrentItem(index-1);
		return true;
	}
	
	public int getCurPartIndex()
	{
		return pages.getCurrentItem();
	}
	
	public int getPartCount()
	{
		return adapter.getCount();
	}
	
	public void setCurItem(int index)
	{
		pages.setCurrentItem(index);
	}
	
	/**
	 * Holds the chapter's parts in pars and caches one PageFragment per position, filled by
	 * getItem and emptied by destroyItem or a full replace.
	 */
	class PageAdapter extends FragmentStatePagerAdapter{
		
		private ArrayList<Part> pars = new ArrayList<Part>();
		
		FragmentManager manger = null;
		
		private SparseArray<PageFragment> fragments = new SparseArray<PageFragment>();
		
		/**
		 * Set only around the notifyDataSetChanged call in appendPart(ArrayList) and reset right
		 * after, so later notifications, such as from the single-part appendPart, keep existing
		 * pages.
		 */
		private boolean partsReplaced = false;
		
		public PageAdapter(FragmentManager fm) {
			super(fm);
			this.manger = fm;
		}

		@Override
		public Fragment getItem(int position) {
			PageFragment p = fragments.get(position);
			if(p == null){
				p = createPage(position);
				fragments.put(position, p);
			}
			return p;
		}
		
		public Part getPart(int index)
		{
			return pars.get(index);
		}
		
		private PageFragment createPage(int position)
		{
			long st = System.currentTimeMillis();
			
			// Each page gets its own Part and the shared pager.
			PageFragment f = PageFragment.create(pars.get(position),pages);
			LogUtil.logtime("PageHScrollFragment  createPage ",System.currentTimeMillis()-st);
			return f;
		}
		
		public void appendPart(ArrayList<Part> parts)
		{
			// Pages already instantiated are dropped and rebuilt from the new parts, since
			// getItemPosition returns POSITION_NONE while the list is being replaced.
			pars.clear();
			pars.addAll(parts);
			// The cache is cleared together with the list, so getItem cannot return a page built
			// for an old part at the same index.
			fragments.clear();
			partsReplaced = true;
			notifyDataSetChanged();
			partsReplaced = false;
		}
		
		@Override
		public int getItemPosition(Object object) {
			return partsReplaced ? POSITION_NONE : super.getItemPosition(object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object o = super.instantiateItem(container, position);
			return o;
		}
		
		public void appendPart(Part part)
		{
			// Adds one part at the end; cached pages stay, since their positions do not change.
			pars.add(part);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return pars.size();
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// With the cache entry gone, the next getItem for this position builds a fresh
			// PageFragment.
			fragments.remove(position);
		}
		
	}
}
