/*
 * Supplies banner pages to a ViewPager. setCarousels builds one 160dp-high ImageView per carousel
 * entry, keeping imageViews and carousels index-aligned, and notifies the pager; instantiateItem
 * then pairs each view with its entry, loads its image and attaches routing for a non-empty
 * target. Returning POSITION_NONE makes the pager drop and rebuild every page after each update.
 */
package com.lordalio.module.discover.product.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.content.bean.product.ProductCarousel;
import com.lordalio.module.common.router.RouteLauncher;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class CarouselPagerAdapter extends PagerAdapter {
	private Context context;
	/**
	 * Always the same size as carousels, with one view per entry at the same index.
	 */
	private ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
	private ArrayList<ProductCarousel> carousels = new ArrayList<ProductCarousel>();
	
	public CarouselPagerAdapter(Context context){
		this.context = context;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The page object itself is removed, because setCarousels may have replaced or shrunk the
		// list before the pager destroys old pages.
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return imageViews.size();
	}
	
	class CarouselClickListener implements OnClickListener{
		ProductCarousel carousel = null;
		
		public CarouselClickListener(ProductCarousel carousel){
			this.carousel = carousel;
		}

		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			RouteLauncher.launch(context, carousel.getTarget());
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
		
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = imageViews.get(position);
		ProductCarousel carousel = carousels.get(position);
		// A null or empty target leaves the view without a click listener; views are recreated on
		// each setCarousels, so no old listener carries over.
		if(carousel.getTarget()!=null&&carousel.getTarget().length()>0){
			imageView.setOnClickListener(new CarouselClickListener(carousel));
		}
		ImageLoadUtil.displayBackgroundImage(imageView, carousel.getImage(), R.drawable.view_holder_grey_default);
		// The pager may ask again for a view it already holds; adding a view that still has a
		// parent throws IllegalStateException, hence the check.
		if (container.indexOfChild(imageView) == -1) {
			container.addView(imageView);
		}
		return imageView;
	}

	@Override
	public int getItemPosition(Object object) {
		// Marks every page as changed so notifyDataSetChanged rebuilds all pages instead of
		// keeping stale ones.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object;
	};
	
	public void setCarousels(ArrayList<ProductCarousel> cs){
		// A null or empty list clears both lists, leaving the pager with no pages.
		if(cs!=null&&cs.size()>0){
			carousels.clear();
			imageViews.clear();
			for(int index=0; index<cs.size(); index++){
				ImageView imageView = new ImageView(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 160));
				imageView.setLayoutParams(params);
				imageViews.add(imageView);
			}
			carousels.addAll(cs);
		}else{
			carousels.clear();
			imageViews.clear();
		}
		notifyDataSetChanged();
	}
}
