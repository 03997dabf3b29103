/*
 * Shows a literature club's pending join and quit applications as list rows and lets a reviewer
 * approve or reject each one. getView fills a row according to the application's subtype, reusing
 * an ItemHolder kept in the row's tag. It then attaches click listeners that carry the applicant
 * id, application type and club id. An approve or reject tap starts a SubmitApplyAduitResultTask,
 * which calls the matching CampusJAO audit method in the background and, on success, removes the
 * audited application from the current dataset list and redraws. The dataset field is read by
 * getView and by finishing tasks, so a task that ends after updateDataset works on the new list.
 */
package com.lordalio.module.campus.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.bean.campus.Apply;
import com.lordalio.content.bean.campus.ApplyJoin;
import com.lordalio.content.bean.campus.ApplyQuit;
import com.lordalio.content.net.request.CampusJAO;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.module.user.friend.FriendHomeActivity;

import java.util.List;

public class LiteratureClubApplyAdapter extends BaseAdapter {
	private Context context;
	private List<Apply> dataset;
	/**
	 * Sent with every audit request. The club name below is quoted in the row heading only when it
	 * is not blank.
	 */
	private long literatureClubId;
	private String literatureClubName;
	
	public LiteratureClubApplyAdapter(Context context, List<Apply> dataset, long literatureClubId, String literatureClubName) {
		super();
		this.context = context;
		this.dataset = dataset;
		this.literatureClubId = literatureClubId;
		this.literatureClubName = literatureClubName;
	}
	
	/**
	 * Keeps the given list itself rather than a copy, so removals made by finished audit tasks
	 * change this caller's list.
	 */
	public void updateDataset(List<Apply> dataset) {
		this.dataset = dataset;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return dataset == null ? 0 : dataset.size();
	}

