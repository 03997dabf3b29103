/*
 * Feeds a ViewPager carousel of rounded image banners and can insert one ad page among them.
 * setImageLinks rebuilds two parallel lists, page views and their image links, whose indices must
 * always match, because instantiateItem reads both at the same position. loadAd requests an ad,
 * and when it arrives the listener inserts an ad page at index 1 of both lists and marks it
 * pending. The next loadAd removes that page again before making a new request. Page views come
 * from a cache keyed by banner ratio and index, and each change to the lists is followed by
 * notifyDataSetChanged.
 */
package com.lordalio.module.portlet.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.ad.ADProxyFactory;
import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.ixneren.gluepudding.ad.interfaces.ADListenerAdapter;
import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.image.ImageUtil;
import com.lordalio.R;
import com.lordalio.config.AdChannelPicker;
import com.lordalio.config.ReadBottomAdConfig;
import com.lordalio.content.bean.portlet.ImageLink;
import com.lordalio.module.common.router.RouteLauncher;
import com.lordalio.umeng.UmengAnalytics;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CarouselPagerAdapter extends PagerAdapter {

	private Context context;
	//广告挂起状态
	private boolean adPending = false;

	private ADProxy adProxy;
	private ArrayList<ImageLink> imageLinks = new ArrayList<ImageLink>();
	/**
	 * Parallel to imageLinks: pageViews.get(i) shows imageLinks.get(i).
	 */
	private ArrayList<View> pageViews = new ArrayList<View>();
	//按item比例分别缓存页面
	private HashMap<Float, SparseArray<View>> viewCache = new HashMap<>();
	//banner比例
	private float itemRatio;
	private PageCountListener pageCountListener;

	public CarouselPagerAdapter(Context activity) {
		this.context = activity;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Pages can be removed from pageViews (ad removal) before the ViewPager destroys the old
		// position, so the page's own view is removed, not the one now at that position.
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return pageViews == null ? 0 : pageViews.size();
	}
	
	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes the ViewPager drop and re-instantiate every page on each
		// notifyDataSetChanged, which the ad insertion and removal rely on.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// 获取当前页面对应的View
		View currentPage = pageViews.get(position);
		//booklet's cover
		ImageView bookletCoverImg = (ImageView) currentPage
				.findViewById(R.id.iv_booklet_cover);
		//check is ad or not
		ImageLink imageLink = this.imageLinks.get(position);
		// The ad branch applies only while the proxy exists; an ad link seen after adProxy was set
		// to null falls through to the normal branch.
		if(imageLink.isAd() && adProxy != null) {
			//创建时即加载图片
			ImageUtil.setRoundedCornerImage(context,imageLink.getImage(), 0, bookletCoverImg);
			currentPage.setOnClickListener(new CarouselClickListener(adProxy, currentPage));
			// The proxy binds to the whole page so its own click and exposure handling covers the
			// banner.
			adProxy.bindADView((ViewGroup) currentPage);
		} else {
			//加载图片时内存不足则回收
			try {
				ImageUtil.setRoundedCornerImage(context, imageLink.getImage(), 0, bookletCoverImg);
			} catch (OutOfMemoryError e) {
				// On out-of-memory the image stays unloaded and the page is still shown with its
				// click listener.
				System.gc();
			}
			currentPage.setOnClickListener(new CarouselClickListener(imageLink));
		}

		// 生成好页面后添加到整个ViewPager容器中
		if (container.indexOfChild(currentPage) == -1) {
			container.addView(currentPage);
		}
		return currentPage;
	}

	public void setItemRatio(float itemRatio) {
		this.itemRatio = itemRatio;
	}

	/**
	 * A finished request (success or failure) is dropped so that a new one is made. A pending ad
	 * page is removed from both lists first, from index 1, or from 0 when it is the only entry.
	 */
	public void loadAd(String contextName) {
		if(!ReadBottomAdConfig.isAdEnabled()) {
			return;
		}
		//清除错误和有效广告
		if (adProxy != null && (adProxy.hasRequestSuccess || adProxy.hasRequestFailed)){
			// Keeping a finished proxy would skip the request block below, so it is cleared to
			// force a fresh request.
			adProxy = null;
		}
		//处理挂起广告
		if (adPending) {
			//从页面集合中移除之前加入的广告页
			if (pageViews.size() > 0){
				// Mirrors the insertion index used in onADLoaded, so the same slot is removed from
				// both lists.
				pageViews.remove(pageViews.size() > 1 ? 1 : 0);
			}
			//从图片集合中移除广告
			if (imageLinks.size() > 0){
				imageLinks.remove(imageLinks.size() > 1 ? 1 : 0);
			}
			//业务层处理广告移除动作
			if (pageCountListener != null) {
				pageCountListener.onPageCountChanged(pageViews.size());
			}
			adPending = false;
			//刷新
			notifyDataSetChanged();
		}

		//获取广告渠道对象
		if (adProxy == null) {
			String channel = AdChannelPicker.pickChannel(contextName);
			adProxy = ADProxyFactory.create(
					contextName, //渠道名称
					channel, //渠道
					AdChannelPicker.getChannelExtra(contextName, channel),
					AdChannelPicker.getChannelOrder(contextName, channel));
			// The context must be an Activity here, or this cast throws ClassCastException.
			adProxy.setParentView((ViewGroup) ((Activity)context).getWindow().getDecorView());
			adProxy.setListener(new ADListenerAdapter() {
				@Override
				public void onADLoaded(ADData adData) {
					super.onADLoaded(adData);
					//设置未处理广告状态为true(挂起状态)
					adPending = true;
					//获取广告的page view，广告页插入在第一个中间页
					View currentPage = obtainPageView(-1);
					//加入广告位渲染数据
					pageViews.add((pageViews.size() > 0 ? 1 : 0), currentPage);
					ImageLink adImage = new ImageLink();
					adImage.setAd(true);
					adImage.setImage(adData.getImage());
					imageLinks.add((imageLinks.size() > 0 ? 1 : 0),adImage);
					ImageView logoIv = (ImageView) currentPage.findViewById(R.id.iv_ad_icon);
					// Resolves the ad logo drawable by the name from the proxy's parameters;
					// getIdentifier returns 0 when no drawable has that name.
					int adLogoResId = context.getResources().getIdentifier(adProxy.getParamers().ad_logo,
							"drawable", context.getPackageName());
					logoIv.setVisibility(View.VISIBLE);
					logoIv.setImageResource(adLogoResId);
					//业务层改变当前页展示数
					if (pageCountListener != null) {
						pageCountListener.onPageCountChanged(pageViews.size());
					}
					notifyDataSetChanged();
				}
			});
			//尝试加载广告
			adProxy.loadAD(context, BaseApp.getApp());
		}
	}

	/**
	 * This clears the view cache, so every page view is reinflated. A null or empty list leaves
	 * zero pages. adPending is reset here, since the ad page is dropped with the old lists.
	 */
	public void setImageLinks(List<ImageLink> imageLinkList) {
		adPending = false;
		imageLinks.clear();
		pageViews.clear();
		viewCache.clear();
		// Each page view is obtained for its index under the current itemRatio, so setItemRatio
		// must be called before this for the new size to apply.
		if (imageLinkList != null && imageLinkList.size() > 0) {
			for (int i = 0; i < imageLinkList.size(); i++) {
				View view = obtainPageView(i);
				pageViews.add(view);
			}
			imageLinks.addAll(imageLinkList);
		}
		notifyDataSetChanged();
	}

	private View obtainPageView(int index) {
		//同一位置，不同比例需要刷新view
		SparseArray<View> cacheContainer = viewCache.get(itemRatio);
		if(cacheContainer == null) {
			cacheContainer = new SparseArray<>();
			viewCache.put(itemRatio, cacheContainer);
		}
		View view = cacheContainer.get(index);
		if (view == null) {
			view = View.inflate(this.context, R.layout.item_portlet_rectangle_banner, null);
			int imgWidth = DisplayUtil.getScreenSize(this.context)[0];
			// The height follows the ratio: a 1080 px screen with ratio 2.4 gives 1080 / 2.4 = 450
			// px.
			int imgHeight = (int) (imgWidth / itemRatio);
			view.setLayoutParams(new ViewGroup.LayoutParams(imgWidth, imgHeight));
			cacheContainer.put(index, view);
		}
		return view;
	}
	public ADProxy getAdProxy() {
		return adProxy;
	}
	
	/**
	 * Reports an exposure only after the ad request has succeeded; synchronized so concurrent
	 * calls are handled one at a time.
	 */
	public synchronized void exposeAd(View contentView) {
		if (adProxy != null && adProxy.hasRequestSuccess()) {
			adProxy.onExposured(contentView);
		}
	}
	
	
	
	/**
	 * Built with either a link or an ad proxy; onClick routes to the target and logs an analytics
	 * event for a link, forwards the click for a proxy, and in both cases records the view click.
	 */
	class CarouselClickListener implements View.OnClickListener {
		ImageLink link = null;
		ADProxy adProxy;
		View adView;
		
		public CarouselClickListener(ImageLink link) {
			this.link = link;
		}
		
		public CarouselClickListener(ADProxy adProxy, View adView) {
			this.adProxy = adProxy;
			this.adView = adView;
		}
		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			if(link != null) {
				//跳转到指定页面
				RouteLauncher.open(v.getContext(), link.getTarget());
				UmengAnalytics.onEventWithParam(v.getContext(), "story_Carousel", "轮播图", "img : " + link.getImage() + "_target :" + link.getTarget());
			}
			if (adProxy != null) {
				adProxy.onClicked(adView);
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	}

	/**
	 * 当前页计数变更通知
	 */
	public interface PageCountListener {
		void onPageCountChanged(int pageCount);
	}

	public void setPageCountListener(PageCountListener pageCountListener) {
		this.pageCountListener = pageCountListener;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
