/*
 * Backs a list of replies to one left message, where each row is a single TextView holding a
 * colored name prefix followed by the emoticon-rendered reply text. The list is filled through
 * replaceReverts, appendReverts, addRevert and removeRevert, each followed by
 * notifyDataSetChanged. getView builds the prefix as "name: " for a plain reply, or as the
 * replier's name, a two-character joiner and the replied-to name for a reply to someone. Each name
 * is colored by whether that user holds any annual VIP status.
 */
package com.lordalio.module.user.leave.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordalio.R;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.bean.LeaveMsgRevert;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.module.emoticon.EmoticonManager;

import java.util.ArrayList;
import java.util.List;

public class LeaveRevertAdapter extends BaseAdapter {
	LayoutInflater inflater = null;
	Context context;
	ArrayList<LeaveMsgRevert> reverts = new ArrayList<LeaveMsgRevert>();
	
	public LeaveRevertAdapter(Context context){
		this.context = context;
		// Gets the inflater from the system service, which yields the same inflater as
		// LayoutInflater.from(context).
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void appendReverts(List<LeaveMsgRevert> reverts){
		this.reverts.addAll(reverts);
		notifyDataSetChanged();
	}
	
	/**
	 * Clearing first makes the list hold exactly the given replies; reverts must not be null.
	 */
	public void replaceReverts(List<LeaveMsgRevert> reverts){
		this.reverts.clear();
		this.reverts.addAll(reverts);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return reverts.size();
	}

	@Override
	public Object getItem(int position) {
		return reverts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		LeaveMsgRevert revert = reverts.get(position);
		// Only a new row looks up the TextView; a recycled row reads the holder from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.reverts_list_item, null);
			holder.textView = (TextView)convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		TagUser replyToUser = revert.getReplayto_author();
		SpannableString nickSpannable = null;
		// With no reply-to author the row reads "name: content".
		if (replyToUser == null) {
			String nick = revert.getUser().getNickName()+": ";
			nickSpannable = new SpannableString(nick);
			// A user counts as VIP when any of the reader, writer or svip info reports annual VIP;
			// all three getters are called here, so each info object must be present.
			boolean isVip = revert.getUser().getVip_reader_info().isAnnualVip() | revert.getUser().getVip_writer_info().isAnnualVip() | revert.getUser().getSvipInfo().isAnnualVip();
			int vipColor = isVip ? context.getResources().getColor(R.color.standard_vip_colorful) : Color.parseColor("#006699");
			// For nickname "Tom" the prefix "Tom: " has length 5: the name color covers [0,4), the
			// name plus colon, and the gray span covers only the trailing space [4,5).
			nickSpannable.setSpan(new ForegroundColorSpan(vipColor), 0, revert.getUser().getNickName().length()+1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			int grayColor = Color.parseColor("#666666");
			nickSpannable.setSpan(new ForegroundColorSpan(grayColor), revert.getUser().getNickName().length()+1, nickSpannable.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}else {
			// The prefix is the replier's name, a two-character joiner, the replied-to name, then
			// ": ".
			String nick = revert.getUser().getNickName()+"\u56DE\u590D"+replyToUser.getNickName()+": ";
			nickSpannable = new SpannableString(nick);
			boolean isVip1 = revert.getUser().getVip_reader_info().isAnnualVip() || revert.getUser().getVip_writer_info().isAnnualVip() || revert.getUser().getSvipInfo().isAnnualVip();
			boolean isVip2 = replyToUser.getVip_reader_info().isAnnualVip() || replyToUser.getVip_writer_info().isAnnualVip() || replyToUser.getSvipInfo().isAnnualVip();
			int vipColor1 = isVip1 ? context.getResources().getColor(R.color.standard_vip_colorful) : Color.parseColor("#006699");
			int vipColor2 = isVip2 ? context.getResources().getColor(R.color.standard_vip_colorful) : Color.parseColor("#006699");
			// Worked example: "Tom" replying to "Ann" gives a 10-character prefix, with "Tom"
			// [0,3) in vipColor1, the joiner [3,5) gray, "Ann:" [5,9) in vipColor2 and the
			// trailing space [9,10) gray. The offsets use +2 for the joiner and +1 for the colon,
			// so changing the joiner text means updating all four spans.
			nickSpannable.setSpan(new ForegroundColorSpan(vipColor1), 0, revert.getUser().getNickName().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			nickSpannable.setSpan(new ForegroundColorSpan(vipColor2), revert.getUser().getNickName().length()+2, revert.getUser().getNickName().length()+2+replyToUser.getNickName().length()+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			int grayColor1 = Color.parseColor("#666666");
			nickSpannable.setSpan(new ForegroundColorSpan(grayColor1), revert.getUser().getNickName().length(), revert.getUser().getNickName().length()+2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			int grayColor2 = Color.parseColor("#666666");
			nickSpannable.setSpan(new ForegroundColorSpan(grayColor2), revert.getUser().getNickName().length()+2+replyToUser.getNickName().length()+1, nickSpannable.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		
		if (holder.textView != null) {
			// setText replaces whatever a recycled row showed before, so the append below starts
			// from the fresh prefix rather than from an older reply.
			holder.textView.setText(nickSpannable);
		}
		SpannableString emoSpannable = EmoticonManager.getInstance().toSpannable(context, StringUtil.replaceBlank(revert.getContent()));
		// append keeps the prefix spans and adds the reply content after it.
		holder.textView.append(emoSpannable);
		
		return convertView;
	}
	
	/**
	 * @method: addRevert
	 * @description: 添加一条新的回复消息到回复列表
	 * @return void
	 */
	public void addRevert(LeaveMsgRevert newRevert){
		// Adds the new reply at the end of the list, below the existing ones.
		reverts.add(newRevert);
		notifyDataSetChanged();
	}
	/**
	 * 
	 * @Description: 删除一条单条留言的回复消息
	 * @param revert 要删除的回复对象
	 * @return void
	 */
	public void removeRevert(LeaveMsgRevert revert){
		// Removal matches through the bean's equals; when nothing matches the list is unchanged
		// but still redraws.
		reverts.remove(revert);
		notifyDataSetChanged();
	}
	
	/**
	 * 优化ListView展示，防止系统调用findViewById影响执行效率
	 */
	class ViewHolder {
		public TextView textView = null;
	}
}
