/*
 * Feeds a two-level list in which each StoryBookDailyInfo is a group headed by its parsed day and
 * month, and each RecommendInfo in its bookdailys list is a child row with a cover, title,
 * recommendation text and divider. setData replaces the backing list and addData appends to it,
 * and both then call notifyDataSetChanged. The overridden count, id, item and view methods all
 * read that same list by group and child position. Tapping a child row launches that item's target
 * route and records analytics events.
 */
package com.lordalio.module.discover.story.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.handmark.pulltorefresh.library.pinnedheader.a_2;
import com.lordalio.R;
import com.lordalio.content.bean.book.RecommendInfo;
import com.lordalio.content.bean.book.StoryBookDailyInfo;
import com.lordalio.module.common.router.RouteLauncher;
import com.lordalio.umeng.UmengAnalytics;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class StoryDailyAdapter extends a_2{
	
    private final LayoutInflater mInflater;
	/**
	 * Shared by every override below. It stays null until setData or addData runs, and until then
	 * the count methods report zero.
	 */
	private List<StoryBookDailyInfo> dailies;
	private Context context;
	
	public StoryDailyAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}
	
	public void setData(List<StoryBookDailyInfo> dailies){
		this.dailies = dailies;
		notifyDataSetChanged();
	}
	
	@Override
	public int d(int groupPosition) {
		// A group's child count is the size of that day's bookdailys list, so groupPosition must
		// be inside dailies.
		return dailies != null ? dailies.get(groupPosition).getBookdailys().size() : 0;
	}

	/**
	 * 加载更多数据
	 */
	public void addData(List<StoryBookDailyInfo> data){
		// Creates the list on first use so paging can start without a prior setData. New entries
		// are appended after the existing groups with no merging, so a day already shown can get a
		// second group.
		if(dailies == null){
			dailies = new ArrayList<StoryBookDailyInfo>();
		}
		dailies.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public long b(int groupPosition, int childPosition) {
		long id = 0;
		// With no list or a negative position, this returns id 0 instead of indexing.
		if(dailies != null && groupPosition >= 0 && childPosition >= 0){
			id = dailies.get(groupPosition).getBookdailys().get(childPosition).getId();
		}
		return id;
	}

	@Override
	public int b() {
		return dailies == null ? 0 : dailies.size();
	}

	@Override
	public Object a(int groupPosition, int childPosition) {
		return dailies != null ? dailies.get(groupPosition).getBookdailys().get(childPosition) : null;
	}
	
	@Override
	public View a(int groupPosition, View convertView, ViewGroup parent) {
		GroupHolder holder;
		View view;
		// A fresh row is inflated and its views are cached in a GroupHolder tag. A recycled
		// convertView must already carry that tag, because it is cast back without a check.
		if(convertView == null){
			holder = new GroupHolder();
			view = mInflater.inflate(R.layout.discover_story_daily_item_group, null);
			holder.month = (TextView)view.findViewById(R.id.day_month);
			holder.day = (TextView)view.findViewById(R.id.day_of_month);
			view.setTag(holder);
		}else{
			view = convertView;
			holder = (GroupHolder)view.getTag();
		}
		
		/**显示月份数据**/
		String date = dailies.get(groupPosition).getTitletime();
		// The title time string is converted to a long by date2Longdd, then formatted twice: once
		// into the day label and once into the month label.
		String day   = DateFormatUtil.formatDay(DateFormatUtil.date2Longdd(date));
		String month = DateFormatUtil.formatMonth(DateFormatUtil.date2Longdd(date));
		holder.month.setText(month);
		holder.day.setText(day);
		
		return view;
	}
	
	
	@Override
	public View a(int groupPosition, int childPosition,View convertView, ViewGroup parent) {
		ItemHolder holder;
		View view;
		if(convertView == null){
			holder = new ItemHolder();
			view = mInflater.inflate(R.layout.discover_story_daily_item_child, null);
			holder.cover = (ImageView)view.findViewById(R.id.list_item_logo);
			holder.title = (TextView)view.findViewById(R.id.list_item_title);
			holder.recommend = (TextView)view.findViewById(R.id.list_item_description);
			holder.divider =  view.findViewById(R.id.view_divider);
			view.setTag(holder);
		}else{
			view = convertView;
			holder = (ItemHolder)view.getTag();
		}
		
		final RecommendInfo info = dailies.get(groupPosition).getBookdailys().get(childPosition);
		
		// Only the last child of each group hides its divider; with three stories, child 2 (size 3
		// minus 1) is INVISIBLE. The else branch resets VISIBLE because a recycled row may have
		// been a last row before.
		if(dailies.get(groupPosition).getBookdailys().size()-1 == childPosition){
			holder.divider.setVisibility(View.INVISIBLE);
		}else{
			holder.divider.setVisibility(View.VISIBLE);
		}
		
		ImageLoadUtil.displayBackgroundImage(holder.cover, info.getCover_url(), R.drawable.pic_default_book_cover_big);
		ViewUtil.setImageSize(context, holder.cover, 320, 200, 0.25);
		
		holder.title.setText(info.getTitle());
		holder.recommend.setText(info.getRecommend_text());
		// A new listener is set on every bind, so a recycled row routes to the info it now shows
		// and not to the one it showed when first bound.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				//跳转
				RouteLauncher.launch(context, info.getTarget());
				// 统计好故事详情页面点击
				UmengAnalytics.onEventWithParam(context,"story_goodstory","每日好故事",info.getTitle());
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		return view;
	}


	/**
	 * Caches a child row's subviews on the row's tag so rebinding can skip findViewById.
	 */
	class ItemHolder{
		ImageView cover;
		TextView title;
		TextView recommend;
		View divider;
	}
	
	class GroupHolder{
		TextView month;
		TextView day;
	}

}
