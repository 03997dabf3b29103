/*
 * Lists club members with a role badge. Only rows with role 0 get a button, which starts
 * SetAdminTask with the association id and the user id. On success the task either finishes the
 * hosting LiteratureClubAddManagerActivity, when finishOnSuccess is set, or sets the row to role
 * 2, which hides the button on the next bind. Members arrive through setMembers or appendMembers;
 * until then the list is null and getCount reports 0.
 */
package com.lordalio.module.campus.clubmember;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.campus.LiteratureClubMember;
import com.lordalio.content.bean.user.BasicUser;
import com.lordalio.content.net.request.CampusRequest;
import com.lordalio.module.campus.LiteratureClubAddManagerActivity;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.account.view.AccountNameView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lordalio.toast.ToastUtil;

import java.util.List;

/**
 * 社团成员列表Adapter
 */
public class LiteratureClubMemberAdapter extends BaseAdapter {

	private List<LiteratureClubMember> members;
	private Context context;
	
	/**
	 * Stays false with the one-argument constructor, so success updates the row in place instead
	 * of closing the page.
	 */
	private boolean finishOnSuccess = false;
	
	public LiteratureClubMemberAdapter(Context context){
		super();
		this.context = context;
	}
	
	public LiteratureClubMemberAdapter(Context context,boolean finishOnSuccess){
		super();
		this.context = context;
		this.finishOnSuccess = finishOnSuccess;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Reuses convertView through the holder kept in its tag. Each branch below resets the
		// views, because recycled rows carry the previous member's state.
		MemberViewHolder holder;
		if(convertView == null){
			holder = new MemberViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.view_user_list_item, null);
			holder.headView = (AccountHeadView) convertView.findViewById(R.id.iv_user_head_icon);
			holder.nameView = (AccountNameView) convertView.findViewById(R.id.tv_user_name);
			holder.roleView = (TextView) convertView.findViewById(R.id.tv_user_role);
			holder.worksView = (TextView) convertView.findViewById(R.id.tv_user_works);
			holder.actionView = (TextView) convertView.findViewById(R.id.tv_join_application_reject);
			holder.divider = convertView.findViewById(R.id.v_list_item_divider);
			convertView.setTag(holder);
		}else{
			holder = (MemberViewHolder) convertView.getTag();
		}
		
		if(position == members.size()-1)
			holder.divider.setVisibility(View.GONE);
		else
			holder.divider.setVisibility(View.VISIBLE);
		
		final LiteratureClubMember member = members.get(position);
		
		BasicUser user = member.getUser();
		
		holder.headView.setUser(user);
		holder.headView.resizeViews(40, 40);
		holder.nameView.setUser(user);
		
		int role = member.getRole();
		if(role > 0){
			// mutate() keeps the badge recolor local to this row's drawable instead of the shared
			// background resource.
			GradientDrawable drawable = (GradientDrawable) holder.roleView.getBackground().mutate();
			holder.roleView.setVisibility(View.VISIBLE);
			
			
			if(1 == role){
				holder.roleView.setText("社长");
				drawable.setColor(Color.parseColor("#FFC911"));
			}
			
			if(2 == role){
				holder.roleView.setText("管理员");
				drawable.setColor(Color.parseColor("#99E045"));
			}
		}else
			holder.roleView.setVisibility(View.GONE);
		
		
		holder.worksView.setText(StringUtil.isEmpty(user.getMagnumOpus()) ? "代表作: 暂无" : "代表作:《"+user.getMagnumOpus()+"》");
		
		// Only ordinary members (role 0) get the button. Other rows hide it, which also clears a
		// button left visible on a recycled row.
		if(role == 0){
			holder.actionView.setText("设为管理员");
			holder.actionView.setTextColor(Color.WHITE);
			int px_5dp = DisplayUtil.dip2px(TangYuanApp.getContext(), 5f);
			holder.actionView.setPadding(px_5dp, px_5dp, px_5dp, px_5dp);
			holder.actionView.setBackgroundDrawable(TangYuanApp.getContext().getResources().getDrawable(R.drawable.shape_corner_orange_btn_bg));
			holder.actionView.setVisibility(View.VISIBLE);
			holder.actionView.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					// The member id is kept separately from the user id so that onPostExecute can
					// check the row still holds the same member. The params are the association
					// id, then the user id.
					new SetAdminTask(position,member.getId()).execute(member.getAssociationId(),member.getUser().getId());
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}else{
			holder.actionView.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	//设置为管理员请求任务
	class SetAdminTask extends AsyncTask<Long, Integer, String>{
		private int position;
		private long memberId;
		private String errorMessage;
		private Dialog progressDialog;
		
	    public SetAdminTask(int position,long memberId){
	    	this.position=position;
	    	this.memberId = memberId;
	    }
		@Override
		protected String doInBackground(Long... params) {
			String userMessage = null;
			try {
				// Runs off the UI thread. A null result means an ErrorMsgException was caught, and
				// errorMessage carries its text.
				userMessage = CampusRequest.getInstance().rejectJoinApply(params[0],params[1]);
			} catch (ErrorMsgException e) {
				errorMessage = e.getErrorMsg();
			}
			return userMessage;
		}
		
		@Override
		protected void onPreExecute() {
			if(progressDialog == null){
				progressDialog = new Dialog(context, R.style.Progress_Dialog);
				progressDialog.setContentView(R.layout.view_progress_dialog);
				progressDialog.setCancelable(false);
				progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				((TextView)progressDialog.findViewById(R.id.tv_progress_dialog_message)).setText("正在请求...");
			}
			progressDialog.show();
		}
		
		@Override
		protected void onPostExecute(String result) {
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			if(result != null){
				ToastUtil.showShortToast(context, result);
				
				//在添加管理员页面中，成功后直接关闭页面
				if(finishOnSuccess && (context instanceof LiteratureClubAddManagerActivity)){
					
					((LiteratureClubAddManagerActivity)context).finish();
					
				}else{
					// Updates the role only when the row still exists and holds the same member.
					// For example, a click on position 3 with member id 17, followed by setMembers
					// placing id 20 at position 3, leaves the new row unchanged.
					if(position >= 0 && position < members.size() && 
							members.get(position).getId() == memberId){
						members.get(position).setRole(2);
						notifyDataSetChanged();
					}
				}
				
				
			}else{
				ToastUtil.showShortToast(context, errorMessage);
			}
		}
	}
	
	/**
	 * 追加文学社成员，并更新列表
	 */
	public void appendMembers(List<LiteratureClubMember> members){
		// Appends in place when a list already exists, which changes that caller-supplied list.
		// Otherwise it adopts the given list as the backing list.
		if(this.members != null) this.members.addAll(members);
		else this.members = members;
		notifyDataSetChanged();
	}
	
	/**
	 * 设置需要显示的文学社成员列表，并更新列表
	 */
	public void setMembers(List<LiteratureClubMember> members) {
		// Replaces the reference without copying it. A pending SetAdminTask then checks its
		// position and member id against this new list.
		this.members = members;
		notifyDataSetChanged();
	}
	
	class MemberViewHolder {
		AccountHeadView headView;
		AccountNameView nameView;
		TextView roleView;
		TextView worksView;
		TextView actionView;
		View divider;
	}
}
