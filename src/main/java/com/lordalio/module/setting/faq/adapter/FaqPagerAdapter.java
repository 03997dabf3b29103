/*
 * Feeds a ViewPager from a caller-supplied list of fragments and lets the whole list be swapped.
 * setFragments removes the old fragments, stores the new list and notifies the pager.
 * getItemPosition then makes the pager drop every existing page.
 */
package com.lordalio.module.setting.faq.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import java.util.List;

public class FaqPagerAdapter extends FragmentPagerAdapter {

	private FragmentManager fragmentManager;
	
	private List<Fragment> fragments;
	
	public FaqPagerAdapter(FragmentManager fm) {
		super(fm);
		this.fragmentManager = fm;
	}

	/**
	 * The removal runs at once so the old fragments leave the manager before the pager rebuilds
	 * its pages. Otherwise the pager could find an old fragment under the same position tag and
	 * reuse it instead of calling getItem.
	 */
	public void setFragments(List<Fragment> newFragments) {
		if (this.fragments != null) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			for (Fragment f : this.fragments) {
				ft.remove(f);
			}
			ft.commitAllowingStateLoss();
			fragmentManager.executePendingTransactions();
		}
		this.fragments = newFragments;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.fragments == null ? 0 : this.fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return this.fragments == null ? null : this.fragments.get(position);
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((Fragment) object).getView();
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
	
	

}
