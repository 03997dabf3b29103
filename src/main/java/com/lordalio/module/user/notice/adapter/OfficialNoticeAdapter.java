package com.lordalio.module.user.notice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.bean.feed.NoticeFeed;
import com.lordalio.module.common.typ.TypParser;

import java.util.List;

public class OfficialNoticeAdapter extends BaseAdapter {
	private Context context;
	private List<NoticeFeed> dataList;
	private int newCount;
	
	public OfficialNoticeAdapter(Context context, List<NoticeFeed> dataList) {
		this(context, dataList, 0);
	}
	
	public OfficialNoticeAdapter(Context context, List<NoticeFeed> dataList, int newCount) {
		this.context = context;
		this.dataList = dataList;
		this.newCount = newCount;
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
		TextView tvSystemMsgBody;
		TextView tvSystemMsgTime;
		ImageView ivSystemMsgNotReadFlag;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		NoticeFeed feed = dataList.get(position);
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_official_notice, null);
			holder.tvSystemMsgBody = (TextView) convertView.findViewById(R.id.tv_feed_system_msg_body);
			holder.tvSystemMsgTime = (TextView) convertView.findViewById(R.id.tv_feed_system_msg_time);
			holder.ivSystemMsgNotReadFlag = (ImageView) convertView.findViewById(R.id.tv_feed_system_msg_not_read_flag);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		if(feed != null) {
			
			holder.position = position;
			
			holder.tvSystemMsgBody.setText(feed.getBody());
			holder.tvSystemMsgTime.setText(DateFormatUtil.formatUpdateTime(feed.getTime()));
			holder.ivSystemMsgNotReadFlag.setVisibility(holder.position < newCount ? View.VISIBLE : View.GONE);
			
			String msgItemTypTarget = "";
			List<String> typLinks = feed.getAction();
			if (typLinks != null && typLinks.size() > 0) {
				msgItemTypTarget = typLinks.get(0);
			}
			
			convertView.setOnClickListener(new MsgItemClickListener(msgItemTypTarget));
		}
		return convertView;
	}
	
	class MsgItemClickListener implements View.OnClickListener {
		private String typTarget;
		
		public MsgItemClickListener(String typTarget) {
			this.typTarget = typTarget;
		}
		
		@Override
		public void onClick(View v) {
			if (StringUtil.isNotBlank(typTarget)) {
				TypParser.parseTarget(context, typTarget);
			}
		}
		
	}
	
}
