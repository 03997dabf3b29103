/*
 * Backs a short preview list that holds every added message but shows at most the first four.
 * temp_datas keeps all messages, and show_datas is rebuilt from its first four entries after each
 * change. getCount, getItem and getView read only show_datas, while allCount reports the full
 * total.
 */
package com.lordalio.module.leavemsg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.lordalio.R;
import com.lordalio.content.bean.LeaveMsg;
import com.lordalio.util.ImageLoadUtil;
import com.lordalio.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class LeaveMsgItemAdapter extends BaseAdapter {
	private Context ctx = null;
	private LayoutInflater layinf = null;

	/**
	 * temp_datas holds every message added, in display order.
	 */
	private ArrayList<LeaveMsg> temp_datas = new ArrayList<LeaveMsg>();
	/**
	 * show_datas holds at most four entries and is the only list the ListView sees.
	 */
	private ArrayList<LeaveMsg> show_datas = new ArrayList<LeaveMsg>();

	public LeaveMsgItemAdapter(Context ctx) {
		this.ctx = ctx;
		layinf = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void adddata(ArrayList<LeaveMsg> datas) {
		temp_datas.addAll(datas);
		handshowdata();
	}

	/**
	 * With 6 held messages, indices 0 to 3 are shown. With 3, all three are shown. addAll copies
	 * the subList view into show_datas.
	 */
	private void handshowdata() {
		show_datas.clear();
		if (temp_datas.size() > 4) {
			List<LeaveMsg> rs = temp_datas.subList(0, 4);
			show_datas.addAll(rs);
		} else {
			show_datas.addAll(temp_datas);
		}

		notifyDataSetChanged();
	}

	/**
	 * Each new message goes to index 0, so the newest message enters the four-item preview first.
	 */
	public void insertData(LeaveMsg msg) {
		if (temp_datas.size() > 0) {
			temp_datas.add(0, msg);
		} else {
			temp_datas.add(msg);
		}
		handshowdata();
	}

	public void clearData() {
		temp_datas.clear();
		show_datas.clear();
		notifyDataSetChanged();
	}

	public int allCount() {
		return temp_datas.size();
	}

	/**
	 * Only the first message with a matching msgid is removed. The break ends the loop right after
	 * removal, so the loop never continues over the modified list. show_datas is then rebuilt from
	 * temp_datas the same way handshowdata does.
	 */
	public void removeData(int  msgid) {
		for (LeaveMsg msg : temp_datas) {
			if (msg.getMsgid()==msgid) {
				temp_datas.remove(msg);
				break;
			}
		}
		for (LeaveMsg msg : show_datas) {
			if (msg.getMsgid()==msgid) {
				show_datas.remove(msg);
				break;
			}
		}

		show_datas.clear();
		if (temp_datas.size() > 4) {
			List<LeaveMsg> rs = temp_datas.subList(0, 4);
			show_datas.addAll(rs);
		} else {
			show_datas.addAll(temp_datas);
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return show_datas.size();
	}

	@Override
	public Object getItem(int position) {
		return show_datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so ids change when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder holder;
		LeaveMsg m = show_datas.get(position);
		// A new row inflates the layout and caches its views in a Viewholder tag. A recycled row
		// reuses the tag, and every field is rebound below.
		if (convertView == null) {
			holder = new Viewholder();
			convertView = layinf.inflate(R.layout.leavmsg_item, null);
			holder.headimg = (ImageView) convertView.findViewById(R.id.headimg);
			holder.auth = (ImageView) convertView.findViewById(R.id.auth_icon);
			holder.name = (TextView) convertView.findViewById(R.id.username);
			holder.text = (TextView) convertView.findViewById(R.id.leav_text);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}
		ImageLoadUtil.loadBackgroundImage(ctx, holder.headimg, m.getUser().getAvatar(), true, 90, R.drawable.guest_small);
		holder.name.setText(m.getUser().getNickName());
		holder.text.setText(StringUtils.replaceBlank(m.getContent()));
		holder.time.setText(DateFormatUtil.formatUpdateTime(m.getRelesase_time()));
		return convertView;
	}

	class Viewholder {
		ImageView headimg;
		ImageView auth;
		TextView name;
		TextView text;
		TextView time;
	}
}
