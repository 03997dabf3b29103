/*
 * Lets the user write a message for the board of the user id given in EXTRA_USER_ID, with an emoji
 * panel that takes turns with the soft keyboard. Every text change updates the remaining count
 * against a 500 limit and saves the trimmed text as a draft, which initView restores on open. The
 * send button checks the text and login, then SubmitMessageTask posts it in the background. On
 * success the draft is cleared and the screen closes. The inputShown and faceShown flags drive
 * updateInputState, while onStart, the back key and a tap on the input each close the panel.
 */
package com.lordalio.module.user.leave;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.widget.KeyboardListenLinearLayout;
import com.lordalio.R;
import com.lordalio.content.bean.LeaveMsg;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.net.request.LeaveMsgRequest;
import com.lordalio.content.session.AccountManager;
import com.lordalio.module.common.KeyboardHeightObserver;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.emoticon.FaceRelativeLayout;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** 功能描述：写留言 */
public class WriteMessageActivity extends AnalyticsSupportActivity {
	/**
	 * The intent extra key read in onCreate, also used by LeaveMessageListActivity when opening
	 * this screen.
	 */
	public static String EXTRA_USER_ID = "uid";
	
	private InputMethodManager inputMethodManager;
	private TextView counterView;
	private ImageButton emojiButton;
	private FaceRelativeLayout faceLayout;

	/**
	 * The wanted keyboard and panel states, applied together by updateInputState.
	 */
	private boolean inputShown = false;
	private boolean faceShown = false;

