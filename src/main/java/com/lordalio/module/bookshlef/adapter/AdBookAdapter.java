/*
 * Feeds a list view with recommended books and, when the read-bottom ad is enabled and an ad
 * request has succeeded, one ad row in front of them. The constructor builds an ad proxy for the
 * "location_read_index" placement, and loadAd starts the request. Once an ad arrives, the listener
 * resets the exposure flag and refreshes the list, so getCount, getItem and getView all shift book
 * positions by one. Ad exposure is reported through onExposure at most once per loaded ad, while
 * book rows report exposure each time they are bound.
 */
package com.lordalio.module.bookshlef.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.ad.ADProxyFactory;
import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.ixneren.gluepudding.ad.interfaces.ADListenerAdapter;
import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.config.AdChannelPicker;
import com.lordalio.config.ReadBottomAdConfig;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.helper.analytics.EventReporter;
import com.lordalio.umeng.UmTracker;
import com.lordalio.widget.ExposureLayout;

import java.util.List;

public class AdBookAdapter extends BaseAdapter{

	private Context context;
	private List<ReadBook> books;
	private LayoutInflater inflater;
	private ADProxy adProxy;
	/**
	 * True once the current ad's exposure has been reported; it is cleared again on each new ad
	 * load.
	 */
	private boolean exposed=false;
	
	/**
	 * context must be an Activity, because its window's decor view becomes the ad's parent view;
	 * any other Context fails the cast.
	 */
	public AdBookAdapter(Context context,List<ReadBook> books){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.books = books;
		
		// The channel picked here is also the key for that channel's extras and order, so all
		// three lookups use the same code.
		String channelCode = AdChannelPicker.pickChannel("location_read_index");
		adProxy = ADProxyFactory.create("location_read_index", channelCode, AdChannelPicker.getChannelExtra("location_read_index", channelCode), AdChannelPicker.getChannelOrder("location_read_index", channelCode));
		ViewGroup root = (ViewGroup)((Activity)context).getWindow().getDecorView();
		adProxy.setParentView(root);
		adProxy.setListener(new ADListenerAdapter(){
			@Override
			public void onADLoaded(ADData adData) {
				super.onADLoaded(adData);
				exposed = false;
				AdBookAdapter.this.notifyDataSetChanged();
			}
		});
	}
	
	@Override
	public int getCount() {
		// With the ad row shown, 5 books give a count of 6.
		int totalcount = books==null?0:books.size();
		if(ReadBottomAdConfig.isAdEnabled() && adProxy.hasRequestSuccess()){
			totalcount += 1;
		}
		return totalcount;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 returns the ad proxy itself, not a ReadBook; with the ad shown, position 3
		// maps to books.get(2).
		if (ReadBottomAdConfig.isAdEnabled() && adProxy.hasRequestSuccess()) {
			if (position == 0) {
				return adProxy;
			} else {
				return books == null ? null : books.get(position - 1);
			}
		} else {
			return books == null ? null : books.get(position);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BookItemHolder holder = null;
		if(convertView == null){
			holder = new BookItemHolder();
			convertView = inflater.inflate(R.layout.item_relative_recommend_book, null);
			holder.exposureLayout = (ExposureLayout)convertView.findViewById(R.id.exposure_book_index_recommend);
			holder.coverView = (ImageView)convertView.findViewById(R.id.relative_recommend_book_cover);
			holder.titleView = (TextView)convertView.findViewById(R.id.relative_recommend_book_name);
			holder.authorView = (TextView)convertView.findViewById(R.id.relative_recommend_book_author);
			holder.adMark = convertView.findViewById(R.id.relative_recomend_ad);
			convertView.setTag(holder);
		}else{
			holder = (BookItemHolder)convertView.getTag();
		}
		ReadBook book;
		// Uses the same condition as getCount so the row mapping agrees with the count; book stays
		// null only for the ad row, which the next branch handles.
		if(ReadBottomAdConfig.isAdEnabled() && adProxy.hasRequestSuccess()){
			book = position == 0 ? null : books.get(position - 1);
		}else{
			book= books.get(position);
		}
		if(position ==0 && ReadBottomAdConfig.isAdEnabled() && adProxy.hasRequestSuccess()){
			holder.titleView.setText(adProxy.getAD().getTitle());
			holder.authorView.setText(adProxy.getAD().getDesc());
			ImageLoadUtil.displayBackgroundImage(holder.coverView, adProxy.getAD().getImage(), R.drawable.default_book_cover);
			// 插入广告 等广告控件显示后再上报曝光
			holder.adMark.setVisibility(View.VISIBLE);
			adProxy.bindADView((ViewGroup)convertView);
		}else{
			holder.titleView.setText(book.getName());
			holder.authorView.setText(String.format("by:%1$s", book.getAuthor().getNickName()));
			ImageLoadUtil.displayBackgroundImage(holder.coverView, ImageUrlUtil.appendSizeSuffix(book.getCoverUrl(), ImageUrlUtil.TargetSize.BOOK_COVER_M), R.drawable.default_book_cover);
			holder.adMark.setVisibility(View.GONE);
			// Exposure tracking is bound again on every bind, since the row may be recycled.
			UmTracker.trackExpose(holder.exposureLayout, book, "bookIndex", "103");
			
			// 详情页中，猜你喜欢区域的曝光上报
			book.pageType = "书首页";
			book.pageName = "书首页";
			book.pageParameter = book.getId();
			book.pageParameterName = book.getName();
			book.uniqueKey = "mayLike";
			book.moduleName = "你也许也会喜欢";
			// Runs on every bind, so a row scrolled back into view reports again, and the page and
			// module fields set above travel with the event.
			EventReporter.reportExposure(book);
		}
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class BookItemHolder{
		public ExposureLayout exposureLayout;
		public ImageView coverView;
		public TextView titleView;
		public TextView authorView;
		public View adMark;
	}
	
	/**
	 * Synchronized on the adapter, so concurrent calls run one after another; the result comes
	 * back through the listener set in the constructor.
	 */
	public synchronized void loadAd() {
		adProxy.loadAD(context, BaseApp.getApp());
	}
	
	/**
	 * Does nothing until a request has succeeded, and does nothing after the first call for each
	 * loaded ad; a new onADLoaded clears exposed and allows one more report.
	 */
	public void onExposure(View view) {
		if (null != adProxy && adProxy.hasRequestSuccess() && !exposed) {
			adProxy.onExposured(view);
			exposed = true;
		}
	}
	
}
