/*
 * Collects a join application for a club: enrollment year, real name, QQ number and a reason. The
 * year is picked in LiteratureClubChooseEntryYear (request 101), and the reason is written in
 * CommonTextEditBoxActivity (request 102); both come back through onActivityResult. Submitting
 * validates the fields in order and stops at the first failure with a toast. If the user is logged
 * in, it sends them in SubmitApplyTask; otherwise it shows the login dialog. The server's reply
 * appears in a MessageDialog, and a successful reply closes the page when dismissed.
 */
package com.lordalio.module.campus;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.net.request.CampusRequest;
import com.lordalio.module.common.CommonDialogs;
import com.lordalio.module.common.CommonTextEditBoxActivity;
import com.lordalio.module.campus.common.MessageDialog;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

/**
 * 申请加入文学社页面
 *
 */
public class LiteratureClubApplyJoinActivity extends AnalyticsSupportActivity implements View.OnClickListener{

	private long clubId;

	private TextView submitButton;

	private TextView enrollYearView;

	private EditText realNameInput;

	private EditText qqInput;

	private LinearLayout introLayout;

	private TextView introInput;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_literate_club_apply_join);
		// The extra key here starts lowercase; an absent extra gives id 0.
		clubId = getIntent().getLongExtra("literatureClubId", 0L);
		
		initView();
        setListener();
        loadData();
	}

	private void initView(){
		submitButton = (TextView) findViewById(R.id.tv_submit_settings);
		enrollYearView = (TextView) findViewById(R.id.tv_enrolled_year);
		realNameInput = (EditText) findViewById(R.id.et_real_name);
		qqInput = (EditText) findViewById(R.id.et_qq);
		introLayout = (LinearLayout) findViewById(R.id.ll_club_introduction);
		introInput = (TextView) findViewById(R.id.tv_club_introduction);
		
		// The reason is shown in at most two lines ending in an ellipsis; the full text is edited
		// in the separate editor screen.
		introInput.setMaxLines(2);
		introInput.setEllipsize(TextUtils.TruncateAt.END);
	}

	private void setListener(){
		submitButton.setOnClickListener(this);
		enrollYearView.setOnClickListener(this);
		introLayout.setOnClickListener(this);
	}

	private void loadData() {
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only non-null data is applied; the result code is not checked.
		case 101:
			if(data != null){
				enrollYearView.setText(data.getStringExtra("year"));
			}
			break;
		case 102:
			if(data != null){
				String newIntro = data.getStringExtra("EditContent");
				introInput.setText(newIntro);
			}
			break;
		default:
			break;
		}
	}

	private void submitApply() {
		String semester = enrollYearView.getText().toString();
		String realName = realNameInput.getText().toString();
		String qq = qqInput.getText().toString();
		String intro = introInput.getText().toString();
		// The year view still showing its prompt text, or empty, means no year was chosen.
		if("请选择入学年份".equals(enrollYearView.getText().toString()) || "".equals(enrollYearView.getText().toString()))
		{
			ToastUtil.showShortToast(this, "选择入学年份");
			return;
		}

		// The name must be non-blank and at most 10 by StringUtil.getWordLength.
		if(StringUtil.isBlank(realName) || StringUtil.getWordLength(realName) > 10 ){
			ToastUtil.showShortToast(this, "您输入的姓名长度必须为1~10个字");
			return;
		}
		
		// The QQ must be non-blank, 5 to 20 long, and must not start with "0"; "12345" passes and
		// "01234" fails.
		if(StringUtil.isBlank(qq) || StringUtil.length(qq) < 5 || 
				StringUtil.length(qq) > 20 || qq.startsWith("0")){
			ToastUtil.showShortToast(this, "你的联系QQ长度必须为5-20个数字,并且第一位不能是0");
			return;
		}
		
		// The reason must be non-empty and at most 300 by getWordLength, the same limit passed to
		// the editor.
		if(StringUtil.length(intro) <= 0 || StringUtil.getWordLength(intro) > 300){
			ToastUtil.showShortToast(this, "申请理由的字数必须为1-300个字");
			return;
		}
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("enroll_year", semester);
		params.put("real_name", realName);
		params.put("qq", qq);
		params.put("apply_reason", intro);

		// Validation runs before the login check, so a logged-out user sees the login dialog only
		// after valid input.
		if(AccountManager.getInstance().isLoggedIn()){
			SubmitApplyTask task = new SubmitApplyTask(clubId, params);
			task.execute();
		}else{
			CommonDialogs.showLoginDialog(this);
		}

	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_common_navigator_back_btn:
			onBackPressed();
			break;
		case R.id.tv_submit_settings:
			submitApply();
			// The button is disabled right after submitApply returns and re-enabled after 500 ms,
			// which absorbs rapid repeat taps.
			submitButton.setEnabled(false);
			submitButton.postDelayed(new Runnable() {
				@Override
				public void run() {
					submitButton.setEnabled(true);
				}
			}, 500);
			break;
		case R.id.tv_enrolled_year:
			Intent intent = new Intent(this, LiteratureClubChooseEntryYear.class);
			startActivityForResult(intent, 101);
			break;
		case R.id.ll_club_introduction:
			Intent editIntent = new Intent();
			editIntent.setClass(this, CommonTextEditBoxActivity.class);
			// 设置文本框顶部标题栏文字
			editIntent.putExtra("TopTitleText", "申请理由");
			// 不允许为空
			editIntent.putExtra("IsCanBeBlank", false);
			editIntent.putExtra("MaxLength", 300);
			editIntent.putExtra("RawContent",introInput.getText().toString().trim());
			startActivityForResult(editIntent, 102);
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}
	
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the year and reason saved in onSaveInstanceState; the views are null-checked
		// before use.
		String semester = savedInstanceState.getString("tv_enrolled_year");
		if(enrollYearView!=null){
			enrollYearView.setText(semester);
		}
		
		String intro = savedInstanceState.getString("tv_club_introduction");
		if(introInput!=null){
			introInput.setText(intro);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Plain TextViews do not save their text by default, so the chosen year and the reason are
		// stored by hand; the EditTexts keep their own.
		outState.putString("tv_enrolled_year", enrollYearView.getText().toString());

		outState.putString("tv_club_introduction", introInput.getText().toString());
	}

	/**
	 * 提交任务
	 *
	 */
	class SubmitApplyTask extends AsyncTask<String, Integer, String>{

		private HashMap<String, String> params;

		private long clubId;

		/** 获取失败的错误消息文字 */
		private String errorMsg;

		public SubmitApplyTask(long clubId, HashMap<String, String> params) {
			this.params = params;
			this.clubId = clubId;
		}

		@Override
		protected String doInBackground(String... objects) {
			try {
				CampusRequest request = CampusRequest.getInstance();
				// Returns the server's message string; on ErrorMsgException the result is null and
				// the message is kept in errorMsg.
				return request.updateClubSettings(clubId, params);
			} catch (ErrorMsgException ex) {
				errorMsg = ex.getErrorMsg();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Once isActivityStopped is set, no dialog is shown for the reply.
			if(isActivityStopped){
				return;
			}
			boolean flag = true;
			// A null result becomes a failure text, with the server's error appended when
			// non-blank, and flag false so dismissing keeps the page open.
			if(result == null){
				flag = false;
				result = "申请失败，请联系小编";
				if(StringUtil.isNotBlank(errorMsg)){
					result = "申请失败，请联系小编 : " + errorMsg;
				}
			} 
			showResult(result, flag);
		}
		
	}
	
	/**
	 * Shows msg with one button; when dismissForIntent is true, pressing it also finishes the
	 * activity.
	 */
	private void showResult(String msg, final boolean dismissForIntent){
		MessageDialog.Builder messageDialog = new MessageDialog.Builder(this);
		messageDialog.setMessage(msg);
		messageDialog.setButton(null, new android.content.DialogInterface.OnClickListener(){
            @Override
            @SensorsDataInstrumented
            public void onClick(android.content.DialogInterface dialog, int which){
                dialog.dismiss();
                if(dismissForIntent){
                	finish();
                }
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });
		messageDialog.create().show();
	}
}
