/*
 * Shows a swipeable carousel of home-page backgrounds passed in through the intent and lets the
 * user apply the one in focus. onCreate reads the list and start position, initView binds them to
 * the cover flow and fills in the name and permission icon, and setListener keeps selectedPosition
 * in step with the carousel. Pressing apply checks login and the item's permission rules, then
 * either runs UpdateBackgroundTask or shows a dialog pointing to a membership screen. The task
 * reports its outcome as the activity result and closes the screen.
 */
package com.lordalio.module.user.account;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.R;
import com.lordalio.content.bean.HomeBg;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.session.AccountManager;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.common.CommonDialogs;
import com.lordalio.module.common.dialog.CommonDialog;
import com.lordalio.module.user.account.adapter.CoverFlowAdapter;
import com.lordalio.module.user.vip.MyVipActivityNew;
import com.lordalio.module.user.vip.VipGradeActivity;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.verdor.coverflow.FancyCoverFlow;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class UserHomeBackgroundPreviewActivity extends AnalyticsSupportActivity implements View.OnClickListener {

	private ImageView backButton;
	private Button applyButton;
	private TextView nameText;
	private ImageView permissionIcon;
	private FancyCoverFlow coverFlow;
	private CoverFlowAdapter adapter;
	private ArrayList<HomeBg> homeBgList;
	/**
	 * Index into homeBgList of the focused background; it starts from the intent extra, is
	 * rewritten on each carousel selection, and is read by the apply button.
	 */
	private int selectedPosition;
	
	/**
	 * Must run after onCreate has read homeBgList and selectedPosition, because it hands the list
	 * to the adapter and immediately shows the item at that position.
	 */
	private void initView() {
		backButton = (ImageView) findViewById(R.id.btn_title_back);
		applyButton = (Button) findViewById(R.id.btn_apply);
		nameText = (TextView) findViewById(R.id.textview_name);
		permissionIcon = (ImageView) findViewById(R.id.imageview_permission_icon);
		coverFlow = (FancyCoverFlow) findViewById(R.id.coverflow);
		coverFlow.setSpacing(-20);
		adapter = new CoverFlowAdapter(this);
		coverFlow.setAdapter(adapter);
		adapter.setItems(homeBgList);
		coverFlow.setSelection(selectedPosition, true);
		// Fills in the labels here rather than waiting for a selection callback, since setListener
		// attaches the listener only afterwards.
		updateBackgroundInfo((HomeBg) adapter.getItem(selectedPosition));
	}
	
	private void setListener() {
		backButton.setOnClickListener(this);
		applyButton.setOnClickListener(this);
		coverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				HomeBg item = (HomeBg) parent.getAdapter().getItem(position);
				// Stored so that a later apply press acts on the background now in focus.
				selectedPosition = position;
				updateBackgroundInfo(item);
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
	
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
    	int id = v.getId();
    	if(id == R.id.btn_title_back){
    		this.onBackPressed();
    	}else if(id == R.id.btn_apply){
    		HomeBg item = (HomeBg) adapter.getItem(selectedPosition);
    		TagUser user = AccountManager.getInstance().getAccount();
    		if(!AccountManager.getInstance().isLoggedIn()){
    			CommonDialogs.showLoginPrompt(this, "登录后可设置背景");
    		}else {
				// Permission type 2 marks a background open to every logged-in user. Any other
				// type needs a write VIP whose grade is at least the item's permission value; for
				// example, grade 3 may apply a value-2 background, while grade 1 gets the dialog
				// leading to the grade page.
				if(item.getPermission_type() == 2){
					new UpdateBackgroundTask(item).execute();
				}else {
					if(user.isWriteVip()){
						if(user.getVipWriteGrade() >= item.getPermission_value()){
							new UpdateBackgroundTask(item).execute();
						}else{
							CommonDialog.Builder builder = new CommonDialog.Builder(this);
							builder.setTitle("成为会员等级" + item.getPermission_value() + "可享受该特权哦");
							builder.setNegativeButton("如何提升等级", new DialogInterface.OnClickListener() {
								@Override
								@SensorsDataInstrumented
								public void onClick(DialogInterface dialog, int which) {
									VipGradeActivity.start(UserHomeBackgroundPreviewActivity.this, false);
									SensorsDataAutoTrackHelper.trackDialog(dialog, which);
								}
							});
							builder.create().show();
						}
					}else{
						// Users without write VIP get a dialog whose button opens the membership
						// screen instead of applying anything.
						CommonDialog.Builder builder = new CommonDialog.Builder(this);
						builder.setTitle("成为会员可享受该特权呦");
						builder.setNegativeButton("开通会员", new DialogInterface.OnClickListener() {
							@Override
							@SensorsDataInstrumented
							public void onClick(DialogInterface dialog, int which) {
								MyVipActivityNew.actionStart(UserHomeBackgroundPreviewActivity.this);
								SensorsDataAutoTrackHelper.trackDialog(dialog, which);
							}
						});
						builder.create().show();
					}
				}
			}
    	}
    	SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_homebackground_preview);
		homeBgList = getIntent().getParcelableArrayListExtra("EXTR_HOME_BG_LIST");
		selectedPosition = getIntent().getIntExtra("EXTR_HOME_BG_POSITION", 0);
		initView();
		setListener();
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    
    /**
     * Shows the item's name and, for restricted backgrounds, a badge looked up by name from its
     * permission value, so a value of 3 loads the drawable icon_zvip_3; getIdentifier returns 0
     * when no drawable has that name.
     */
    private void updateBackgroundInfo(HomeBg item){
    	nameText.setText(item.getName());
    	if(item.getPermission_type() == 2){
    		permissionIcon.setVisibility(View.GONE);
    	}else{
    		permissionIcon.setVisibility(View.VISIBLE);
    		int resId = getResources().getIdentifier("icon_zvip_" + item.getPermission_value(), "drawable", getPackageName());
    		permissionIcon.setImageResource(resId);
    	}
    }
    
    /**
     * Applies the chosen background off the main thread by sending its id through
     * AccountManager.followUser; an ErrorMsgException becomes a false result, with its message
     * kept for the failure toast.
     */
    private class UpdateBackgroundTask extends ActivityAsyncTask<String, String, Boolean> {

    	String errorMessage;
    	private HomeBg background;

    	protected UpdateBackgroundTask(HomeBg background) {
    		super(UserHomeBackgroundPreviewActivity.this, true);
    		this.background = background;
    	}

    	@Override
    	protected Boolean doInBackground(String... params) {
    		try {
    			return AccountManager.getInstance().followUser(background.getId());
    		} catch (ErrorMsgException e) {
    			this.errorMessage = e.getMessage();
    			return false;
    		}
    	}

    	@Override
    	protected void onPostExecute(Boolean result) {
    		super.onPostExecute(result);
    		// Success returns RESULT_OK to the caller and failure returns RESULT_CANCELED after
    		// showing the error; the screen is finished in both cases.
    		if(result){
    			ToastUtil.showShortToast(UserHomeBackgroundPreviewActivity.this, "背景更新成功!");
    			UserHomeBackgroundPreviewActivity.this.setResult(RESULT_OK);
    			UserHomeBackgroundPreviewActivity.this.onBackPressed();
    		}else{
    			ToastUtil.showShortToast(UserHomeBackgroundPreviewActivity.this, errorMessage);
    			UserHomeBackgroundPreviewActivity.this.setResult(RESULT_CANCELED);
    		}
    		UserHomeBackgroundPreviewActivity.this.finish();
    	}

    }

}
