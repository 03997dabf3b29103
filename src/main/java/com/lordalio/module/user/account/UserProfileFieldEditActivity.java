/*
 * Edits one profile field chosen by the ExtraEditFieldName code and pre-filled from
 * ExtraRawFieldValue. On confirm the keyboard is hidden and the text is checked according to the
 * field. The signature (code 2) is sent to the server at once by SaveFieldTask, while other fields
 * go back to the caller in a RESULT_OK intent under a key for that field. Back finishes without a
 * result.
 */
package com.lordalio.module.user.account;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.lordalio.R;
import com.lordalio.content.session.AccountManager;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class UserProfileFieldEditActivity extends AnalyticsSupportActivity implements View.OnClickListener {

	private ImageView backButton;
	private ImageView confirmButton;
	private TextView titleView;
	private EditText inputEdit;

	/**
	 * Field code from the intent, 0 when absent: 1 nickname, 2 signature, 3 real name, 4 email, 5
	 * phone, 6 QQ, 7 address, 8 expected word count.
	 */
	private int fieldType;
	private String rawValue;

	/**
	 * 提交修改
	 * @param value
	 */
	private void submitField(String value) {
		// A signature whose StringUtil.getWordLength is over 50 is rejected before any request.
		if (2 == fieldType) { // 个性签名
			if(StringUtil.getWordLength(value)>50){
				ToastUtil.showShortToast(this, "个性签名不能超过50个字哦！");
				return;
			}
			new SaveFieldTask(value).execute();
		} else {
			Intent intent = new Intent(this, UserProfileDetailActivity.class); 
			if (1 == fieldType) { //处理昵称
				// The nickname is space-trimmed first, then its StringUtil.length must be from 4
				// to 24 inclusive.
				value = StringUtil.trimSpace(value);
				if (StringUtil.length(value) < 4 || StringUtil.length(value) > 24) {
					ToastUtil.showShortToast(this, "昵称要求2-12个汉字哦！");
					return;
				}
				intent.putExtra("UserNickname", value);
			} else if (3 == fieldType) { //真实姓名
				intent.putExtra("UserRealname", value);
			} else if (4 == fieldType) { // 邮箱
				intent.putExtra("UserEmail", value);
			} else if (5 == fieldType) { // 手机号码
				// A phone number must be non-blank and numeric.
				if (StringUtil.isBlank(value)) {
					ToastUtil.showShortToast(this, "手机号不能为空");
					return;
				} else if (!StringUtil.isNumeric(value)) {
					ToastUtil.showShortToast(this, "不是一个正确的手机号");
					return;
				} else {
					intent.putExtra("UserMobile", value);
				}
			} else if (6 == fieldType) { // QQ号码
				// An empty QQ number is allowed and returned as is.
				if (StringUtil.isNotBlank(value) && !StringUtil.isNumeric(value)) { // 不为空，但是还不是数字
					ToastUtil.showShortToast(this, "不是一个正确的QQ号");
					return;
				}
				intent.putExtra("UserQQ", value);
			} else if (7 == fieldType) { // 通讯地址
				intent.putExtra("UserAddress", value);
			} else if(8 == fieldType){ //预计字数
				// A blank word count is allowed; otherwise it must be numeric and at most 9
				// characters long.
				if(StringUtil.isNotBlank(value) && !StringUtil.isNumeric(value)){
					ToastUtil.showShortToast(this, "请输入数字");
					return;
				}else if(StringUtil.length(value)>9){
					ToastUtil.showShortToast(this, "超过字数限制");
					return;
				}
				intent.putExtra("WordCount", value);
			}
			// A code outside 1 to 8 still returns RESULT_OK, with no field extra.
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * 设置view显示的内容
	 */
	private void setupViews() {
		if (fieldType < 1 && fieldType > 7) {
			ToastUtil.showShortToast(this, "未知的字段编辑信息!!!");
		} else {
			// Any code other than 2 to 8 keeps this nickname title.
			String title = "更改昵称";
			if (2 == fieldType) {
				title = "修改个性签名";
			} else if (3 == fieldType) {
				title = "更改姓名";
			} else if (4 == fieldType) {
				title = "更改邮箱";
			} else if (5 == fieldType) {
				title = "更改手机号";
			} else if (6 == fieldType) {
				title = "更改QQ号";
			} else if (7 == fieldType) {
				title = "更改通讯地址";
			} else if (8 == fieldType){
				title = "预计完本字数";
			}
			titleView.setText(title); //设置title显示
			// 显示编辑框中原文本
			if (StringUtil.isNotEmpty(rawValue)) {
				inputEdit.setText(rawValue);
				// Puts the cursor after the existing text.
				inputEdit.setSelection(rawValue.length());
			}
		}
	}

	/**
	 * 初始化ui
	 */
	private void initView() {
		backButton = (ImageView) findViewById(R.id.icon_back_view);
		confirmButton = (ImageView) findViewById(R.id.save_changes_view);
		titleView = (TextView) findViewById(R.id.title_view);
		inputEdit = (EditText) findViewById(R.id.input_edittext);
	}

	/**
	 * 设置点击事件监听器
	 */
	private void setActionListener() {
		backButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.icon_back_view == id) { // 返回直接关闭
			finish();
		} else if (R.id.save_changes_view == id) { // 提交修改
			ViewUtil.hideSoftInput(inputEdit);
			// The text is read when the runnable runs after the delay, not at tap time.
			inputEdit.postDelayed(new Runnable() {
				// 收起软键盘后延迟100ms再提交
				@Override
				public void run() {
					String value = inputEdit.getText().toString();
					submitField(value);
				}
			}, 100);
		}
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_field_action_bar);

		fieldType = getIntent().getIntExtra("ExtraEditFieldName", 0);
		rawValue = getIntent().getStringExtra("ExtraRawFieldValue");

		initView();
		setupViews();
		setActionListener();
	}

	/**
	 * 保存修改
	 */
	public class SaveFieldTask extends AsyncTask<String, String, Boolean> {

		TipDialog progressDialog;
		String errorMessage;
		String newValue;

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// The new signature goes through checkPlatformBound; on success the account is
				// fetched again so AccountManager holds the updated profile.
				boolean success = AccountManager.getInstance().checkPlatformBound(newValue);
				if (success) {
					//提交新的个性签名，重新获取下用户信息
					AccountManager.getInstance().fetchAccount();
				}
				return success;
			} catch (ErrorMsgException e) {
				errorMessage = e.getMessage();
				return false;
			}
		}

		@Override
		protected void onPreExecute() {
			if(progressDialog == null){
				progressDialog =  new TipDialog(UserProfileFieldEditActivity.this);
				progressDialog.setMessage("正在更新数据...");
			}
			progressDialog.show();
		}

		/**
		 * Private, but still callable from the enclosing activity in submitField.
		 */
		private SaveFieldTask(String newValue) {
			this.newValue = newValue;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			try {
				 if (progressDialog != null &&  progressDialog.isShowing()){
				 progressDialog.dismiss();
				 }
			} catch (Exception e) {
				// 忽略关闭对话框时的异常
			}
			if (result) {
				ToastUtil.showShortToast(UserProfileFieldEditActivity.this, "修改成功!");
				Intent intent = new Intent(UserProfileFieldEditActivity.this, UserProfileDetailActivity.class);
				// Sent back under UserStatusinfo, which the detail screen reads for request code
				// 6.
				intent.putExtra("UserStatusinfo", newValue); //个性签名
				setResult(RESULT_OK, intent);
				finish();
			} else {
				// Falls back to a generic message when the exception gave none.
				ToastUtil.showShortToast(UserProfileFieldEditActivity.this, StringUtil.isNotBlank(errorMessage) ? errorMessage : "修改失败!");
			}
		}
	}

}
