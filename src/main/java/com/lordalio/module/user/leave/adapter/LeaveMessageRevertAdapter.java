/*
 * A ListView adapter for replies to a leave message shows each reply in one TextView as a colored
 * name prefix followed by the emoticon-parsed reply content. setData replaces the list, the
 * appendData overloads add at the end and removeData drops one reply, each calling
 * notifyDataSetChanged. A name is orange when its user is an annual VIP as reader or writer, and
 * #006699 otherwise. The separator text is #666666.
 */
package com.lordalio.module.user.leave.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.bean.LeaveMsgRevert;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.module.emoticon.EmoticonManager;

import java.util.ArrayList;
import java.util.List;

public class LeaveMessageRevertAdapter extends BaseAdapter {
	LayoutInflater layoutinfla=null;
	ArrayList<LeaveMsgRevert> msgs=new ArrayList<LeaveMsgRevert>();
	Context ctx;
	public LeaveMessageRevertAdapter(Context ctx) {
		this.ctx=ctx;
		this.layoutinfla=(LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public void setData(List<LeaveMsgRevert> leaveMsgs){
		msgs.clear();
		msgs.addAll(leaveMsgs);
		notifyDataSetChanged();
	}
	public void appendData(List<LeaveMsgRevert> leavemsgs){
		msgs.addAll(leavemsgs);
		notifyDataSetChanged();
	}
	public void appendData(LeaveMsgRevert msg){
		msgs.add(msg);
		notifyDataSetChanged();
	}
	/**
	 * Removes the first element equal to msg by equals; if none matches, the list stays the same
	 * but is still refreshed.
	 */
	public void removeData(LeaveMsgRevert msg){
		msgs.remove(msg);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return msgs.size();
	}

	@Override
	public Object getItem(int position) {
		return msgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LeaveMsgRevert revert=msgs.get(position);
		ViewHolder vh;
		if (convertView == null) {
			vh=new ViewHolder();
			convertView=layoutinfla.inflate(R.layout.item_list_leave_msg_revert, null);
			vh.tv=(TextView) convertView.findViewById(R.id.text);
			convertView.setTag(vh);
		}else {
			vh=(ViewHolder) convertView.getTag();
		}
		// A null reply target gives the form "nick: ", otherwise "nick回复target: " with both names
		// colored.
		TagUser replayuser=revert.getReplayto_author();
		SpannableString ss;
		if (replayuser==null) {
			String s=revert.getUser().getNickName()+": ";
			ss=new SpannableString(s);
			// The non-short-circuit | evaluates both VIP checks; either one being an annual VIP
			// makes the name orange.
			boolean isOrange = revert.getUser().getVip_reader_info().isAnnualVip()|revert.getUser().getVip_writer_info().isAnnualVip();
			int authorNameColor = isOrange ? ctx.getResources().getColor(R.color.tangyuan_main_orange):Color.parseColor("#006699");
			// The author span covers the name and the colon; e.g. "Amy: " is colored from 0 to 4
			// for "Amy:", and the gray span from 4 to 5 covers only the space.
			ss.setSpan(new ForegroundColorSpan(authorNameColor), 0,revert.getUser().getNickName().length()+1,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			int parseColor = Color.parseColor("#666666");
			ss.setSpan(new ForegroundColorSpan(parseColor), revert.getUser().getNickName().length()+1,ss.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}else {
			String s=revert.getUser().getNickName()+"回复"+replayuser.getNickName()+": ";
			ss=new SpannableString(s);
			boolean isOrange = revert.getUser().getVip_reader_info().isAnnualVip()|revert.getUser().getVip_writer_info().isAnnualVip();
			int authorNameColor = isOrange ? ctx.getResources().getColor(R.color.tangyuan_main_orange): Color.parseColor("#006699");
			// With "Amy" replying to "Bob", the text "Amy回复Bob: " has length 10: author color on
			// 0–3, reply color on 5–9 for "Bob:", gray on 3–5 for 回复 and gray on 9–10 for the
			// space.
			ss.setSpan(new ForegroundColorSpan(authorNameColor), 0,revert.getUser().getNickName().length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			boolean isReplayerOrange = replayuser.getVip_reader_info().isAnnualVip()|replayuser.getVip_writer_info().isAnnualVip();
			int replyNameColor =isReplayerOrange ? ctx.getResources().getColor(R.color.tangyuan_main_orange):Color.parseColor("#006699");
			ss.setSpan(new ForegroundColorSpan(replyNameColor), revert.getUser().getNickName().length()+2,revert.getUser().getNickName().length()+2+replayuser.getNickName().length()+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			int parseColor = Color.parseColor("#666666");
			ss.setSpan(new ForegroundColorSpan(parseColor), revert.getUser().getNickName().length(),revert.getUser().getNickName().length()+2,SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
			int parseColor1 = Color.parseColor("#666666");
			// This last span has an inclusive end at the end of the text, so text inserted there,
			// such as the content appended below, can be taken into it.
			ss.setSpan(new ForegroundColorSpan(parseColor1), revert.getUser().getNickName().length()+2+replayuser.getNickName().length()+1,ss.length(),SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		if (vh.tv!=null) {
			vh.tv.setText(ss);
		}
		
		// Appending after setText places the reply content right after the prefix in the same
		// TextView.
		SpannableString emoticonString = EmoticonManager.getInstance().toSpannable(
				ctx, StringUtil.replaceBlank(revert.getContent()));
		vh.tv.append(emoticonString);
		return convertView;
	}
	/**
	 * Caches the single text view of a row in its tag.
	 */
	class ViewHolder {
		public TextView tv=null;
	}
}
