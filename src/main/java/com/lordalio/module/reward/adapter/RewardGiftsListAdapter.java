/*
 * Shows received gifts grouped by category, with one row per BookRewardGift giving its title, coin
 * total and a grid of gifts. updateDataset copies the rows and builds a parallel list of
 * GiftAdapters, one per row and in the same order, each holding the obtained gifts followed by the
 * summonable ones. getView attaches the adapter at the row's index to that row's grid. Grid taps
 * go to the hosting BookRewardReceivedGiftsActivity.
 */
package com.lordalio.module.reward.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.bean.reward.BookRewardGift;
import com.lordalio.module.reward.BookRewardReceivedGiftsActivity;
import com.lordalio.widget.WrapContentGridView;

import java.util.ArrayList;

public class RewardGiftsListAdapter extends BaseAdapter{

	private ArrayList<BookRewardGift> dataset;
	private LayoutInflater inflater = null;
	private Context context = null;
	/**
	 * Parallel to dataset: entry i is the grid adapter for row i, so both lists need the same size
	 * and order.
	 */
	private ArrayList<GiftAdapter> grideAdapterList;

	public RewardGiftsListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		grideAdapterList = new ArrayList<GiftAdapter>();
	}

	/**
	 * Replaces the adapters wholesale. list must hold one adapter per current row, in row order,
	 * because getView looks them up by position.
	 */
	public void updateGrideAdapterList(ArrayList<GiftAdapter> list){
		if(grideAdapterList==null)
			grideAdapterList = new ArrayList<GiftAdapter>();
		else
			grideAdapterList.clear();
		grideAdapterList.addAll(list);
	}

	public void updateDataset(ArrayList<BookRewardGift> data) {
		if(dataset == null) {
			dataset = new ArrayList<BookRewardGift>();
		} else {
			dataset.clear();
		}
		dataset.addAll(data);

		// Rebuilt on every update so each adapter matches the row at its index.
		grideAdapterList.clear();

		for(int i=0;i<dataset.size();i++){
			 BookRewardGift gift =dataset.get(i);
			 GiftAdapter adapter=new GiftAdapter(context);
			 adapter.setGifts(gift.getObtainedGiftsList());
			 adapter.appendGifts(gift.getSummonableGiftsList());
			 grideAdapterList.add(adapter);
		}

		this.notifyDataSetChanged();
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
		ViewHolder holder = null;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.cell_book_reward_gifts, parent, false);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_book_reward_received_gift_title);
			holder.coinsCountView = (TextView) convertView.findViewById(R.id.tv_book_reward_received_gift_coins);
			holder.grideView = (WrapContentGridView) convertView.findViewById(R.id.grid_book_reward_gifts);
			// The context must be a BookRewardReceivedGiftsActivity, which serves as the grid's
			// item click listener; any other context makes this cast throw ClassCastException.
			holder.grideView.setOnItemClickListener((BookRewardReceivedGiftsActivity)context);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// When no adapters exist, binding is skipped and a recycled grid keeps the adapter it
		// already had.
		if(grideAdapterList.size()>0){
			GiftAdapter rewardGiftsGridAdapter=grideAdapterList.get(position);

			holder.grideView.setAdapter(rewardGiftsGridAdapter);
		}



		BookRewardGift  rewardgift= dataset.get(position);
		
		holder.titleView.setText(rewardgift.getShowCategoryStr());
		// For example, getCoins() of 120 shows as 120金币.
		holder.coinsCountView.setText(rewardgift.getCoins() + "金币");

		
		return convertView;
	}
	

	
	class ViewHolder {
		TextView titleView;
		TextView coinsCountView;
		WrapContentGridView grideView;
	}
}
