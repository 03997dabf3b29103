/*
 * Pager adapter for a banner carousel that keeps two parallel lists: items of links and
 * bannerViews of pre-inflated pages. Both lists must stay the same length and order, because
 * instantiateItem reads both at the same position. add replaces all content. setAdLocation, when
 * ads are on, loads an ad and inserts it into both lists when it arrives, then notifies the count
 * listener and the pager. Each page is screen-width with a height of width divided by scale, so
 * setScale must come before pages are built.
 */
package com.lordalio.module.portlet.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.ad.ADProxyFactory;
import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.ixneren.gluepudding.ad.interfaces.ADListenerAdapter;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.config.ADConfig;
import com.lordalio.config.ADSwitcher;
import com.lordalio.content.bean.portlet.ImageLink;
import com.lordalio.module.common.typ.TypParser;
import com.lordalio.umeng.AnalyticsTools;

import java.util.ArrayList;
import java.util.List;

public class BannerCarouselsAdapter extends PagerAdapter {
	private ArrayList<ImageLink> items = new ArrayList<ImageLink>();
	private ArrayList<View> bannerViews = new ArrayList<View>();
	private ADProxy adProxy;
	private Context context;
	private float scale;
	public BannerCarouselsAdapter(Context ctx) {
		this.context = ctx;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}
	
	/**
	 * Does nothing when ads are off; otherwise it creates the proxy for this location's channel
	 * and starts loading, and the listener fires later.
	 */
	public void setAdLocation(String adLocation){
		if(ADConfig.getShowAD()){
			adProxy = ADProxyFactory.create(adLocation, ADSwitcher.getChannel(adLocation), null, null);
			adProxy.setListener(new ADListenerAdapter() {
				@Override
				public void onADLoaded(ADData ad) {
					super.onADLoaded(ad);
					View bannerView = initBannerView();
					// 广告插在第二位，列表为空时插在第一位
					int adIndex = bannerViews.size() > 0 ? 1 : 0;
					bannerViews.add(adIndex, bannerView);
					ImageLink adlink = new ImageLink();
					adlink.setAd(true);
					adlink.setImage(ad.getImage());
					items.add(adIndex, adlink);
					// For this one channel, the ad-source label inside the page is hidden.
					if(adProxy.getParamers().channel.equals("CHANNEL_VOICES")){
						TextView adfrom = (TextView) bannerView.findViewById(R.id.view_ad_from);
						adfrom.setVisibility(View.GONE);
					}
					if(onItemCountChangedListener != null)
						onItemCountChangedListener.onItemCountChanged(bannerViews.size());
					// Because getItemPosition returns POSITION_NONE, this redraws every page, so
					// the shifted positions are shown correctly.
					notifyDataSetChanged();
				}
			});
			adProxy.loadAD(context, BaseApp.getApp());
		}
	}

	/**
	 * A non-empty list rebuilds both lists with one fresh view per link, and null or empty clears
	 * both. Either way, any ad inserted earlier is dropped.
	 */
	public void add(List<? extends ImageLink> wonderfulitem) {
		if (wonderfulitem != null && wonderfulitem.size() > 0) {
			items.clear();
			bannerViews.clear();
			for (int i = 0; i < wonderfulitem.size(); i++) {
				View bannerView = initBannerView();
				bannerViews.add(bannerView);
			}
			items.addAll(wonderfulitem);
		} else {
			items.clear();
			bannerViews.clear();
		}
		notifyDataSetChanged();
	}

	private View initBannerView() {
		View bannerView = View.inflate(context, R.layout.layout_ad, null);
		int width = DisplayUtil.getScreenSize(context)[0];
		// A 1080-pixel screen with scale 2.0 gives 540-pixel-tall pages.
		int height = (int) (width / scale);
		bannerView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
		return bannerView;
	}

	@Override
	public int getCount() {
		return bannerViews == null ? 0 : bannerViews.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View bannnerView = bannerViews.get(position);
		ImageLink item = items.get(position);
		// Ad pages load the image as a background and report clicks to the proxy; ordinary pages
		// load into the image view and open the link target.
		if (item.isAd()) {
			ImageView imageView = (ImageView) bannnerView.findViewById(R.id.view_ad);
			ImageLoadUtil.displayBackgroundImage(imageView, item.getImage(), 0);
			bannnerView.setOnClickListener(new CarouselsOnClick(adProxy,bannnerView));
		} else {
			try {
				ImageView imageView = (ImageView) bannnerView.findViewById(R.id.view_ad);
				ImageLoadUtil.displayImage(imageView, item.getImage(), 0,false,true);
			} catch (OutOfMemoryError erro) {
				ImageLoadUtil.getImageLoader().clearMemoryCache();
				System.gc();
			}
			bannnerView.setOnClickListener(new CarouselsOnClick(item));
		}
		// Pages are reused views, so one is added only if the container does not already hold it.
		if (container.indexOfChild(bannnerView) == -1) {
			container.addView(bannnerView);
		}
		return bannnerView;
	}
	
	/**
	 * Forwards only when an ad proxy exists, meaning setAdLocation ran with ads enabled.
	 */
	public synchronized void onExposured(View view){
		if(adProxy != null)
			adProxy.onExposured(view);
	}
	
	/**
	 * Requests another ad; each successful load inserts one more page through the listener.
	 */
	public synchronized void onRequest(){
		if(adProxy != null)
			adProxy.loadAD(context, BaseApp.getApp());
	}
	
	/**
	 * Works in one of two modes: a link item for ordinary pages, or a proxy and its view for ad
	 * pages.
	 */
	class CarouselsOnClick implements View.OnClickListener {
		ImageLink item = null;
		ADProxy adProxy = null;
		View targetView = null;
		public CarouselsOnClick(ImageLink item) {
			this.item = item;
		}
		public CarouselsOnClick(ADProxy adProxy,View targetView) {
			this.adProxy = adProxy;
			this.targetView = targetView;
		}

		@Override
		public void onClick(View v) {
			if(item != null){
				TypParser.parseTarget(v.getContext(), item.getTarget());
				AnalyticsTools.onEvent(v.getContext(), "story_Carousel", "轮播图", "img : " + item.getImage() + "_"
						+ "target :" + item.getTarget());
			}
			if(adProxy != null){
				adProxy.onClicked(targetView);
			}
				
		}
	}
	
	/**
	 * Only ad insertion fires this callback; add does not.
	 */
	private OnItemCountChangedListener onItemCountChangedListener;
	
	public void setOnItemCountChangedListener(OnItemCountChangedListener onItemCountChangedListener){
		this.onItemCountChangedListener = onItemCountChangedListener;
	}
	
	public interface OnItemCountChangedListener{
		/**
		 * 当item数量改变的回调
		 * @param count 当前item数量
		 */
		public void onItemCountChanged(int count);
	}
	
}
