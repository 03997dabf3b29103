/*
 * A swipeable banner carousel that sits inside a vertically scrolling page. The three-argument
 * constructor inflates a pager and a dot indicator and attaches a CarouselPagerAdapter. It also
 * relays pager callbacks to an optional outside listener, and on page selection it may record an
 * ad exposure. dispatchTouchEvent classifies each gesture by its first movement, and for
 * horizontal swipes it keeps the parent from taking the touch. setBanners swaps the images, resets
 * the dots and the page, and restarts the timed auto scroll.
 */
package com.lordalio.module.portlet.customview;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.ixneren.gluepudding.widget.AutoScrollViewPager;
import com.ixneren.gluepudding.widget.scrollview.XScrollView;
import com.lordalio.R;
import com.lordalio.application.ActivityTracker;
import com.lordalio.content.bean.portlet.ImageLink;
import com.lordalio.module.portlet.HomeActivity;
import com.lordalio.module.portlet.adapter.CarouselPagerAdapter;
import com.lordalio.widget.ViewPagerPointIndicator;

import java.util.List;

/**
 * 首页轮播图视图
 */
public class BannerPagerView extends LinearLayout implements XScrollView.ScrollChangedListener{
	private AutoScrollViewPager viewPager;
	
	private ViewPagerPointIndicator pointIndicator;
	
	private String adLocation;
	
	private CarouselPagerAdapter adapter;
	
	private ViewPager.OnPageChangeListener pageChangeListener;
	
	/**
	 * Coordinates of the previous event, so each ACTION_MOVE can measure its own delta from the
	 * event before it.
	 */
	private int lastX;
	private int lastY;
	/**
	 * touchDown is true from the press until the first movement with a nonzero delta; intercepting
	 * holds the direction decision made at that moment.
	 */
	private boolean touchDown = false;
	private boolean intercepting = false;
	
	public BannerPagerView(Context context) {
		this(context, null);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
        int y = (int) ev.getY();
       
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The parent is blocked at the press, before the direction is known, so that the first
			// ACTION_MOVE reaches this view and can be classified.
			getParent().requestDisallowInterceptTouchEvent(true);
			touchDown = true;
			intercepting = true;
			break;
		case MotionEvent.ACTION_MOVE:
            int deltaX = x - lastX;
            int deltaY = y - lastY;
            
            // 按下后第一次有位移时判断是否为横向滑动
            if ((deltaX != 0 || deltaY != 0) && touchDown) {
            	// A move counts as horizontal if |dx| exceeds 10 px or exceeds |dy|. For example,
            	// dx=4 and dy=12 lets the parent scroll vertically, while dx=15 and dy=30 still
            	// counts as a swipe because 15 > 10.
            	if((Math.abs(deltaX)>10 || Math.abs(deltaX) > Math.abs(deltaY))){
            		intercepting = true;
            	}else{
            		intercepting = false;
            	}
            	touchDown = false;
            }
           
            // The decision from the first movement is applied again on every later move, so it
            // stays fixed for the rest of the gesture.
            if(intercepting){
            	getParent().requestDisallowInterceptTouchEvent(true);
            }else{
            	getParent().requestDisallowInterceptTouchEvent(false);
            }
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		// Updated for every action, including ACTION_DOWN, so the first move's delta is measured
		// from the press point.
		lastX = x;
        lastY = y;
        
		return super.dispatchTouchEvent(ev);
	}
	
	public void setAdLocation(String adLocation){
		this.adLocation = adLocation;
		// The adapter must exist here; it does once any constructor has returned, because they all
		// chain to the three-argument one.
		adapter.loadAd(this.adLocation);
	}
	
	/**
	 * 轮播图滚动到指定索引位置
	 * @param index
	 */
	public void setCurrentItem(int index){
		this.viewPager.setCurrentItem(index);
	}
	
	/**
	 * 设置页面滚动监听
	 * @param pageChangeListener
	 */
	public void setPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener){
		this.pageChangeListener = pageChangeListener;
	}
	
	/**
	 * 指定轮播图尺寸
	 * @param scale 图宽度/图高度
	 */
	public void setScale(float scale) {
		adapter.setItemRatio(scale); // 设置轮播图片宽/高比例
		// 更新ViewPager大小
		int[] screenSize = DisplayUtil.getScreenSize(getContext());
		// scale is width divided by height, so the pager height is the screen width divided by
		// scale; on a 1080 px wide screen, a scale of 2.5 gives a 432 px tall banner.
		scale = screenSize[0] / scale;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenSize[0], (int) scale);
		this.viewPager.setLayoutParams(params);
	}

	public BannerPagerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BannerPagerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		int[] screenSize = DisplayUtil.getScreenSize(getContext());
		// Inflated with no root, so the layout's root-level layout_* attributes are ignored; the
		// view is attached with addView at the end of the constructor.
		View view = View.inflate(context, R.layout.layout_banner_view, null);
		viewPager = (AutoScrollViewPager) view.findViewById(R.id.viewPager);
		ViewUtil.setImageSize(context, viewPager, 1.00);
		
		adapter = new CarouselPagerAdapter(context);
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				if(pageChangeListener !=null){
					pageChangeListener.onPageScrollStateChanged(state);
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if(pageChangeListener !=null){
					pageChangeListener.onPageScrolled(position,positionOffset,positionOffsetPixels);
				}
			}
			
			@Override
			public void onPageSelected(int position) {
				// 选中指示标
				pointIndicator.selectDot(position);
				//--------------------------for ad---------------------------------
				if(getParent()!=null && getParent().getParent()!=null){
					ViewGroup parentView = (ViewGroup) getParent().getParent();
					Activity activity = ActivityTracker.getInstance().getCurrentActivity();
					if(activity instanceof HomeActivity){
						if(((HomeActivity) activity).getCurrentTab() == 0){
							if(parentView.getScrollY() < BannerPagerView.this.getHeight() / 2){
								if(adapter.getAdProxy()!=null && adapter.getAdProxy().hasRequestSuccess()){
									if(position == adapter.getAdProxy().getAD().getBannerIndex()){
										adapter.exposeAd(BannerPagerView.this);
									}
								}
							}
						}
					}
				}
				//--------------------------for ad---------------------------------
				if(pageChangeListener!=null){
					pageChangeListener.onPageSelected(position);
				}
			}
		});
		// Interval in milliseconds between automatic page turns.
		viewPager.setInterval(6000); //设置6秒换一张
		viewPager.setCurrentItem(0); //设置显示第一条
		
		// 指示标
		pointIndicator = (ViewPagerPointIndicator) view.findViewById(R.id.view_indicator);
		// The dot count follows the adapter whenever it reports a new page count, not only when
		// setBanners runs.
		adapter.setPageCountListener(new CarouselPagerAdapter.PageCountListener() {
			@Override
			public void onPageCountChanged(int count) {
				pointIndicator.setPageCount(count);
			}
		});
		
		this.addView(view);
	}
	
	/**
	 * Auto scroll is stopped while the data is swapped so the pager does not advance during the
	 * change. datalist must not be null, because size() is called on it.
	 */
	public synchronized void setBanners(List<ImageLink> datalist){
		this.stopAutoScroll();
		
		this.adapter.setImageLinks(datalist);
		int size = datalist.size();
		this.pointIndicator.setPageCount(size);
		this.viewPager.setCurrentItem(0);
		
		this.startAutoScroll();
	}
	
	public void startAutoScroll(){
		viewPager.startAutoScroll();
	}
	
	public void stopAutoScroll(){
		viewPager.stopAutoScroll();
	}
	
	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
	}

	public void setBannerIsVisible(boolean needScroll) {
		
	}
}
