/*
 * A ListView adapter for leave messages keeps its own list and copies the given elements into it,
 * so later changes to a passed collection do not reach it. updateDataset replaces the content,
 * appendData adds at the end, insertData puts one message on top, and updateItemRevertCount and
 * removeData find a message by msgid. Each change that alters the list calls notifyDataSetChanged.
 * getView binds author, content, time and reply count, reusing row views through a tag-held
 * Viewholder.
 */
package com.lordalio.module.user.leave.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.lordalio.R;
import com.lordalio.content.bean.LeaveMsg;
import com.lordalio.module.emoticon.EmoticonManager;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;

public class LeaveMessageItemAdapter extends BaseAdapter{
	private Context context = null;
	private LayoutInflater layoutInflater = null;
	/**
	 * Backing list; its elements are the caller's objects, so updateItemRevertCount changes them
	 * in place.
	 */
	private ArrayList<LeaveMsg> dataset = new ArrayList<LeaveMsg>();
	public LeaveMessageItemAdapter(Context ctx){
		this.context = ctx;
		this.layoutInflater = LayoutInflater.from(ctx);
	}
	public void updateDataset(Collection<LeaveMsg> data){
		this.dataset.clear();
		this.dataset.addAll(data);
		notifyDataSetChanged();
	}
	public void appendData(Collection<LeaveMsg> data){
		dataset.addAll(data);
		notifyDataSetChanged();
	}
	/**
	 * New messages go to index 0 so they show first; on an empty list this is the same as a plain
	 * add.
	 */
	public void insertData(LeaveMsg msg) {
		if(dataset.size() > 0) {
			dataset.add(0, msg);
		}else {
			dataset.add(msg);
		}
		notifyDataSetChanged();
	}
	/**
	 * Adds changedCount to post_count of the first message with msgId, e.g. 5 and -1 give 4; if no
	 * message matches, nothing is redrawn.
	 */
	public void updateItemRevertCount(int msgId, int changedCount) {
		if(dataset != null) {
			for (int k = 0; k < dataset.size(); k++) {
				LeaveMsg targetItem = dataset.get(k);
				if(targetItem.getMsgid() == msgId) {
					int count = targetItem.getPost_count() + changedCount;
					targetItem.setPost_count(count);
					dataset.set(k, targetItem);
					notifyDataSetChanged();
					break;
				}
			}
		}
		
	}
	@Override
	public int getCount() {
		return dataset == null?0:dataset.size();
	}
	public void removeData(int msgId){
		// The break right after remove is needed, because going on with the for-each after
		// changing the list can throw ConcurrentModificationException; only the first match is
		// removed.
		for (LeaveMsg msg : dataset) {
			if (msgId ==msg.getMsgid()) {
				dataset.remove(msg);
				notifyDataSetChanged();
				break;
			}
		}
	}
	@Override
	public Object getItem(int position) {
		return dataset == null ? null : dataset.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id does not stay with a message across inserts or removals.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder holder;
		// Rows are inflated once and their child views cached in the tag; recycled rows reuse
		// them.
		if (convertView == null) {
			holder = new Viewholder();
			convertView = layoutInflater.inflate(R.layout.item_list_leav_msg,
					null);
			holder.leaveMessageAccountHeadview = (AccountHeadView) convertView
					.findViewById(R.id.leave_message_account_headview);
			holder.name = (AccountNameView) convertView
					.findViewById(R.id.username);
			holder.text = (TextView) convertView.findViewById(R.id.leav_text); // 留言内容
			holder.time = (TextView) convertView.findViewById(R.id.time);// 留言时间
			holder.tvRevertCount = (TextView) convertView.findViewById(R.id.tvRevertCount);
			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}

		LeaveMsg msg = dataset.get(position);
		holder.leaveMessageAccountHeadview.setUser(msg.getUser());
		holder.leaveMessageAccountHeadview.setImgWH(32, 32);
		holder.name.setUser(msg.getUser());

		// The content first goes through replaceBlank, then EmoticonManager turns it into a
		// spannable for display.
		SpannableString emoticonString = EmoticonManager.getInstance().toSpannable(
				context, StringUtils.replaceBlank(msg.getContent()));
		holder.text.setText(emoticonString);

		holder.time.setText(DateFormatUtil.formatUpdateTime(msg.getRelesase_time()));
		// Concatenating with an empty string turns the int count into text, so setText gets a
		// CharSequence and not a resource id.
		holder.tvRevertCount.setText(msg.getPost_count() + "");
		return convertView;
	}

	class Viewholder {
		AccountHeadView leaveMessageAccountHeadview;
		TextView text;
		AccountNameView name;
		TextView time;
		TextView tvRevertCount;
	}

}
