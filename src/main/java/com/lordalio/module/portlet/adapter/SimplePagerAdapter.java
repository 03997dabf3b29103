/*
 * Pages a fixed list of views supplied by the caller: instantiateItem adds the view at a position
 * to the container, and destroyItem removes the view at that position.
 */
package com.lordalio.module.portlet.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class SimplePagerAdapter extends PagerAdapter {

	private ArrayList<View> pageViews;

	public SimplePagerAdapter(ArrayList<View> pageViews) {
		// Keeps the caller's list itself, so later changes to it alter what the pager shows.
		this.pageViews = pageViews;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The list is looked up by position, so it must not change between instantiating and
		// destroying a page.
		container.removeView(this.pageViews.get(position));
	}

	@Override
	public int getCount() {
		return pageViews.isEmpty() ? 0 : pageViews.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(pageViews.get(position));
		return pageViews.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