	@Override
	public Object getItem(int position) {
		return dataset == null ? null : dataset.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemHolder itemHolder = null;
		// Child views are looked up only when a new row is inflated; recycled rows reuse the
		// holder saved in their tag.
		if(convertView == null) {
			itemHolder = new ItemHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_literature_club_apply_info, null);
			itemHolder.avatar = (AccountHeadView) convertView.findViewById(R.id.iv_literature_club_apply_user_avator);
			itemHolder.userName = (AccountNameView) convertView.findViewById(R.id.tv_literature_club_apply_user_name);
			itemHolder.applyWhat = (TextView) convertView.findViewById(R.id.tv_literature_club_apply_what);
			itemHolder.segmentApplyExtraInfo = convertView.findViewById(R.id.segment_literature_club_apply_extra_info);
			itemHolder.applyExtraInfo = (TextView) convertView.findViewById(R.id.tv_literature_club_apply_extra_info);
			itemHolder.applyReasonLabel = (TextView) convertView.findViewById(R.id.label_literature_club_apply_reason);
			itemHolder.applyReasonContent = (TextView) convertView.findViewById(R.id.tv_literature_club_apply_reason);
			itemHolder.agreeBtn = (ImageButton) convertView.findViewById(R.id.btn_literature_club_agree_apply);
			itemHolder.rejectBtn = (ImageButton) convertView.findViewById(R.id.btn_literature_club_reject_apply);
			
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ItemHolder) convertView.getTag();
		}
		
		Apply apply = dataset.get(position);
		// Stays 0 when the application is neither subtype, and UserAvatarClickListener then opens
		// nothing because it requires a positive id.
		long userId = 0l; //申请者的Id，{@link UserAvatarClickListener}会使用到
		//0-不知道什么申请.  1-加入申请. 2-退出申请。
		//{@link AuditButtonClickListener}会使用到
		int applyType = 0;  
		// Only ApplyJoin and ApplyQuit are handled. Any other Apply leaves applyType at 0, so
		// doInBackground sends no request and returns false with no error message, and no toast
		// appears.
		if(apply instanceof ApplyJoin) {
			applyType = 1;
			
			ApplyJoin applyJoin = (ApplyJoin) apply;
			userId = applyJoin.getUser().getId();
			itemHolder.avatar.setUser(applyJoin.getUser());
			itemHolder.avatar.setImgWH(50, 50);
			itemHolder.userName.setUser(applyJoin.getUser());
			
			StringBuilder applyWhat = new StringBuilder("申请加入");
			if(StringUtil.isNotBlank(literatureClubName)) {
				applyWhat.append("“").append(literatureClubName).append("”");
			}
			itemHolder.applyWhat.setText(applyWhat.toString());
			
			String extraInfo;
			// The enrol year is shown only when positive; with enrolYear 0 the text starts at the
			// real name.
			if(applyJoin.getEnrolYear() > 0) {
				extraInfo = String.format("入学年份:%1$s; 真实姓名:%2$s; QQ:%3$s", applyJoin.getEnrolYear(), applyJoin.getRealName(), applyJoin.getQq());
			} else {
				extraInfo = String.format("真实姓名:%1$s; QQ:%2$s", applyJoin.getRealName(), applyJoin.getQq());
			}
			// Visibility is set in both branches because a recycled row may previously have shown
			// the other application type.
			itemHolder.segmentApplyExtraInfo.setVisibility(View.VISIBLE);
			itemHolder.applyExtraInfo.setText(extraInfo);
			itemHolder.applyReasonLabel.setText("加入理由:");
			itemHolder.applyReasonContent.setText(applyJoin.getReason());
		} else if(apply instanceof ApplyQuit) {
			applyType = 2;
			
			ApplyQuit applyQuit = (ApplyQuit) apply;
			// A quit application reaches its user through the membership record, not directly.
			userId = applyQuit.getMember().getUser().getId();
			itemHolder.avatar.setUser(applyQuit.getMember().getUser());
			itemHolder.avatar.setImgWH(50, 50);
			itemHolder.userName.setUser(applyQuit.getMember().getUser());
			
			StringBuilder applyWhat = new StringBuilder("申请退出");
			if(StringUtil.isNotBlank(literatureClubName)) {
				applyWhat.append("“").append(literatureClubName).append("”");
			}
			itemHolder.applyWhat.setText(applyWhat.toString());
			
			itemHolder.segmentApplyExtraInfo.setVisibility(View.GONE);
			itemHolder.applyReasonLabel.setText("退出理由:");
			itemHolder.applyReasonContent.setText(applyQuit.getReason());
		}
		
		// Listeners are replaced on every bind so a recycled row never acts on the application it
		// showed before.
		itemHolder.avatar.setOnClickListener(new UserAvatarClickListener(userId));
		// The string pass or reject becomes the task's execute argument and is passed unchanged to
		// the audit call.
		itemHolder.agreeBtn.setOnClickListener(new AuditButtonClickListener(position, applyType, userId, literatureClubId, "pass"));
		itemHolder.rejectBtn.setOnClickListener(new AuditButtonClickListener(position, applyType, userId, literatureClubId, "reject"));
		
		return convertView;
	}
	
	class UserAvatarClickListener implements View.OnClickListener {
		private long userId;
		
		public UserAvatarClickListener(long userId) {
			super();
			this.userId = userId;
		}
		
		@Override
		public void onClick(View v) {
			// Ids of 0 or less, as set for unknown application types, do nothing.
			if(userId > 0) {
				Intent intent = new Intent();
				intent.setClass(context, FriendHomeActivity.class);
				intent.putExtra(FriendHomeActivity.EXTRA_UID, String.valueOf(userId));
				context.startActivity(intent);
			}
		}
	}
	
	class AuditButtonClickListener implements View.OnClickListener {
		private int position;
		private int appyType;  //0-不知道什么申请.  1-加入申请. 2-退出申请。
		private long userId;
		private long literatureClubId;
		private String result; //取值pass(通过申请)或者reject(拒绝申请)
		
		public AuditButtonClickListener(int position, int appyType, long userId, long literatureClubId, String result) {
			super();
			this.position = position;
			this.appyType = appyType;
			this.userId = userId;
			this.literatureClubId = literatureClubId;
			this.result = result;
		}

		@Override
		public void onClick(View v) {
			// A fresh task is built per tap, since an AsyncTask instance can be executed only
			// once.
			new SubmitApplyAduitResultTask(position, appyType, userId, literatureClubId).execute(result);
		}
	}
	
	class SubmitApplyAduitResultTask extends AsyncTask<String, Integer, Boolean> {
		private ProgressDialog progressDialog;
		private int position;
		private int appyType;  //1-加入申请. 2-退出申请。
		private long userId;
		private long literatureClubId;
		private String errorMsg;
		private Apply apply; // the application shown at position when the audit was started
		
		public SubmitApplyAduitResultTask(int position, int appyType, long userId, long literatureClubId) {
			super();
			this.position = position;
			// The application is captured when the tap happens, so the later removal targets this
			// object even if rows have shifted meanwhile. A position at or past the list end
			// yields null and skips removal.
			this.apply = position < dataset.size() ? dataset.get(position) : null;
			this.appyType = appyType;
			this.userId = userId;
			this.literatureClubId = literatureClubId;
		}

		@Override
		protected void onPreExecute() {
			// The dialog belongs to this task and is dismissed in onPostExecute whatever the
			// result.
			if(progressDialog == null) {
				progressDialog = new ProgressDialog(context);
				progressDialog.setMessage("提交审核中...");
			}
			progressDialog.show();
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			boolean isSuccess = false;
			String result = params[0];
			// Only ErrorMsgException is caught; its message is kept for the toast and isSuccess
			// stays false.
			try {
				if(appyType == 1) {
					isSuccess = CampusJAO.getInstance().auditJoinApply(result, literatureClubId, userId);
				} else if(appyType == 2) {
					isSuccess = CampusJAO.getInstance().auditQuitApply(result, literatureClubId, userId);
				}
			} catch (ErrorMsgException e) {
				errorMsg = e.getErrorMsg();
			}
			return isSuccess;
		}
		
		@Override
		protected void onPostExecute(Boolean isSuccess) {
			if(progressDialog != null) {
				progressDialog.dismiss();
			}
			// A false result with a blank error message, such as for an unknown application type,
			// just closes the dialog.
			if(isSuccess) {
				// Removal is skipped when the audited application is no longer in the list.
				if(apply != null && dataset.contains(apply)) {
					// remove(Object) deletes the first element equal to the captured application;
					// the redraw then moves the rows below it up.
					dataset.remove(apply);
					notifyDataSetChanged();
				}
				Toast.makeText(context, "审核成功!", Toast.LENGTH_SHORT).show();
			} else if(StringUtil.isNotBlank(errorMsg)) {
				Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Child views of one row, cached in the row's tag so getView skips the lookups on reuse.
	 */
	class ItemHolder {
		AccountHeadView avatar;
		AccountNameView userName;
		TextView applyWhat;          //申请做什么
		/**
		 * Container around applyExtraInfo, shown for join applications and hidden for quit
		 * applications.
		 */
		View segmentApplyExtraInfo;  
		TextView applyExtraInfo;     //为加入申请所特有的信息
		TextView applyReasonLabel;   //申请理由标签，因为这个“理由”可能是加入理由，也可能是退出理由
		TextView applyReasonContent; //申请理由内容
		ImageButton agreeBtn;        //同意按钮
		ImageButton rejectBtn;       //拒绝按钮
	}

}
