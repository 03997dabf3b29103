/*
 * Feeds a ViewPager with full-width banner images, one ImageView per HotAuthorCarousel.
 * setCarousels rebuilds two index-aligned lists (the views and the carousel data) and calls
 * notifyDataSetChanged. Because getItemPosition reports every page as gone, the pager then
 * rebuilds its pages through instantiateItem, which binds the image and a click route for that
 * index. Tapping a banner whose target is non-empty opens that target through RouteLauncher.
 */
package com.lordalio.module.discover.hotauthor.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.content.bean.hotauthor.HotAuthorCarousel;
import com.lordalio.module.common.router.RouteLauncher;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class CarouselAdapter extends PagerAdapter {
	
	/**
	 * Index i of this list always pairs with index i of carousels, because setCarousels fills and
	 * clears both together.
	 */
	private ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
	private ArrayList<HotAuthorCarousel> carousels = new ArrayList<HotAuthorCarousel>();

	private Context context = null;
	
	public CarouselAdapter(Context context) {
		this.context = context;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The page object is removed rather than the list entry because setCarousels may have
		// shrunk, cleared or rebuilt the view list before the pager destroys old pages.
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return imageViews.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting POSITION_NONE for every page makes notifyDataSetChanged drop and recreate all
		// pages, so pages built from a replaced list are not kept.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView imageView = imageViews.get(position);
		
		HotAuthorCarousel carousel = carousels.get(position);
		if(carousel.getTarget() != null && carousel.getTarget().length()>0){
			imageView.setOnClickListener(new CarouselClickListener(carousel));
		}
		
		ImageLoadUtil.displayBackgroundImage(imageView, carousel.getImage(),R.drawable.carousel_default);
		
		// A view that is already a child of this container is not added again, since addView
		// rejects a child that already has a parent.
		if(container.indexOfChild(imageView) == -1){
			container.addView(imageView);
		}
		
		return imageView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public void setCarousels(ArrayList<HotAuthorCarousel> carousels) {
		// A null or empty list clears both lists, leaving the pager with zero pages after the
		// redraw.
		if(carousels != null && carousels.size() > 0){
			this.carousels.clear();
			this.imageViews.clear();
			
			for (int i = 0; i < carousels.size(); i++) {
				ImageView imageView = new ImageView(context);
				// Each banner fills the width and is 160 dp tall, converted to pixels for this
				// context.
				imageView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 160)));
				this.imageViews.add(imageView);
			}
			this.carousels.addAll(carousels);
		}else{
			this.carousels.clear();
			this.imageViews.clear();
		}
		this.notifyDataSetChanged();
	}

	class CarouselClickListener implements View.OnClickListener{
		
		HotAuthorCarousel carousel = null;
		
		public CarouselClickListener(HotAuthorCarousel carousel) {
			super();
			this.carousel = carousel;
		}

		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			RouteLauncher.launch(context, carousel.getTarget());
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
		
	}
}
