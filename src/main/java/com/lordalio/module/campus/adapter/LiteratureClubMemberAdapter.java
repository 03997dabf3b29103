/*
 * Binds a list of literature club members to list rows showing avatar, name, a role badge, the
 * member's representative work and an action label. What the label does depends on whether the
 * viewer owns the club: owners get a demote or kick-out action for each member, and other viewers
 * get a follow toggle driven by the member's relation code. Clicks go to inner listener classes,
 * which either start AsyncTasks that call CampusJAO or go through the shared FollowManager with a
 * UserFollowCallback. On success these mutate the member held in dataset and call
 * notifyDataSetChanged so getView redraws the row. Listeners capture the row position at bind time
 * and later index dataset with it.
 */
package com.lordalio.module.campus.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.campus.LiteratureClubMember;
import com.lordalio.content.bean.user.BasicUser;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.CampusJAO;
import com.lordalio.module.common.manager.FollowManager;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.account.view.AccountNameView;

import java.util.List;

public class LiteratureClubMemberAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Fixed at construction, this picks which branch of getView runs for every row: owner actions
	 * (demote or kick out) or follow toggles.
	 */
	private boolean currentUserIsOwner;
	/**
	 * May be null, in which case getCount reports 0. The same list is read by getView and mutated
	 * in place by the task and follow callbacks.
	 */
	private List<LiteratureClubMember> dataset;
	/**
	 * One manager is shared by all rows; each click sets a fresh callback on it before starting an
	 * add or remove.
	 */
	private FollowManager followManager;
	
	public LiteratureClubMemberAdapter(Context context,boolean currentUserIsOwner,List<LiteratureClubMember> dataset){
		this.context = context;
		this.currentUserIsOwner = currentUserIsOwner;
		this.dataset = dataset;
		this.followManager = new FollowManager(context);
	}
	
   /**
    * Stores the caller's list reference rather than a copy, so later callback mutations land in
    * the caller's list.
    */
   public void updateDataset(List<LiteratureClubMember> dataset){
	   this.dataset = dataset;
	   this.notifyDataSetChanged();
   }
	
	@Override
	public int getCount() {
		return dataset == null?0:dataset.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Returns null only when there is no list; an out-of-range position still throws from
		// List.get.
		return dataset == null?null:dataset.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// View-holder pattern: child views are looked up once per inflated row and cached in the
		// view's tag, so recycled rows skip findViewById.
		MemberItemHolder itemHolder;
		if(convertView == null){
			itemHolder = new MemberItemHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_literature_club_member, null);
			itemHolder.avatar = (AccountHeadView)convertView.findViewById(R.id.iv_literature_club_member_avator);
			itemHolder.memberName = (AccountNameView)convertView.findViewById(R.id.tv_literature_club_member_name);
			itemHolder.memberRole = (TextView)convertView.findViewById(R.id.tv_literature_club_member_role);
			itemHolder.memberMagnumOpus = (TextView)convertView.findViewById(R.id.tv_literature_club_member_magnum_opus);
			itemHolder.relationLabel = (TextView)convertView.findViewById(R.id.tv_literature_club_member_relation_flag);
			itemHolder.bottomLine = convertView.findViewById(R.id.view_item_club_member_bottom_line);
			convertView.setTag(itemHolder);
		}else{
			itemHolder = (MemberItemHolder) convertView.getTag();
		}
		// Hides the divider under the last row only. The explicit VISIBLE branch matters because a
		// recycled view that was once the last row would otherwise keep its divider hidden.
		if(position == dataset.size() -1)
			itemHolder.bottomLine.setVisibility(View.GONE);
		else
			itemHolder.bottomLine.setVisibility(View.VISIBLE);
		
		LiteratureClubMember member = dataset.get(position);
		final BasicUser user = member.getUser();
		itemHolder.avatar.setImgWH(40, 40);
		itemHolder.avatar.setUser(user);
		itemHolder.memberName.setUser(user);
		
		int role = member.getRole();
		// Role 1 shows the badge text 社长 (club head) and role 2 shows 管理员 (administrator), each
		// with its own fill colour; zero or negative hides the badge.
		if(role > 0){
			// mutate() gives this row its own drawable state, so recolouring the badge does not
			// change the shared background of other rows using the same resource.
			GradientDrawable roleLabel = (GradientDrawable)itemHolder.memberRole.getBackground().mutate();
			itemHolder.memberRole.setVisibility(View.VISIBLE);
		    if(1 == role){
		    	itemHolder.memberRole.setText("社长");
			    roleLabel.setColor(Color.parseColor("#FFC911"));
			}
			if(2 == role){
				itemHolder.memberRole.setText("管理员");
				roleLabel.setColor(Color.parseColor("#99E045"));
			}
		}else{
			itemHolder.memberRole.setVisibility(View.GONE);
		}
		
		// A member whose magnum opus is "X" shows 代表作:《X》; an empty value shows 代表作: 暂无 (none
		// yet).
		itemHolder.memberMagnumOpus.setText(StringUtil.isEmpty(user.getMagnumOpus())?"代表作: 暂无":"代表作:《"+user.getMagnumOpus()+"》");
		
		// The viewer's own row hides the action label. The branches below only ever hide it again
		// and never make it visible, so it stays hidden.
		if(AccountManager.getInstance().isLoginUser(member.getUser().getId()))
			itemHolder.relationLabel.setVisibility(View.GONE);
		else
			itemHolder.relationLabel.setVisibility(View.VISIBLE);
		// The head (role 1) gets no action. Administrators get a white, grey-outlined 卸任 (step
		// down) label, and everyone else gets an orange 踢出 (kick out) label. A new
		// GradientDrawable is built per bind so rows never share one background.
		if(currentUserIsOwner){//如果当前用户是俱乐部社长
			Resources res = TangYuanApp.getInstance().getResources();
			if(1 == role){
				itemHolder.relationLabel.setVisibility(View.GONE);
			}else if(2 == role){
				itemHolder.relationLabel.setText("卸任");
		        itemHolder.relationLabel.setTextColor(res.getColor(R.color.tangyuan_light_gray));
				GradientDrawable kickoutDrawable = new GradientDrawable();
				kickoutDrawable.setGradientType(GradientDrawable.RECTANGLE);
				kickoutDrawable.setColor(Color.WHITE);
				kickoutDrawable.setStroke(2, res.getColor(R.color.tangyuan_line_light));
				kickoutDrawable.setCornerRadius(DisplayUtil.dip2px(TangYuanApp.getInstance(), 2));
				itemHolder.relationLabel.setBackgroundDrawable(kickoutDrawable);
			}else{
				itemHolder.relationLabel.setText("踢出");
				itemHolder.relationLabel.setTextColor(Color.WHITE);
				GradientDrawable kickoutDrawable = new GradientDrawable();
				kickoutDrawable.setGradientType(GradientDrawable.RECTANGLE);
				kickoutDrawable.setColor(res.getColor(R.color.tangyuan_main_orange));
				kickoutDrawable.setCornerRadius(DisplayUtil.dip2px(TangYuanApp.getInstance(), 2));
				itemHolder.relationLabel.setBackgroundDrawable(kickoutDrawable);
			}
			itemHolder.relationLabel.setOnClickListener(new OperateRoleAuthorityListener(member, position));
		}else{
			// Relation codes "0" and "2" show the addtofocus drawable, "1" shows addedtofocus and
			// "3" shows addedtofocus_with_eachother. An empty or null code clears the background
			// with resource 0.
			String relation = member.getUser().getRelation();
	 		if(!StringUtil.isEmpty(relation)){
	 			if(relation.equals("0")) {
	 				itemHolder.relationLabel.setBackgroundResource(R.drawable.addtofocus);
	 			}
	 			if(relation.equals("1")) {
	 				itemHolder.relationLabel.setBackgroundResource(R.drawable.addedtofocus);
	 			}
	 			if(relation.equals("2")) {
	 				itemHolder.relationLabel.setBackgroundResource(R.drawable.addtofocus);
	 			}
	 			if(relation.equals("3")) {
	 				itemHolder.relationLabel.setBackgroundResource(R.drawable.addedtofocus_with_eachother);
	 			}
	 		}else{
	 			itemHolder.relationLabel.setBackgroundResource(0);
	 		}
			itemHolder.relationLabel.setOnClickListener(new RelationLabelClickListener(member,position));
		}
		return convertView;
	}
	
	/**
	 * Asks the owner for a reason before kicking a member out. Cancel just dismisses the dialog,
	 * while confirm validates the text first and only then starts kickoutMemeberTask.
	 */
	private void showEditDialog(final int itemPosition,final LiteratureClubMember member){
		final Dialog editDialog = new Dialog(context,R.style.MyDialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_display_edittext_and_two_button, null);
		final EditText editText = (EditText)view.findViewById(R.id.edit_dialog_msg_content);
		TextView tvDialogCancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
		TextView tvDialogConfirm = (TextView) view.findViewById(R.id.tv_dialog_confirm);
		tvDialogCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editDialog.dismiss();
			}
		});
		tvDialogConfirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 String applyReason = editText.getText().toString().trim();
	     		 // The text is trimmed before it is measured, so whitespace-only input fails the
	     		 // lower bound. Outside 1 to 300 inclusive, a toast is shown and the dialog stays
	     		 // open for correction.
	     		 if(StringUtil.getWordLength(applyReason) < 1 || StringUtil.getWordLength(applyReason) > 300)
	     			Toast.makeText(context,"您输入的原因必须在1-300字之间", Toast.LENGTH_SHORT).show();	
	     		 else{
	     			new kickoutMemeberTask(itemPosition,member.getAssociationId(),member.getUser().getId(),applyReason).execute();
	     			editDialog.dismiss();
	     		 }
			}
		});
		editDialog.setContentView(view);
		// Opens the soft keyboard together with the dialog so the reason can be typed at once.
		editDialog.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		editDialog.show();
	}
	
	/**
	 * The role is captured when the row is bound. Administrators (2) are demoted immediately with
	 * no prompt, while any other role goes through the reason dialog.
	 */
	class OperateRoleAuthorityListener implements OnClickListener{
		private LiteratureClubMember member;
		private int role; 
		private int itemPosition;
		
		public OperateRoleAuthorityListener(LiteratureClubMember member,int itemPosition){
			this.member = member;
			this.itemPosition = itemPosition;
			this.role = member.getRole();
		}

		@Override
		public void onClick(View v) {
			if(2 == role)//如果该成员目前是管理员
				new RemoveManagerTask(itemPosition).execute(member.getAssociationId(),member.getUser().getId());
			else
				showEditDialog(itemPosition, member);
		}
	}
	
	/**
	 * Demotes an administrator. A non-cancelable loading dialog blocks the screen while
	 * removeAssociationManager runs off the main thread.
	 */
	class RemoveManagerTask extends AsyncTask<Long,Integer,String>{
		private String errorMsg;
		private int itemPosition;
		private Dialog progressDialog;
		
		public RemoveManagerTask(int itemPosition){
			this.itemPosition = itemPosition;
		}
		
		@Override
		protected void onPreExecute() {
			if(progressDialog == null){
				progressDialog = new Dialog(context, R.style.progress_dialog);
		        progressDialog.setContentView(R.layout.dialog_common_loading);
		        progressDialog.setCancelable(false);
		        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
		        msg.setText("正在请求...");
			}
			progressDialog.show();
		}

		@Override
		protected String doInBackground(Long... params) {
			String result = null;
			try {
				result = CampusJAO.getInstance().removeAssociationManager(params[0], params[1]);
			} catch (ErrorMsgException e) {
				errorMsg = e.getErrorMsg();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if(progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			// On success the returned text is toasted, the member at the captured position is
			// reset to role 0 and the list redraws. That row then loses its badge and shows the 踢出
			// label.
			if(result != null){
				Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
				Object obj = getItem(itemPosition);
				if(obj != null && obj instanceof LiteratureClubMember){
					LiteratureClubMember theMember = (LiteratureClubMember) obj;
					theMember.setRole(0);
					notifyDataSetChanged();
				}
			}else{
				Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Takes all its request data through the constructor; execute() is called with no arguments
	 * and params is never read.
	 */
	class kickoutMemeberTask extends AsyncTask<Long,Integer,String>{
		private String errorMsg;
		private String errorCode;
		private int itemPosition;
		private long associationId;
		private long userId;
		private String applyReason;
		public kickoutMemeberTask(int itemPosition,long associationId,long userId,String applyReason){
			this.itemPosition = itemPosition;
			this.associationId = associationId;
			this.userId = userId;
			this.applyReason = applyReason;
		}
		
		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected String doInBackground(Long... params) {
			String result = null;
			try {
				// A null return together with a filled errorMsg signals failure to onPostExecute,
				// the same convention RemoveManagerTask uses.
				result = CampusJAO.getInstance().kickoutLiteratureMember(associationId, userId, applyReason);
			} catch (ErrorMsgException e) {
				errorMsg = e.getErrorMsg();
				errorCode = e.getErrorCode();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Only a toast is shown, with the server's result or error text.
			if(result != null){
				Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * 点击关注事件
	 *
	 */
	class RelationLabelClickListener implements OnClickListener{
		private LiteratureClubMember member;
		private int itemPosition;
		
		public RelationLabelClickListener(LiteratureClubMember member,int itemPosition){
			this.member = member;
			this.itemPosition = itemPosition;
		}

		/**
		 * A new UserFollowCallback snapshots the member's current relation before the request
		 * starts. Codes "0" and "2" trigger addFollow, "1" and "3" trigger removeFollow, and the
		 * user id is passed as a string.
		 */
		@Override
		public void onClick(View v) {
			
			followManager.setFollowListener(new UserFollowCallback(itemPosition,member.getUser()));
	 		 
	 		if(member.getUser().getRelation().equals("0") || member.getUser().getRelation().equals("2")) {
	 			followManager.addFollow(String.valueOf(member.getUser().getId()));
	 		}
	 		if(member.getUser().getRelation().equals("1") || member.getUser().getRelation().equals("3")) {
	 			followManager.removeFollow(String.valueOf(member.getUser().getId()));
	 		}
		}
	}

	/**
	 * Holds the relation as it was at click time, so each success handler swaps from that snapshot
	 * rather than from a value an earlier branch just wrote.
	 */
	class UserFollowCallback implements FollowManager.FollowCallback {
		private String relation = null;
		private int position;
		private BasicUser user;
		public UserFollowCallback(int position,BasicUser user){
			this.user = user;
			this.position = position;
			relation = user.getRelation();
		}

		@Override
		public void addFollow(boolean success) {
			// Swaps 0↔1 and 2↔3. For example, a snapshot of "2" becomes "3"; the later check
			// against "3" still reads the snapshot "2", so only one swap applies.
			if(success) {
				if(relation.equals("0")) {
					user.setRelation("1");
				}
				if(relation.equals("1")) {
					user.setRelation("0");
				}
				if(relation.equals("2")) {
					user.setRelation("3");
				}
				if(relation.equals("3")) {
					user.setRelation("2");
				}
				// Writes the updated user back into the member at the captured position and
				// triggers a redraw, so the relation drawable reflects the new code.
				LiteratureClubMember member = dataset.get(position);
				member.setUser(user);
				dataset.set(position, member);
				notifyDataSetChanged();
			}
		}

		@Override
		public void removeFollow(boolean success) {
			// Uses the same 0↔1, 2↔3 swap from the snapshot as addFollow; for example, "3" turns
			// into "2".
			if(success) {
				if(relation.equals("0")) {
					user.setRelation("1");
				}
				if(relation.equals("1")) {
					user.setRelation("0");
				}
				if(relation.equals("2")) {
					user.setRelation("3");
				}
				if(relation.equals("3")) {
					user.setRelation("2");
				}
				LiteratureClubMember member = dataset.get(position);
				member.setUser(user);
				dataset.set(position, member);
				notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Cached in each row view's tag by getView and reused when that view is recycled.
	 */
	class MemberItemHolder{
		AccountHeadView avatar;
		AccountNameView memberName;
		TextView memberRole;
		TextView relationLabel;	
		TextView memberMagnumOpus;
		View bottomLine;
	}
}
