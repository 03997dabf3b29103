/*
 * Feeds a grid of coin price packages, one square cell per CoinPrice, and marks one selected
 * package. The constructor fixes the cell side to the screen width divided by the column count, so
 * cells fill a row only when the grid uses the same column count. Callers push a list through
 * updateDataset and the selected index through updateCheckItem, and both redraw through
 * notifyDataSetChanged. getView uses the column count to decide which divider lines each cell
 * shows.
 */
package com.lordalio.module.user.coin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.lordalio.R;
import com.lordalio.content.bean.reward.CoinPrice;
import com.lordalio.module.user.coin.PayClient;

import java.util.List;

public class CoinsChargeAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;	
	private int columnCount = 0;
	private int itemWidth = 0;
	private List<CoinPrice> dataset;
	/**
	 * -1 means no cell is selected, because no position matches it; the value is not checked
	 * against the list size.
	 */
	private int checkedItem = -1;
	public CoinsChargeAdapter(Context context, int column_count) {
		super();
		this.context = context;
		this.columnCount = column_count;
		this.inflater =  LayoutInflater.from(context);
		int[] actualSize = DisplayUtil.getScreenSize(context);
		// The first value from DisplayUtil.getScreenSize is split evenly with integer division:
		// 1080 with 3 columns gives 360-pixel cells, and any remainder pixels are dropped.
		this.itemWidth = actualSize[0] / columnCount;
	}
	
	/**
	 * 更新数据
	 * @param data 新数据
	 */
	public void updateDataset(List<CoinPrice> data){
		// The caller's list is kept by reference, so later changes to it show up at the next
		// redraw.
		this.dataset = data;
		notifyDataSetChanged();
	}
	/**
	 * 更新被选中的item的位置
	 * @param itemPostion 在数据集合中的位置
	 */
	public void updateCheckItem(int itemPostion){
		// Only one position is remembered, so choosing another clears the old mark on redraw, and
		// passing -1 clears every mark.
		this.checkedItem = itemPostion;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return dataset == null ? 0 : dataset.size();
	}

	@Override
	public Object getItem(int position) {
		return dataset == null ? null : dataset.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ItemHolder();
			convertView = inflater.inflate(R.layout.item_grid_coin_charge, null);
						
			viewHolder.layoutRoot = (RelativeLayout)convertView.findViewById(R.id.layout_item_charge);
			
			viewHolder.tvMoney = (TextView)convertView.findViewById(R.id.tv_coin_charge_money);
			viewHolder.tvCoins = (TextView)convertView.findViewById(R.id.tv_coin_charge_coins);
			viewHolder.ivCheckedFlag = (ImageView)convertView.findViewById(R.id.iv_coin_charge_item_selected);
			viewHolder.lineTop = convertView.findViewById(R.id.line_coin_charge_item_top);
			viewHolder.lineRight = convertView.findViewById(R.id.line_coin_charge_item_right);
			viewHolder.ivPrefetional = (ImageView)convertView.findViewById(R.id.iv_coin_prefetional_icon);
			
			// The root is forced to a square of itemWidth only when inflated; recycled views keep
			// these params.
			ViewGroup.LayoutParams params = viewHolder.layoutRoot.getLayoutParams();
			params.width = itemWidth;
			params.height = itemWidth;
			viewHolder.layoutRoot.setLayoutParams(params);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ItemHolder)convertView.getTag();
		}
		
		// Visibility is set on every bind because recycled cells keep their old state. Only the
		// first row shows a top line, for example positions 0 to 2 with 3 columns.
		if(position < columnCount){
			viewHolder.lineTop.setVisibility(View.VISIBLE);
		}else{
			viewHolder.lineTop.setVisibility(View.INVISIBLE);
		}
		
		// The last cell of each row hides its right line: with 3 columns, positions 2, 5 and 8
		// give (position + 1) % 3 == 0.
		if((position + 1) % columnCount == 0){
			viewHolder.lineRight.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.lineRight.setVisibility(View.VISIBLE);
		}
		
		CoinPrice coinPrice =  dataset.get(position);
		viewHolder.tvMoney.setText(PayClient.fenToYuan(coinPrice.getRmbCent()) + " 元");
		viewHolder.tvCoins.setText(coinPrice.getName());
		
		// The badge shows only when getCut_price is true and is hidden otherwise, so a recycled
		// cell does not keep it.
		if(coinPrice.getCut_price()){
			viewHolder.ivPrefetional.setVisibility(View.VISIBLE);
		}else{
			viewHolder.ivPrefetional.setVisibility(View.INVISIBLE);
		}
		
		if(checkedItem == position){
			viewHolder.ivCheckedFlag.setVisibility(View.VISIBLE);
		}else{
			viewHolder.ivCheckedFlag.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}

	class ItemHolder{
		ViewGroup layoutRoot;
		TextView tvMoney;
		TextView tvCoins;
		View lineTop;
		View lineRight;
		ImageView ivCheckedFlag;
		ImageView ivPrefetional;		
	}
}
