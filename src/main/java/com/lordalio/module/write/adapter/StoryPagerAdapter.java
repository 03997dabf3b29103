/*
 * Supplies pages to a JazzyViewPager. Page 0 is a fixed welcome card and page n (n ≥ 1) shows
 * stories[n-1], so getCount is the story count plus one; with no stories only the welcome card
 * remains. Inflated pages are cached in holders by page index and reused when that index is built
 * again, with text, cover and click handlers rebound each time. setPager must be called before the
 * pager asks for pages, because instantiateItem and destroyItem register and look up page views
 * through it. getItemPosition always answers POSITION_NONE, so setStories makes every page
 * rebuild.
 */
package com.lordalio.module.write.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.db.model.WriteStory;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.module.common.dialog.DialogHelper;
import com.lordalio.module.zhaomi.write.StoryDetailActivity;
import com.lordalio.umeng.UmengAnalytics;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.jfeinstein.jazzyviewpager.OutlineContainer;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import com.nineoldandroids.view.ViewHelper;

public class StoryPagerAdapter extends PagerAdapter {
	
	private Context context;
	private JazzyViewPager pager;
	/**
	 * Makes the first story page start at 80% scale only once. The flag is cleared after use, so
	 * later rebuilds of page 1 leave its scale alone.
	 */
	boolean animateFirstPage = true;
	private List<WriteStory> stories = new ArrayList<WriteStory>();
	private List<PageHolder> holders = new ArrayList<PageHolder>();
	
	public StoryPagerAdapter(Context context){
		this.context = context;
	}
	
	class PageHolder{
		View itemView;
		ImageView coverView;
		TextView titleView;
		TextView subtitleView;
		View shadeView;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view the pager recorded for this position through setObjectForPosition, not
		// the passed object.
		container.removeView(pager.findViewFromObject(position));
	}

	@Override
	public int getCount() {
		return stories.size()+1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PageHolder holder = null;
		if(position == 0){
			// Holders are cached by index. One is reused when the list already has an entry at
			// this position; otherwise a new one is stored at that index.
			if(holders.size()>position&&holders.get(position)!=null){
				holder = holders.get(position);
			}else{
				holder = new PageHolder();
				holder.itemView = View.inflate(context, R.layout.write_portlet_welcome, null);
				holder.titleView = (TextView) holder.itemView.findViewById(R.id.tv_write_portlet_welcome_title);
				holder.subtitleView = (TextView) holder.itemView.findViewById(R.id.tv_write_portlet_welcome_subtitle);
				putHolder(position, holder);
			}
				holder.titleView.setText("新故事");
				holder.subtitleView.setText("对话小说");
				// The welcome card only logs analytics events and shows a notice dialog.
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						UmengAnalytics.onEvent(context, "write_portlet_create_book");
						AppPrefs.getInstance();
						DialogHelper.showMessage(
								context,
								"尊敬的用户,因业务调整,对话小说停止维护,敬请谅解~"
								);
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
			
			// The two -1 values are MATCH_PARENT width and height, so the page fills the pager.
			// The view is then registered so destroyItem and isViewFromObject can match it.
			container.addView(holder.itemView, -1, -1);
			pager.setObjectForPosition(holder.itemView, position);
		}else{
			final WriteStory story = stories.get(position-1);
			if(holders.size()>position&&holders.get(position)!=null){
				holder = holders.get(position);
			}else{
				holder = new PageHolder();
				holder.itemView = View.inflate(context, R.layout.write_portlet, null);
				holder.coverView = (ImageView) holder.itemView.findViewById(R.id.iv_write_portlet_cover);
				TextView subtitleView = (TextView) holder.itemView.findViewById(R.id.tv_write_portlet_subtitle);
				holder.titleView = (TextView) holder.itemView.findViewById(R.id.tv_write_portlet_title);
				holder.shadeView = holder.itemView.findViewById(R.id.v_write_portlet_shade);
				putHolder(position, holder);
			}
			// A cover URL starting with http is loaded remotely. Any other non-empty URL falls
			// back to the local file path, or to the default cover if that path is blank. The
			// shade is drawn at 0.3 alpha over these covers. With no cover URL at all, the local
			// path is never checked and the shade is hidden.
			if(story.getCover_url()!=null&&story.getCover_url().length()>0){
				if(story.getCover_url().startsWith("http")){
					String coverUrl = story.getCover_url();
					ImageLoadUtil.forceDisplayImage(holder.coverView, coverUrl, R.drawable.write_book_shelf_default_book_cover);
				}else if(StringUtil.isBlank(story.getLocalCoverPath())){
					holder.coverView.setImageResource(R.drawable.write_book_shelf_default_book_cover);
				}else{
					holder.coverView.setImageDrawable(new BitmapDrawable(context.getResources(), story.getLocalCoverPath()));
				}
				holder.shadeView.setAlpha(0.3F);
			}else{
				ImageLoadUtil.forceDisplayImage(holder.coverView, "", R.drawable.write_book_shelf_default_book_cover);
				holder.shadeView.setAlpha(0.0F);
			}
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					UmengAnalytics.onEvent(context, "write_portlet_story_setting");
					StoryDetailActivity.launch(context, story.getId());
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			holder.titleView.setText(story.getName());
			container.addView(holder.itemView, -1, -1);
			pager.setObjectForPosition(holder.itemView, position);
			
			if (position == 1 && animateFirstPage) {
				ViewHelper.setScaleX(holder.itemView, 0.8f);
				ViewHelper.setScaleY(holder.itemView, 0.8f);
				animateFirstPage = false;
			}
		}
		return holder.itemView;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// The pager may wrap each page in an OutlineContainer. In that case the view returned by
		// instantiateItem is its first child.
		if (view instanceof OutlineContainer) {
			return ((OutlineContainer) view).getChildAt(0) == obj;
		} else {
			return view == obj;
		}
	}
	
	public void setPager(JazzyViewPager pager){
		this.pager = pager;
	}
	
	/**
	 * Pads the list with nulls up to position, then stores the holder at that index. For example,
	 * size 1 and position 3 adds indices 1 to 3.
	 */
	private void putHolder(int position, PageHolder holder){
		while(holders.size()<=position){
			holders.add(null);
		}
		holders.set(position, holder);
	}
	
	/**
	 * The entries are copied into this adapter's own list, so later changes to the caller's list
	 * don't reach the pages. Null clears all stories.
	 */
	public void setStories(List<WriteStory> stories){
		this.stories.clear();
		if(stories!=null){
			this.stories.addAll(stories);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
	
}
