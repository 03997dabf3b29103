/*
 * Feeds a pager with one banner ImageView per HotAuthorCarousel item, loading each item's image
 * and parsing its target on tap. add builds all views up front and keeps images and items the same
 * length, and instantiateItem hands out those prebuilt views. getItemPosition always returns
 * POSITION_NONE, so after each add the pager drops its current pages and requests them again.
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
import com.lordalio.module.common.typ.TypParser;

import java.util.ArrayList;

public class HotAuthorCarouselAdapter extends PagerAdapter {
	private ArrayList<ImageView> images = new ArrayList<ImageView>();
	private ArrayList<HotAuthorCarousel> items = new ArrayList<HotAuthorCarousel>();
	private Context context = null;

	public HotAuthorCarouselAdapter(Context context) {
		this.context = context;
	}

	public void add(ArrayList<HotAuthorCarousel> items) {
		if (items != null && items.size() > 0) {
		    this.items.clear();
			this.images.clear();
			for (int i = 0; i < items.size(); i++) {
				ImageView imageView = new ImageView(context);
				// Each banner fills the width and is 160 dp tall, converted to pixels for the
				// screen density.
				imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, DisplayUtil.dip2px(context, 160)));
				images.add(imageView);
			}	
			this.items.addAll(items);
		} else {
		    this.items.clear();
			this.images.clear();
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// After add replaces the list, the object is the old view the pager had shown.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * 画面表示に使用されているviewを返す
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = images.get(position);
		HotAuthorCarousel item = items.get(position);
		
		// Only items with a non-empty target get a click listener.
		if (item.getTarget() != null && item.getTarget().length() > 0) {
			image.setOnClickListener(new CarouselsClickListener(item));
		}
		ImageLoadUtil.displayBackgroundImage(image, item.getImage(), R.drawable.default_pic_960_240);

		// The prebuilt view may already be in the container, so it is added only when absent.
		// Adding a view that already has a parent would throw.
		if (container.indexOfChild(image) == -1) {
			container.addView(image);
		}
		
		return image;
	}


	/**
	 * Hands the item's target string to TypParser with the adapter's context.
	 */
	class CarouselsClickListener implements View.OnClickListener {
		HotAuthorCarousel item = null;

		public CarouselsClickListener(HotAuthorCarousel item) {
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			TypParser.parseTarget(context, item.getTarget());
		}

	}
}
