/*
 * Lays out ReadStory items two per row, so each adapter position is a row rather than a story.
 * getCount rounds the story count up to whole rows, and getItemId maps a row to the index of its
 * left story. getView fills the left and right slots starting from that index, and hides the right
 * slot when the row holds only one story. appendStories and replaceStories change the held list in
 * place and call notifyDataSetChanged so the list rebinds. Tapping a cover opens that story's
 * index screen.
 */
package com.lordalio.module.zhaomi.read;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.content.db.model.ReadStory;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class StoryGridAdapter extends BaseAdapter {
	private Context context;
	/**
	 * This list is never null after construction, because a null argument is replaced by an empty
	 * list. Every row reads its stories from here by index.
	 */
	private ArrayList<ReadStory> stories;
	
	public StoryGridAdapter(Context context,ArrayList<ReadStory> stories){
		this.context = context;
		this.stories = stories == null ? new ArrayList<ReadStory>() : stories;
	}
	
	/**
	 * 获取行数，每行两个故事
	 */
	@Override
	public int getCount() {
		// Odd counts round up: 5 stories give 5/2+1 = 3 rows, and the last row holds one story.
		if( this.stories == null){
			return 0;
		}else if(this.stories.size()%2 == 0){
			return this.stories.size()/2;
		}else{
			return this.stories.size()/2+1;
		}
	}

	/**
	 * 根据位置获取故事
	 */
	@Override
	public Object getItem(int i) {
		return (stories == null || i >= stories.size()) ? null : stories.get(i);
	}

	/**
	 * 填充一行两个故事的项目
	 */
	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {
		GridViewHolder holder = null;
		if(this.getItemViewType(position) == 0){//正常项目视图
			// Sizing and view lookups run only when a new row view is inflated. Recycled views
			// keep the sizes and references stored in their tag.
			if (view == null) {
				holder = new GridViewHolder();
				view = LayoutInflater.from(context).inflate(
						R.layout.story_list_two_col_item, viewgroup, false);
				holder.leftContainer = view
						.findViewById(R.id.left_story_container);
				holder.rightContainer = view
						.findViewById(R.id.right_story_container);
				//重新设置左右两边项目的尺寸
				ViewGroup.LayoutParams lp = holder.leftContainer.getLayoutParams();
				// Each slot takes half of the screen width left after a 30dp margin, and its
				// height is about 4/3 of that width. For example, if the first size element is
				// 1080 and 30dp converts to 90 px, the width is 990/2 = 495 and the height is
				// (int)(495*1.3333) = 659.
				int[] screenSize = DisplayUtil.getScreenSize(context);
				int realScreenWidth = screenSize[0]
						- DisplayUtil.dip2px(context, 30);
				int itemWidth = realScreenWidth / 2;
				int itemHeight = (int) (itemWidth * 1.3333);
				lp.width = itemWidth;
				lp.height = itemHeight;
				holder.leftContainer.setLayoutParams(lp);
				
				lp = holder.rightContainer.getLayoutParams();
				lp.width = itemWidth;
				lp.height = itemHeight;
				holder.rightContainer.setLayoutParams(lp);
				
				holder.leftCover = (ImageView)view.findViewById(R.id.left_story_cover);
				holder.rightCover= (ImageView)view.findViewById(R.id.right_story_cover);
				
				holder.leftTitle = (TextView)view.findViewById(R.id.left_story_name);
				holder.leftAuthor = (TextView)view.findViewById(R.id.left_story_author);
				holder.rightTitle = (TextView)view.findViewById(R.id.right_story_name);
				holder.rightAuthor = (TextView)view.findViewById(R.id.right_story_author);
				
				holder.leftOverlay = view.findViewById(R.id.left_story_overlay);
				holder.rightOverlay= view.findViewById(R.id.right_story_overlay);
				
				view.setTag(holder);
			} else {
				holder = (GridViewHolder) view.getTag();
			}
		}
		//初始设置，图片为黑色，无图片链接，重新填充
		holder.leftCover.setImageDrawable(new ColorDrawable(Color.parseColor("#1A1B1D")));
		holder.rightCover.setImageDrawable(new ColorDrawable(Color.parseColor("#1A1B1D")));
		holder.leftTitle.setText("");
		holder.leftAuthor.setText("");
		holder.rightTitle.setText("");
		holder.rightAuthor.setText("");
		// The right overlay is hidden here and shown again only if a right story exists. The left
		// overlay is only ever set visible.
		holder.rightOverlay.setVisibility(View.GONE);
		
		// Index of this row's left story; for example, row 2 starts at story 4.
		final long baseItem = getItemId(position);
		
		// Only the final row of an odd-length list lacks a right story. For example, with 5
		// stories, row 2 gives 4 + 1 == 5, so the right slot is INVISIBLE and still keeps its
		// space.
		if(baseItem + 1== stories.size()){//最后一行如果有剩余，则最右侧空白
			holder.leftContainer.setVisibility(View.VISIBLE);
			holder.rightContainer.setVisibility(View.INVISIBLE);
		}else{
			holder.leftContainer.setVisibility(View.VISIBLE);
			holder.rightContainer.setVisibility(View.VISIBLE);
		}
		
		// j - baseItem gives slot 0 for the left story and 1 for the right. Indices past the end
		// of the list are skipped.
		for(long j=baseItem;j<baseItem+2;j++){//遍历更新两边的项目信息
			if(j < stories.size()){
				final ReadStory story = stories.get((int)j);
				int pos = (int)(j - baseItem);
				
				holder.getOverlayView(pos).setVisibility(View.VISIBLE);
				holder.getTitleView(pos).setText(story.getName());
				holder.getAuthorView(pos).setText("by："+story.getOwner_nickname());
				
				ImageView coverView = holder.getCoverView(pos);
				ImageLoadUtil.displayImage(coverView, story.getCover_url(), 0);
				// The listener is set on every bind, so a recycled cover opens the story it now
				// shows.
				coverView.setOnClickListener(new View.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						StoryIndexActivity.launch(context, story.getId());
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
			}
		}
		return view;
	}

	/**
	 * 追加故事列表
	 */
	public void appendStories(ArrayList<ReadStory> stories){
		if(stories != null){
			// New stories go after the existing ones, so earlier rows keep their positions.
			this.stories.addAll(stories);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 重新替换故事列表
	 */
	public void replaceStories(ArrayList<ReadStory> stories){
		if(stories != null){
			// The stories are copied into the held list rather than keeping the argument, so later
			// changes to the argument do not reach the adapter.
			this.stories.clear();
			this.stories.addAll(stories);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 获取行分项的ID，注意这里的ID不是item id，而是第一个项目的id
	 */
	@Override
	public long getItemId(int i) {
		// Row i begins at story i*2; getView relies on this to find both slots.
		return i*2;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int i) {
		return 0;
	}

	/**
	 * Holds the views for both slots of one row. The getters map slot 0 to the left views and slot
	 * 1 to the right, and any other value falls back to the left.
	 */
	static class GridViewHolder{
		public View leftContainer;
		public View rightContainer;
		public ImageView leftCover;
		public ImageView rightCover;
		public TextView leftTitle;
		public TextView leftAuthor;
		public TextView rightTitle;
		public TextView rightAuthor;
		public View leftOverlay;
		public View rightOverlay;
		public ImageView getCoverView(int pos){
			switch(pos){
			case 0:
				return leftCover;
			case 1:
				return rightCover;
			default:
				return leftCover;
			}
		}
		public TextView getAuthorView(int pos){
			switch(pos){
			case 0:
				return leftAuthor;
			case 1:
				return rightAuthor;
			default:
				return leftAuthor;
			}
		}
		public TextView getTitleView(int pos){
			switch(pos){
			case 0:
				return leftTitle;
			case 1:
				return rightTitle;
			default:
				return leftTitle;
			}
		}
		public View getOverlayView(int pos){
			switch(pos){
			case 0:
				return leftOverlay;
			case 1:
				return rightOverlay;
			default:
				return leftOverlay;
			}
		}
	}

}
