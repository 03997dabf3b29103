/*
 * Hosts a ViewPager of tag pages with a dot indicator and sizes itself to its tallest child.
 * setTagPages must be called to load data: it hands the pages and selected tags to
 * WriteBookSetTagViewPagerAdapter, which copies the pages into its own list, and then selects a
 * page. Each page swipe moves the indicator dot and is forwarded to an optional listener.
 * setSelectedTags later pushes new selections into the grids that already exist.
 */
package com.lordalio.module.write.view.tag;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lordalio.R;
import com.lordalio.content.bean.homepageCategory.BookTags;
import com.lordalio.widget.ViewPagerPointIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择标签的整个view，通过一个ViewPager实现
 */
public class ChooseTagsPageView extends FrameLayout {
	private ViewPager viewPager;
	private ViewPagerPointIndicator pageIndicator;
	private WriteBookSetTagViewPagerAdapter pagerAdapter;
	
	/**
	 * At first this is the same list the adapter is built with. setTagPages replaces this
	 * reference, while the adapter keeps the original list and copies new pages into it.
	 */
	private List<List<BookTags.Tag>> tagPages = new ArrayList<List<BookTags.Tag>>();
	private List<String> selectedTags = new ArrayList<String>();
	private int pageCount;		// 页码的数量
	
	private OnPageSelectedListener pageSelectedListener;

	public ChooseTagsPageView(Context context) {
		this(context, null);
	}

	public ChooseTagsPageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ChooseTagsPageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.view_write_book_choose_tags_pagelayout, this, true);
		viewPager = (ViewPager) this.findViewById(R.id.vp_book_tagview);
		pageIndicator = (ViewPagerPointIndicator) this.findViewById(R.id.vppi_book_tag_pagindicator);
		pagerAdapter = new WriteBookSetTagViewPagerAdapter(context, tagPages, selectedTags);
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int arg0) {}
			public void onPageScrolled(int arg0, float arg1, int arg2) {}

			@Override
			public void onPageSelected(int position) {
				if(pageSelectedListener != null) {
					pageSelectedListener.onPageSelected(position);
				}
				// The external listener runs before the dot moves.
				pageIndicator.selectDot(position);
			}
		});
		// Starts with one dot until setTagPages supplies the real count.
		pageIndicator.setPageCount(1);
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxHeight = 0;
		for (int index = 0; index < getChildCount(); index++) {
			final View child = getChildAt(index);
			// First, measure the VIEW
			child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int childHeight = child.getMeasuredHeight();
			// For a RelativeLayout child, the height is taken as the indicator plus the pager,
			// using the heights measured during that child's measure pass.
			if(child instanceof RelativeLayout) {
				childHeight = pageIndicator.getMeasuredHeight() + viewPager.getMeasuredHeight();
			}
			if (childHeight > maxHeight)
				maxHeight = childHeight;
		}
		// Forces this view to exactly the tallest child's height, whatever height the parent
		// offered.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * 这是必须使用的函数，用于初始化和设置标签
	 * @param tagPages
	 * @param selectedTags
	 * @param selectPageIndex
	 */
	public void setTagPages(List<List<BookTags.Tag>> tagPages, List<String> selectedTags, int selectPageIndex) {
		this.tagPages = tagPages;
		// The page count also sets the offscreen limit below, so every page stays instantiated and
		// can receive selection updates.
		this.pageCount = tagPages.size();
		//设置可以加载多页
		viewPager.setOffscreenPageLimit(this.tagPages.size());
		// A single page needs no dots, so the indicator is hidden.
		if(pageCount == 1) {
			pageIndicator.setVisibility(View.GONE);
		}else {
			pageIndicator.setVisibility(View.VISIBLE);
		}
		this.pageIndicator.setPageCount(pageCount);
		// When selectedTags is null, nothing reaches the adapter and no page is selected; only the
		// count and the indicator change.
		if(selectedTags != null) {
			this.selectedTags = selectedTags;
			this.pagerAdapter.updateTags(tagPages, this.selectedTags);
			this.viewPager.setCurrentItem(selectPageIndex);
			pageIndicator.selectDot(selectPageIndex);
		}
	}
	
	/**
	 * Only updates the selection marks in grids already instantiated; the pages themselves are
	 * left unchanged.
	 */
	public void setSelectedTags(List<String> selectedTags, int selectPageIndex) {
		if(selectedTags != null) {
			this.pagerAdapter.updateSelectedTags(selectedTags);
			this.viewPager.setCurrentItem(selectPageIndex);
			pageIndicator.selectDot(selectPageIndex);
		}
	}
	
	public void setPageSelectedListener(OnPageSelectedListener listener) {
		this.pageSelectedListener = listener;
	}
	
	public interface OnPageSelectedListener{
		void onPageSelected(int position);
	}
}
