/*
 * Activity that shows one dialog chosen by the ErrorCode extra and finishes when the user answers
 * it. 11000 opens a notice that may route to a configured risk target, and 10405 opens a plain
 * alert; both use ErrorMsg as their text. 10402 resets the subscribed-book sync and offers login
 * or a return to the home tab. Any other code, including the default 0, shows nothing and leaves
 * the activity open.
 */
package com.lordalio.module.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.message.write.WriteBookRefreshLocalMessage;
import com.lordalio.module.common.dialog.CommonDialog;
import com.lordalio.module.common.dialog.MessageDialog;
import com.lordalio.module.common.router.RouteLauncher;
import com.lordalio.module.portlet.HomeActivity;
import com.lordalio.module.read.util.ReaderIntentService;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;

public class GlobalImportantNoticeDialogActivity extends AnalyticsSupportActivity {
	private int errorCode;
	private String errorMsg;
	
	/**
	 * 显示公告对话框
	 * @param message 消息文本
	 */
	public void showNoticeDialog(String message){
		MessageDialog.Builder builder = new MessageDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
			public void onClick(DialogInterface dialog, int which) {
            	// A non-blank risk type from AppPrefs is handed to RouteLauncher before this
            	// activity finishes; a blank one skips routing.
            	String configAccountRiskType = AppPrefs.getInstance().getConfigAccountRiskType();
            	if(StringUtil.isNotBlank(configAccountRiskType)){
            		RouteLauncher.launch(GlobalImportantNoticeDialogActivity.this, configAccountRiskType);
            	}
                dialog.cancel();
                GlobalImportantNoticeDialogActivity.this.finish();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });
        builder.create().show();
	}
	
	/**
	 * 显示提示对话框
	 */
	public void showAlertDialog(String message){
		MessageDialog.Builder builder = new MessageDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
			public void onClick(DialogInterface dialog, int which) {
            	dialog.cancel();
            	GlobalImportantNoticeDialogActivity.this.finish();
            	SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });
        builder.create().show();
	}
	
	public void showLoggedInElsewhereDialog(){
		//处理其它环境登录重置数据
		ReaderIntentService.startResetSubscribedBookSync();
		
		CommonDialog.Builder builder = new CommonDialog.Builder(this);
		builder.setTitle("你的帐号已在其它设备登录，目前是游客状态。");
		builder.setNegativeButton("去登录", new DialogInterface.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(DialogInterface dialog, int which) {
				// Opens the login screen, then closes the dialog and this activity.
				startActivity(new Intent(GlobalImportantNoticeDialogActivity.this, AccountLoginActivity.class));
				dialog.cancel();
				GlobalImportantNoticeDialogActivity.this.finish();
				SensorsDataAutoTrackHelper.trackDialog(dialog, which);
			}
		});
		builder.setPositiveButton("知道了",new DialogInterface.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(DialogInterface dialog, int which) {
				// Opens HomeActivity on tab index 0, then posts WriteBookRefreshLocalMessage on
				// EventBus so subscribers can refresh before this activity finishes.
				Intent intent = new Intent(GlobalImportantNoticeDialogActivity.this,HomeActivity.class);
				intent.putExtra("protlet_tab_index", 0);
				startActivity(intent);
				dialog.cancel();
				EventBus.getDefault().post(new WriteBookRefreshLocalMessage());
				GlobalImportantNoticeDialogActivity.this.finish();
				SensorsDataAutoTrackHelper.trackDialog(dialog, which);
			}
		});
		builder.create().show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		errorCode = getIntent().getIntExtra("ErrorCode", 0);
		errorMsg = getIntent().getStringExtra("ErrorMsg");
		switch(errorCode){
		case 11000://公告对话框
			showNoticeDialog(errorMsg);
			break;
		case 10405:
			showAlertDialog(errorMsg);
			break;
		case 10402://帐号已在其它地方登录
			// Skipped when the isActivityStopped field, which this class does not declare, is set;
			// the activity then stays open with no dialog.
			if(!isActivityStopped){			
				showLoggedInElsewhereDialog();
			}
			break;
		}
	}

}
