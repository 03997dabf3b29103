/*
 * Binds a club's top members to rows showing each member's avatar and, for roles 1 and 2, a
 * colored role badge. getView reuses a MemberItemHolder stored in the row tag and resets the badge
 * on every bind, hiding it for any other role value. updateDataset swaps the list reference and
 * redraws.
 */
package com.lordalio.module.campus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.bean.campus.LiteratureClubMember;
import com.lordalio.module.user.account.view.AccountHeadView;

import java.util.List;

/**
 * 类功能描述：文学社首页顶部成员列表Item的数据适配器
 *
 */
public class LiteratureClubIndexTopMemberAdapter extends BaseAdapter {
	private Context context;
	private List<LiteratureClubMember> members;

	public LiteratureClubIndexTopMemberAdapter(Context context,
			List<LiteratureClubMember> members) {
		super();
		this.context = context;
		this.members = members;
	}
	
	public void updateDataset(List<LiteratureClubMember> members) {
		this.members = members;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return members == null ? 0 : members.size();
	}

	@Override
	public Object getItem(int position) {
		return members == null ? null : members.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MemberItemHolder memberHolder = null;
		// The tag type is checked as well as null before a recycled view is reused.
		if(convertView == null || !(convertView.getTag() instanceof MemberItemHolder)) {
			memberHolder = new MemberItemHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_literature_club_index_top_member, null);
			memberHolder.avatar = (AccountHeadView) convertView.findViewById(R.id.view_literature_club_index_top_member_avatar);
			memberHolder.roleFlag = (TextView) convertView.findViewById(R.id.tv_literature_club_index_top_member_role);
			convertView.setTag(memberHolder);
		} else {
			memberHolder = (MemberItemHolder) convertView.getTag();
		}
		
		LiteratureClubMember member = members.get(position);
		memberHolder.avatar.setUser(member.getUser());
		memberHolder.avatar.setImgWH(50, 50);
		//角色：1-社长; 2-管理员
		if(1 == member.getRole()) {
			// mutate() gives this badge its own drawable state, so recoloring it does not recolor
			// other views loaded from the same resource. The cast requires the badge background to
			// be a GradientDrawable.
			GradientDrawable background = (GradientDrawable)memberHolder.roleFlag.getBackground().mutate();  
			background.setColor(Color.parseColor("#FFC911"));  
			memberHolder.roleFlag.setVisibility(View.VISIBLE);
			memberHolder.roleFlag.setText("社长");
		} else if(2 == member.getRole()) {
			GradientDrawable background = (GradientDrawable)memberHolder.roleFlag.getBackground().mutate();  
			background.setColor(Color.parseColor("#99E045"));  
			memberHolder.roleFlag.setVisibility(View.VISIBLE);
			memberHolder.roleFlag.setText("管理员");
		} else {
			// Hidden explicitly so a recycled row does not keep a badge from the member it showed
			// before.
			memberHolder.roleFlag.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	class MemberItemHolder {
		AccountHeadView avatar;
		TextView roleFlag; 
	}
}
