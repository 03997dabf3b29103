/*
 * Feeds a chat list in which each message is laid out on the left or the right, depending on
 * whether its sender id matches the signed-in account's id. Messages live in one list that callers
 * can replace, prepend older batches to, or append new ones to, and every change ends with a
 * refresh notification. Each row shows either the message text or, for a question message, its
 * answer or a default greeting, along with an avatar and a formatted timestamp. The assistant
 * user, when supplied, provides the avatar for messages the current user did not send.
 */
package com.lordalio.module.setting.feedback;

import android.content.Context;
import android.graphics.Color;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.content.bean.ChatMessage;
import com.lordalio.content.bean.ChatQuestion;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.bean.user.BasicUser;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.module.setting.feedback.widget.SpanLinkMovementMethod;
import com.lordalio.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends BaseAdapter{
	private LayoutInflater layInflater = null;
	private ArrayList<ChatMessage> chatMessage = new ArrayList<ChatMessage>();
	private BasicUser tangyuanAssistant;
	private Context context;

	public ChatAdapter(Context context){
		this.context = context;
		this.layInflater = LayoutInflater.from(context);
	}
	

	/**
	 * A null argument is ignored, so once an assistant is set it cannot be cleared here. A
	 * non-null one triggers a redraw so that existing rows pick up its avatar.
	 */
	public void setTangYuanAssistant(BasicUser tangyuanAssistant) {
		if(tangyuanAssistant != null){
			this.tangyuanAssistant = tangyuanAssistant;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return this.chatMessage.size();
	}

	public void setData(List<ChatMessage> chatMsg){
		this.chatMessage.clear();
		chatMessage.addAll(chatMsg);
		notifyDataSetChanged();
	}
	
	/**
	 * Prepends a batch, such as older history, ahead of the current items in its own order: with
	 * [c, d] held, adding [a, b] gives [a, b, c, d]. An empty list takes the setData path instead,
	 * which sends one extra notification.
	 */
	public synchronized void addTopData(List<ChatMessage> chatMsg){
		if(this.chatMessage.size() == 0){
			setData(chatMsg);
		}else{
			this.chatMessage.addAll(0,chatMsg);
		}
		notifyDataSetChanged();
	}
	
	
	/**
	 * 插入 多条数据
	 * @param chatMsg
	 */
	public synchronized void appendDataAll(List<ChatMessage> chatMsg) {
		this.chatMessage.addAll(chatMsg);
		notifyDataSetChanged();
	}
	
	/**
	 * 插入单条数据
	 * @param chatMsg
	 */
	public synchronized void appendData(ChatMessage chatMsg) {
		this.chatMessage.add(chatMsg);
		notifyDataSetChanged();
	}
	

	public void clear() {
		this.chatMessage.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Returns null when there are no messages, and getLastItem does the same.
	 */
	public ChatMessage getFirstItem(){
		ChatMessage firstItem = null;
		if(chatMessage != null){
			if(this.chatMessage.size() > 0){
				firstItem = chatMessage.get(0);
			}
		}
		return firstItem;
	}

	public ChatMessage getLastItem() {
		ChatMessage lastitem = null;
		if(chatMessage != null){
			if(this.chatMessage.size() > 0){
				int size = this.chatMessage.size();
				lastitem = this.chatMessage.get(size - 1);
			}
		}
		return lastitem;
	}

	@Override
	public Object getItem(int position) {
		return this.chatMessage.get(position);
	}	

	@Override
	public long getItemId(int position) {
		return position;
	}

	private final int ALIGN_LEFT = 0;
	private final int ALIGN_RIGHT = 1;

	/**
	 * Two view types let the list recycle a row only into a slot for the same side, so a
	 * convertView always carries the layout that matches getItemViewType.
	 */
	public int getViewTypeCount() {
        return 2;
    }
	
	@Override
	public int getItemViewType(int position) {
		int type = ALIGN_LEFT;
		ChatMessage msg = this.chatMessage.get(position);
		if(isUserSelf(msg.getFrom_user_id())){
			type = ALIGN_RIGHT;
		}
		return type;
	}

	/**
	 * Reads the account id on every call, so rows follow whichever account is signed in when they
	 * are drawn.
	 */
	private boolean isUserSelf(long uid) {
		long cuid = AccountManager.getInstance().getUcId();
		if (uid == cuid) {// 自己
			return true;
		} else {
			return false;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;		
		final ChatMessage chatMsg = this.chatMessage.get(position);
		int type = getItemViewType(position);
		if (convertView == null){
			viewHolder = new ViewHolder();
            switch (type) {
            case ALIGN_LEFT:
                convertView = this.layInflater.inflate(R.layout.chat_left_layout, null);
                // Only left rows record this container; on right rows layoutLeft stays null.
                viewHolder.layoutLeft = convertView.findViewById(R.id.layout_left);
                break;
            case ALIGN_RIGHT:
                convertView = this.layInflater.inflate(R.layout.chat_right_layout, null);
                break;
            }  
            viewHolder.msg = (TextView) convertView.findViewById(R.id.chat_msg);
            viewHolder.msg.setMovementMethod(LinkMovementMethod.getInstance());  
			viewHolder.pic = (ImageView) convertView.findViewById(R.id.chat_pic);
			
			viewHolder.name_and_time = (TextView) convertView.findViewById(R.id.name_and_time);
			convertView.setTag(viewHolder);		
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		if (chatMsg != null){
			if(chatMsg.getChatQuestion() == null){
				viewHolder.msg.setText(chatMsg.getContent());
				// Tapping a plain message passes its type to the hosting screen, and the cast
				// requires the adapter's context to be a ChatActivity.
				viewHolder.msg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						((ChatActivity)context).setSourceType(chatMsg.getType());						
					}
				});
			}else{
				ChatQuestion question = chatMsg.getChatQuestion();
				// The text is cleared and rebuilt with append because a recycled view may still
				// hold another message's content. The click listener is removed for the same
				// reason.
				viewHolder.msg.setText("");
				viewHolder.msg.setOnClickListener(null);
				if(StringUtils.isNotEmpty(question.getAnswer())){
					viewHolder.msg.append(question.getAnswer());
				}else{
					viewHolder.msg.append("Hi,我是温柔可爱的汤圆小编," +
							"如果有什么问题和建议请留言," +
							"小编会在最短的时间内回复你的。");
				}
				// Question rows swap in SpanLinkMovementMethod in place of the one set at
				// inflation.
				viewHolder.msg.setMovementMethod(new SpanLinkMovementMethod());  
				
			}
			
			if(isUserSelf(chatMsg.getFrom_user_id())){
				//自己的头像
				Account account = AccountManager.getInstance().readAccount();
				ImageLoadUtil.displayCircleImage(viewHolder.pic, account.getAvatar(), R.drawable.guest);
			}else{
				//官方的头像
				if(tangyuanAssistant != null){
					// The assistant's avatar URL is resized to the 60 target size before loading.
					// Without an assistant, only the guest placeholder drawable is supplied.
					String avatarUrl = ImageUrlUtil.resizeAvatarUrl(tangyuanAssistant.getAvatar(), ImageUrlUtil.TargetSize.AVATAR_60);
					ImageLoadUtil.displayCircleBackground(viewHolder.pic, avatarUrl, R.drawable.guest,true,true);					
				}else{
					ImageLoadUtil.displayCircleBackground(viewHolder.pic, "", R.drawable.guest);
				}
				
			}
			
			// A zero creation time is treated as unknown and leaves the label blank instead of
			// being formatted.
			if (chatMsg.getCreate_time() == 0)
				viewHolder.name_and_time.setText("");
			else
				viewHolder.name_and_time.setText(DateFormatUtil.formatDateInSS(chatMsg.getCreate_time()));
		}  
		
		return convertView;
	}
	
    class CustomizedClickableSpan extends ClickableSpan      
    {      
        String   text;      
        public CustomizedClickableSpan(String  s)      
        {      
          text   =   s;      
        }      
        @Override      
        public void updateDrawState(TextPaint   ds)      
        {      
            // Draws the span text green at alpha 50 out of 255, which is roughly 20 percent
            // opacity.
            ds.setColor(Color.GREEN);      
            ds.setAlpha(50);      
        }      
        @Override      
        public void onClick(View widget)      
        {      
          // Clears any text selection left behind by the tap on the span.
          Spannable spannable = (Spannable)((TextView)widget).getText();      
          Selection.removeSelection(spannable);      
        }      
    }
	
	class ViewHolder {
		TextView msg;
		ImageView pic;
		TextView name_and_time;
		
        View layoutLeft; 
	}

 
}
