/*
 * Lists guard messages: each row reuses the book reward row layout to show the contributor's
 * circular avatar and name, a text with the guard's total days, and a formatted create time, and
 * tapping a row opens FriendHomeActivity for that contributor. updateMessages replaces the held
 * list and appendMessages extends it; both ignore null and call notifyDataSetChanged.
 */
package com.lordalio.module.user.income.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.content.bean.guard.GuardedMessageInfo;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class GuardedMessageAdapter extends BaseAdapter {

	private List<GuardedMessageInfo> messages;
	private Context context;
	
	public GuardedMessageAdapter(Context context, List<GuardedMessageInfo> messages){
		this.context = context;
		if(messages == null){
			this.messages = new ArrayList<GuardedMessageInfo>();
		}else {
			this.messages = messages;
		}
	}
	
	public void updateMessages(List<GuardedMessageInfo> messages){
		if(messages != null){
			this.messages = messages;
			this.notifyDataSetChanged();
		}
	}
	
	public void appendMessages(List<GuardedMessageInfo> messages){
		if(messages != null){
			// Appends into the list currently held, which is the caller's own list after
			// construction or updateMessages.
			this.messages.addAll(messages);
			this.notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return messages == null ? 0 : messages.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end return null rather than throwing.
		if(messages != null && messages.size() > position){
			return messages.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GuardedMessageHolder holder;
		View view;
		if(convertView == null){
			holder = new GuardedMessageHolder();
			// Uses the same layout and view ids as the book reward rows, so both adapters depend
			// on that layout keeping these views and their types.
			view = LayoutInflater.from(context).inflate(R.layout.book_reward_item, parent, false);
			holder.avatarView = (ImageView) view.findViewById(R.id.user_icon_pic);
			holder.nameView = (AccountNameView) view.findViewById(R.id.user_name_tag);
			holder.contentView = (TextView) view.findViewById(R.id.user_level_num);
			holder.timeView = (TextView) view.findViewById(R.id.record_datetime_text);
			holder.dividerView = view.findViewById(R.id.book_reward_item_divider);
			view.setTag(holder);
		}else {
			holder = (GuardedMessageHolder) convertView.getTag();
			view = convertView;
		}
		
		GuardedMessageInfo info = messages.get(position);
		final TagUser contributor = info.getContributor_info();
		ImageLoadUtil.displayCircleImage(holder.avatarView, contributor.getAvatar(), R.drawable.default_cover_circle);
		holder.nameView.setUser(contributor);
		// The day count from getTotal_days is placed between a fixed prefix and suffix, so the
		// text changes only by that number.
		String content = "开启了对你作品的" + info.getTotal_days() + "天守护";
		holder.contentView.setText(content);
		holder.timeView.setText(DateFormatUtil.formatUpdateTime(info.getCreate_time_value()));
		
		// Only the last row hides its divider; others set it visible again, since a recycled view
		// may still have it GONE.
		if(position == messages.size() - 1){
			holder.dividerView.setVisibility(View.GONE);
		}else {
			holder.dividerView.setVisibility(View.VISIBLE);
		}
		
		// Set on every bind with this row's contributor captured, so a recycled row opens the
		// profile of the user it now shows.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				Intent intent = new Intent(context, FriendHomeActivity.class);
				intent.putExtra(FriendHomeActivity.EXTRA_UID, String.valueOf(contributor.getId()));
				context.startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		return view;
	}
	
	class GuardedMessageHolder{
		ImageView avatarView;
		AccountNameView nameView;
		TextView contentView, timeView;
		View dividerView;
	}

}
