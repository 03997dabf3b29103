/*
 * Backs a ViewPager with a ready-made list of views. Each page object is the view itself:
 * instantiateItem adds the list entry to the pager and returns it, isViewFromObject compares by
 * identity, and destroyItem removes the same entry.
 */
package com.lordalio.module.emoticon;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class EmoticonPagerAdapter extends PagerAdapter {
	private List<? extends View> views;

	public EmoticonPagerAdapter(List<? extends View> views) {
		this.views = views;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		// A position past the list's end is printed and ignored rather than thrown.
		try {
			((ViewPager) container).removeView(views.get(position));
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		// A null list yields zero pages.
		return views == null ? 0 : views.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position));
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
