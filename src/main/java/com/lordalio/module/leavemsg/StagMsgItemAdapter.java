/*
 * Backs a message list with an in-memory ArrayList of LeaveMsg that callers replace, clear, append
 * to, prepend to or remove from by id, and each change calls notifyDataSetChanged so the list
 * redraws. getView reuses row views through a Viewholder stored as the row tag. It fills in the
 * avatar, nickname, blank-stripped content, formatted release time and reply count.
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

/**
 * 留言信息适配器
 */
public class StagMsgItemAdapter extends BaseAdapter {

	private Context ctx=null;
	private LayoutInflater layinf=null;
	private ArrayList<LeaveMsg> datas=new ArrayList<LeaveMsg>();
	
	public StagMsgItemAdapter(Context ctx){
		this.ctx=ctx;
		this.layinf=(LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Copies the entries into the adapter's own list, so later changes to the caller's list are
	 * not seen here.
	 */
	public void setdata(ArrayList<LeaveMsg> data){
		
		datas.clear();
		datas.addAll(data);
		notifyDataSetChanged();
	}
	
	public void clearData(){
		datas.clear();
		notifyDataSetChanged();
	}
	
	public void appadata(List<LeaveMsg> data){
		datas.addAll(data);
		notifyDataSetChanged();
	}
	
	public void insertData(LeaveMsg msg){
		// Both branches put msg first, because index 0 of an empty list is also its end.
		if(datas.size()>0){
			datas.add(0,msg);
		}else{
			datas.add(msg);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Removes only the first entry with a matching msgid. The break right after remove stops the
	 * for-each from stepping over a list it just changed, which would throw
	 * ConcurrentModificationException.
	 */
	public void removeData(int msgid){
		for(LeaveMsg lmsg : datas){
			if(msgid==lmsg.getMsgid()){
				datas.remove(lmsg);
				notifyDataSetChanged();
				break;
			}
		}
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id shifts after insertData or removeData.
		return position;
	}
	class Viewholder{
		ImageView headimg;//用户头像
		TextView name;//用户名
		TextView text;//留言信息
		TextView time;//留言时间
		TextView tvRevertCount;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder holder;
		LeaveMsg item=datas.get(position);
		if(convertView==null){
			holder=new Viewholder();
			convertView = layinf.inflate(R.layout.stag_leavmsg_item, null);
			holder.headimg=(ImageView) convertView.findViewById(R.id.headimg);
			holder.name=(TextView) convertView.findViewById(R.id.username);
			holder.text=(TextView) convertView.findViewById(R.id.leav_text);
			holder.time=(TextView) convertView.findViewById(R.id.time);
			holder.tvRevertCount=(TextView) convertView.findViewById(R.id.tvRevertCount);
			convertView.setTag(holder);
		}
		else{
			// A recycled row still carries the holder it was given when first inflated.
			holder=(Viewholder) convertView.getTag();
		}
		ImageLoadUtil.loadBackgroundImage(ctx, holder.headimg, item.getUser().getAvatar(), true, 90,R.drawable.guest_small);
		holder.name.setText(item.getUser().getNickName());
		holder.text.setText(StringUtils.replaceBlank(item.getContent()));
		holder.time.setText(DateFormatUtil.formatUpdateTime(item.getRelesase_time()));
		// Appending "" turns the count into text; passing a bare int to setText would be taken as
		// a string resource id.
		holder.tvRevertCount.setText(item.getPost_count()+"");
		return convertView;
	}

}
