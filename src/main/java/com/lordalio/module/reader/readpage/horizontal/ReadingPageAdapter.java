/*
 * Feeds a ReadingViewPager with the content views of a list of PageView objects, one pager
 * position per list entry. updatePageViews swaps in a new list, registers each content view with
 * the pager under its index and triggers a rebuild. Because getItemPosition always answers
 * POSITION_NONE, every attached page is removed and instantiated again on each data change.
 * instantiateItem and destroyItem attach and detach the same view objects and keep the
 * JazzyViewPager's position map in step with them.
 */
package com.lordalio.module.reader.readpage.horizontal;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lordalio.module.reader.base.PageView;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;

import java.util.List;

public class ReadingPageAdapter extends PagerAdapter {

    private Context context;
    private List<PageView> pageViews;
    ReadingViewPager mViewPager;

    public ReadingPageAdapter(Context context, ReadingViewPager viewPager, List<PageView> pageViews) {
        super();
        this.context = context;
        this.pageViews = pageViews;
        this.mViewPager = viewPager;
    }

    public void updatePageViews(List<PageView> pageViews) {
        this.pageViews = pageViews;
        // The old position map is cleared first, so positions past the end of a shorter new list
        // keep no stale views.
        mViewPager.resetObjectForPosition();
        for(int i = 0; i < this.pageViews.size(); i++) {
        	PageView pageview = pageViews.get(i);
        	View view = pageViews.get(i).getContentView();
        	// Labels each view with its index and its part description, e.g. "pos: 2 view:... "
        	// followed by the partDesc text.
        	view.setContentDescription("pos: " + i + " view:" + view + " " + pageview.getPagePart().partDesc());
            mViewPager.setObjectForPosition(view, i);
        }
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return pageViews.size();
    }
    
    @Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
    
    public View getItemView(int position) {
    	// Out-of-range positions, including negative ones, return null instead of throwing.
    	return position >= 0 && position < pageViews.size() ? pageViews.get(position).getContentView() : null;
    }

    public PageView getItemPageView(int position) {
    	return position >= 0 && position < pageViews.size() ? pageViews.get(position) : null;
    }
    
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so identity comparison is
        // enough.
        return view == object;
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
    	// No bounds check here; the pager only asks for positions below getCount().
    	View view = pageViews.get(position).getContentView();
        // A view that is still attached to a parent is not added again, since adding a view that
        // already has a parent throws.
        if (view.getParent() == null) {
            container.addView(view);
        }
        if (container instanceof JazzyViewPager) {
            ((JazzyViewPager) container).setObjectForPosition(view, position);
        }
        return view;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View page = (View) object;
        container.removeView(page);
        if (container instanceof JazzyViewPager) {
            ((JazzyViewPager) container).removeObjectForPosition(position);
        }
    }
}
