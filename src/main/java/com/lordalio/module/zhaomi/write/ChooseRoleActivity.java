/*
 * Shows the roles of one story in a list and lets the user pick one or add a new one. The story id
 * comes from the intent extra, and without it the screen shows a toast and closes. LoadRolesTask
 * fetches the role list and fills the adapter. Tapping a role posts a ChooseWriteRoleMessage on
 * the default EventBus and closes the screen. The add button opens an input dialog. That dialog
 * either reuses a role already stored locally under the same name or starts CreateRoleTask to
 * create one remotely and append it to the list.
 */
package com.lordalio.module.zhaomi.write;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteRole;
import com.lordalio.content.net.request.WriteSyncRequest2;
import com.lordalio.toast.ToastUtil;
import com.lordalio.message.zhaomi.ChooseWriteRoleMessage;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.common.dialog.InputDialog;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChooseRoleActivity extends AnalyticsSupportActivity implements View.OnClickListener {

	private ImageButton  backButton;//返回按钮
	private ImageView addRoleButton;//增加角色的按钮
	private ListView roleListView;
	
	/**
	 * -1 marks a missing story id, and onCreate treats that value as invalid.
	 */
	private long storyId = -1L;
	private WriteRoleAdapter roleAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_write_role);
		storyId = getIntent().getLongExtra("extra_story_id", -1);
		// Views, listeners and the load task are set up only for a valid id, so the listeners and
		// tasks can assume roleAdapter and the buttons exist.
		if(storyId != -1){
			initView();
			setActionListener();
			new LoadRolesTask(this).execute();
		}else{
			ToastUtil.showShortToast(ChooseRoleActivity.this, "故事不存在");
			finish();
		}
	}
	

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	
	/**
	 * The caller must be an Activity because the screen is opened for a result under its
	 * requestCode.
	 */
	public static void start(Activity context,long storyId,int requestCode){
		Intent intent = new Intent(context, ChooseRoleActivity.class);
		intent.putExtra("extra_story_id", storyId);
		context.startActivityForResult(intent, requestCode);
	}
	
	
	private void initView() {
		backButton = findViewById(R.id.btn_back);
		addRoleButton= findViewById(R.id.choose_write_person_add_btn);
		roleListView = findViewById(R.id.choose_write_person_listview);
		roleAdapter = new WriteRoleAdapter(this,storyId,findViewById(R.id.root_layout),null);
		roleListView.setAdapter(roleAdapter);
		roleAdapter.setRoleClickListener(new WriteRoleAdapter.RoleClickListener() {
			
			@Override
			public void onRoleClick(WriteRole writeRole) {
				// The choice leaves through EventBus, so any subscriber to ChooseWriteRoleMessage
				// receives the picked role; the screen then closes.
				EventBus.getDefault().post(new ChooseWriteRoleMessage(writeRole));
				finish();
			}
		});
		
	}
		
	private void setActionListener() {
		backButton.setOnClickListener(this);
		addRoleButton.setOnClickListener(this);
	}


	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btn_back) {
			onBackPressed();
		} else if (id == R.id.choose_write_person_add_btn) {
			showAddRoleDialog();
		}
		// Tracking runs after the branch, so it is recorded for every click, including ids matched
		// by neither case.
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}
	

	private void showAddRoleDialog() {
		InputDialog.Builder builder = new InputDialog.Builder(this);
		builder.setInputCallback(new InputDialog.InputCallback() {
			@Override
			public void onConfirm(String inputData) {
				// Blank names are rejected before any lookup. The local lookup by story and name
				// prevents duplicates: entering a name that already exists posts that stored role
				// as the choice instead of starting CreateRoleTask.
				if(StringUtil.isNotBlank(inputData)){
					WriteRole role = DatabaseHelper.getInstance().getTangYuanDatabase().getWriteRoleDao().findByRoleName(storyId, inputData);
					if(role == null){
						new CreateRoleTask(ChooseRoleActivity.this, storyId, inputData).execute();
					}else{
						ToastUtil.showShortToast(ChooseRoleActivity.this.activity, "当前角色已经存在");
						EventBus.getDefault().post(new ChooseWriteRoleMessage(role));
					}
				}else{
					ToastUtil.showShortToast(ChooseRoleActivity.this, "角色名不能为空");
				}
			}
		});
		InputDialog addDialog = builder.create();
		addDialog.show();
	}

	/**
	 * 
	 * <p>Title: CreateRoleTask</p>  
	 * <p>Description: 添加角色 </p>   
	 */
	class CreateRoleTask extends ActivityAsyncTask<String, Integer, WriteRole>{
		
		private long storyId;
		private String roleName;
		/**
		 * Set only when createRole throws ErrorMsgException; onPostExecute shows it when the
		 * result is null.
		 */
		private String errorMsg;
		
		public CreateRoleTask(Context context,long storyId,String roleName) {
			super(context);
			this.storyId = storyId;
			this.roleName = roleName;
		}

		@Override
		protected void onPostExecute(WriteRole writeRole) {
			super.onPostExecute(writeRole);
			// A null role means the request failed, so the list is left unchanged and the stored
			// error text is shown.
			if(writeRole != null){
				roleAdapter.addRole(writeRole);
			}else{
				ToastUtil.showShortToast(ChooseRoleActivity.this, errorMsg);
			}
		}
		
		@Override
		protected WriteRole doInBackground(String... params) {
			try {
				return WriteSyncRequest2.getInstance().createRole(storyId, roleName);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}
			return null;
		}
	}
	
	
	/**
	 * 
	 * <p>Title: LoadRolesTask</p>  
	 * <p>Description: 加载角色列表 </p>   
	 */
	class LoadRolesTask extends ActivityAsyncTask<String, Integer, List<WriteRole>>{
		
		/**
		 * Filled only from a caught ErrorMsgException and shown when the list comes back null.
		 */
		private String errorMsg;
		
		public LoadRolesTask(Context context) {
			super(context);
		}

		@Override
		protected List<WriteRole> doInBackground(String... params) {
			try {
				return WriteSyncRequest2.getInstance().listRoles(storyId);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(List<WriteRole> list) {
			super.onPostExecute(list);
			if(list != null){
				// The cast matches the ArrayList parameter of setRoles and holds only if listRoles
				// returns an ArrayList.
				roleAdapter.setRoles((ArrayList<WriteRole>)list);
			}else{
				ToastUtil.showShortToast(ChooseRoleActivity.this, errorMsg);
			}
		}
	}
}
