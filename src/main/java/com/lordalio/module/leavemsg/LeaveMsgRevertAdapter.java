/*
 * Adapter for replies to a leave message, keeping them in an in-memory list that changes only
 * through setData (replace), appendData (add one or many) and removeData (remove by equals), each
 * followed by notifyDataSetChanged. Each row is a single TextView whose text is built from the
 * author's name, an optional reply target and the content, with colour spans marking the names
 * apart from the body.
 */
package com.lordalio.module.leavemsg;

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
import com.lordalio.content.bean.LeaveMsgRevert;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class LeaveMsgRevertAdapter extends BaseAdapter {
	LayoutInflater layoutinfla = null;
	Context ctx;
	ArrayList<LeaveMsgRevert> msgs = new ArrayList<LeaveMsgRevert>();

	public LeaveMsgRevertAdapter(Context ctx) {
		this.ctx = ctx;
		layoutinfla = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public void setData(List<LeaveMsgRevert> leaveMsgs) {
		this.msgs.clear();
		this.msgs.addAll(leaveMsgs);	
		notifyDataSetChanged();
	}
	public void appendData(List<LeaveMsgRevert> leavemsgs) {
		msgs.addAll(leavemsgs);
		notifyDataSetChanged();
	}
	public void appendData(LeaveMsgRevert msg) {
		msgs.add(msg);
		notifyDataSetChanged();
	}
	public void removeData(LeaveMsgRevert msg) {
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
		// The row's position doubles as its id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LeaveMsgRevert revert = msgs.get(position);	
		ViewHolder vh;
		// Reuses a recycled row's ViewHolder so findViewById runs only when a row is first
		// inflated.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = layoutinfla.inflate(R.layout.leaverevert_item, null);
			vh.tv=(TextView) convertView.findViewById(R.id.text);
			convertView.setTag(vh);
		}else
		{
			vh = (ViewHolder) convertView.getTag();
		}
		TagUser replayuser=revert.getReplayto_author();
		SpannableString ss;
		String re = ": ";
		if (replayuser == null) 
		{
		 ss = new SpannableString(revert.getUser().getNickName() +re+ StringUtils.replaceBlank(revert.getContent()));
		 // For the name "Ann" and content "hi", the text is "Ann: hi"; range 0..4 colours "Ann:"
		 // blue and range 4..end colours " hi" grey.
		 ss.setSpan(new ForegroundColorSpan(Color.parseColor("#006699")), 0,
				  revert.getUser().getNickName().length()+1,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		 ss.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), revert.getUser().getNickName().length()+1,
				  ss.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);	
		}
		else
		{		
		  // The two-character connector sits between the author and the reply target. For "Ann"
		  // replying to "Bob" with content "hi", the text is "Ann回复Bob: hi": 0..3 is blue "Ann",
		  // 3..5 is the grey connector, 5..9 (3+2+3+2-1) is blue "Bob:", and 9..end is grey " hi".
		  ss = new SpannableString(revert.getUser().getNickName()+"回复"+replayuser.getNickName()+re+StringUtils.replaceBlank(revert.getContent()));
		  ss.setSpan(new ForegroundColorSpan(Color.parseColor("#006699")), 0,
				  revert.getUser().getNickName().length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		  
		  ss.setSpan(new ForegroundColorSpan(Color.parseColor("#006699")), revert.getUser().getNickName().length()+2,
				  revert.getUser().getNickName().length()+2+replayuser.getNickName().length()+re.length()-1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		  
		  ss.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), revert.getUser().getNickName().length(),
				  revert.getUser().getNickName().length()+2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		  ss.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), revert.getUser().getNickName().length()+2+replayuser.getNickName().length()+re.length()-1,
				  ss.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);	
		}
		vh.tv.setText(ss);
		return convertView;
	}

	class ViewHolder {
		public TextView tv = null;
	}
}
