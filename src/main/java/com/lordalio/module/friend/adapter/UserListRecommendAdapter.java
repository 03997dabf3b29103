/*
 * Backs a recommended-authors list in which each row shows a user's head view, nickname, recommend
 * message and a check icon. Entries are RecomData pairs of a User and an isCheck flag. addData
 * appends them to the adapter's own list and notifies, and getView draws the icon from isCheck on
 * every bind.
 */
package com.lordalio.module.friend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.bean.user.User;
import com.lordalio.module.account.view.AccountHeadView;
import com.lordalio.module.common.manager.FollowManager;
import com.lordalio.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 作者推荐
 */
public class UserListRecommendAdapter extends BaseAdapter {
	
	private Context context = null;
	private LayoutInflater mInflater = null;
	private List<RecomData> dataList;
	
	public UserListRecommendAdapter(Context context) {
		dataList = new ArrayList<RecomData>();
		this.context = context;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		followManager = new FollowManager(context);
	}
	
	/**
	 * Appends to the existing entries rather than replacing them. The RecomData objects themselves
	 * are added, so a later change to isCheck on one of them shows once its row redraws.
	 */
	public void addData(List<RecomData> data){
		if(dataList == null){
			dataList = new ArrayList<RecomData>();
			dataList.clear();
		}
		dataList.addAll(data);
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public List<RecomData> getDataList() {
		return dataList;
	}

	private FollowManager followManager = null;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final RecomData data = dataList.get(position);
		final User user = data.user;
		ItemHolder holder = null;
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = this.mInflater.inflate(R.layout.recommenditem, null);
			holder.headView = (AccountHeadView) convertView.findViewById(R.id.accountHeadview);
			holder.tvNickName = (TextView) convertView.findViewById(R.id.tvNickName);
			holder.tvMagnumOpus = (TextView) convertView.findViewById(R.id.tvMagnumOpus);
			holder.checkBtn = (TextView) convertView.findViewById(R.id.tvFlag);
			holder.rootLayout = convertView.findViewById(R.id.rootLayout);
			// Set only when a row is first inflated; recycled rows keep the transparent
			// background.
			holder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		// A RecomData with no user leaves the recycled row showing its earlier contents.
		if (user != null) {
			holder.headView.setUser(user);
			holder.position = position;
			String nickName = user.getNickName();

			if (StringUtils.isEmpty(nickName)) {
				holder.tvNickName.setText("");
			} else {
				holder.tvNickName.setText(nickName);
			}
			
			holder.tvMagnumOpus.setText(user.getRecommendMsg());
			// Set on every bind, so a recycled row does not keep another entry's check state.
			holder.checkBtn.setBackgroundResource(data.isCheck ? R.drawable.pictures_select_icon_selected : R.drawable.pictures_select_icon_unselected);
		}
		return convertView;
	}

	private class ItemHolder {
		AccountHeadView headView = null;
		TextView tvNickName = null;
		TextView tvMagnumOpus = null;
		TextView checkBtn = null;
		View rootLayout = null;
		int position;
	}
	
	/**
	 * An inner, non-static class, so code outside the adapter creates one with adapter.new
	 * RecomData().
	 */
	public class RecomData{
		public User user = null;
		public boolean isCheck = false;
	}
}
