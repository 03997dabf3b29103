/*
 * Pager adapter that builds one page per tag list: a vertical LinearLayout holding a 4-column grid
 * whose TagFilterAdapter receives the selected-tags list. The created grids are kept in order so
 * that selection changes can be pushed to them without rebuilding. Because getItemPosition returns
 * POSITION_NONE, each notifyDataSetChanged discards the current pages and the pager instantiates
 * them again.
 */
package com.lordalio.module.write.view.tag;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.lordalio.content.bean.homepageCategory.BookTags;
import com.lordalio.module.write.adapter.TagFilterAdapter;

import java.util.ArrayList;
import java.util.List;

public class WriteBookSetTagViewPagerAdapter extends PagerAdapter {
	private List<List<BookTags.Tag>> tagPages;
	private List<String> selectedTags;
	private Context context;
	/**
	 * instantiateItem adds to both lists together, so index i of each refers to the same page.
	 * destroyItem never removes entries; only updateTags clears them.
	 */
	private List<LinearLayout> layouts = new ArrayList<LinearLayout>();
	private List<GridView> gridViews = new ArrayList<GridView>();

	public WriteBookSetTagViewPagerAdapter(Context context, List<List<BookTags.Tag>> tagPages, List<String> selectedTags) {
		this.context = context;
		this.tagPages = tagPages;
		this.selectedTags = selectedTags;
	}

	public void updateTags(List<List<BookTags.Tag>> tags, List<String> selectedTags) {
		this.selectedTags = selectedTags;
		// Null tags still replace the selection list, but they leave the pages and views untouched
		// and skip the refresh.
		if(tags == null)return;
		// Pages are replaced only when the new list differs from the current one. The same
		// pages keep the current list and cached views.
		if(!tagPages.equals(tags)) {
			// Comparing first also covers the case where tags is this very list, which clear would
			// otherwise empty before addAll.
			tagPages.clear();
			tagPages.addAll(tags);
			layouts.clear();
			gridViews.clear();
		}
		this.notifyDataSetChanged();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the page layout returned by instantiateItem.
		container.removeView((LinearLayout) object);
	}

	@Override
	public int getCount() {
		return tagPages.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		List<BookTags.Tag> tags = tagPages.get(position);
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.setOrientation(LinearLayout.VERTICAL);
		GridView gridView = new TagsGirdView(context);
		// Each grid's adapter receives whatever selectedTags list is current when the page is
		// created.
		gridView.setAdapter(new TagFilterAdapter(context, tags, selectedTags));
		layout.addView(gridView);
		
		gridViews.add(gridView);
		container.addView(layout);
		layouts.add(layout);
		return layout;
	}

	public void updateGridTags(int itemindex, List<String> selectedTags) {
		// itemindex counts grids in the order they were instantiated and must be below
		// gridViews.size().
		GridView view = gridViews.get(itemindex);
		TagFilterAdapter adapter = (TagFilterAdapter) view.getAdapter();
		if (adapter != null) {
			adapter.setSelectedTags(selectedTags);
		}
	}
	
	public void updateSelectedTags(List<String> selectedTags) {
		if(selectedTags != null) {
			// Iterating up to the size of layouts works because layouts and gridViews grow and
			// clear together.
			for(int i = 0; i < layouts.size(); i++) {
				updateGridTags(i, selectedTags);
			}
		}
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page layout itself serves as the key object.
		return view == object;
	}
	
	class TagsGirdView extends GridView{
		public TagsGirdView(Context context) {
			super(context);
			setLayoutParams(new android.widget.AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			setNumColumns(4);
			setVerticalSpacing(10);
			setHorizontalSpacing(10);
			setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			setPadding(DisplayUtil.dip2px(context, 10), DisplayUtil.dip2px(context, 10),
					DisplayUtil.dip2px(context, 10), DisplayUtil.dip2px(context, 10));
			setSelector(new ColorDrawable(0));
		}

		// 展开全部行，不在内部滚动
		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Shifting right by two keeps the size within the 30-bit size field of MeasureSpec,
			// whose top two bits hold the mode.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
