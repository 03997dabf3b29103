/*
 * Shows one chapter as a vertically scrolling list, where each row is a PagePart that PartManager
 * builds from the chapter and that is drawn by a ReadTextView sized to the part's height. The
 * Android lifecycle runs onCreateView first, which inflates the views and wires the adapter and
 * listeners; onActivityCreated then either fills the list at once or starts loadChapter, whose
 * result comes back through loadChapterFinish. Scroll callbacks record the visible range, which
 * canscroll uses to choose whether a vertical gesture should move the list. When scrolling
 * settles, the end line of the last visible part is saved as reading progress.
 */
package com.lordalio.module.read.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.lordalio.config.ReaderConfig;
import com.lordalio.content.bean.PageMode;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.module.read.BaseReadActivity;
import com.lordalio.module.read.R;
import com.lordalio.module.read.docment.BookManager;
import com.lordalio.module.read.docment.PartManager;
import com.lordalio.module.read.page.meta.PagePart;
import com.lordalio.module.read.page.meta.Part;
import com.lordalio.module.read.view.ReadTextView;
import com.lordalio.module.read.view.ReaderListView;
import com.lordalio.module.read.view.ReaderVerticalViewPager;

import java.util.ArrayList;

/**
 * 上下翻页页面的fragment
 * 
 */
@SuppressLint("ValidFragment")
public class PageVScrollFragment extends BasePageFragment {
	/**
	 * Set in onCreateView; methods that run before it guard against null.
	 */
	ReaderListView list = null;
	/**
	 * Set to the first child when item 0 is visible; canscroll uses it only to check for null and
	 * to read its top edge.
	 */
	View lastItemView = null;
	int firstVisibleIndex = 0;
	/**
	 * Exclusive: firstVisibleItem plus visibleItemCount, so with item 3 first and 2 rows showing
	 * it holds 5.
	 */
	int lastVisibleIndex = 0;
	View loading = null;
	View title = null;
	LayoutInflater inflater = null;
	ShowAdapter adapter = null;
	TextView chapterName = null;
	TextView time = null;
	TextView power = null;
	int power_value = 0;
	ReaderVerticalViewPager pager;
	
	View fail = null;
	Button failbtn = null;
	

	boolean canscroll = true;
	/**
	 * Set by updateView and not read anywhere in this class.
	 */
	boolean isupdate = false;

	public PageVScrollFragment() {
	}

	public PageVScrollFragment(ReadChapter chapter) {
		super();
		this.chapter = chapter;
	}
	
