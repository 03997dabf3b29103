/*
 * Backs a list view of left messages. Callers load a page with replaceMsgs, add more with
 * appendMsgs, push a new message to the top with insertMsg, and adjust or drop entries by message
 * id; each change calls notifyDataSetChanged so the list redraws. getView recycles row views
 * through a ViewHolder kept in the view tag. It fills each row with the sender's avatar and name,
 * the emoticon-rendered content, a formatted release time and the reply count.
 */
package com.lordalio.module.user.leave.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordalio.R;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.bean.LeaveMsg;
import com.lordalio.module.emoticon.EmoticonManager;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.account.view.AccountNameView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class LeaveMsgAdapter extends BaseAdapter {
	
	private Context context = null;
	private LayoutInflater inflater = null;
	
	/**
	 * Single backing store read by every accessor; it is created here and never reassigned in this
	 * class.
	 */
	private ArrayList<LeaveMsg> messages = new ArrayList<LeaveMsg>();
	
	public LeaveMsgAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Adds to the end and keeps the current order; lmsgs must not be null.
	 */
	public void appendMsgs(Collection<LeaveMsg> lmsgs){
		messages.addAll(lmsgs);
		notifyDataSetChanged();
	}
	
	public void replaceMsgs(Collection<LeaveMsg> lmsgs){
		// Clearing first makes the list hold exactly lmsgs, for reloading the first page.
		messages.clear(); 
		messages.addAll(lmsgs);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return messages == null ? 0 : messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages == null ? null : messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever insertMsg or removeMsg moves rows.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a freshly inflated row does the findViewById lookups; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();	
			convertView = inflater.inflate(R.layout.leavemsg_list_item, null); 
			holder.avatarView = (AccountHeadView) convertView.findViewById(R.id.imgav);
			holder.nameView = (AccountNameView) convertView.findViewById(R.id.username);
			holder.contentView = (TextView) convertView.findViewById(R.id.msg);
			holder.timeView = (TextView) convertView.findViewById(R.id.time);
			holder.countView = (TextView) convertView.findViewById(R.id.recount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LeaveMsg msg = messages.get(position);
		holder.avatarView.setUser(msg.getUser());
		holder.avatarView.resizeViews(32, 32);
		holder.nameView.setUser(msg.getUser());
		// StringUtil.replaceBlank processes the raw content before EmoticonManager turns emoticon
		// codes into image spans.
		SpannableString emoSpannable = EmoticonManager.getInstance().toSpannable(context, StringUtil.replaceBlank(msg.getContent()));
		holder.contentView.setText(emoSpannable);
		holder.timeView.setText(DateFormatUtil.formatUpdateTime(msg.getRelesase_time()));
		// Concatenating with "" turns the count into a String; passing the bare int to setText
		// would make Android treat it as a string resource id.
		holder.countView.setText(msg.getPost_count()+"");
		return convertView;
	}

	/**
	 * The new message goes to index 0, so it shows at the top of the list.
	 */
	public void insertMsg(LeaveMsg msg) {
		if(messages.size() > 0) messages.add(0, msg);
		else messages.add(msg);
		notifyDataSetChanged();
	}
	
	/**
	 * offset is added to the stored count, e.g. count 4 with offset -1 gives 3; only the first
	 * message with a matching id changes, and nothing redraws when no id matches.
	 */
	public void updatePostCount(int msgId, int offset) {
		if(messages != null) {
			for(int i=0; i<messages.size(); i++) {
				LeaveMsg msg = messages.get(i);
				if(msg.getMsgid() == msgId) {
					msg.setPost_count(msg.getPost_count()+offset);
					messages.set(i, msg);
					notifyDataSetChanged();
					break;
				}
			}
		}
	}
	
	public void removeMsg(int msgid) {
		Iterator<LeaveMsg> ite = messages.iterator();
		while(ite.hasNext()) {
			LeaveMsg msg = ite.next();
			if(msgid == msg.getMsgid()) {
				// Breaking right after remove stops the loop before the iterator's next call,
				// which would otherwise throw ConcurrentModificationException.
				messages.remove(msg);
				notifyDataSetChanged();
				break;
			}
		}
	}
	
	/**
	 * 优化ListView展示，防止系统调用findViewById影响执行效率
	 */
	class ViewHolder {
		AccountHeadView avatarView;  //头像
		AccountNameView nameView;  //用户名
		TextView contentView;  //内容 
		TextView timeView;  //时间
		TextView countView;  //回复数
	}

}
