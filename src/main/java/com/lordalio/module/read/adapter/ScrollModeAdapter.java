/*
 * Supplies fragments to a vertical pager for scroll-mode reading, one for each entry in a flat
 * list of chapters interleaved with placeholder Recommend entries. appendPart builds that list
 * according to the reader settings. getItem turns each entry into a scrolling chapter fragment,
 * or, for a placeholder, into a transit or book-end fragment built from the entry before it.
 * Created fragments are cached by position in a static sparse array: getItem fills it, destroyItem
 * and clearPage empty it, and a new adapter replaces it. The page generator must be set before a
 * placeholder position is requested.
 */
package com.lordalio.module.read.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.lordalio.config.ReaderConfig;
import com.lordalio.content.bean.PageMode;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.module.read.BaseReadActivity;
import com.lordalio.module.read.fragment.BasePageFragment;
import com.lordalio.module.read.fragment.PageVScrollFragment;
import com.lordalio.module.read.view.ReaderVerticalViewPager;

import java.util.ArrayList;

public class ScrollModeAdapter extends VerticalFragmentViewPagerAdapter {

	private  ArrayList<ReadChapter> chapters = new ArrayList<ReadChapter>();// 章节,末尾加一个推荐页面

	/**
	 * Static, so every instance shares one cache, and the newest constructor call replaces it.
	 */
	public static SparseArray<BasePageFragment> pageFragments = null;

	private BaseReadActivity.CustomizePageInstanceGenerator customizePageGenerate;

	private ReaderVerticalViewPager pager = null;

	public ScrollModeAdapter(FragmentManager fm,
			ReaderVerticalViewPager myViewPager) {
		super(fm);
		pageFragments = new SparseArray<BasePageFragment>(20);
		pager = myViewPager;
	}

	public void setCustomizePageInstanceGenerator(
			BaseReadActivity.CustomizePageInstanceGenerator generator) {
		customizePageGenerate = generator;
	}

	public void clearPage() {
		chapters.clear();
		pageFragments.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {

		// 先查找存在不存在
		BasePageFragment fragment = pageFragments.get(position);
		if (fragment == null) {
			ReadChapter chapter = chapters.get(position);
			// A Recommend entry in the last position becomes the book-end page, and one anywhere
			// else becomes a chapter transition. Both are given the previous entry as the chapter
			// they follow.
			if (position == (chapters.size() - 1)) {
				if (chapter.type == PageMode.Recommend) {
					// 書底推薦
					fragment = customizePageGenerate
							.newCustomizeBookEndFragment(chapters.get(position - 1));
				} else if (chapter.type == PageMode.Page) {
					fragment = PageVScrollFragment
							.create((chapters.get(position)), pager);

				}
			} else {
				if (chapter.type == PageMode.Page) {// 普通的章节控件
					fragment = PageVScrollFragment
							.create((chapters.get(position)), pager);
				} else if (chapter.type == PageMode.Recommend) {// 章节过渡
					fragment = customizePageGenerate
							.newCustomizeChapterTransitFragment(chapters
									.get(position - 1));
				}
			}
			pageFragments.put(position, fragment);
		}

		return fragment;
	}

	public void appendPart(ArrayList<ReadChapter> parts, boolean isPreview) {

		ArrayList<ReadChapter> temps = new ArrayList<ReadChapter>();

		boolean isShowChapterTransitPage = ReaderConfig.getInstance()
				.isShowChapterTransitPage();
		boolean isShowBookEndRecommendPage = ReaderConfig.getInstance()
				.isShowBookEndRecommendPage();
		// With both settings on, parts [A, B, C] append [A, R, B, R, C, R], where R is a fresh
		// Recommend entry. Each later call ends with its own trailing R. Preview parts are
		// appended as given.
		if (!isPreview) {
			for (int i = 0; i < parts.size(); i++) {
				ReadChapter c = parts.get(i);
				temps.add(c);
				if (i == (parts.size() - 1)) {
					if (isShowBookEndRecommendPage) {
						ReadChapter tempc = new ReadChapter();
						tempc.type = PageMode.Recommend;
						temps.add(tempc);
					}

				} else {
					if (isShowChapterTransitPage) {
						ReadChapter tempc = new ReadChapter();
						tempc.type = PageMode.Recommend;
						temps.add(tempc);
					}

				}
			}
		} else {
			temps.addAll(parts);
		}

		chapters.addAll(temps);
		this.notifyDataSetChanged();
	}

	public void appendPart(ReadChapter part) {
		chapters.add(part);
		this.notifyDataSetChanged();
	}

	public int getChapterIndex(String chapterID) {
		int len = chapters.size();
		int re = 0;
		// Returns the first Page or LOADING entry with the given id. With no match it returns 0,
		// the same result as a match at the first entry.
		for (int i = 0; i < len; i++) {
			ReadChapter chapter = chapters.get(i);
			if ((chapter.type == PageMode.Page && chapter.getChapterId()
					.equals(chapterID))
					|| (chapter.type == PageMode.LOADING && chapter
							.getChapterId().equals(chapterID))) {
				re = i;
				break;
			}
		}
		return re;
	}

	@Override
	public int getCount() {
		return chapters == null?0:chapters.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Dropping the cached fragment here makes getItem build a new one when the page is shown
		// again.
		super.destroyItem(container, position, object);
		pageFragments.remove(position);
	}

}