	/**
	 * The pager is kept so that the list and each row's text view can be linked to it once views
	 * exist.
	 */
	public static PageVScrollFragment create(ReadChapter chapter, ReaderVerticalViewPager pager) {
		PageVScrollFragment f = new PageVScrollFragment();
		f.chapter = chapter;
		f.pager = pager;
		return f;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only Page-mode chapters get content; for a Recommend chapter the list is hidden, and
		// list exists here because onCreateView runs before this callback.
		if (chapter == null || chapter.type != PageMode.Page) {
			if (chapter != null && chapter.type == PageMode.Recommend){
				list.setVisibility(View.GONE);
			}
			return;
		}
		// 65552: chapter content loaded
		if (chapter.LoadType==65552){
			loadfinishhandler();	
		}else {
			loadChapter();
			loading.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fills the adapter, scrolls to the part holding the requested line, then refreshes the title,
	 * clock and colours.
	 */
	private void loadfinishhandler() {
		adapter.appendParts(this.getParts());
		if (params != null) {
			int line = params.getInt("line", 0);
			int count = adapter.getCount();
			int showindex = 0;
			for (int i = 0; i < count; i++) {
				PagePart p = (PagePart) adapter.getItem(i);
				if (line >= p.startline && line <= p.endline) {
					showindex = i;
					break;
				}
			}
			if (list != null) {
				list.setSelection(showindex);
			}
		}
		final int index = BookManager.getInstance().getChapterIndexfromid(getChapter().getChapterId());
		this.updatetitle(index);
		this.updatetime(System.currentTimeMillis());
		updateView();
	}

	@Override
	public void loadChapterFinish(ReadChapter chapter) {
		// 65552: loaded, 65568: load failed
		if (chapter.LoadType==65552){
			dismissLoadingLayer();
			loadfinishhandler();
		}else if(chapter.LoadType==65568){
			showFailTipLayer();
		}
		// The loading view is hidden on every result, including types matched by neither branch.
		loading.setVisibility(View.GONE);
	}


	public void showFailTipLayer(){
		// Repeated failures change nothing while the layer is already visible; the background
		// follows the current page colour.
		if (fail.getVisibility()!=View.VISIBLE){
			fail.setBackgroundColor(ReaderConfig.getInstance().getPageBgColor());
			fail.setVisibility(View.VISIBLE);
		}
	}
	
	public void dismissLoadingLayer(){
		if (fail.getVisibility()==View.VISIBLE){
			fail.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		list.requestFocus();
	}
	
	public ReaderListView getListView(){
		return list;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		final View view = inflater.inflate(R.layout.scroll_page_layout, null);
		list = (ReaderListView) view.findViewById(R.id.reading_page_list);
		list.setPage(pager);
		loading = view.findViewById(R.id.scroll_page_loading);
		chapterName = (TextView) view.findViewById(R.id.chapter_name);
		time = (TextView) view.findViewById(R.id.time);
		adapter = new ShowAdapter();
		list.setAdapter(adapter);
		list.setBackgroundColor(ReaderConfig.getInstance().getPageBgColor());
		title = view.findViewById(R.id.scroll_page_title);
		power = (TextView) view.findViewById(R.id.power);
		
		fail = (View)view.findViewById(R.id.reading_page_fail_layer);
		failbtn = (Button)fail.findViewById(R.id.reading_fail_retry_btn);
		// Retry restarts loading; the layer is hidden only when a later successful result reaches
		// loadChapterFinish.
		failbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadChapter();
			}
		});
		
		if (chapter != null && chapter.type == PageMode.Recommend) {
			title.setVisibility(View.GONE);
		}
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Progress and the collect layer are handled only when motion stops, not on every
				// scroll frame.
				if (scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					 
		            // A result of -1 means no parts are loaded, so no progress is saved.
		            if (getPartinChapterLine()!=-1 && getActivity()!=null){
		            	((BaseReadActivity) getActivity()).saveReadProgress(chapter, getPartinChapterLine());
		            }
		            
		            if (getActivity()!=null){
		            	((BaseReadActivity) getActivity()).showFloatCollectLayer();
		            }
		        }
			}

