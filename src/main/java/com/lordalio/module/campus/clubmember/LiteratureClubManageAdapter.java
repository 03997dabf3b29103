/*
 * Binds literature-club members into rows that show an avatar, a name, a role badge, a
 * representative work and one action button whose job depends on manageMode. In manage mode the
 * button on a role-2 row starts a RevokeAdminTask. On other rows it opens the remove dialog, which
 * starts a KickMemberTask once the reason is valid. Otherwise the button follows or unfollows the
 * user through the shared UserFollowHelper, whose callback flips the cached relation code and
 * refreshes the list. Callbacks and tasks find rows by the position captured at bind time, so they
 * assume the list still has the same order when they finish.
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
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.campus.LiteratureClubMember;
import com.lordalio.content.bean.user.BasicUser;
import com.lordalio.content.net.request.CampusRequest;
import com.lordalio.content.session.AccountManager;
import com.lordalio.module.common.follow.UserFollowHelper;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.toast.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class LiteratureClubManageAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Shared by getView, the callbacks and the tasks, all by index. It may be null before data
	 * arrives, and then getCount reports 0. updateMembers replaces the reference wholesale.
	 */
	private List<LiteratureClubMember> members;
	/**
	 * Comes from the constructor's removeMode argument and is not reassigned here. It decides, for
	 * every row, whether the action button does admin work or follow work.
	 */
	private boolean manageMode;
	/**
	 * One helper serves every row. Each RelationClickListener click calls setListener with a fresh
	 * callback just before it sends the request.
	 */
	private UserFollowHelper relationManager;
	
	public LiteratureClubManageAdapter(Context context,boolean removeMode,List<LiteratureClubMember> members){
		super();
		this.context = context;
		this.manageMode = removeMode;
		this.members = members;
		this.relationManager = new UserFollowHelper(context);
	}
	
	@Override
	public int getCount() {
		return members == null ? 0 : members.size();
	}

	@Override
	public Object getItem(int position) {
		// A null list yields null rather than an exception, which RevokeAdminTask relies on when
		// it looks a row up again.
		return members == null ? null : members.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ManageViewHolder holder;
		if(convertView == null){
			holder = new ManageViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.view_user_list_item, null);
			holder.headView = (AccountHeadView) convertView.findViewById(R.id.iv_user_head_icon);
			holder.nameView = (AccountNameView) convertView.findViewById(R.id.tv_user_name);
			holder.roleView = (TextView) convertView.findViewById(R.id.tv_user_role);
			holder.worksView = (TextView) convertView.findViewById(R.id.tv_user_works);
			holder.actionView = (TextView) convertView.findViewById(R.id.tv_join_application_reject);
			holder.divider = convertView.findViewById(R.id.v_list_item_divider);
			convertView.setTag(holder);
		}else{
			holder = (ManageViewHolder) convertView.getTag();
		}
		
		// Only the last row hides its divider. Both branches set visibility because a recycled
		// last row may later show a middle position.
		if(position == members.size()-1)
			holder.divider.setVisibility(View.GONE);
		else
			holder.divider.setVisibility(View.VISIBLE);
		
		final LiteratureClubMember member = members.get(position);
		BasicUser user = member.getUser();
		
		holder.headView.setUser(user);
		holder.headView.resizeViews(40, 40);
		holder.nameView.setUser(user);
		
		final int role = member.getRole();
		if(role > 0){
			// mutate() gives this badge its own drawable state, so recoloring it does not recolor
			// the badges of other rows that share the same background resource.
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
		
		// An empty representative work shows a placeholder label. Otherwise the title is wrapped
		// in 《》 after the label.
		holder.worksView.setText(StringUtil.isEmpty(user.getMagnumOpus()) ? "代表作: 暂无" : "代表作:《"+user.getMagnumOpus()+"》");
		
		//当前用户自己不显示操作按钮
		if(AccountManager.getInstance().isCurrentUser(member.getUser().getId()))
			holder.actionView.setVisibility(View.GONE);
		else
			holder.actionView.setVisibility(View.VISIBLE);
		
		
		// This can hide the button again for role 1 after the current-user check made it visible.
		// For roles 0 and 2, visibility stays as that check left it.
		if(manageMode){
			if(1 == role)
				holder.actionView.setVisibility(View.GONE);
			else if(2 == role){
				holder.actionView.setText("卸任");
				holder.actionView.setTextColor(TangYuanApp.getContext().getResources().getColor(R.color.blue_color));
				// A new outlined drawable is built on each bind: a white fill, a blue 2-pixel
				// stroke and corners 2dp converted to pixels. This is the revoke-admin style; the
				// else branch uses a solid red fill for the kick button.
				GradientDrawable drawable = new GradientDrawable();
				drawable.setGradientType(GradientDrawable.RECTANGLE);
				drawable.setColor(Color.WHITE);
				drawable.setStroke(2, TangYuanApp.getContext().getResources().getColor(R.color.blue_c5fc5));
				drawable.setCornerRadius(DisplayUtil.dip2px(TangYuanApp.getContext(), 2f));
				holder.actionView.setBackgroundDrawable(drawable);
			}else{
				holder.actionView.setText("踢出");
				holder.actionView.setTextColor(Color.WHITE);
				GradientDrawable drawable = new GradientDrawable();
				drawable.setGradientType(GradientDrawable.RECTANGLE);
				drawable.setColor(TangYuanApp.getContext().getResources().getColor(R.color.red_color));
				drawable.setCornerRadius(DisplayUtil.dip2px(TangYuanApp.getContext(), 2f));
				holder.actionView.setBackgroundDrawable(drawable);
			}
			
			// A new listener is attached on each bind, so a recycled row never keeps a listener
			// that holds a former member.
			holder.actionView.setOnClickListener(new RoleActionClickListener(member, position));
		}else{
			// Relation codes "0" and "2" use the add background, "1" uses the follow background
			// and "3" uses the mutual-follow background. An empty relation clears the background
			// with resource 0.
			String relation = member.getUser().getRelation();
			if(!StringUtil.isEmpty(relation)){
				if(relation.equals("0")){
					holder.actionView.setBackgroundResource(R.drawable.book_rack_list_item_add_btn_bg);
				}
				if(relation.equals("1")){
					holder.actionView.setBackgroundResource(R.drawable.book_rack_list_item_follow_btn_bg);
				}
				if(relation.equals("2")){
					holder.actionView.setBackgroundResource(R.drawable.book_rack_list_item_add_btn_bg);
				}
				if(relation.equals("3")){
					holder.actionView.setBackgroundResource(R.drawable.book_rack_list_item_follow_each_other_btn_bg);
				}
			}else{
				holder.actionView.setBackgroundResource(0);
			}
			holder.actionView.setOnClickListener(new RelationClickListener(member,position));
		}
		return convertView;
	}
	
	class RelationClickListener implements View.OnClickListener{
		
		private LiteratureClubMember member;
		private int position;
		
		public RelationClickListener(LiteratureClubMember member,int position){
			this.member = member;
			this.position = position;
		}
		
		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			// The callback is registered before the request, capturing this row's position and
			// user. The relation value is snapshotted at this moment.
			relationManager.setListener(new RelationUpdateCallback(position, member.getUser()));
			
			// Only codes 0 and 2 call follow, and only 1 and 3 call unfollow. Any other code sends
			// no request, although the callback is still registered.
			if("0".equals(member.getUser().getRelation())||"2".equals(member.getUser().getRelation())){//关注			
				relationManager.follow(String.valueOf(member.getUser().getId()));
			}
			
			if("1".equals(member.getUser().getRelation())||"3".equals(member.getUser().getRelation())){//取消关注
				relationManager.unfollow(String.valueOf(member.getUser().getId()));
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	}
	
	/**
	 * Holds the relation as it was at click time. The flip below is therefore computed from that
	 * snapshot, not from the user object it mutates.
	 */
	class RelationUpdateCallback implements UserFollowHelper.FollowListener{
		private BasicUser user;
		private int position;
		private String relation;
		
		public RelationUpdateCallback(int position, BasicUser user) {
			this.user = user;
			this.position = position;
			this.relation = user.getRelation();
		}

		@Override
		public void onUnfollowResult(boolean success) {
			// Maps 0↔1 and 2↔3; for example a snapshot of "2" becomes "3". The checks read the
			// unchanged snapshot field, so exactly one branch matches even though these are plain
			// ifs. Reading user.getRelation() instead would undo a flip (0→1→0).
			if(success){
				if(relation.equals("0")){
					user.setRelation("1");//0改为1
				}
				if(relation.equals("1")){
					user.setRelation("0");//1改为0
				}
				if(relation.equals("2")){
					user.setRelation("3");//2改为3
				}
				if(relation.equals("3")){
					user.setRelation("2");//3改为2
				}
				// Writes the user back at the captured position, then calls notifyDataSetChanged
				// so getView rebinds the button background from the new code.
				LiteratureClubMember member = members.get(position);
				member.setUser(user);
				members.set(position, member);
				notifyDataSetChanged();
			}
		}

		@Override
		public void onFollowResult(boolean success) {
			// Uses the same toggle as onUnfollowResult. A failed result leaves the relation and
			// the row untouched.
			if(success){
				if(relation.equals("0")){//0改为1
					user.setRelation("1");
				}
				if(relation.equals("1")){
					user.setRelation("0");//1改为0
				}
				if(relation.equals("2")){//2改为3
					user.setRelation("3");
				}
				if(relation.equals("3")){//3改为2
					user.setRelation("2");
				}
				LiteratureClubMember member = members.get(position);
				member.setUser(user);
				members.set(position, member);
				notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Captures the role at bind time, so the click acts on the role the row showed, even if the
	 * member object changes later.
	 */
	class RoleActionClickListener implements View.OnClickListener{
		
		private LiteratureClubMember member;
		private int role;
		private int position;

		public RoleActionClickListener(LiteratureClubMember member,int position){
			this.member = member;
			this.position = position;
			this.role = member.getRole();
		}
		
		@Override
		@SensorsDataInstrumented
		public void onClick(View view) {
			// Role 2 sends the association id and the user id as params[0] and params[1] of
			// RevokeAdminTask. Any other role asks for a reason first.
			if(2 == role)
				new RevokeAdminTask(position).execute(member.getAssociationId(), member.getUser().getId());
			else
				showRemoveDialog(position, member);
			SensorsDataAutoTrackHelper.trackViewOnClick(view);
		}
		
	}

	/**
	 * 显示踢人窗口
	 */
	private void showRemoveDialog(final int position,final LiteratureClubMember member) {
		// The reason dialog reuses the report-dialog layout. Its cancel button only dismisses the
		// dialog, and confirm validates the text before sending anything.
		final Dialog dialog = new Dialog(context, R.style.Send_flower_dialog);
		View dialogView = LayoutInflater.from(context).inflate(R.layout.view_forum_post_report_dialog, null);
		final EditText reasonInput = (EditText) dialogView.findViewById(R.id.et_report_forum_post_reason);
		TextView cancelView = (TextView) dialogView.findViewById(R.id.tv_report_forum_post_cancel);
		TextView confirmView = (TextView) dialogView.findViewById(R.id.tv_report_forum_post_confirm);
		
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				dialog.dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		confirmView.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				String reasonText = reasonInput.getText().toString().trim();
				// The reason is trimmed first, then measured with StringUtil.getWordLength, and it
				// must fall between 1 and 300. Out-of-range input shows a toast and leaves the
				// dialog open for editing.
				int reason_count = StringUtil.getWordLength(reasonText);
				if(reason_count < 1 || reason_count > 300){
					ToastUtil.showShortToast(context, "您输入的原因必须在1-300字之间");
				}else{
					//执行踢人请求
					new KickMemberTask(position, member.getAssociationId(),member.getUser().getId(), reasonText).execute();
					// The dialog is dismissed only on the valid path, after the task has been
					// started.
					dialog.dismiss();
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		dialog.setContentView(dialogView);
		// SOFT_INPUT_STATE_VISIBLE asks the window to show the keyboard when the dialog opens, so
		// the reason field is ready to type into.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		dialog.show();
	}
	
	//提交踢人请求任务
		class KickMemberTask extends AsyncTask<Long, Integer, String>{
			private long associationId;
			private long userId;
			private String reason;
			private String errorMessage;
			
		    public KickMemberTask(int position,long associationId,long userId,String reason){
		    	this.associationId = associationId;
		    	this.userId = userId;
		    	this.reason = reason;
		    }
			@Override
			protected String doInBackground(Long... params) {
				String userMessage = null;
				try {
					// Runs off the UI thread. A null return means an ErrorMsgException was caught,
					// and errorMessage then holds the text for onPostExecute.
					userMessage = CampusRequest.getInstance().submitJoinApply(associationId, userId, reason);
				} catch (ErrorMsgException e) {
					errorMessage = e.getErrorMsg();
					e.getErrorCode();
				}
				return userMessage;
			}
			
			@Override
			protected void onPreExecute() {

			}
			
			@Override
			protected void onPostExecute(String result) {
				// Either way it only shows a toast; the members list is not changed here.
				if(result != null){
					ToastUtil.showShortToast(context, result);
				}else{
					ToastUtil.showShortToast(context, errorMessage);
				}
			}
		}
	
	//提交卸任请求任务
	class RevokeAdminTask extends AsyncTask<Long, Integer, String>{
		private int position;
		private String errorMessage;
		private Dialog progressDialog;
		
	    public RevokeAdminTask(int position){
	    	this.position=position;
	    }
		@Override
		protected String doInBackground(Long... params) {
			String userMessage = null;
			try {
				// params[0] is the association id and params[1] the user id, in the order
				// RoleActionClickListener passes them.
				userMessage = CampusRequest.getInstance().handleJoinApply(params[0], params[1]);
			} catch (ErrorMsgException e) {
				errorMessage = e.getErrorMsg();
			}
			return userMessage;
		}
		
		@Override
		protected void onPreExecute() {
			// The progress dialog is created lazily: it is non-cancelable and has a transparent
			// window background. An AsyncTask instance runs once, so this happens once per task.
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
			// The progress dialog is closed before any toast, whether the request succeeded or
			// failed.
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			if(result != null){
				ToastUtil.showShortToast(context, result);
				// getItem tolerates a null list. On success the role drops to 0, so the next bind
				// hides the badge and turns the button into the kick button.
				Object obj = getItem(position);
				if(obj != null && obj instanceof LiteratureClubMember){
					((LiteratureClubMember)obj).setRole(0);
					notifyDataSetChanged();
				}
			}else{
				ToastUtil.showShortToast(context, errorMessage);
			}
		}
	}
	
	/**
	 * Cached in each row's tag so recycled rows skip the view lookups.
	 */
	class ManageViewHolder {
		AccountHeadView headView;
		AccountNameView nameView;
		TextView roleView;
		TextView worksView;
		TextView actionView;
		View divider;
	}

	/**
	 * Replaces the list reference without copying it. Pending callbacks and tasks index into
	 * whichever list is current when they finish.
	 */
	public void updateMembers(List<LiteratureClubMember> members) {
		this.members = members;
		notifyDataSetChanged();
	}
	
}
