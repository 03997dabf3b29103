/*
 * Shows recommended users with an avatar, a nickname, a recommendation message and a selected or
 * unselected mark. The caller supplies both the users and the chosen ids through updateData.
 * getView marks a row selected when its user's id is in that id list. Changing the selection means
 * passing a new or edited id list and redrawing.
 */
package com.lordalio.module.user.friend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.bean.user.User;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.util.StringUtils;

import java.util.List;

public class UserListRecommendAdapter extends BaseAdapter {
	private List<User> dataList;
	private List<Long> choseUserIds;
	private Context context;
	private LayoutInflater mInflater;

	public UserListRecommendAdapter(Context ctx) {
		this.context = ctx;
		this.mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Keeps both lists as given. chose must be non-null whenever a shown user is non-null, because
	 * getView calls contains on it.
	 */
	public void updateData(List<User> data, List<Long> chose) {
		dataList = data;
		choseUserIds = chose;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList == null ? null : dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<User> getDataList() {
		return dataList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder = null;
		// The user is read before the view is prepared. getView runs only while getCount is above
		// zero.
		User user = dataList.get(position);
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = mInflater.inflate(
					R.layout.item_list_user_friend_recommend, null);
			holder.headView = (AccountHeadView) convertView
					.findViewById(R.id.accountHeadview);
			holder.tvNickName = (TextView) convertView
					.findViewById(R.id.tvNickName);
			holder.tvMagnumOpus = (TextView) convertView
					.findViewById(R.id.tvMagnumOpus);
			holder.checkBtn = (TextView) convertView
					.findViewById(R.id.tvFlag);
			holder.rootLayout = convertView.findViewById(R.id.rootLayout);
			// The transparent background is set once at inflate time and stays with the row
			// through recycling.
			holder.rootLayout.setBackgroundColor(context.getResources()
					.getColor(R.color.transparent));
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		if (user != null) {
			holder.headView.setUser(user);
			holder.headView.setImgWH(50, 50);
			holder.position = position;
			String nickName = user.getNickName();
			// An empty nickname clears the text so that a recycled row does not show the previous
			// name.
			if (StringUtils.isEmpty(nickName)) {
				holder.tvNickName.setText("");
			} else {
				holder.tvNickName.setText(nickName);
			}
			holder.tvMagnumOpus.setText(user.getRecommendMsg());
			holder.checkBtn
					.setBackgroundResource(choseUserIds.contains(Long.valueOf(user.getId())) ? R.drawable.icon_selected
							: R.drawable.icon_none_select);
		}
		return convertView;
	}

	private class ItemHolder {
		AccountHeadView headView = null;
		TextView tvNickName;
		TextView tvMagnumOpus;
		TextView checkBtn;
		int position;
		View rootLayout;
	}
}
