/*
 * Backs a list of pumpkin gift history entries, one row per BookPumpKinHistroy showing the giver's
 * avatar, nickname, and a line combining the pumpkin count with the formatted last time. The
 * adapter keeps its own list, which setData replaces, addData appends to and clear empties, and
 * each of these refreshes the list view. Rows are recycled through a ViewHolder stored in the
 * view's tag.
 */
package com.lordalio.module.pumpkin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.lordalio.R;
import com.lordalio.content.bean.ppkin.BookPumpKinHistroy;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.module.account.view.AccountHeadView;

import java.util.ArrayList;

public class PumpListAdapter extends BaseAdapter {
	
	LayoutInflater layflater = null;
	Context context;
	/**
	 * Owned by the adapter: setData and addData copy the caller's elements into it, so later
	 * changes to the caller's list are not seen; a null argument makes addAll throw.
	 */
	ArrayList<BookPumpKinHistroy> objs = new ArrayList<BookPumpKinHistroy>();
	
	public PumpListAdapter(Context context) {
		this.context = context;
		this.layflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setData(ArrayList<BookPumpKinHistroy> objs) {
		this.objs.clear();
		this.objs.addAll(objs);
		notifyDataSetChanged();
	}
	
	public void addData(ArrayList<BookPumpKinHistroy> objs) {
		this.objs.addAll(objs);
		notifyDataSetChanged();
	}

	public void clear() {
		objs.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return objs.size();
	}

	@Override
	public Object getItem(int position) {
		return objs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever setData or addData changes the
		// list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BookPumpKinHistroy histroy = objs.get(position);
		ViewHolder holder;
		// A fresh row is inflated and its child views looked up once; a recycled row reuses the
		// holder from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layflater.inflate(R.layout.pumpkin_item_layout, null);

			holder.head_pic = (AccountHeadView) convertView.findViewById(R.id.head_view);
			// Set only when the row is first built, since a recycled row keeps the value.
			holder.head_pic.setScreentype(1);
			holder.nickName = (TextView) convertView.findViewById(R.id.nickname);
			holder.desc = (TextView) convertView.findViewById(R.id.time);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Row content is rebound on every call, recycled or not, so a reused row never shows the
		// previous entry's user or text.
		TagUser user = histroy.getUser();
		holder.head_pic.setUser(user);
		holder.nickName.setText(user.getNickName());
		holder.desc.setText(" 赠送了" + histroy.getPumpKinCount() + "个南瓜  " + DateFormatUtil.formatUpdateTime(histroy.getLast_time_value()));
		return convertView;
	}
	
	class ViewHolder {
		public AccountHeadView head_pic;
		public TextView nickName;
		public TextView desc;
	}

}