	private void updateInputState() {
		if(inputShown) {
			inputMethodManager.showSoftInput(inputView, 0);
		} else {
			inputMethodManager.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
		}
		
		if(faceShown) {
			emojiButton.setBackgroundResource(R.drawable.emoticons_btn_normal_keyboard);
			keyboardHelper.showFaceLayout();
		} else {
			emojiButton.setBackgroundResource(R.drawable.emoticons_btn_normal);
			keyboardHelper.hideFaceLayout();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The emoji panel is closed whenever the activity comes back to the foreground.
		if(faceShown) {
			faceShown = false;
			emojiButton.setBackgroundResource(R.drawable.emoticons_btn_normal);
			keyboardHelper.hideFaceLayout();
		}
	}
	
	/**
	 * Keyboard hidden with no panel, or keyboard shown with no panel, opens the panel and hides
	 * the keyboard. Panel open with the keyboard hidden brings the keyboard back. With both shown,
	 * no branch matches and updateInputState reapplies the current flags.
	 */
	public void ibClick(View view) {
		if(!keyboardHelper.isKeyboardVisible() && !faceShown) {
			inputShown = false;
			faceShown = true;
		} else if(keyboardHelper.isKeyboardVisible() && !faceShown){
			inputShown = false;
			faceShown = true;
		} else if(!keyboardHelper.isKeyboardVisible() && faceShown){
			inputShown = true;
			faceShown = false;
		}
		updateInputState();
	}
	
	private KeyboardHeightObserver keyboardHelper;
	String userId;
	
	EditText inputView = null;
	View backButton = null;
	
	/**
	 * inputView must already be assigned, as onCreate does before calling this, because the panel
	 * and the listeners here use it.
	 */
	private void initView() {
		counterView = (TextView) findViewById(R.id.words_count);
		emojiButton = (ImageButton) findViewById(R.id.ib_emoji);
		KeyboardListenLinearLayout listenLinearLayout = (KeyboardListenLinearLayout) findViewById(R.id.rl_comment);
		faceLayout = (FaceRelativeLayout) findViewById(R.id.emojicons_view);
		faceLayout.setEditText(inputView);
		inputView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Example: 20 counted characters in the trimmed text show 480 remaining. The
				// number goes negative past 500; only sending enforces the limit.
				int wordLength = StringUtil.getWordLength(s.toString().trim());
				counterView.setText("还可输入" + (500 - wordLength) + "字");
				// The draft is saved on every text change, so leaving the screen keeps the text.
				saveDraft(s.toString().trim());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		inputView.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if(faceShown){
					faceShown = false;
					emojiButton.setBackgroundResource(R.drawable.emoticons_btn_normal);
					keyboardHelper.hideFaceLayout();
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		// Registered as a global layout listener; isKeyboardVisible depends on these layout
		// callbacks.
		keyboardHelper = new KeyboardHeightObserver(this, faceLayout);
		ViewTreeObserver viewTreeObserver = inputView.getViewTreeObserver();
		if (null != viewTreeObserver) {
			viewTreeObserver.addOnGlobalLayoutListener(keyboardHelper);
		}
		
		String draft = sharedPrefUtil.getLeaveMessage(userId);
		if(!TextUtils.isEmpty(draft)) {
			// setText fires the watcher, so the counter is updated and the draft is saved again;
			// the cursor is then placed at the end.
			inputView.setText(draft);
			inputView.setSelection(draft.length());
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_message_activity);
		// Read before initView, because the draft lookup needs the user id.
		userId = getIntent().getStringExtra(EXTRA_USER_ID);
		inputView = (EditText) findViewById(R.id.et_message_edit);
		backButton = findViewById(R.id.btn_backward);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		// Must be set before any call to updateInputState.
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initView();
	}
	
	/**
	 * Passing null stores null for this user, which clears the draft after a successful send.
	 */
	public synchronized void saveDraft(String draft) {
		AppPrefs.getInstance().setLeaveMessage(userId, draft);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With the panel open, the first back press only closes it and is consumed; the next one
		// goes to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && faceShown) {
			faceShown = false;
			emojiButton.setBackgroundResource(R.drawable.emoticons_btn_normal);
			keyboardHelper.hideFaceLayout();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_close:
			finish();
			break;
		case R.id.btn_write_message:
			String content = inputView.getText().toString();
			// Blank and length checks run on the untrimmed text, while the counter uses trimmed
			// text.
			if(StringUtil.isBlank(content)) {
				ToastUtil.showShortToast(WriteMessageActivity.this,"不能发布空留言哦");
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}  
			if(StringUtil.getWordLength(content) > 500) {
				ToastUtil.showShortToast(WriteMessageActivity.this, "单条留言字数不要大于500字哦");
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			if(AccountManager.getInstance().isLoggedIn()) {
				// replaceBlank is applied only to the text that is sent; the checks above used the
				// text as typed.
				String formatedContent = StringUtil.replaceBlank(inputView.getText().toString());
				new SubmitMessageTask().execute(userId,formatedContent);
			} else {
				// When not logged in, the login screen opens and the draft stays saved.
				startActivity(new Intent(this, AccountLoginActivity.class));
			}
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}


	/** 功能描述：提交回复数据 */
	class SubmitMessageTask extends AsyncTask<String, Integer, LeaveMsg> {
		private TipDialog loadingDialog;
		private String errorMsg;

		@Override
		protected LeaveMsg doInBackground(String... params) {
			// Parameters arrive in the order passed to execute: user id, then content.
			String userId = params[0];
			String content = params[1];
			try {
				return LeaveMsgRequest.getInstance().postLeaveMsg(userId, content);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			if (!isActivityStopped) {
				if (loadingDialog == null) {
					loadingDialog = new TipDialog(WriteMessageActivity.this, "正在发送...");
				}
			}
			loadingDialog.show();
		}

		@Override
		protected void onPostExecute(LeaveMsg leaveMsg) {
			if (!isActivityStopped) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}

			// On failure the text stays in the editor and in the draft, so the user can retry; a
			// toast appears only when the server gave a message.
			if (leaveMsg != null) {
				ToastUtil.showShortToast(WriteMessageActivity.this, "发表成功");
				saveDraft(null);
				finish();
			} else {
				if (StringUtil.isNotBlank(errorMsg)) {
					ToastUtil.showShortToast(WriteMessageActivity.this, errorMsg);
				}
			}
		}
	}
}
