package com.lordalio.module.user.notice.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.bean.feed.NoticeFeed;
import com.lordalio.module.common.typ.TypParser;
import com.lordalio.module.emoticon.EmoticonManager;

import java.util.ArrayList;
import java.util.List;

public class UserNoticeAdapter extends BaseAdapter {
	private Context context;
	private List<NoticeFeed> dataList;
	private LayoutInflater mInflater;
	private int newCount;

	public UserNoticeAdapter(Context context, List<NoticeFeed> dataList) {
		this(context, dataList, 0);
	}

	public UserNoticeAdapter(Context context, List<NoticeFeed> dataList,
			int newCount) {
		this.newCount = newCount;
		this.context = context;
		this.dataList = dataList;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setData(ArrayList<NoticeFeed> datas) {
		this.dataList.clear();
		this.dataList.addAll(datas);
		notifyDataSetChanged();
	}

	public void addDataList(List<NoticeFeed> datas) {
		dataList.addAll(datas);
		int k = 0;
		for (NoticeFeed data : dataList) {
			if(k < newCount) {
				int type = data.getReadType();
				if(type == 0) {//新通知，但未点击
					data.setReadType(1);
					k++;
				} else if(type == 1) {//新通知，未点击
					k++;
				}
			}
		}
		notifyDataSetChanged();

	}

	public List<NoticeFeed> getDataList() {
		return dataList;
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
	
	private class ItemHolder {
		int position;
		FrameLayout blockMsgIcon;
		ImageView ivMsgIcon;
		TextView tvMsgTitle;
		TextView tvMsgBody;
		TextView tvMsgTime;
		ImageView ivMsgNotReadFlag;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = mInflater.inflate(R.layout.item_list_user_notice, null);
			holder.blockMsgIcon = (FrameLayout)convertView.findViewById(R.id.block_feed_msg_icon);
			holder.ivMsgIcon = (ImageView) convertView.findViewById(R.id.iv_feed_msg_icon);
			holder.tvMsgTitle = (TextView) convertView.findViewById(R.id.tv_feed_msg_title);
			holder.tvMsgBody = (TextView) convertView.findViewById(R.id.tv_feed_msg_body);
			holder.tvMsgTime = (TextView) convertView.findViewById(R.id.tv_feed_msg_time);
			holder.ivMsgNotReadFlag = (ImageView) convertView.findViewById(R.id.tv_feed_msg_not_read_flag);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		NoticeFeed feed = dataList.get(position);
		if(feed != null) {
			holder.position = position;
			
			String iconUrl = "";
			List<String> icons = feed.getIcon();
			if (icons != null && icons.size() > 0) {
				for (int j = 0; j < icons.size(); j++) {
					if (StringUtil.isNotBlank(icons.get(j))) {
						iconUrl = icons.get(j);
						break;
					}
				}
			}
			ImageLoadUtil.displayCircleImage(holder.ivMsgIcon, iconUrl, R.drawable.guest);
			holder.tvMsgTitle.setText(feed.getTitle());
			SpannableString spannable = EmoticonManager.getInstance()
        			.toSpannable(context, StringUtil.replaceBlank(feed.getBody()));
			holder.tvMsgBody.setText(spannable);
			if (feed.getTime() != 0) {
				holder.tvMsgTime.setText(DateFormatUtil.formatUpdateTime(feed.getTime()));
			}
			holder.ivMsgNotReadFlag.setVisibility(feed.getReadType() == 1 ? View.VISIBLE : View.GONE);
			
			String iconTypTarget = "";// 头像链接
			List<String> iconActions = feed.getIcon_action();
			if (iconActions != null && iconActions.size() > 0) {
				iconTypTarget = iconActions.get(0);
			}
			holder.blockMsgIcon.setOnClickListener(new MsgIconClickListener(iconTypTarget));
			String msgItemTypTarget = "";// 消息内容链接
			List<String> typLinks = feed.getAction();
			if (typLinks != null && typLinks.size() > 0) {
				msgItemTypTarget = typLinks.get(0);
			}
			convertView.setOnClickListener(new FeedMsgClickListener(msgItemTypTarget, position));
		}
		
		return convertView;
	}
	
	class MsgIconClickListener implements View.OnClickListener {
		private String typTarget;
		
		public MsgIconClickListener(String typTarget) {
			this.typTarget = typTarget;
		}
		
		@Override
		public void onClick(View v) {
			if (StringUtil.isNotBlank(typTarget)) {
				TypParser.parseTarget(context, typTarget, false, true);
			}
		}
		
	}
	
	class FeedMsgClickListener implements View.OnClickListener {
		private String typTarget;
		private int itemPosition;

		private FeedMsgClickListener(String typTarget, int itemPosition) {
			this.typTarget = typTarget;
			this.itemPosition = itemPosition;
		}
		
		@Override
		public void onClick(View v) {
			if (StringUtil.isNotBlank(typTarget)) {
				TypParser.parseTarget(context, typTarget, false, true);
				//标记是否未读状态
				if(itemPosition < dataList.size()) {
					NoticeFeed feed = dataList.get(itemPosition);
					feed.setReadType(2);
					dataList.set(itemPosition, feed);
					notifyDataSetChanged();
				}
			}
		}
		
	}

}
