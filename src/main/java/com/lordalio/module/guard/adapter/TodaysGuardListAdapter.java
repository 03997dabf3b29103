/*
 * Binds a list of guard user records to list rows, using one layout for the first three positions,
 * with a rank badge chosen by position, and another layout for every later row. updateDataset
 * replaces the list and appendDataset adds to it; both refresh the list. getView picks the layout
 * from getItemViewType and keeps child views in a ViewHolder stored as the row's tag. It then
 * fills the name, avatar and guarded/remaining-days text, hides the divider on the last row, and
 * opens the user's home screen on click.
 */
package com.lordalio.module.guard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.content.bean.guard.GuardUserInfo;
import com.lordalio.module.user.account.view.AccountGuardView;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.module.user.friend.FriendHomeActivity;

import java.util.ArrayList;
import java.util.List;

public class TodaysGuardListAdapter extends BaseAdapter {
	
	/**
	 * Values returned by getItemViewType; they must stay below getViewTypeCount, which is 2, so
	 * both are 0 or 1.
	 */
	private final int TOP3_TYPE = 1;
	private final int OTHER_TYPE = 0;
	
	private Context context;
	private List<GuardUserInfo> dataset;
	
	public TodaysGuardListAdapter(Context context){
		this.dataset = new ArrayList<GuardUserInfo>();
		this.context = context;
	}
	/**
	 * 更新列表内容
	 * @param dataset
	 */
	public void updateDataset(List<GuardUserInfo> dataset){
		if(dataset != null){
			// Keeps the caller's list reference itself, so a later appendDataset adds into that
			// same list object; a null argument is ignored and the old data stays.
			this.dataset = dataset;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 追加列表内容
	 * @param dataset
	 */
	public void appendDataset(List<GuardUserInfo> dataset){
		if(dataset != null){
			this.dataset.addAll(dataset);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getViewTypeCount(){
		// BaseAdapter reports one type by default, so this yields two, one per layout, and the
		// list recycles rows only between rows of the same type.
		return super.getViewTypeCount()+1;
	}
	
	@Override
	public int getItemViewType(int position){
		// Positions 0, 1 and 2 use the top-three layout; position 3 onward, for example, gets
		// OTHER_TYPE.
		if(position<3){
			return TOP3_TYPE;
		}else{
			return OTHER_TYPE;
		}
	}

	@Override
	public int getCount() {
		return dataset==null?0:dataset.size();
	}

	@Override
	public Object getItem(int position) {
		if(dataset != null && dataset.size()>position)
			return dataset.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	class ViewHolder{
		public ImageView ivAuthor;
		private ImageView ivAuthorBg;
		public TextView tvDescription;
		public View divideView;
		public AccountGuardView accountGuardView;
		public AccountNameView accountNameView;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final GuardUserInfo guardUserInfo = (GuardUserInfo) getItem(position);
		if(getItemViewType(position) == TOP3_TYPE){
			// A recycled convertView here always came from the top-three layout, so its tag holds
			// a holder with ivAuthor and ivAuthorBg set.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_todays_guard_top3, parent, false);
				holder.ivAuthor = (ImageView) convertView.findViewById(R.id.item_author_img);
				holder.ivAuthorBg = (ImageView) convertView.findViewById(R.id.item_author_bg);
				holder.accountNameView = (AccountNameView) convertView.findViewById(R.id.tv_user_name);
				holder.tvDescription = (TextView) convertView.findViewById(R.id.tv_description);
				holder.divideView = convertView.findViewById(R.id.view_divide_line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Set on every bind, not only at inflation, because a recycled top-three row may move
			// to another rank; position 2 gets icon_guard_top3.
			switch(position){
				case 0:
					holder.ivAuthorBg.setImageResource(R.drawable.icon_guard_top1);
					break;
				case 1:
					holder.ivAuthorBg.setImageResource(R.drawable.icon_guard_top2);
					break;
				case 2:
					holder.ivAuthorBg.setImageResource(R.drawable.icon_guard_top3);
					break;
			}
		}else{
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_todays_guard_others, parent, false);
				// In this layout the same view id holds an AccountGuardView, so ivAuthor stays
				// unset and only accountGuardView is used for these rows.
				holder.accountGuardView = (AccountGuardView) convertView.findViewById(R.id.item_author_img);
				holder.accountNameView = (AccountNameView) convertView.findViewById(R.id.tv_user_name);
				holder.tvDescription = (TextView) convertView.findViewById(R.id.tv_description);
				holder.divideView = convertView.findViewById(R.id.view_divide_line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
		}
		holder.accountNameView.setUser(guardUserInfo.getUserInfo());
		if(getItemViewType(position) == TOP3_TYPE){
			ImageLoadUtil.displayCircleImage(holder.ivAuthor, guardUserInfo.getUserInfo().getAvatar(), R.drawable.guest);
		}else{
			holder.accountGuardView.setUser(guardUserInfo.getUserInfo(),true);
		}
		holder.tvDescription.setText("成功守护"+guardUserInfo.getGuardDayInfo().getGuardDays()+"天，还可以守护"+guardUserInfo.getGuardDayInfo().getSurplusGuardDays()+"天");
		// Hides the divider only on the last row; with 5 items, position 4 satisfies 4 >= 4 and
		// becomes invisible, while recycled rows get it shown again.
		if(position>=dataset.size()-1){
			holder.divideView.setVisibility(View.INVISIBLE);
		}else{
			holder.divideView.setVisibility(View.VISIBLE);
		}
		
		// A fresh listener on each bind captures this row's guardUserInfo, so a recycled row opens
		// the current user, not the earlier one.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FriendHomeActivity.actionStart(context, String.valueOf(guardUserInfo.getUserInfo().getId()));
			}
		});
		return convertView;
	}

}
