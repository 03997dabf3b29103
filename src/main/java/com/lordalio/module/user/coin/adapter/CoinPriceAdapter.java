/*
 * Binds a list of CoinPrice entries to cells that show an icon, a title and a yuan price. The cell
 * at selectedIndex is highlighted, and a discount mark and subtitle appear when the price is
 * flagged as cut. Callers supply data with setPrices and move the highlight with setSelectedIndex,
 * and both redraw at once. setSelectedIndexSilently also moves the highlight but waits for the
 * next redraw.
 */
package com.lordalio.module.user.coin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.content.bean.reward.CoinPrice;
import com.lordalio.module.user.coin.PayOrderManager;

import java.util.List;

public class CoinPriceAdapter extends BaseAdapter {

	private List<CoinPrice> prices; 
	private LayoutInflater inflater;
	private int columns = 0;
	/**
	 * Starts at 0, so the first price is highlighted until a caller picks another.
	 */
	private int selectedIndex = 0;

	

	public CoinPriceAdapter(Context context,int columns){
		this.columns = columns;
		inflater = LayoutInflater.from(context);
		int columnWidth = DisplayUtil.getScreenSize(context)[0]/this.columns;

	}

	/**
	 * Null is accepted; getCount then reports 0, so getView is never asked for a row.
	 */
	public void setPrices(List<CoinPrice> prices) {
		this.prices = prices;
		notifyDataSetChanged();
	}
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {

		return prices==null?0:prices.size();
	}

	@Override
	public Object getItem(int position) {
		return prices==null?null:prices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Cells are recycled: a new cell is inflated and its views are looked up once, then stored
		// as the tag so later binds reuse the holder instead of searching again.
		ViewHolder holder = null;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.coins_pay_list_item, null);
			holder.container = (LinearLayout) convertView.findViewById(R.id.container);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_banner);
			holder.titleText = convertView.findViewById(R.id.tv_title);
			holder.priceText =convertView.findViewById(R.id.tv_subtitle);
			holder.cutIcon = convertView.findViewById(R.id.iv_mark);
			holder.subtitleText = convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		// prices is non-null here because getView is only reached for rows that getCount reported
		// from a non-null list.
		CoinPrice price = prices.get(position);
		ImageLoadUtil.displayBackgroundImage(holder.icon, price.url, R.drawable.ic_tyuan_coin_buy);
		holder.titleText.setText(price.title);
		holder.priceText.setText("￥"+PayOrderManager.formatCent(price.getRmbCent()));

		// Both branches set a background because a recycled cell may still carry the previous
		// row's highlight.
		if(selectedIndex==position){
			holder.container.setBackgroundResource(R.drawable.bg_coins_buy_price_selected);
		}else{
			holder.container.setBackgroundResource(R.drawable.bg_coins_buy_price_normal);
		}

		if (price.getCut_price()) {
			holder.cutIcon.setVisibility(View.VISIBLE);
			holder.subtitleText.setVisibility(View.VISIBLE);
			holder.subtitleText.setText(price.subtitle);
		} else {
			// The mark becomes INVISIBLE and keeps its space, while the subtitle becomes GONE and
			// collapses, so cells without a discount are shorter but stay aligned.
			holder.cutIcon.setVisibility(View.INVISIBLE);
			holder.subtitleText.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Changes the highlight without notifyDataSetChanged, so visible cells keep their old
	 * background until something else triggers a redraw.
	 */
	public void setSelectedIndexSilently(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	class ViewHolder{
		LinearLayout container;
        ImageView icon;
		TextView titleText,subtitleText,priceText;
		ImageView cutIcon;
	}
;

}
