/*
 * Shows one chapter as a vertically scrolling list inside a ReaderVerticalViewPager.
 * PartMangager.createPart splits the chapter into parts, and each part becomes a list row sized to
 * its own height. onCreateView builds the views first. onActivityCreated then either fills the
 * adapter at once or starts a load, whose outcome arrives in loadChapterFinish. When scrolling
 * stops, the activity saves reading progress, and a ScrollStateListener answers the list's
 * question of whether it may scroll in a given direction. The title, clock, battery icon and
 * background colour are refreshed from the activity and its page config.
 */
package com.lordalio.module.reader.readpage;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.lordalio.R;
import com.lordalio.content.bean.PageMode;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.module.reader.BasePageFragment;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.module.reader.data.PagePart;
import com.lordalio.module.reader.data.Part;
import com.lordalio.module.reader.data.PartMangager;
import com.lordalio.module.reader.view.ReadTextView;
import com.lordalio.module.reader.view.ReaderListView;
import com.lordalio.module.reader.view.ReaderVerticalViewPager;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class PageVScrollFragment extends BasePageFragment{
	//竖版滚动
	ReaderVerticalViewPager pager;
	ReaderListView list=null;
	/**
	 * Row view at position 0, captured in onScroll while the first visible item is 0; canscroll
	 * reads its top edge.
	 */
	View lastItemView=null;
	/**
	 * lastVisibleIndex is exclusive, so it equals adapter.getCount() once the final row is on
	 * screen.
	 */
	int firstVisibleIndex=0;
	int lastVisibleIndex=0;
	View loading=null;
	View title=null;
	LayoutInflater inflater=null;
	ShowAdapter adapter=null;
	TextView chapterName=null;
	TextView time=null;
	TextView power=null;
	int power_value=0;
	View fail=null;
	Button failbtn=null;
	/**
	 * Last answer given by the scroll-state listener.
	 */
	boolean canscroll=true;
	boolean isupdate=false;
	public PageVScrollFragment(){
		super();
	}
	public PageVScrollFragment(ReadChapter chapter){
		super();
		this.chapter=chapter;
	}
	/**
	 * The pager must be set before onCreateView runs, because that method passes it to the list
	 * and getView passes it to every row.
	 */
	public static PageVScrollFragment create(ReadChapter chapter,ReaderVerticalViewPager pager){
		PageVScrollFragment f=new PageVScrollFragment();
		f.chapter=chapter;
		f.pager=pager;
		return f;
	}
	/**
	 * Runs after onCreateView, so adapter, list and loading already exist. Only Page chapters are
	 * loaded here. A LoadType of 65552 builds the rows immediately; otherwise loadChapter starts
	 * and the loading layer stays visible until loadChapterFinish.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(chapter==null||chapter.type!=PageMode.Page){
		}else{
			if(chapter.LoadType==65552){//是否需要加载
				loadfinishhandler();
			}else{
				loadChapter();//去加载
				loading.setVisibility(View.VISIBLE);
			}
		}
		if(chapter.type==PageMode.Recommend){
			list.setVisibility(View.GONE);
		}
	}
	private void loadfinishhandler(){
		adapter.appendParts(getParts());
		if(params!=null){
			int line=params.getInt("line", 0);
			int size=adapter.getCount();
			int showindex=0;
			for(int i=0;i<size;i++){
				PagePart p=(PagePart) adapter.getItem(i);
				if(line>=p.startline&&line<=p.endline){
					showindex=i;
					break;
				}
			}
			if(list!=null){
				list.setSelection(showindex);
			}
		}
		int index=ReadMainActivity.getinstance().getBookManager().getChapterIndexfromid(getChapter().getChapterId());
		updatetitle(index);
		updatetime(System.currentTimeMillis());
		updateView();
	}
	@Override
	public void loadChapterFinish(ReadChapter chapter) {
		// 65552 hides the fail layer and fills the list, 65568 shows the fail layer, and the
		// loading spinner is hidden in every case.
		if(chapter.LoadType==65552){//完成了
			dismissLoadingLayer();
			loadfinishhandler();
		}else if(chapter.LoadType==65568){
			showFailTipLayer();
		}
		loading.setVisibility(View.GONE);
	}
	public void showFailTipLayer(){
		if(fail.getVisibility()!=View.VISIBLE){
			// The fail layer takes the current page-config background each time it is shown.
			fail.setBackgroundColor(Color.parseColor(ReadMainActivity.getPageConfig().bgColor));
			fail.setVisibility(View.VISIBLE);
		}
	}
	public void dismissLoadingLayer(){
		if(fail.getVisibility()==View.VISIBLE){
			fail.setVisibility(View.GONE);
		}
	}
	@Override
	public void onResume(){
		super.onResume();
		list.requestFocus();
		
	}
	
	public ReaderListView getListView(){
		return list;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater=inflater;
		View view=inflater.inflate(R.layout.scroll_page_layout, null);
		list=(ReaderListView) view.findViewById(R.id.list);
		list.setPage(pager);
		loading=view.findViewById(R.id.loading);
		chapterName=(TextView) view.findViewById(R.id.chaptername);
		time=(TextView) view.findViewById(R.id.time);
		adapter=new ShowAdapter();
		list.setAdapter(adapter);
		list.setBackgroundColor(Color.parseColor(ReadMainActivity.getPageConfig().bgColor));
		title=view.findViewById(R.id.title);
		power=(TextView) view.findViewById(R.id.power);
		fail=view.findViewById(R.id.reading_page_fail_layer);
		failbtn=(Button) fail.findViewById(R.id.reading_fail_retry_btn);
		// Retry only starts the load again; the fail layer is hidden later, when loadChapterFinish
		// reports 65552.
		failbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadChapter();
			}
		});
		if(chapter.type==PageMode.Recommend){
			title.setVisibility(View.GONE);
		}
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 2 is SCROLL_STATE_FLING and is ignored. 0 is SCROLL_STATE_IDLE: progress is then
				// saved as the end line of the last visible part, and the activity's showFav is
				// called.
				if(scrollState==2){
				}else if(scrollState==0){
					if(getPartinChapterLine()!=-1){
						((ReadMainActivity)getActivity()).saveReadProgress(chapter, getPartinChapterLine());
					}
					double pos=getCurLastPosition();
					double count=getListCount();
					int percent=(int)(pos/count*100);
					((ReadMainActivity)getActivity()).showFav();
				}
				
			}
			
			@SuppressLint("NewApi")
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				Log.v("y--", " onScroll");
				 firstVisibleIndex=firstVisibleItem;
				 // Example: firstVisibleItem 3 with visibleItemCount 3 gives 6.
				 lastVisibleIndex=firstVisibleItem+visibleItemCount;
				 // Once row 0 scrolls off, lastItemView keeps the last view captured here.
				 if(firstVisibleItem==0){
					lastItemView=list.getChildAt(0);
					list.requestFocus();
				 }
			}
		});
		// Branches are tested top to bottom and the first match wins, so reordering them changes
		// the answer. Example: range 3000, offset 400 and extent 1000 lie strictly inside both
		// ends, so it returns true at once. With offset 2000 the list is at its bottom, and with
		// row 0 off screen the later bottom branches give true when isup is false and false when
		// it is true.
		list.setScrollStateListener(new ReaderListView.ScrollStateListener() {
			@Override
			public boolean canscroll(boolean isup) {
				int scrollRange=list.computeVerticalScrollRange();
				int scrollOffset=list.computeVerticalScrollOffset();
				int scrollExtend=list.computeVerticalScrollExtent();
				if(scrollOffset>0&&scrollOffset+scrollExtend<scrollRange){
					canscroll=true;
				}else if(lastItemView==null&&firstVisibleIndex==0){
					canscroll=true;
				}else if(lastItemView!=null&&firstVisibleIndex==0&&lastVisibleIndex==1&&scrollRange<scrollExtend){//只有一个item,所以不用滑动了
					canscroll=false;
				}else if(lastItemView!=null&&firstVisibleIndex==0&&lastVisibleIndex==1&&scrollOffset>=0&&scrollRange==scrollOffset +scrollExtend){
					canscroll=false;
				}else if(lastItemView!=null&&lastItemView.getTop()<=0&&firstVisibleIndex==0&&!isup&&scrollOffset>=0&&scrollRange==scrollOffset+scrollExtend){//顶部
					canscroll=true;
				}else if(lastItemView!=null&&lastItemView.getTop()<=0&&firstVisibleIndex==0&&isup&&scrollOffset>=0&&scrollRange==scrollOffset+scrollExtend){//顶部
					canscroll=false;
				}else if(lastItemView!=null&&lastItemView.getTop()<=0&&firstVisibleIndex==0&&isup){
					canscroll=true;
				}else if(lastItemView!=null&&lastItemView.getTop()<=0&&firstVisibleIndex==0&&!isup){
					canscroll=false;
				}else if(lastItemView!=null&&lastItemView.getTop()<=0&&lastVisibleIndex==adapter.getCount()&&!isup){
					canscroll=true;
				}else if(lastItemView!=null&&lastItemView.getTop()<=0&&lastVisibleIndex==adapter.getCount()&&isup){
					canscroll=false;
				}else if(lastItemView!=null&&lastItemView.getTop()!=0&&scrollOffset+scrollExtend==scrollRange&&!isup){//底部
					canscroll=true;
				}else if(scrollOffset+scrollExtend==scrollRange&&isup){
					canscroll=false;
				}else if(scrollOffset+scrollExtend==scrollRange&&!isup){
					canscroll=true;
				}else if(scrollOffset!=0&&scrollOffset+scrollExtend==scrollRange){
					canscroll=isup;
				}else if(scrollOffset==0&&scrollOffset+scrollExtend==scrollRange){
					canscroll=false;
				}else{
					canscroll=false;
				}
				return canscroll;
			}
		});
		updatePower(ReadMainActivity.power);
		updateView();
		return view;
	}
	@Override
	public ArrayList<Part> getParts(){
		ArrayList<Part> parts=null;
		if(chapter==null){
			return null;
		}else{
			parts=PartMangager.createPart(chapter);
			return parts;
		}
	}
	@Override
	public void updatetitle() {
	}
	/**
	 * Shows the name followed by the one-based position and the chapter count. Example: index 4 of
	 * 120 chapters gives "(5/120章)".
	 */
	public void updatetitle(int chapterindex){
		if(chapterName!=null){
			int count=ReadMainActivity.getinstance().getBookManager().getChapterCount();
			int index=ReadMainActivity.getinstance().getBookManager().getChapterIndexfromid(getChapter().getChapterId());
			chapterName.setText(chapter.getChapterName()+" ("+(index+1)+"/"+count+"章)");
		}
	}
	@Override
	public void updatetime(long time){
		if(this.time!=null){
			this.time.setText(DateFormatUtil.getHHMM(time));
		}
	}
	class ShowAdapter extends BaseAdapter{
		ArrayList<Part> parts=new ArrayList<Part>();
		/**
		 * Replaces rather than appends: the old rows are cleared before the new ones are added.
		 */
		public void appendParts(ArrayList<Part> parts){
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

		/**
		 * Rows are recycled through Viewholder. The part, touch listener and pager are reassigned
		 * on every bind, because a reused row may have shown another part.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Viewholder holder=null;
			Part part=parts.get(position);
			if(convertView==null){
				holder=new Viewholder();
				convertView=inflater.inflate(R.layout.scrollpage_item, null);
				holder.tv=(ReadTextView) convertView.findViewById(R.id.page_text);
				holder.tv.setPart((PagePart) part);
				convertView.setTag(holder);
			}else{
				holder=(Viewholder) convertView.getTag();
			}
			holder.tv.setPart((PagePart) part);
			holder.tv.setPageOnTounchListener(ReadMainActivity.getinstance().getTounchListener());
			holder.tv.setVerticalPager(pager);

			int height=part.partHeight;
			PagePart pagePart = (PagePart) part;

			// Example: screenHight 1920 and topBarHeight 80 make such a row 1840 tall.
			if(pagePart.nextPart==null&&pagePart.prePart==null){
				// a part standing alone fills the screen below the top bar
				height = ReadMainActivity.getPageConfig().screenHight - ReadMainActivity.getPageConfig().topBarHeight;
			}
			ViewGroup.LayoutParams layoutParams= convertView.getLayoutParams();
			// A row inflated with a null root has no layout params until the list attaches some,
			// so it is given list params of its own here.
			if(layoutParams==null){
				layoutParams=new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
			}
			// The height is also set on reused params, so a recycled row does not keep the
			// previous part's height.
			layoutParams.height=height;
			convertView.setLayoutParams(layoutParams);
			return convertView;
		}
	}
	/**
	 * Returns the endline of the last visible part. It returns -1 when the adapter is missing or
	 * empty, and 0 when rows exist but the list is missing, no last visible position is known, or
	 * that row is not a PagePart.
	 */
	public int getPartinChapterLine() {
		int curline=-1;
		if(adapter!=null&&adapter.getCount()!=0&&list!=null&&list.getLastVisiblePosition()!=-1){
			Part p=(Part) adapter.getItem(list.getLastVisiblePosition());
			if(p instanceof PagePart){
				return ((PagePart) p).endline;
			}
		}else if(adapter==null||adapter.getCount()==0){
			return curline;
		}
		return 0;
	}
	
	public class Viewholder{
		ReadTextView tv=null;
		public boolean isupdate = false;
	}
	@Override
	public int getChapterPartIndex(){
		if(adapter==null||adapter.getCount()==0){
			return 0;
		}
		int pos=list.getFirstVisiblePosition();
	    PagePart p=(PagePart) adapter.getItem(pos);
	    
		return p.index;
	}
	@Override
	public void setChapter(ReadChapter chapter){
		this.chapter=chapter;
		if(adapter!=null){
			adapter.appendParts(getParts());
		}
	}
	
	@Override
	public void updateView() {
		if(list!=null){
			isupdate=true;
			adapter.notifyDataSetChanged();
			list.setBackgroundColor(Color.parseColor(ReadMainActivity.getPageConfig().bgColor));
		}
		if(title!=null){
			title.setBackgroundColor(Color.parseColor(ReadMainActivity.getPageConfig().bgColor));
		}
		if(loading!=null){
			loading.setBackgroundColor(Color.parseColor(ReadMainActivity.getPageConfig().bgColor));
		}
	}
	public int getCurLastPosition(){
		return list==null?0:list.getLastVisiblePosition();
	}
	public int getListCount(){
		return adapter==null?0:adapter.getCount();
	}
	@Override
	public void updatePower(int wpower){
		power_value=wpower;
		if(power!=null){
			switch(wpower){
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
