/*
 * Lets the signed-in user set a nickname, gender and avatar before finishing sign-in. onCreate
 * wires the account's head view and gender radio group. The click handler validates the nickname
 * and starts SaveNicknameTask, which writes the values into the shared Account and calls
 * AccountManager.loginWithPlatform off the main thread. On success the task either opens the
 * nickname-conflict screen or saves the account, posts a login message and reconnects push. It may
 * then open the recommend-follow screen, and it finishes the activity. Profile-update events
 * re-read the account into the head view.
 */
package com.lordalio.module.user.account;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.push.PushManager;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.session.AccountManager;
import com.lordalio.message.user.UserLoginMessage;
import com.lordalio.message.user.UserProfileUpdatedMessage;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 快照页用
 */
public class UserProfileSnapshotSettingActivity extends AnalyticsSupportActivity{

	private AccountHeadView headView = null;
	private EditText nicknameInput;
	private RadioGroup genderGroup;
	/**
	 * Defaults to male until a radio button is checked; it is sent to the server as "1" for male
	 * and "0" for female.
	 */
	TagUser.Gender gender = TagUser.Gender.Male;
	private Account account;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed on to the head view so that its own image-picking flow can
		// complete; headView is only assigned in onCreate.
		headView.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_manage_snapshot);
		titleBar.setTitle("设置用户信息");
		titleBar.getLeftTextView().setVisibility(View.GONE);
		// EventBus throws if the same subscriber registers twice, so registration is guarded.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
		nicknameInput = (EditText) findViewById(R.id.editTextNickname);
		headView = (AccountHeadView) findViewById(R.id.headerView);
		headView.setShowImageAllways(true);
		account = AccountManager.getInstance().getAccount();
		if (account != null) {
			headView.setUser(account);
		}
		
		headView.showBadge();
		headView.setHeadImgClickable(true);
		genderGroup=(RadioGroup)findViewById(R.id.accountSnapshotgender);
		genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

			@Override
			@SensorsDataInstrumented
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// radio0 maps to female and radio1 to male; any other id, including -1 when the
				// group is cleared, falls back to male.
				switch (checkedId) {
				case R.id.radio0:
					gender = TagUser.Gender.Female;
					break;
				case R.id.radio1:
					gender = TagUser.Gender.Male;
					break;
				default:
					gender=TagUser.Gender.Male;
					break;
				}
				SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
			}});
		}
		
		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onUserProfileUpdated(UserProfileUpdatedMessage message){
			// Re-reads the account from AccountManager so that SaveNicknameTask edits the current
			// instance.
			account = AccountManager.getInstance().getAccount();
			if (account != null) {
				headView.setClickable(true);
                headView.setUser(account);
            }
		}
		
		/**
		 * Hides the keyboard, then waits 200 ms before reading the input.
		 */
		public void onclick(View v){
		hideSoftKeyboard();
		// 延迟200ms
		nicknameInput.postDelayed(new Runnable() {
			public void run() {
				String nickname=nicknameInput.getText().toString().trim();
				while (nickname.startsWith("\u3000")) {// 全角空格
					nickname = nickname.substring(1, nickname.length()).trim();
				}
				while (nickname.endsWith("\u3000")) {// 全角空格
					nickname = nickname.substring(0, nickname.length() - 1).trim();
				}
				nickname = nickname.trim();
				int len=StringUtil.length(nickname);
				// Accepts lengths of 4 to 24 as measured by StringUtil.length, which the toast
				// phrases as 2 to 12 Chinese characters.
				if(len<4||len>24){
					ToastUtil.showShortToast(mContext, "昵称要求2-12个汉字哦！");
				}else{
					// params[0] is the cleaned nickname and params[1] is the gender flag.
					new SaveNicknameTask().execute(new String[]{nickname,gender == TagUser.Gender.Male ? "1" : "0"});
				}
			}
		}, 200);
	}
	
	class SaveNicknameTask extends AsyncTask<String, Integer, Boolean> {

		String errorMessage = null;

		@Override
		protected Boolean doInBackground(String... params) {
			// With no account the task fails with errorMessage still null, so the toast gets null
			// text.
			if(account==null){
				return false;
			}
			try {
				// The shared Account is changed before the server call, so it keeps the new values
				// even if the call fails.
				account.setNickName(params[0]);
                account.setGender("1".equals(params[1]) ? 1 : 0);
				return AccountManager.getInstance()
						.loginWithPlatform(params[0],params[1]);
			} catch (ErrorMsgException e) {
				errorMessage = e.getErrorMsg();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// result is false for a missing account, for an ErrorMsgException, or when
			// loginWithPlatform itself returns false.
			if (!result) {
				ToastUtil.showShortToast(UserProfileSnapshotSettingActivity.this,
						errorMessage);
			}else{
				// 昵称为空时处理昵称冲突
				if(StringUtil.isEmpty(account.getNickName())) {
					Intent intent = new Intent(UserProfileSnapshotSettingActivity.this,
							UserNicknameConflictActivity.class);
					startActivity(intent);
				}else{
					//成功登录并设置昵称
					AccountManager.getInstance().saveAccount(account);
					EventBus.getDefault().post(
							new UserLoginMessage(""));
					// 重新连接推送服务
					PushManager.getInstance().forceReconnect();
				}
				// This runs after either branch, so the recommend-follow screen can open on top of
				// the conflict screen, and the activity finishes in both cases.
				if(!account.isDisable_recommended()){
					Intent intent = new Intent(UserProfileSnapshotSettingActivity.this, RecommendFollowActivity.class);
					startActivity(intent);
				}
				UserProfileSnapshotSettingActivity.this.finish();
			}
		}

	}

}
