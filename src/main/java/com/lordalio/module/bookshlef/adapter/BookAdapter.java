/*
 * Displays ReadBook rows for a list view and can splice in one ad row, at a position picked at
 * random from 0 to 4, when built with show_ad set. The ad row depends on show_ad and on the ad
 * proxy reporting a successful request, and getCount also requires the random position to be below
 * the book count. getCount, getItem, getItemViewType and getView each repeat these checks and
 * shift book indexes after the ad slot down by one. The ad proxy's load and dismiss callbacks call
 * notifyDataSetChanged so the list gains or drops the ad row. Each book row shows cover, name,
 * either author or update time, reader/comment/favorite counts and a signed marker.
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
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.config.ADConfig;
import com.lordalio.config.ADSwitcher;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.util.StringUtils;
import com.lordalio.util.ViewUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Random;

public class BookAdapter extends BaseAdapter{
	/**
	 * Values for extraShowType: SHOW_AUTHOR puts "by：" plus the author's nickname in the
	 * updatetime view, and any other value puts the formatted update time there.
	 */
	public static final int SHOW_AUTHOR=0;
	public static final int SHOW_UPDATE_TIME=1;
	
	
	private int extraShowType;
	ArrayList<ReadBook> dataset = new ArrayList<ReadBook>();
	
	/**
	 * Set only by the two-argument constructor; while it is false adProxy stays null, so
	 * onExposured and onRequest must only be called on an ad-enabled adapter.
	 */
	private boolean show_ad; 
	private ADProxy adProxy;
	
	private LayoutInflater inflater;
	private Context context;

	// 列表中广告插入的随机位置
	private Random random = new Random();
	/**
	 * Fixed for the adapter's lifetime; with a value of 2 the ad becomes the third row once at
	 * least three books are loaded.
	 */
	private int randomAdPosition;

	public BookAdapter(Context ctx) {
		this.extraShowType = SHOW_AUTHOR;
		this.context = ctx;
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public BookAdapter(Context ctx, boolean show_ad) {
		this.extraShowType = SHOW_AUTHOR;
		this.context = ctx;
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.show_ad = show_ad;
		
		// nextInt(5) yields 0 through 4 inclusive.
		randomAdPosition = random.nextInt(5);
		
		// adProxy is still null at this point in a fresh instance, so in practice the proxy is
		// created whenever show_ad is true.
		if(adProxy == null && show_ad){
			adProxy = ADProxyFactory.create("location_tag_list", ADSwitcher.getChannel("location_tag_list"), null, null);
			adProxy.setListener(new ADListenerAdapter() {
				@Override
				public void onADLoaded(ADData ad) {
					// Redrawing on load is what makes getCount and getItemViewType start counting
					// the ad row.
					notifyDataSetChanged();
					super.onADLoaded(ad);
				}
				
				@Override
				public void onAdDismiss() {
					//dismiss时，当前列表上也没有广告了，所以重新绘制
					notifyDataSetChanged();
				}
			});
			adProxy.loadAD(ctx, BaseApp.getApp());
		}
	}
	
	public int getRandomAdPosition(){
		return randomAdPosition;
	}
	
	public synchronized void onExposured(View v) {
		adProxy.onExposured(v);
	}
	
	public synchronized void onRequest() {
		adProxy.loadAD(context, BaseApp.getApp());
	}
	
	@Override
	public boolean isEmpty() {
		// Always false, so the list never treats the adapter as empty, even with no books.
		return false;
	}

	public void setShowType(int type) {
		this.extraShowType = type;
	}

	/**
	 * Replaces the books but keeps randomAdPosition, so the ad slot stays at the same row index.
	 */
	public void setData(Collection<ReadBook> list) {
		dataset.clear();
		dataset.addAll(list);
		notifyDataSetChanged();
	}
	
	public void appendData(Collection<ReadBook> lists) {
		dataset.addAll(lists);
		notifyDataSetChanged();
	}

	public void clear() {
		dataset.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int c = dataset == null ? 0 : dataset.size();
		// Example: with randomAdPosition 3 and a loaded ad, 2 books give a count of 2 with no ad
		// row, while 5 books give 6.
		if(show_ad && adProxy.hasRequestSuccess() && randomAdPosition < dataset.size()){
			c++;
		}
		return c;
	}

	@Override
	public Object getItem(int position) {
		// Example with the ad at 2: position 2 returns the proxy, position 1 returns book 1, and
		// position 4 returns book 3.
		if(show_ad && adProxy.hasRequestSuccess() ){
			if(position == randomAdPosition){
				return adProxy;
			}else if(position <= randomAdPosition ){
					return dataset == null? null : dataset.get(position);
			}else{
				return dataset == null? null : dataset.get(position - 1);
			}
		}
		else{
			return dataset == null? null : dataset.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}	
	
	/**
	 * View type ids; both must stay below getViewTypeCount so the list keeps separate recycle
	 * pools for ad and book rows.
	 */
	public final int view_type_normal = 0;
	public final int view_type_ad = 1;
	
	@Override
	public int getItemViewType(int position) {
		if (position == randomAdPosition && show_ad && adProxy.hasRequestSuccess()) {
			return view_type_ad;
		} else {
			return view_type_normal;
		}
	}
	@Override
	public int getViewTypeCount() {
		// 存在广告时，有两种view type
		return super.getViewTypeCount() + (show_ad ? 1 : 0);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int view_type = getItemViewType(position);
		if( view_type == view_type_normal ){
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_list_read_book, null);
				holder.iCover = (ImageView) convertView.findViewById(R.id.ivBookImg);
				holder.bookname = (TextView) convertView.findViewById(R.id.bookname);
				holder.updatetime = (TextView) convertView.findViewById(R.id.updatetime);
				holder.tvExtraData = (TextView) convertView.findViewById(R.id.left_tv);
				holder.signed = convertView.findViewById(R.id.ll_signed);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
	
			ReadBook book =null;
			// Same index shift as getItem: rows after the ad slot map to the preceding book.
			if(show_ad && adProxy.hasRequestSuccess()){
				if(position <= randomAdPosition ){
					book = dataset.get(position);
				}else{
					book = dataset.get(position - 1);
				}
			}else{
				book = dataset.get(position);
			}
			
			ImageLoadUtil.displayImage(holder.iCover
					, ImageUrlUtil.appendSizeSuffix(book.getCoverUrl(), ImageUrlUtil.TargetSize.BOOK_COVER_M)
					, R.drawable.nocover320_200);
			ViewUtils.setImageSize(context, holder.iCover, 320d, 200d, 0.25);
			
			holder.bookname.setText(book.getName());
			// Chosen by setShowType; the same updatetime view serves both modes.
			if(extraShowType == SHOW_AUTHOR){
				if(book.getAuthor() != null) {
					holder.updatetime.setText("by："+ book.getAuthor().getNickName());
				}else{
					holder.updatetime.setText("by："+ "佚名");
				}
			}else{
				holder.updatetime.setText(DateFormatUtil.formatUpdateTime(book.getUdpateTime()) + "更新");
			}
			
			//阅读量、评论数、收藏数
			holder.tvExtraData.setText(StringUtils.handlerCount((int) book.getReaderCount()) + "阅读 / "
					+ book.getCommentCount() + "评论 / " + StringUtils.handlerCount((int)book.getBookShelfCount())+ "收藏");
			//设置签约图标
			if(!book.getSigned()){
				holder.signed.setVisibility(View.GONE);
			}else{
				holder.signed.setVisibility(View.VISIBLE);
			}

		}else {
			ViewHolder holder = null; 
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_category_ad, null);
				holder.iCover = (ImageView) convertView.findViewById(R.id.adcover);
				holder.bookname = (TextView) convertView.findViewById(R.id.adtitle);
				holder.tvExtraData = (TextView) convertView.findViewById(R.id.adsubtitle);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Ad content is bound only when both checks pass; otherwise the view is returned as
			// inflated or recycled, without new content.
			if(adProxy.hasRequestSuccess() && ADConfig.getShowAD()){
				convertView.setVisibility(View.VISIBLE);
				ImageLoadUtil.displayImage(holder.iCover
						, adProxy.getAD().getImage()
						, R.drawable.nocover320_200);
				ViewUtils.setImageSize(context, holder.iCover, 480d, 320d, 0.25);
					
				holder.bookname.setText(adProxy.getAD().getTitle());
				holder.tvExtraData.setText(adProxy.getAD().getDesc());
			}
		}
		return convertView;
	}

	/**
	 * Shared by both layouts; ad rows fill only iCover, bookname and tvExtraData, leaving
	 * updatetime and signed null.
	 */
	class ViewHolder {
		ImageView iCover;
		TextView bookname;
		TextView updatetime;
		TextView tvExtraData;	//阅读 / 评论 / 收藏
		View signed;

	}
	

}
