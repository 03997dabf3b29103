/*
 * Renders a discover-feed carousel: a ViewPager of banner images with a row of indicator dots,
 * advanced by a background timer. One static CarouselsTimer thread, started on the first row
 * inflation, posts the next page index every three seconds through view_handler, which sets the
 * pager's current item on the thread that created the adapter. The timer waits on its lock while
 * the pager has no pages, and TypeOnePageAdapter.add wakes it once images exist. Any page
 * selection, by timer or swipe, writes the index back into the timer and lights the dot matching
 * the page modulo the dot count.
 */
package com.lordalio.module.discover.adapter.typeadapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lordalio.R;
import com.lordalio.content.bean.Carousel;
import com.lordalio.content.bean.WonderfulItem;
import com.lordalio.module.common.utils.TargetManager;
import com.lordalio.module.discover.adapter.DisTypeAdapter;
import com.lordalio.util.ImageLoadUtil;
import com.lordalio.util.ViewUtil;

import java.util.ArrayList;

public class CarouselsAdapter extends DisTypeAdapter{
	/**
	 * getView replaces this with the tag of a recycled row, and view_handler and the timer read
	 * whichever one is current.
	 */
	CarouselsViewHandler handler = null;
	TypeOnePageAdapter adapter;
	private Context ctx;	
	public CarouselsAdapter(LayoutInflater layoutInf, Context context) {
		super(layoutInf, context);
		ctx = context;
		handler = new CarouselsViewHandler();
	}
	/**
	 * Static, so one timer thread serves every instance; being an inner class, it reads handler
	 * and view_handler of the adapter that created it.
	 */
	public static CarouselsTimer timer = null;
	@Override
	public View getView(int position, Object obj, View convertView,
			ViewGroup parent) {
		Carousel carousel = (Carousel) obj;
		if (convertView == null) {
			if(timer == null){
				timer = new CarouselsTimer();
				new Thread(timer).start();
			}
			convertView = layoutInf.inflate(
					R.layout.discover_carousel_layout, null);		
			handler.viewPager = (TOne_Viewpagger) convertView.findViewById(R.id.type_1_viewPager);
			ViewUtil.setImageSize(ctx, handler.viewPager, 612,260,1);
			handler.circle_group = (LinearLayout)convertView.findViewById(R.id.circle_layout);
			adapter = new TypeOnePageAdapter();
			handler.viewPager.setAdapter(adapter);
			convertView.setTag(handler);
		} else {
			handler = (CarouselsViewHandler)convertView.getTag();
		}
		if (carousel != null) {
			// Restores the page the timer last reached, so a rebound row resumes where the
			// carousel was.
			handler.viewPager.setCurrentItem(timer.index);
			handler.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					if(timer != null)
						timer.index = position;
					if(handler.circle_group != null){
						int size = handler.circle_group.getChildCount();
						for (int i = 0;i < size;i++) {
							View view = handler.circle_group.getChildAt(i);
							// Example: with 4 dots and page 6, dot 2 is lit.
							if(position%size == i)
								view.setBackgroundResource(R.drawable.indecate_current);
							else
								view.setBackgroundResource(R.drawable.indecate_none_current);
						}
					}
				}
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					
				}
				@Override
				public void onPageScrollStateChanged(int state) {
					
				}
			});
			handler.viewPager.requestFocus();
		}
		
		return convertView;
	}
	/**
	 * 第一种样式的点击事件
	 *
	 */
	class CarouselsOnClick implements View.OnClickListener{
		WonderfulItem item = null;	
		public CarouselsOnClick(WonderfulItem item) {
			this.item = item;
		}
		@Override
		public void onClick(View v) {
			 // Opens the banner's target through TargetManager, with no item passed along.
			 TargetManager.parseTarget(ctx, item.getTarget(), null);
		}
	}
	Handler view_handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// msg.obj carries an Integer index, turned back into an int through its string form.
			handler.viewPager.setCurrentItem(Integer.parseInt(msg.obj.toString()));
		}
	};
	class CarouselsTimer implements Runnable{
		/**
		 * An empty array used only as the monitor for wait and notify.
		 */
		byte[] lock = new byte[0];
		public int index = 0;
		boolean isstop = false;
		public void wait_timer(){
			synchronized (lock) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		public void notify_timer(){
			synchronized (lock) {
				lock.notify();
			}
		}	
		@Override
		public void run() {
			while(!isstop){
				// With no pager or no pages yet, the thread blocks until notify_timer is called
				// from TypeOnePageAdapter.add.
				if(handler == null || handler.viewPager == null||
						handler.viewPager.getAdapter() == null || handler.viewPager.getAdapter().getCount() == 0){
					wait_timer();
				}
				// Wraps past the last page: with 3 pages the posted indexes run 0, 1, 2, 0.
				if(index >= handler.viewPager.getAdapter().getCount())
					index = 0;
				Message msg = new Message();
				msg.obj = index;
				view_handler.sendMessage(msg);
				// Incremented after posting; onPageSelected may overwrite it with the page
				// actually shown.
				index++;
				try {
					Thread.sleep(3*1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}	
	}
	class TypeOnePageAdapter extends PagerAdapter{
	
		ArrayList<ImageView> images = new ArrayList<ImageView>();
		ArrayList<WonderfulItem> items = new ArrayList<WonderfulItem>();
		public void add(ArrayList<WonderfulItem> wonderfulitem) {
			// A null or empty list only refreshes, keeping the previous images and items.
			if (wonderfulitem == null || wonderfulitem.size() <= 0) {
				notifyDataSetChanged();
				return;
			}
			images.clear();
			items.clear();
			for (int i = 0; i < wonderfulitem.size(); i++) {
				WonderfulItem item = wonderfulitem.get(i);
				ImageView imageView = new ImageView(context);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
				ImageLoadUtil.loadBackgroundImage(ctx, imageView,item.getImage(),R.drawable.default_pic_612_260);
				images.add(imageView);
			}
			items.addAll(wonderfulitem);
			// timer already exists here, because getView starts it before creating this adapter;
			// this wakes it if it is waiting for pages.
			timer.notify_timer();
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return images.size();
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		@Override
		public int getItemPosition(Object object) {
			return images.indexOf(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		

		@Override
		public Object instantiateItem(ViewGroup container, int position) {	
			// Each page view is built once in add and reused; destroyItem removes it from the
			// container so it can be added again.
			ImageView iv = images.get(position);
			WonderfulItem item = items.get(position);
			// Only items with a non-empty target get a click listener.
			if(item.getTarget() != null && item.getTarget().length()>0)
				iv.setOnClickListener(new CarouselsOnClick(item));
			container.addView(iv);
			return images.get(position);
		}	
	}

	class CarouselsViewHandler extends DiscoverViewHandle{
		TOne_Viewpagger viewPager = null;
		LinearLayout circle_group = null;
		@Override
		public DisTypeAdapter getAdapter() {
			return CarouselsAdapter.this;
		}
	}
}
