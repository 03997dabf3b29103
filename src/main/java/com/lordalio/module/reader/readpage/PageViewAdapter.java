/*
 * Pager adapter over a fixed set of at most three PageHView pages. They are created once, up
 * front, from the chapter count, and every instantiateItem hands back one of these objects instead
 * of building a new one. The direction set by setdir is applied to each page as it is attached.
 * setPrimaryItem records the current position, so getCutView returns the page on screen.
 */
package com.lordalio.module.reader.readpage;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.module.reader.data.BookManager;

import java.util.ArrayList;

public class PageViewAdapter extends PagerAdapter{
	ArrayList<PageHView> pageviews=new ArrayList<PageHView>();
	BookManager manager=null;
	int viewCount=0;
	int lastposition=0;
	boolean isleft=false;
	public PageViewAdapter(Context ctx){
		manager=ReadMainActivity.getinstance().getBookManager();
		int count=manager.getChapterCount();
		// Example: 1 chapter gives 1 page, while 10 chapters give 3.
		if(count >=3){
			count=3;
		}
		viewCount=count;
		for(int i=0;i<viewCount;i++){
			PageHView view=new PageHView(ctx);
			pageviews.add(view);
		}
	}
	@Override
	public int getCount() {
		return viewCount;
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object;
	}
	public void setdir(boolean left){
		isleft=left;
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PageHView page=pageviews.get(position);
		page.setdir(isleft);
		((ViewPager)container).addView(page);
		return page;
	}
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		lastposition=position;
	}
	public PageHView getCutView(){
		return pageviews.get(lastposition);
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
	public void clear(){
		pageviews.clear();
	}
}
