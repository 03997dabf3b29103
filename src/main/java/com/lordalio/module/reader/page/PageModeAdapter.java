/*
 * Pages across whole chapters: each entry in pars is a ReadChapter, and outside preview mode
 * appendPart follows every chapter with an empty entry of type Recommend, so chapter and
 * recommendation screens alternate. createPage picks the fragment from the entry's type and place:
 * a page chapter becomes a PageHScrollFragment, and a recommendation entry becomes a
 * RecementFragment. When that entry is the last one it becomes a BookLastFragment instead, and
 * both are built from the chapter just before it. Fragments are cached by position in
 * pageFragments, and instantiateItem gives each its chapter and repaints it while isupdate is set.
 */
package com.lordalio.module.reader.page;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.lordalio.content.bean.PageMode;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.module.reader.BasePageFragment;
import com.lordalio.module.reader.LogUtil;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.module.reader.readpage.BookLastFragment;
import com.lordalio.module.reader.readpage.RecementFragment;
import com.lordalio.module.reader.view.ReaderHorizontalViewPage;

import java.util.ArrayList;

public class PageModeAdapter extends FragmentStatePagerAdapter{

	/**
	 * Static, so it is shared by every instance and replaced with a new empty array whenever an
	 * adapter is constructed.
	 */
	public static SparseArray<BasePageFragment> pageFragments = null;
	private ArrayList<ReadChapter> pars = new ArrayList<ReadChapter>();
	ReaderHorizontalViewPage page = null;
	boolean isupdate = false;
	FragmentManager fm;
	public PageModeAdapter(FragmentManager fm,ReaderHorizontalViewPage page) {
		super(fm);
		this.fm = fm;
		pageFragments = new SparseArray<BasePageFragment>(20);
		this.page = page;
	}
	
	public void clearPage()
	{
		pars.clear();
		pageFragments.clear();
		notifyDataSetChanged();
	}
	
	public void isupdate(boolean update)
	{
		isupdate = update;
	}

	@Override
	public Fragment getItem(int position) {
		BasePageFragment page = createPage(position);
		return page;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		BasePageFragment f = (BasePageFragment)super.instantiateItem(container, position);
		// setChapter runs on every instantiation, not only when getItem builds the fragment, so
		// each page holds the chapter at its current position.
		f.setChapter(pars.get(position));
		if(isupdate)
			f.updateView();
		return f;
	}
	
	
	private BasePageFragment createPage(int position)
	{
		BasePageFragment page = pageFragments.get(position);
		if(page == null)
		{
			long st = System.currentTimeMillis();
			
			ReadChapter chapter = pars.get(position);
			if(position == pars.size()-1)
			{
				// A recommendation entry uses pars.get(position-1), so it relies on the chapter
				// that appendPart placed just before it.
				if(chapter.type == PageMode.Recommend)
					page = 	BookLastFragment.create(pars.get(position-1));
				else if(chapter.type == PageMode.Page)
					page = PageHScrollFragment.create(pars.get(position), this.page);
			}else {
				if(chapter.type == PageMode.Page)
					page = PageHScrollFragment.create(pars.get(position), this.page);
				else if(chapter.type == PageMode.Recommend)
					page = RecementFragment.create(pars.get(position-1));
			}
			pageFragments.put(position, page);
			
			LogUtil.logtime("PageModeAdapter   createFragment",(System.currentTimeMillis()-st));
		}
		return page;
	}
	
	
	public void appendPart(ArrayList<ReadChapter> parts)
	{
		long st = System.currentTimeMillis();
		ArrayList<ReadChapter> temps = new ArrayList<ReadChapter>();
		// In preview mode the chapters are appended as given, with no recommendation entries.
		if(!ReadMainActivity.getinstance().ispreview()){
			for(ReadChapter c : parts)
			{
				ReadChapter tempc = new ReadChapter();
				tempc.type = PageMode.Recommend;
				temps.add(c);
				temps.add(tempc);
			}
		}else {
			temps.addAll(parts);
		}
		pars.addAll(temps);
		notifyDataSetChanged();
		LogUtil.logtime("PageModeadapter   appendChapter",System.currentTimeMillis()-st);
	}
	
	public void appendPart(ReadChapter part)
	{
		pars.add(part);
		notifyDataSetChanged();
	}
	
	public int getChapterIndex(String chapterID)
	{
		// Returns 0 when no page-type chapter has the id, the same result as a match at index 0.
		int index = 0;
		int size = pars.size();
		for(int i = 0;i < size;i ++)
		{
			ReadChapter c = pars.get(i);
			if(c.type == PageMode.Page&&c.getChapterId().equals(chapterID))
			{
				index = i;
				break;
			}
		}
		return index;
	}

	@Override
	public int getCount() {
		return pars.size();
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
		pageFragments.remove(position);
	}
	
}