			@SuppressLint("NewApi")
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				firstVisibleIndex = firstVisibleItem;
				lastVisibleIndex = visibleItemCount+firstVisibleItem;
				if (firstVisibleItem == 0) {
					// Remembers the top child only while item 0 is first visible; scrolling away
					// leaves the old view in place.
					lastItemView = list.getChildAt(0);
					list.requestFocus();
				}
			}
		});
		list.setScrollStateListener(new ReaderListView.ScrollStateListener() {
			@Override
			public boolean canscroll(boolean isup) {
				
				// The three values are in the list's own scroll units; the bottom is reached when
				// offset plus extent equals range.
				int scrollRange = list.computeVerticalScrollRange(); // 滚动长度
				int scrollOffset = list.computeVerticalScrollOffset(); // 滚动的开始位置
				int scrollExtend = list.computeVerticalScrollExtent();// 滚动的高度
				// Anywhere strictly between top and bottom, the list keeps the gesture; for
				// example range 3000, offset 1000 and extent 800 give 1800 < 3000, so true.
				if ((scrollOffset > 0) && (scrollOffset + scrollExtend < scrollRange)) {
					canscroll = true;
				} else if (lastItemView == null && firstVisibleIndex == 0) {
					canscroll = true;
				} else if (lastItemView != null && firstVisibleIndex == 0 && lastVisibleIndex == 1 && scrollRange < (scrollExtend)) {
					canscroll = false;
				} else if (lastItemView != null && firstVisibleIndex == 0 && lastVisibleIndex == 1 && scrollOffset >= 0 && scrollRange == (scrollOffset + scrollExtend)) {
					canscroll = false;
				} else if (lastItemView != null &&  lastItemView.getTop() <= 0 && firstVisibleIndex == 0 && isup==false && scrollOffset >= 0 && scrollRange == (scrollOffset + scrollExtend)) {
					canscroll = true;
				} else if (lastItemView != null &&  lastItemView.getTop() <= 0 && firstVisibleIndex == 0 && isup==true && scrollOffset >= 0 && scrollRange == (scrollOffset + scrollExtend)) {
					canscroll = false;
				} else if (lastItemView != null &&  lastItemView.getTop() <= 0 && firstVisibleIndex == 0 && isup==true) {
					canscroll = true;
				} else if (lastItemView != null &&  lastItemView.getTop() <= 0 && firstVisibleIndex == 0 && isup==false) {
					canscroll = false;
				} else if (lastItemView != null &&  lastItemView.getTop() <= 0 && lastVisibleIndex == adapter.getCount() && isup==false) {
					canscroll = true;
				} else if (lastItemView != null &&  lastItemView.getTop() <= 0 && lastVisibleIndex == adapter.getCount() && isup==true) {
					canscroll = false;
				} else if (lastItemView != null && lastItemView.getTop() != 0 && (scrollOffset + scrollExtend == scrollRange) && isup==false) {
					canscroll = true;
				} else if ((scrollOffset + scrollExtend == scrollRange) && isup==true) {
					canscroll = false;
				} else if ((scrollOffset + scrollExtend == scrollRange) && isup==false) {
					canscroll = true;
				} else if (scrollOffset != 0 && scrollOffset + scrollExtend == scrollRange) {
					canscroll = isup;
				} else if (scrollOffset == 0 && scrollOffset + scrollExtend == scrollRange) {
					canscroll = false;
				} else {
					canscroll = false;
				}
				return canscroll;
			}

		});
		// The battery icon is set once here; updatePower may be called again later to change it.
		if (getActivity()!=null){
			int power = ((BaseReadActivity) getActivity()).getCurrentBatteryPower();
			updatePower(power);
		}
		updateView();
		return view;
	}

	/**
	 * Kept as each row view's tag so that recycled rows skip the findViewById lookups.
	 */
	public class Viewholder {
		ReadTextView tv = null;
		LinearLayout layout = null;
		public boolean isupdate = false;
	}

	class ShowAdapter extends BaseAdapter {
		ArrayList<Part> parts = new ArrayList<Part>();

		/**
		 * Replaces the whole list rather than adding to it, so calling it again with the same
		 * chapter does not duplicate rows.
		 */
		public void appendParts(ArrayList<Part> parts) {
			this.parts.clear();
			this.parts.addAll(parts);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return parts.size();
		}

		@Override
		public Object getItem(int position) {
			return parts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Part part = parts.get(position);
			Viewholder holder;
			if (convertView == null) {
				holder = new Viewholder();
				// Runs only for a new row; a recycled convertView keeps its holder and gets new
				// data below.
				convertView = inflater.inflate(R.layout.item_scroll_reading_page, null);
				holder.tv = (ReadTextView) convertView.findViewById(R.id.scroll_reading_page);
				holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
				convertView.setTag(holder);
			} else {
				holder = (Viewholder) convertView.getTag();
			}
			// Every row is cast to PagePart, so Part lists built for this view are expected to
			// hold only PagePart items.
			holder.tv.setPart((PagePart) part);
			{
				holder.tv.updateview(true);
				holder.tv.setPageOnTouchListener(((BaseReadActivity) getActivity()).getPageTouchListener());
				holder.tv.setVerticalPager(pager);
			}

			// Each row is forced to the height PartManager computed for its part, which keeps the
			// list's scroll range in line with the laid-out text.
			int height = part.partHeight;
			ViewGroup.LayoutParams params = holder.tv.getLayoutParams();
			if (params != null) {
				params.height = height;
				holder.tv.setLayoutParams(params);
				Log.v("yangll", " getview = textview height = " + height);
			}
			return convertView;
		}
	}

	@Override
	public ArrayList<Part> getParts() {
		// Builds a new part list from the chapter on each call.
		return chapter == null ? null : PartManager.createPart(chapter);
	}
	@Override
	public void updatetitle() {
	}
	
	/**
	 * The title is "name (index+1/count章)"; a chapter at index 4 of 120 reads "(5/120章)", and the
	 * index is looked up again from the chapter id.
	 */
	public void updatetitle(int chapterindex) {
		if (chapterName != null) {
			int count = BookManager.getInstance().getChapterCount();
			int index = BookManager.getInstance().getChapterIndexfromid(getChapter().getChapterId());
			chapterName.setText(chapter.getChapterName()+" ("+(index+1)+"/"+count+"章)");
		}
	}
	@Override
	public void updatetime(long time) {
		if (this.time != null) {
			this.time.setText(DateFormatUtil.getHHMM(time));
		}
	}
	@Override
	public int getChapterPartIndex() {
		// Returns the part index of the first visible row, or 0 when there are no parts.
		int index = 0;
		if (adapter != null && adapter.getCount() != 0) {
			int position = list.getFirstVisiblePosition();
			PagePart part = (PagePart) adapter.getItem(position);
			index = part.index;
		}
		return index;
	}
	@Override
	public void setReadChapter(ReadChapter readChapter) {
		// Rebuilds the rows for the new chapter only when onCreateView has already created the
		// adapter.
		super.setReadChapter(readChapter);
		if (adapter != null) {
			adapter.appendParts(this.getParts());
		}
	}
	
	@Override
	public void updateView() {
		// Rebinding every visible row and repainting the backgrounds lets a changed page colour
		// show without rebuilding the list.
		if (list != null) {
			isupdate = true;
			adapter.notifyDataSetChanged();
			list.setBackgroundColor(ReaderConfig.getInstance().getPageBgColor());
		}
		if (title != null) {
			title.setBackgroundColor(ReaderConfig.getInstance().getPageBgColor());
		}
		if (loading != null) {
			loading.setBackgroundColor(ReaderConfig.getInstance().getPageBgColor());
		}

	}
	
	/**
	 * @return the end line of the last visible part, -1 when there are no parts
	 */
	public int getPartinChapterLine(){
		// Gives -1 when there are no parts, 0 when parts exist but the list is missing or nothing
		// is laid out yet, and otherwise the last visible part's end line.
		if ((adapter == null) || (adapter.getCount() == 0) || list == null || list.getLastVisiblePosition() == -1){
			if (adapter == null || adapter.getCount() == 0){
				return -1;
			} else {
				return 0;
			}
		} else {
			Part p = ((Part) adapter.getItem(list.getLastVisiblePosition()));
			if (p instanceof PagePart){
			  return ((PagePart)p).endline;
			} 
		}
		return 0;
	}
	
	public int getCurLastPosition(){
		// Gives 0 before the view exists, and the list's own result otherwise.
		return (list == null) ? 0 : list.getLastVisiblePosition();
	}
	
	public int getListCount(){
		return adapter == null ? 0 : adapter.getCount();
	}
	@Override
	public void updatePower(int wpower) {
		// The value is stored even when the view is missing or the level is outside 0–4; levels
		// outside that range leave the icon unchanged.
		power_value = wpower;
		if (power != null) {
			switch (wpower){
			// Level 0 uses the plain drawable, and levels 1–4 use the numbered drawables in
			// descending order.
			case 0:
				power.setBackgroundResource(R.drawable.power_night);
				break;
			case 1:
				power.setBackgroundResource(R.drawable.power4_night);
				break;
			case 2:
				power.setBackgroundResource(R.drawable.power3_night);
				break;
			case 3:
				power.setBackgroundResource(R.drawable.power2_night);
				break;
			case 4:
				power.setBackgroundResource(R.drawable.power1_night);
				break;
			}
		}
	}
}
