/*
 * Feeds a chat list view from an ordered list of ChatMessage objects that callers append, prepend
 * or replace, and each change calls notifyDataSetChanged. Rows whose sender id matches the
 * signed-in account use the "mine" layout, and all other rows use the "other" layout. A ViewHolder
 * stored as the row's tag lets recycled rows skip the view lookups. A message that carries a
 * ChatQuestion shows its answer, or a fixed greeting when the answer is empty, with span-aware
 * touch handling. Other messages show their content and report their type to the host activity
 * when tapped.
 */
package com.lordalio.module.setting.feedback;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.bean.ChatMessage;
import com.lordalio.content.bean.ChatQuestion;
import com.lordalio.content.bean.user.BasicUser;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.module.setting.feedback.widget.SpanLinkMovementMethod;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	/**
	 * List index equals adapter position, so prepending shifts every existing row's position and
	 * item id.
	 */
	private ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>() ;
	/**
	 * Stays null until setOtherUser receives a non-null user; until then, other-party rows get an
	 * empty avatar URL.
	 */
	private BasicUser otherUser;
	private Context context;
	
	
	public ChatMessageAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	public synchronized void addMessages(List<ChatMessage> messageList) {
		messages.addAll(messageList);
		this.notifyDataSetChanged();
	}
	

	public void setMessages(List<ChatMessage> messageList) {
		messages.clear();
		messages.addAll(messageList);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable across prepends.
		return position;
	}
	@Override
	public int getItemViewType(int position) {
		ChatMessage chatMessage = messages.get(position);
		if (isCurrentUser(chatMessage.getFrom_user_id())) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ChatMessage chatMessage = messages.get(position);
		final int type = getItemViewType(position);

		ViewHolder holder;
		// New rows are inflated without a parent and cache their child views in a ViewHolder tag
		// for reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
			case 0:
				convertView = inflater.inflate(R.layout.item_chat_other, null);
				convertView.findViewById(R.id.chat_item_root);
				break;
			case 1:
				convertView = inflater.inflate(R.layout.item_chat_mine, null);
				break;
			}
			holder.contentView = (TextView) convertView.findViewById(R.id.txt_content);
			holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
			holder.avatarView = (ImageView) convertView.findViewById(R.id.img_avatar);
			holder.timeView = (TextView) convertView.findViewById(R.id.txt_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (chatMessage != null) {
			if(chatMessage.getChatQuestion() == null){
				holder.contentView.setText(chatMessage.getContent());
				// The context must be a ChatActivity, or the cast throws when the text is tapped.
				holder.contentView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						((ChatActivity)context).setSourceType(chatMessage.getType());
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
			} else {
				ChatQuestion chatQuestion = chatMessage.getChatQuestion();
				// Clears text and listener left over from a recycled row before the answer or
				// greeting is appended.
				holder.contentView.setText("");
				holder.contentView.setOnClickListener(null);
				if(StringUtil.isNotEmpty(chatQuestion.getAnswer()))  
					holder.contentView.append(chatQuestion.getAnswer());
				else
					holder.contentView.append("Hi,我是温柔可爱的汤圆小编,如果有什么问题和建议请留言,小编会在最短的时间内回复你的。");
				holder.contentView.setMovementMethod(new SpanLinkMovementMethod());
				
			}
			
			// Your own avatar comes from the current account. The other party's avatar URL gets
			// the AVATAR_60 size suffix, or stays empty so the placeholder drawable shows.
			if (isCurrentUser(chatMessage.getFrom_user_id())) {
				 TagUser user = AccountManager.getInstance().getAccount();
				 ImageLoadUtil.displayCircleImage(holder.avatarView,user.getAvatar(),R.drawable.default_avatar_margin);
			} else {
				if(otherUser!=null){
					String avatar = ImageUrlUtil.appendSizeSuffix(otherUser.getAvatar(), ImageUrlUtil.TargetSize.AVATAR_60);
					ImageLoadUtil.displayCircleBackground(holder.avatarView, avatar, R.drawable.default_avatar_margin,true,true);
				}else{
					ImageLoadUtil.displayCircleBackground(holder.avatarView, "", R.drawable.default_avatar_margin);
				}
			}
			// A create_time of 0 means no timestamp, and the text is still blanked so a recycled
			// row doesn't keep an old time.
			if(chatMessage.getCreate_time()==0){
				holder.timeView.setText("");
			}else{
				holder.timeView.setText(DateFormatUtil.formatDateInSS(chatMessage.getCreate_time()));
			}
		}
		return convertView;
	}
	
	class ViewHolder {
		TextView contentView;
		TextView timeView;
		ImageView avatarView; 
	}
	
	/**
	 * A null argument is ignored, so the previous user and avatars are kept.
	 */
	public void setOtherUser(BasicUser otherUser) {
		if(otherUser !=null){
			this.otherUser = otherUser;
			this.notifyDataSetChanged();
		}
	}


	/**
	 * Inserts the batch ahead of the existing rows in its own order. For example, existing [c, d]
	 * with prepend [a, b] gives [a, b, c, d]. An empty list is filled through setMessages instead.
	 */
	public synchronized void prependMessages(List<ChatMessage> chatMessages) {
		if (this.messages.size() == 0) {
			this.setMessages(chatMessages);
		} else {
			this.messages.addAll(0, chatMessages);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Returns null when there are no messages, as getFirstMessage does.
	 */
	public ChatMessage getLastMessage() {
		if (this.messages != null && this.messages.size() > 0) {
			return this.messages.get(this.messages.size() - 1);
		}
		return null;
	}
	
	public synchronized void addMessage(ChatMessage chatMessage) {
		this.messages.add(chatMessage);
		this.notifyDataSetChanged();
	}
	
	public ChatMessage getFirstMessage() {
		if (this.messages != null && this.messages.size() > 0) {
			return this.messages.get(0);
		}
		return null;
	}

	/**
	 * Reads the account id on every call, so a change of account changes row types on the next
	 * bind.
	 */
	private boolean isCurrentUser(long userId) {
		return userId == AccountManager.getInstance().getUserId();
	}

	
}
