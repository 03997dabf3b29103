/*
 * Shows recommended books in a list, with one ad row at the top once an ad has loaded and ads are
 * switched on. The ad proxy is created with the adapter, onRequest starts loading, and the load
 * callback refreshes the list so the ad row appears. getCount, getItem and getView test the same
 * two flags, ads enabled and ad loaded, so that book indexes shift by one when the ad row is
 * shown. onExposured reports an ad view as seen.
 */
package com.lordalio.module.bookshlef.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.ad.ADProxyFactory;
import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.ixneren.gluepudding.ad.interfaces.ADListenerAdapter;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.config.ADConfig;
import com.lordalio.config.ADSwitcher;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.util.ImageUrlUtil;

import java.util.List;

public class IndexRecommendBooksAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ADProxy adProxy;
	private List<ReadBook> dataset;

	public IndexRecommendBooksAdapter(Context ctx, List<ReadBook> books) {
		this.context = ctx;
		this.inflater = LayoutInflater.from(ctx);
		this.dataset = books;
		// The ad proxy is tied to a fixed placement key, and its channel comes from ADSwitcher for
		// that same key.
		this.adProxy = ADProxyFactory.create("location_read_index", ADSwitcher.getChannel("location_read_index"), null, null);
		// Once the ad arrives, notifying makes the list query getCount again, which now includes
		// the ad row.
		this.adProxy.setListener(new ADListenerAdapter() {
			public void onADLoaded(ADData ad) {
				super.onADLoaded(ad);
				// 渲染ListView
				notifyDataSetChanged();
			}
		});
	}

	public synchronized void onExposured(View view) {
		this.adProxy.onExposured(view);
	}
	
	/**
	 * Only starts loading; the result comes back through the listener set in the constructor.
	 */
	public synchronized void onRequest() {
		this.adProxy.loadAD(context, BaseApp.getApp());
	}
	
	/**
	 * Stores the caller's list itself, so later changes the caller makes to it show up on the next
	 * refresh.
	 */
	public void updateDataset(List<ReadBook> books) {
		dataset = books;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int count = dataset == null ? 0 : dataset.size();
		// With 5 books and a loaded ad, the count is 6.
		if (ADConfig.getShowAD() && adProxy.hasRequestSuccess()) {// 存在可用广告
			count += 1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// 如果有广告，并且广告请求成功，就加载广告
		Object o = null;
		// Position 0 returns the ADProxy rather than a ReadBook, so callers must check the type.
		// With the ad shown, position 3 maps to book index 2.
		if (ADConfig.getShowAD() && adProxy.hasRequestSuccess()) {
			if (position == 0) {
				o = adProxy;
			} else {
				if (dataset != null) {
					o = dataset.get(position - 1);
				}
			}
		} else {
			if (dataset != null) {
				o = dataset.get(position);
			}
		}
		return o;
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so every id shifts by one when the ad row appears.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_relative_recommend_book, null);
			holder.bookCover = (ImageView) convertView.findViewById(R.id.relative_recommend_book_cover);
			holder.bookName = (TextView) convertView.findViewById(R.id.relative_recommend_book_name);
			holder.bookAuthor = (TextView) convertView.findViewById(R.id.relative_recommend_book_author);
			holder.adView = convertView.findViewById(R.id.relative_recomend_ad);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ReadBook book = null;
		// Same condition as getCount, so position 1 reads book 0 when the ad row occupies position
		// 0.
		if (ADConfig.getShowAD() && position != 0 && adProxy.hasRequestSuccess()) {
			book = dataset.get(position - 1);
		} else if (!(position == 0 && ADConfig.getShowAD() && adProxy.hasRequestSuccess())) {
			// 广告位不对应书籍
			book = dataset.get(position);
		}
		// Exposure is reported each time the ad row is bound, not only the first time.
		if (position == 0 && ADConfig.getShowAD() && adProxy.hasRequestSuccess()) {// 显示广告UI
			adProxy.onExposured(convertView);
			holder.bookName.setText(adProxy.getAD().getTitle());
			holder.bookAuthor.setText(adProxy.getAD().getDesc());
			ImageLoadUtil.displayBackgroundImage(holder.bookCover, adProxy.getAD().getImage(),
					R.drawable.nocover320_200);
			// The ad marker is set both ways because row views are recycled between ad and book
			// rows.
			holder.adView.setVisibility(View.VISIBLE);
		} else {
			holder.bookName.setText(book.getName());
			holder.bookAuthor.setText(String.format("by:%1$s", book.getAuthor().getNickName()));
			ImageLoadUtil.displayBackgroundImage(holder.bookCover,
					ImageUrlUtil.appendSizeSuffix(book.getCoverUrl(), ImageUrlUtil.TargetSize.BOOK_COVER_M),
					R.drawable.nocover320_200);
			holder.adView.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Caches the child views of a row so they are looked up only when a row is first inflated.
	 */
	class ViewHolder {
		public ImageView bookCover;
		public TextView bookName;
		public TextView bookAuthor;
		public View adView;
	}
}
