/*
 * Serves reader pages to a horizontal ViewPager, where each page is a PageView whose content view
 * is itself the pager item. updatePageViews swaps in a new page list, registers every view with
 * the pager's position map and forces a full refresh. instantiateItem and destroyItem keep that
 * map in step as pages are attached and detached.
 */
package com.lordalio.module.read.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lordalio.module.read.page.PageView;
import com.lordalio.module.read.view.ReaderHorizontalViewPager;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;

import java.util.List;

public class ReaderHorizontalPageAdapter extends PagerAdapter {

	private Context context;
	
	ReaderHorizontalViewPager mViewPager;
	
	private List<PageView> pageViews;
	
	public ReaderHorizontalPageAdapter(Context ctx,ReaderHorizontalViewPager viewPager,List<PageView> emptyPageViews) {
		context = ctx;
		pageViews = emptyPageViews;
		mViewPager=viewPager;
	}
	
	public void updatePageViews(List<PageView> pageViews) {
        this.pageViews = pageViews;
        // The old map is cleared first, so positions from a previous list do not point at stale
        // views.
        mViewPager.resetObjectForPosition();
        for(int i=0;i<pageViews.size();i++){
        	PageView pageview=pageViews.get(i);
        	View v=pageViews.get(i).getContentView();
        	// The description records the index, the view and the page part's description, or
        	// nothing for the part when a page has none.
        	v.setContentDescription("pos: "+i+" view:"+v+" "+(pageview.getPagePart()==null?"":pageview.getPagePart().partDesc()));
        	mViewPager.setObjectForPosition(v,i);
        }
        notifyDataSetChanged();
    }

	@Override
	public int getCount() {
		return pageViews.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE for every object makes notifyDataSetChanged destroy and
		// re-create all pages instead of keeping the old ones.
		return POSITION_NONE;
	}

	 /**
	  * Out-of-range positions, including negative ones, return null instead of throwing.
	  */
	 public View getItemView(int pos){
        if(pos>=0&&pos<pageViews.size())
             return pageViews.get(pos).getContentView();
        return null;
     }
	 
	 public PageView getItemPageView(int pos){
        if(pos>=0&&pos<pageViews.size())
             return pageViews.get(pos);
        return null;
     }
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The object returned by instantiateItem is the view itself, so an identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view=pageViews.get(position).getContentView();
		// A view that is still attached cannot be added again, because ViewGroup rejects a child
		// that already has a parent.
		if(view.getParent()==null){
			container.addView(view);
		}
		if(container instanceof JazzyViewPager){
       	 	((JazzyViewPager) container).setObjectForPosition(view, position);
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View page = (View) object;  
		container.removeView(page);  
        if(container instanceof JazzyViewPager){
        	 ((JazzyViewPager) container).removeObjectForPosition(position);
        }
	}
	
	
}
