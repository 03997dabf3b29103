/*
 * Feeds a ListView whose items are either ReadBook entries, drawn as shelf rows, or ADProxy
 * entries, drawn as native ad rows. getItemViewType picks the row kind from each item's class, and
 * getView reuses a recycled row's ItemViewHolder tag for that kind. Books enter through addBooks
 * and replaceBooks, which add ReadBook values only, so ADProxy entries can reach items only
 * through the public field. The separate ads list feeds getAd and exposeAd.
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
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.lordalio.R;
import com.lordalio.config.ReadBottomAdConfig;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.helper.StringHelper;
import com.lordalio.helper.analytics.EventReporter;
import com.lordalio.module.bookshlef.view.BookNameView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ShelfAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;

	public ArrayList<Object> items = new ArrayList<Object>();
	
	private int displayMode = 0;  //0-作者+阅读量  1-时间+阅读量

	public List<ADProxy> ads;
	/**
	 * Returns null instead of throwing when ads is null or too short: with 3 ads, position 3 gives
	 * null.
	 */
	public ADProxy getAd(int position) {
		if (ads != null && ads.size() > position) {
			return ads.get(position);
		} else {
			return null;
		}
	}
	
	private boolean compactMode;
	private boolean hasAds;
	
	public void setCompactMode(boolean compactMode) {
		this.compactMode = compactMode;
	}
	
	public void setDisplayMode(int mode){
		displayMode = mode;
	}

	public ShelfAdapter(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Only this constructor sets hasAds and creates the ads list; with the other one ads stays
	 * null and getAd always returns null.
	 */
	public ShelfAdapter(Context context, boolean hasAds) {
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.hasAds = hasAds;
		ads = new ArrayList();
	}

	/**
	 * 添加图书
	 * 
	 * @param books
	 */
	public void addBooks(Collection<ReadBook> books) {
		items.addAll(books);
		this.notifyDataSetChanged();
	}

	/**
	 * 替换全部图书
	 * 
	 * @param books
	 */
	public void replaceBooks(Collection<ReadBook> books) {
		// Replacing clears the ads list as well as items, whereas addBooks leaves both in place.
		items.clear();

		if (ads != null) {
			ads.clear();
		}

		items.addAll(books);

		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// items is public and can be reassigned, hence the null guard; getItem still throws for an
		// out-of-range position.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder;

		View view;
		// ListView hands back a convertView only for the same view type, so the tag holder found
		// here has the views this branch needs.
		if (getItemViewType(position) == 0) {
			// 书籍
			if (convertView == null) {
				holder = new ItemViewHolder();
				convertView = inflater.inflate(R.layout.item_list_read_book, null);
				holder.image = (ImageView) convertView
						.findViewById(R.id.ivBookImg);
				holder.bookName = (BookNameView) convertView
						.findViewById(R.id.bookname);
				holder.subtitle = (TextView) convertView
						.findViewById(R.id.subtitle);
				holder.detail = (TextView) convertView.findViewById(R.id.tv_author);

				holder.signedView = convertView.findViewById(R.id.ll_signed);

				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}

			ReadBook book = (ReadBook) items.get(position);

			ImageLoadUtil.displayRoundCornerImage(holder.image,
					ImageUrlUtil.appendSizeSuffix(book.getCoverUrl(), ImageUrlUtil.TargetSize.BOOK_COVER_M),
					R.drawable.default_book_cover,16);
			ViewUtil.setImageSize(context, holder.image, 320, 200, 0.25);

			holder.bookName.setBook(book);

			// Mode 0 shows 'by：' plus the author nickname, or '佚名' when there is no author; any
			// other mode shows the formatted update time followed by '更新'.
			if (displayMode == 0) {
				if(book.getAuthor()!=null) {
					holder.subtitle.setText(String.format("by：%s", book.getAuthor().getNickName()));
				} else {
					holder.subtitle.setText("by：佚名");
				}
			} else {
				holder.subtitle.setText(DateFormatUtil.formatUpdateTime(book
						.getUdpateTime()) + "更新");
			}
			holder.detail.setText(StringHelper.formatCount((int) book.getReaderCount())
					+ "阅读" + " / " + book.getCommentCount() + "评论" + " / "
					+ StringHelper.formatCount((int) book.getBookShelfCount()) + "收藏");

			if (book.getSigned()) {
				holder.signedView.setVisibility(View.VISIBLE);
			} else {
				holder.signedView.setVisibility(View.GONE);
			}

			// The background is set on every bind because a recycled row may have been drawn
			// before setCompactMode changed.
			if (compactMode) {
				convertView.setBackgroundResource(R.drawable.shelf_item_bg_compact);
			} else {
				convertView.setBackgroundResource(R.drawable.shelf_item_bg);
			}

            EventReporter.reportExposure(book);

		} else {
			if (convertView == null) {
				holder = new ItemViewHolder();
				convertView = inflater.inflate(R.layout.item_category_ad, null);
				holder.image = (ImageView) convertView
						.findViewById(R.id.adcover);
				holder.title = (TextView) convertView
						.findViewById(R.id.adtitle);
				holder.detail = (TextView) convertView
						.findViewById(R.id.adsubtitle);

				holder.adLogo = (ImageView) convertView
						.findViewById(R.id.ad_logo_image);

				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}

			ADProxy ad = (ADProxy) items.get(position);

			// An ad row is hidden unless its request has succeeded and ReadBottomAdConfig enables
			// ads; a hidden row still keeps its place in items.
			if (ad.hasRequestSuccess()&&ReadBottomAdConfig.isAdEnabled()) {
				ad.bindADView((ViewGroup) convertView);
				convertView.setVisibility(View.VISIBLE);

				ImageLoadUtil.displayImage(holder.image, ad.getAD().getImage(),
						R.drawable.default_book_cover);

				ViewUtil.setImageSize(context, holder.image, 480, 320, 0.25);
				holder.title.setText(ad.getAD().getTitle());
				holder.detail.setText(ad.getAD().getDesc());

			} else {
				convertView.setVisibility(View.GONE);
			}

			int adIconRes = context.getResources().getIdentifier(
					ad.getParamers().ad_logo, "drawable",
					context.getPackageName());
			holder.adLogo.setImageResource(adIconRes);
		}
		
		view = convertView;
		return view;
	}

	public int getViewTypeCount() {
		// BaseAdapter reports one view type, so this gives 2 with hasAds and 1 without; type 1
		// from getItemViewType is in range only when hasAds is true.
		return super.getViewTypeCount() + (hasAds ? 1 : 0);
	}

	public int getItemViewType(int position) {
		Object item = getItem(position);
		// Only an item whose class is exactly ReadBook is a book row; every other item, a ReadBook
		// subclass included, goes down the ad path and is cast to ADProxy.
		if (item.getClass() == ReadBook.class) {
			return 0;
		} else {

			return 1;
		}
	}

	public boolean isEmpty() {
		// Always false, so the ListView never shows its empty view, even with no items.
		return false;
	}

	/**
	 * Exposes the ad at this index in ads, not in items; nothing happens when getAd returns null.
	 */
	public synchronized void exposeAd(View view, int position) {
		if (getAd(position) != null) {
			getAd(position).onExposured(view);
		}
	}

	class ItemViewHolder {
		ImageView image;
		BookNameView bookName;
		TextView title;
		TextView subtitle;
		TextView detail;
		
		ImageView adLogo;
		View signedView;
	}

}
