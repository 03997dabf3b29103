/*
 * Pages a carousel of ProductCarousel banners for a ViewPager. add builds one ImageView per item
 * in advance and keeps images and items in matching order, so index i in one list belongs with
 * index i in the other. instantiateItem loads the banner into the prebuilt view and attaches a
 * click listener that passes the item's target to TypParser. getItemPosition returns
 * POSITION_NONE, so every page is rebuilt after a data change.
 */
package com.lordalio.module.discover.product.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.content.bean.product.ProductCarousel;
import com.lordalio.module.common.typ.TypParser;

import java.util.ArrayList;

public class ProductCarouselAdapter extends PagerAdapter{
	/**
	 * Prebuilt page views, kept index-aligned with items; getCount reads the size of this list.
	 */
	private ArrayList<ImageView> images = 
	        new ArrayList<ImageView>();
	private ArrayList<ProductCarousel> items = new ArrayList<ProductCarousel>();
	private Context context = null;	
	public ProductCarouselAdapter(Context ctx)
	{
		this.context = ctx;
	}
		
	public void add(ArrayList<ProductCarousel> carousels)
	{
		// A non-empty list rebuilds both lists from scratch; null or empty clears them, which
		// leaves zero pages.
		if(carousels!=null&&carousels.size()>0)
		{
			items.clear();
			images.clear();
			
			for (int i = 0; i < carousels.size(); i++) {						
				ImageView imageView = new ImageView(context);
				// Each page fills the width and is 160dp tall, converted to pixels through
				// DisplayUtil.
				imageView.setLayoutParams(new LinearLayout.LayoutParams(
					    LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context,160)));
				images.add(imageView);
			}
			items.addAll(carousels);
		}
		else{
			items.clear();
			images.clear();
		}
		
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are the ImageViews themselves, so the key object and the view are compared by
		// identity.
		return view == object;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {		
		ImageView image = images.get(position);
		ProductCarousel item = items.get(position);
		// Only items with a non-empty target get a click listener.
		if(item.getTarget()!=null&&item.getTarget().length()>0)
		{
			image.setOnClickListener(new CarouselsClickListener(item));
		}
		ImageLoadUtil.displayBackgroundImage(image, item.getImage(), R.drawable.default_pic_960_240);
		// The same ImageView is handed out for a position each time, so it is added only when the
		// container does not already hold it; adding the same child twice would fail.
		if(container.indexOfChild(image)==-1){
			container.addView(image);
		}
		return image;
	}

	// 数据刷新时重建所有页面
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
	
    /**
     * Keeps the item captured when its page was instantiated; a click sends that item's target
     * string, with the adapter's context, to TypParser.parseTarget.
     */
    class CarouselsClickListener implements View.OnClickListener{
    	ProductCarousel item = null;
    	public CarouselsClickListener(ProductCarousel item)
    	{
    		this.item = item;
    	}
		@Override
		public void onClick(View v) {
			TypParser.parseTarget(context, item.getTarget());
		}
    }
}
