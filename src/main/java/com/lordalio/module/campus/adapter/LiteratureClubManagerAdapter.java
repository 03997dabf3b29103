/*
 * Lists literature club members with avatar, name, role badge and magnum opus, and lets a plain
 * member be promoted to manager. The list is replaced by updateDataset or extended by addDataset,
 * and getView recycles row views through a holder kept in each view's tag. Tapping "设为管理员" runs
 * SetManagerTask, which makes the campus request off the main thread behind a blocking dialog. On
 * success it either closes the add-manager screen or marks the row as role 2 and redraws.
 */
package com.lordalio.module.campus.adapter;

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
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.campus.LiteratureClubMember;
import com.lordalio.content.bean.user.BasicUser;
import com.lordalio.content.net.request.CampusJAO;
import com.lordalio.module.campus.LiteratureClubAddManagerActivity;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.account.view.AccountNameView;

import java.util.List;

/**
 * 文学社管理adapter
 */
public class LiteratureClubManagerAdapter extends BaseAdapter{
	private Context context;
	private List<LiteratureClubMember> dataset;
	/**
	 * When true and the context is LiteratureClubAddManagerActivity, a successful promotion
	 * finishes that activity instead of updating the row.
	 */
	private boolean isAddSingleManager = false;
	/**
	 * Caches the row's child views in the convert view's tag, so findViewById runs only when a row
	 * is first inflated.
	 */
	class MemberItemHolder{
		AccountHeadView avatar;
		AccountNameView memberName;
		TextView memberRole;
		TextView memberMagnumOpus;
		TextView relationLabel;
		View bottomLine;
	}
	
	public LiteratureClubManagerAdapter(Context ctx){
		this.context = ctx;
	}
	
	public LiteratureClubManagerAdapter(Context ctx, boolean isAddSingleManager){
		this.context = ctx;
		this.isAddSingleManager = isAddSingleManager;
	}
	
	public void updateDataset(List<LiteratureClubMember> members){
		this.dataset = members;
		notifyDataSetChanged();
	}
	
	public void addDataset(List<LiteratureClubMember> members){
		// The first page becomes the dataset itself, so later pages are appended into the caller's
		// own list object.
		if(this.dataset != null){
			this.dataset.addAll(members);
		}else{
			this.dataset = members;
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null dataset counts as zero rows, so the list asks getView for no rows before the
		// first update.
		return this.dataset == null ? 0 : this.dataset.size();
	}
	
	@Override
	public Object getItem(int position) {
		return this.dataset == null ? null : this.dataset.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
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
			itemHolder = (MemberItemHolder)convertView.getTag();
		}
		
		
		// Hides the divider under the last member; the visible branch restores it on a recycled
		// view that was last before.
		if(position == dataset.size() - 1){
			itemHolder.bottomLine.setVisibility(View.GONE);
		}else{
			itemHolder.bottomLine.setVisibility(View.VISIBLE);
		}
		
		final LiteratureClubMember member = dataset.get(position);

		BasicUser user = member.getUser();
		itemHolder.avatar.setImgWH(40, 40);
		itemHolder.avatar.setUser(user);
		itemHolder.memberName.setUser(user);
		int role = member.getRole();
		if(role > 0){
			// mutate() gives this row its own copy of the background state, so coloring one badge
			// does not recolor the badges of other rows sharing that drawable.
			GradientDrawable shape = (GradientDrawable)itemHolder.memberRole.getBackground().mutate();			
			itemHolder.memberRole.setVisibility(View.VISIBLE);
			// Role 1 shows 社长 on yellow, and role 2 shows 管理员 on green.
			if(1 == role){
				itemHolder.memberRole.setText("社长");
				shape.setColor(Color.parseColor("#FFC911"));
			}
			if(2 == role){			
				itemHolder.memberRole.setText("管理员");
				shape.setColor(Color.parseColor("#99E045"));
			}
		}else{
			itemHolder.memberRole.setVisibility(View.GONE);
		}
		
		itemHolder.memberMagnumOpus.setText(StringUtil.isEmpty(user.getMagnumOpus()) 
				? "代表作: 暂无" : "代表作:《"+ user.getMagnumOpus() +"》");
		// Only role 0 members get the promote button; members with any other role have it hidden.
		if(role == 0){
			itemHolder.relationLabel.setText("设为管理员");
			itemHolder.relationLabel.setTextColor(Color.WHITE);
			
			int paddingValue = DisplayUtil.dip2px(TangYuanApp.getInstance(), 5f);
			itemHolder.relationLabel.setPadding(paddingValue, paddingValue, paddingValue, paddingValue);
			itemHolder.relationLabel.setBackgroundDrawable(TangYuanApp.getInstance().getResources().getDrawable(R.drawable.bg_literature_club_set_manager));
			itemHolder.relationLabel.setVisibility(View.VISIBLE);
			itemHolder.relationLabel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the association id and the user's id as the two request params, and
					// keeps the row position plus the member id so the row can be checked again
					// when the answer arrives.
					new SetManagerTask(position, member.getId()).execute(member.getAssociationId(), member.getUser().getId());
				}
			});
		}else{
			itemHolder.relationLabel.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	class SetManagerTask extends AsyncTask<Long, Integer, String>{
		private Dialog progressDialog;		
		private String errorMsg;
		private int itemPosition;
		private long memberId;
		
		public SetManagerTask(int itemPosition, long memberId){
			this.itemPosition = itemPosition;
			this.memberId = memberId;
		}
		
		@Override
		protected void onPreExecute() {
			// The dialog is built once per task and cannot be cancelled, so it blocks taps until
			// onPostExecute dismisses it.
			if (progressDialog == null) {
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
				// A null result means failure: an ErrorMsgException leaves result null and stores
				// its message for onPostExecute to show.
				result = CampusJAO.getInstance().setAssociationManager(params[0], params[1]);
			} catch (ErrorMsgException e) {
				errorMsg = e.getErrorMsg();
			}
			return result; 
		}
		
		@Override
		protected void onPostExecute(String result) {
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}								
			if(result != null){
				
				Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
				
				if(isAddSingleManager && context instanceof LiteratureClubAddManagerActivity){
					((LiteratureClubAddManagerActivity)context).finish();
				}else{
					//如果position不在list内，或者memberId 和数据集当前位置对应的memberId不一致，则不刷新界面
					if(itemPosition >= 0 && itemPosition < dataset.size() 
							&& dataset.get(itemPosition).getId() == memberId){
						// Setting role 2 makes the redraw show the 管理员 badge and hide the promote
						// button for this member; if the list was reloaded meanwhile so that
						// position 3 now holds another member, the ids differ and nothing changes.
						dataset.get(itemPosition).setRole(2);
						notifyDataSetChanged();
					}
				}
			}else{
				Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
			}			
		}
	}
	
	
}
