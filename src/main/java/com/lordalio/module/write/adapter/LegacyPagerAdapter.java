/*
 * A deprecated pager adapter that shows no pages: getCount returns 0, isViewFromObject matches
 * nothing, and setTagList throws a NullPointerException on any call.
 */
package com.lordalio.module.write.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;

import java.util.List;

@Deprecated
public class LegacyPagerAdapter extends PagerAdapter {

	/**
	 * 本类已废弃，调用时抛出空指针异常
	 * @param tagList
	 */
	public void setTagList(List<String> tagList) {
		throw null;
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return false;
	}
}
