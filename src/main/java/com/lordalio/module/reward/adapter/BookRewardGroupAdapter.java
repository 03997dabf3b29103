/*
 * Backs a list of gift groups in which each row shows a group's category, its coin value and a
 * grid of the group's gifts. setRewardGifts replaces the group list and builds one GiftAdapter per
 * group in the same order, so the group list and giftAdapters stay index-aligned. getView then
 * gives row i the adapter at index i. Each group's grid lists its obtained gifts first, then its
 * summonable ones.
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

/**
 * 礼物组适配器
 */
public class BookRewardGroupAdapter extends BaseAdapter {

	private Context context = null;

	/**
	 * Null until the first setRewardGifts call; getCount reports 0 in that state, so getView is
	 * not asked for any row.
	 */
	private ArrayList<BookRewardGift> rewardGifts; // 礼物组列表

	// 礼物组对应礼物集合的礼物明细gridview装配器列表，与礼物组列表长度相等
	private ArrayList<GiftAdapter> giftAdapters;

	public BookRewardGroupAdapter(Context context) {
		this.context = context;
		LayoutInflater.from(context);
		giftAdapters = new ArrayList<GiftAdapter>();
	}

	/**
	 * 设置礼物组列表，同时设置每个礼物组中显示的礼物明细列表的adapter
	 * 
	 * @param newGifts
	 */
	public void setRewardGifts(ArrayList<BookRewardGift> newGifts) {
		if (rewardGifts == null) {
			rewardGifts = new ArrayList<BookRewardGift>();
		} else {
			rewardGifts.clear();
		}
		rewardGifts.addAll(newGifts);
		// Cleared together with the group list so the indexes still match after a second call;
		// otherwise old adapters would be paired with the wrong groups.
		giftAdapters.clear();
		// 对礼物组进行遍历,生成每个礼物组对应的礼物gridview的adapter
		for (int i = 0; i < rewardGifts.size(); i++) {
			BookRewardGift giftGroup = rewardGifts.get(i);
			GiftAdapter adapter = new GiftAdapter(context);

			// Calling setGifts and then appendGifts puts obtained gifts ahead of summonable ones.
			// For example, 2 obtained and 3 summonable gifts give a five-cell grid with the
			// obtained pair first.
			adapter.setGifts(giftGroup.getObtainedGiftsList());
			adapter.appendGifts(giftGroup.getSummonableGiftsList());
			giftAdapters.add(adapter);

		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return rewardGifts == null ? 0 : rewardGifts.size();
	}

	@Override
	public Object getItem(int position) {
		return rewardGifts == null ? null : rewardGifts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		GroupViewHolder viewHolder = null;
		View rowView = convertView;
		if (rowView == null) {
			viewHolder = new GroupViewHolder();
			rowView = LayoutInflater.from(context).inflate(R.layout.list_item_receive_gift_detail, parent, false);
			viewHolder.typeText = (TextView) rowView.findViewById(R.id.tv_giftType);
			viewHolder.coinsText = (TextView) rowView.findViewById(R.id.tv_giftMoney);
			viewHolder.giftGrid = (WrapContentGridView) rowView.findViewById(R.id.gv_groupGifts);
			// The context given to the constructor must be a BookRewardReceivedGiftsActivity, or
			// this cast throws ClassCastException when the first row is inflated.
			viewHolder.giftGrid.setOnItemClickListener((BookRewardReceivedGiftsActivity) context);

			rowView.setTag(viewHolder);
		} else {
			viewHolder = (GroupViewHolder) rowView.getTag();
		}

		// Once groups are set, giftAdapters has one entry per group, so position is a valid index.
		// The adapter is set again on every bind because a recycled row still holds the grid of an
		// earlier group.
		if (giftAdapters.size() > 0) {
			GiftAdapter adapter = giftAdapters.get(position);
			viewHolder.giftGrid.setAdapter(adapter);
		}
		    
		BookRewardGift receivedGift = rewardGifts.get(position);
		viewHolder.typeText.setText(receivedGift.getShowCategoryStr());
		viewHolder.coinsText.setText(receivedGift.getCoins() + "金币");

		return rowView;
	}

	class GroupViewHolder {
		TextView typeText;// 礼物类型
		TextView coinsText;// 礼物金额
		WrapContentGridView giftGrid;// 礼物组对应的礼物明细列表
	}
}
