/*
 * Shows a club's members as avatars, each with a coloured role badge for role 1 or role 2 and no
 * badge for any other role. Rows are recycled through a holder kept in the view's tag, so child
 * views are looked up only when a row is inflated. setMembers swaps the list and refreshes it.
 */
package com.lordalio.module.campus.clubmember;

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

public class MemberAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference and may be null, which makes the adapter report no rows.
     */
    private List<LiteratureClubMember> members;

    public MemberAdapter(Context context,List<LiteratureClubMember> members){
        this.context = context;
        this.members = members;
    }

    public void setMembers(List<LiteratureClubMember> members) {
        this.members = members;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return members == null? 0 : members.size();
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
        MemberViewHolder holder;
        // A view is reused only when its tag is this adapter's holder; otherwise the row layout is
        // inflated and its views cached.
        if(convertView != null && convertView.getTag() instanceof MemberViewHolder){
            holder = (MemberViewHolder)convertView.getTag();
        }else{
            holder = new MemberViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.view_item_campus_member, null);
            holder.avatar = convertView.findViewById(R.id.avatar_img_view_member);
            holder.roleBadge = convertView.findViewById(R.id.tv_member_role_badge);
            convertView.setTag(holder);
        }
        LiteratureClubMember member = members.get(position);
        holder.avatar.setUser(member.getUser());
        holder.avatar.resizeViews(50, 50);

        // 1: 社长, 2: 管理员
        if(1 == member.getRole()){
            // mutate gives this badge its own drawable state, so changing its colour does not
            // recolour other badges that share the same background resource.
            GradientDrawable shapeDrawable = (GradientDrawable)holder.roleBadge.getBackground().mutate();
            shapeDrawable.setColor(Color.parseColor("#FFC911"));
            holder.roleBadge.setVisibility(View.VISIBLE);
            holder.roleBadge.setText("社长");
        }else if(2 == member.getRole()){
            GradientDrawable shapeDrawable = (GradientDrawable)holder.roleBadge.getBackground().mutate();
            shapeDrawable.setColor(Color.parseColor("#99E045"));
            holder.roleBadge.setVisibility(View.VISIBLE);
            holder.roleBadge.setText("管理员");
        }else{
            // Hiding the badge for any other role also clears one left on a recycled row.
            holder.roleBadge.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the avatar and badge views of one row.
     */
    class MemberViewHolder{
        AccountHeadView avatar;
        TextView roleBadge;
    }

}
