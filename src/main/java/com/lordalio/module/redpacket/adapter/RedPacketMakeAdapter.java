/*
 * List adapter for red-packet contribution records. Each row shows the contributor's avatar and
 * name, the coins and packet count put in, a title and the creation time. It follows the same
 * pattern as the other red-packet adapters: setItems replaces and addItems appends, both create
 * the list on first use and notify, and rows are recycled through a MakeViewHolder kept in the
 * view tag.
 */
package com.lordalio.module.redpacket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.bean.book.RedPacketMakeItem;
import com.lordalio.module.user.account.view.AccountNameView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RedPacketMakeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Null until items are first set or added; getCount and getItem report an empty list
	 * meanwhile.
	 */
	private List<RedPacketMakeItem> items;

	public RedPacketMakeAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	public void addItems(Collection<RedPacketMakeItem> itemList) {
		if (items == null) {
			items = new ArrayList<RedPacketMakeItem>();
		}
		items.addAll(itemList);
		this.notifyDataSetChanged();
	}

	public void setItems(Collection<RedPacketMakeItem> itemList) {
		if (items == null) {
			items = new ArrayList<RedPacketMakeItem>();
		} else {
			items.clear();
		}
		items.addAll(itemList);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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

	static class MakeViewHolder {
		ImageView avatarImage; // 头像
		AccountNameView contributorName;
		TextView coinsText;
		TextView titleText; // 描述
		TextView timeText; // 时间
		View divider;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		MakeViewHolder holder;

		if (view == null) {
			holder = new MakeViewHolder();
			view = inflater.inflate(R.layout.item_redpacket_make, null);

			holder.avatarImage = (ImageView) view.findViewById(R.id.avatar);
			holder.contributorName = (AccountNameView) view
					.findViewById(R.id.tv_name);
			
			holder.coinsText = (TextView) view.findViewById(R.id.tv_make_coins);
			holder.titleText = (TextView) view.findViewById(R.id.tv_chapter);
			holder.timeText = (TextView) view.findViewById(R.id.tv_make_time);
			holder.divider = view.findViewById(R.id.divider);

			view.setTag(holder);
		} else {
			holder = (MakeViewHolder) view.getTag();
		}

		// Only the last row hides its divider; the else branch makes it visible again on recycled
		// rows.
		if (position == getCount() - 1) {
			holder.divider.setVisibility(View.INVISIBLE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}

		RedPacketMakeItem item = items.get(position);
		
		// Both branches call displayCircleImage with ic_default_avatar as the placeholder, passing
		// an empty URL when there is no avatar, so a recycled row's avatar is always replaced.
		if(!StringUtil.isEmpty(item.getContributor_tag().getAvatar())){
			ImageLoadUtil.displayCircleImage(holder.avatarImage, item.getContributor_tag().getAvatar(), R.drawable.ic_default_avatar);
        }else{
        	ImageLoadUtil.displayCircleImage(holder.avatarImage, "", R.drawable.ic_default_avatar);
        }
		holder.contributorName.setUser(item.getContributor_tag());
		
		// Example: 500 coins in 10 packets shows as (包入500金币／10个红包).
		holder.coinsText.setText("(包入" + item.getCoins() + "金币／" + item.getCoins_pks() + "个红包)");
		// A null title is set to empty text so a recycled row does not keep the previous title.
		if (item.getTitle() != null)
			holder.titleText.setText(item.getTitle());
		else
			holder.titleText.setText("");

		holder.timeText.setText(DateFormatUtil
				.formatStoryNewbookUpdateTime(item.getCreate_time_value()));

		return view;
	}
}
