/*
 * Binds VoteRecord entries to rows showing the voter's avatar, name, a "votes given to this book"
 * count and a formatted vote time. Tapping a row opens that user's home screen. setData swaps in a
 * new list and redraws, and there is no append method. The divider under the last row is hidden so
 * the list ends without a trailing line.
 */
package com.lordalio.module.solicit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.content.bean.solicit.VoteRecord;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class VoteRecordAdapter extends BaseAdapter {

	private Context context;
	private List<VoteRecord> voteRecords;

	public VoteRecordAdapter(Context context, List<VoteRecord> records) {
		this.context = context;
		// A null list becomes an empty ArrayList. A non-null list is kept by reference, not
		// copied.
		this.voteRecords = (records == null) ? new ArrayList<VoteRecord>() : records;
	}

	@Override
	public int getCount() {
		return voteRecords == null ? 0 : voteRecords.size();
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the end returns null rather than throwing.
		if (voteRecords == null || voteRecords.size() <= position)
			return null;
		else
			return voteRecords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取每个条目显示的布局
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = null;
		// The row is inflated with the parent's context and its child views are cached in a tag
		// holder, so recycled rows skip the lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			view = inflater.inflate(R.layout.item_solicit_voter_record, parent, false);
			holder.avatarView = (ImageView) view.findViewById(R.id.iv_item_voter_avatar);
			holder.nameView = (AccountNameView) view.findViewById(R.id.tv_item_voter_name);
			holder.countText = (TextView) view.findViewById(R.id.tv_item_vote_count);
			holder.timeText = (TextView) view.findViewById(R.id.tv_item_vote_time);
			holder.divider = view.findViewById(R.id.view_divider);
			view.setTag(holder);

		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		// The record is read straight from the list, not through getItem, so the position must be
		// below the list size.
		final VoteRecord record = voteRecords.get(position);

		// getUserInfo supplies the avatar, the name view and the id used on tap, so every record
		// needs a non-null user.
		ImageLoadUtil.displayCircleImage(holder.avatarView, record.getUserInfo().getAvatar(), R.drawable.default_avatar_solicit);
		holder.nameView.setUser(record.getUserInfo());
		holder.countText.setText("给本书投了" + record.getCount() + "票");
		holder.timeText.setText(DateFormatUtil.formatUpdateTime(record.getCreateTimeValue()));
		
		// Only the last position hides its divider. For example, with 5 records only position 4
		// hides it. Every other row sets VISIBLE again in case it was recycled from the last row.
		if (position == (voteRecords.size() - 1)) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}
		
		// The listener is replaced on each bind so it captures the record now shown.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				FriendHomeActivity.actionStart(context, String.valueOf(record.getUserInfo().getId()));
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		return view;
	}

	/**
	 * A null list is ignored. Otherwise the new list replaces the old one and the list redraws.
	 */
	public void setData(List<VoteRecord> records) {
		if (records != null) {
			this.voteRecords = records;
			notifyDataSetChanged();
		}
	}

	/**
	 * 条目布局持有者
	 */
	class ViewHolder {
		public ImageView avatarView;
		public AccountNameView nameView;
		public TextView countText;
		public TextView timeText;
		public View divider;

		public ViewHolder() {

		}
	}

}
