/*
 * Backs the vertical pager with a list of chapter entries, inserting a Recommend placeholder after
 * each chapter outside preview mode. getItem builds a page fragment per position on first request
 * and caches it in a static sparse array, and destroyItem evicts that entry. Page entries become
 * scroll pages; Recommend entries become a recommendation page for the preceding chapter, or the
 * book's last page when they sit at the end.
 */
package com.lordalio.module.reader.readpage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.lordalio.content.bean.PageMode;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.module.reader.BasePageFragment;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.module.reader.view.ReaderVerticalViewPager;
import com.lordalio.module.reader.view.VerticalFragmentViewPagerAdapter;

import java.util.ArrayList;

/**
 * <p>message：竖版滚动fragmentpageadapter</p>
 *
 */
public class ScrollModeAdapter extends VerticalFragmentViewPagerAdapter {
	/**
	 * Static, keyed by pager position, and replaced by each new adapter's constructor, so only the
	 * newest adapter's cache is reachable.
	 */
	public static SparseArray<BasePageFragment> pageFragments = null;
	private ArrayList<ReadChapter> chapters = new ArrayList<ReadChapter>();
	private ReaderVerticalViewPager pager = null;
	
	public ScrollModeAdapter(FragmentManager fm, ReaderVerticalViewPager pager) {
		super(fm);
		pageFragments = new SparseArray<BasePageFragment>(20);
		this.pager = pager;
	}
	
	/**
	 * Both lists are emptied before notifying, so the pager sees zero items.
	 */
	public void clearPage(){
		chapters.clear();
		pageFragments.clear();
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		// A cached position returns the same fragment instance again.
		BasePageFragment page = pageFragments.get(position);
		if (page == null) {
			ReadChapter chapter = chapters.get(position);
			// With entries A, rec, B, rec, position 3 becomes BookLastFragment for B and position
			// 1 becomes RecementFragment for A.
			if (position == chapters.size() - 1) {
				if (chapter.type == PageMode.Recommend) {
					page = BookLastFragment.create(chapters.get(position - 1));
				} else if (chapter.type == PageMode.Page) {
					page = PageVScrollFragment.create(chapters.get(position), pager);
				}
			} else {
				if (chapter.type == PageMode.Page) {
					page = PageVScrollFragment.create(chapters.get(position), pager);
				} else if (chapter.type == PageMode.Recommend) {
					//RecementFragment方式去上一个ReadChapter
					page = RecementFragment.create(chapters.get(position - 1));
				}
			}			
			pageFragments.put(position, page);
		}
		return page;
	}
	
	/**
	 * Outside preview, [A, B] becomes [A, rec, B, rec], where each rec is a fresh ReadChapter
	 * typed Recommend; in preview the parts are appended unchanged.
	 */
	public void appendPart(ArrayList<ReadChapter> parts) {
		ArrayList<ReadChapter> temps = new ArrayList<ReadChapter>();
		if(!ReadMainActivity.getinstance().ispreview()){
			for(ReadChapter c : parts) {
				ReadChapter tempc = new ReadChapter();
				tempc.type = PageMode.Recommend;
				temps.add(c);
				temps.add(tempc);
			}
		}
		else{
			temps.addAll(parts);
		}
		chapters.addAll(temps);
		notifyDataSetChanged();
	}
	
	/**
	 * Appends a single entry with no Recommend placeholder after it.
	 */
	public void appendPart(ReadChapter part) {
		chapters.add(part);
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the first Page or LOADING entry whose id matches and never compares Recommend
	 * entries; when nothing matches, the result falls back to 0.
	 */
	public int getChapterIndex(String chapterID) {
		int index = 0;
		int size = chapters.size();
		for(int i = 0; i < size; i++){
			ReadChapter chapter = chapters.get(i);
			if( (chapter.type == PageMode.Page && chapter.getChapterId().equals(chapterID))
					|| (chapter.type == PageMode.LOADING && chapter.getChapterId().equals(chapterID))){
				index = i;
				break;
			}
		}
		return index;
	}
	
	@Override
	public int getCount() {
		return chapters.size();
	}
	
	/**
	 * Evicting the cache entry makes the next getItem for this position build a fresh fragment.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
		pageFragments.remove(position);
	}
}
