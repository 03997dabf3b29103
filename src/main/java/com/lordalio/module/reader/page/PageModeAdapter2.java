/*
 * Pages a flat list of parts and turns each into a fragment by its type: a RECENT part becomes a
 * RecementFragment, PAGE a PageFragment, LOADING a WaitFragment for that chapter, and BOOKLAST a
 * BookLastFragment. Fragments are cached by position until destroyItem removes them, and destroy
 * is called first on PageFragments. getItemPosition always answers POSITION_NONE, so every
 * notifyDataSetChanged rebuilds all instantiated pages. When a part finishes loading,
 * handlerLoadfinish swaps it for the new parts and returns the index the pager should show; a
 * firstshowline set earlier is used once for that choice.
 */
package com.lordalio.module.reader.page;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.lordalio.module.reader.PageFragment;
import com.lordalio.module.reader.WaitFragment;
import com.lordalio.module.reader.data.BookManager;
import com.lordalio.module.reader.data.PagePart;
import com.lordalio.module.reader.data.Part;
import com.lordalio.module.reader.readpage.BookLastFragment;
import com.lordalio.module.reader.readpage.RecementFragment;
import com.tencent.mm.sdk.platformtools.Log;

import java.util.ArrayList;

public class PageModeAdapter2 extends FragmentStatePagerAdapter {

	private ArrayList<Part> parts = new ArrayList<Part>();
	private SparseArray<Fragment> fragments = new SparseArray<Fragment>();
	FragmentManager fm;
	int firstshowline = -1;
	private ChangeSetItemListener listener = null;

	
	public PageModeAdapter2(FragmentManager fm) {
		super(fm);
		this.fm = fm;
	}
	
	 public interface ChangeSetItemListener {
	        public  void setitem(int position);
	 }
	 
	 public void setChangeItemListener(ChangeSetItemListener listener)
	 {
		 this.listener = listener;
	 }

	@Override
	public Fragment getItem(int position) {
		Log.v("yangll", "getItem  position = "+position);
		Part p = parts.get(position);
		Fragment f = fragments.get(position);
		if(f == null){
			if(p.type == BookManager.PAGETYPE.RECENT)
			{
				f = RecementFragment.create(p.chapter);
			}else if(p.type == BookManager.PAGETYPE.PAGE)
			{
				f = PageFragment.create(p);
			}else if(p.type == BookManager.PAGETYPE.LOADING)
			{
				WaitFragment fw = new WaitFragment();
				fw.setChapter(p.chapter);
				f = fw;
			}else if(p.type == BookManager.PAGETYPE.BOOKLAST)
			{
				f= BookLastFragment.create(p.chapter);
			}
			fragments.put(position, f);
		}
		return f;
	}
	
	public void setData(ArrayList<PagePart> parts)
	{
		this.parts.clear();
		this.parts.addAll(parts);
		notifyDataSetChanged();
	}
	
	public PagePart getpart(int position)
	{
		return (PagePart)parts.get(position);
	}
	 
	/**
	 * index counts every part passed, so it is the position of the first LOADING or PAGE part
	 * whose chapter id matches; with no match, 0 is returned.
	 */
	public int getChapterIndex(String chapterid)
	{
		int index = 0;
		boolean hav = false;
		for(Part part : parts)
		{
			if(part.type==BookManager.PAGETYPE.LOADING ||part.type == BookManager.PAGETYPE.PAGE)
			{
				String cid = part.chapter.getChapterId();
				if(cid.equals(chapterid))
				{
					hav = true;
					break;
				}
			}
			index+=1;
		}
		return hav?index:0;
	}

	public int getPartIndex(Part p)
	{
		return parts.indexOf(p);
	}
	
	public void setfirstShowLine(int line)
	{
		this.firstshowline = line;
	}
	
	@Override
	public int getCount() {
		return parts.size();
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment f = (Fragment) super.instantiateItem(container, position);
		// The part now stored at this position is handed to the PageFragment on every
		// instantiation, not only when getItem builds it.
		if(f instanceof PageFragment)
		{
			Part p = parts.get(position);
			((PageFragment)f).setPart(p);
		}
		return f;
	}
	
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
		Log.v("yangll", "destroyItem  position ="+position);
		Fragment f = fragments.get(position);
		if(f instanceof PageFragment)
			((PageFragment)f).destroy();
		fragments.remove(position);
	}

	public int handlerLoadfinish(boolean left,Part f,ArrayList<Part> parts)
	{
		int size = this.parts.size();
		int index = this.parts.indexOf(f);
		// A null or empty list leaves the parts untouched and returns f's current index.
		if(parts!= null&&parts.size()!=0)
		{
			// When f is first, it is replaced by the new parts at the front; a leftward load then
			// lands on the last new part, just before the old next page, so 3 new parts give index
			// 2.
			if(index == 0)
			{
				this.parts.remove(0);
				if(parts!=null)
					this.parts.addAll(0, parts);
				
				index = left?(parts.size()-1):index;
			}
			else if(index == size -1)
			{
				// When f is last, it is replaced by the new parts at the end, and index stays at
				// f's old position, which is now the first new part.
				this.parts.remove(index);
				this.parts.addAll(parts);
			}else {
				// Otherwise the new parts are inserted after f and f is then removed, so they
				// start at f's old index; if f is not in a non-empty list, index is -1, the parts
				// go in at the front and index becomes 0.
				this.parts.addAll(index+1, parts);
				if(index == -1)
					index = 0;
				else
					this.parts.remove(index);
				// A pending firstshowline selects the first new part starting at that line and is
				// then reset to -1, so it applies once; without it, a leftward load moves to the
				// last new part, so f at 4 with 3 new parts gives 3 + 4 - 1 = 6.
				if(firstshowline!=-1)
				{	
					int count = parts.size();
					for(int i = index;i < index+count;i++)
					{
						PagePart p = (PagePart) this.parts.get(i);
						if(p.startline == firstshowline)
						{
							index = i;
							break;
						}
					}
					firstshowline = -1;
				}else{
					
					//点击加载 定位在原来的位置
					if(left)
						index = parts.size()+index-1;
				}
			}
			notifyDataSetChanged();
		}
		return index;
	}
	
	

}
