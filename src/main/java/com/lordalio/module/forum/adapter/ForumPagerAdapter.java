/*
 * Supplies a view pager with board fragments and their tab titles, both looked up by the same page
 * position. The page count comes from the titles array alone, so the fragment list must hold at
 * least as many entries as there are titles.
 */
package com.lordalio.module.forum.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.lordalio.module.forum.board.BaseBoardFragment;

import java.util.ArrayList;
import java.util.List;

public class ForumPagerAdapter extends FragmentPagerAdapter {

	private List<BaseBoardFragment> fragments;
	private String[] titles;

	public ForumPagerAdapter(FragmentManager fm, String[] titles,
			ArrayList<BaseBoardFragment> fragments) {
		super(fm);
		this.titles = titles;
		this.fragments = fragments;
	}

	/***
	 * 替换所有的版块标题。
	 */
	public void setTitles(String[] titles) {
		// Only swaps the array; no notifyDataSetChanged is issued here, so the caller has to
		// trigger the refresh.
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments == null ? null : fragments.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}
}
