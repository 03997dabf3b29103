/*
 * Screen for writing and publishing one comment, either against a callback id or against a book
 * and chapter, chosen by the fromtype extra read in onCreate. onCreate reads the intent extras
 * before calling initView, because initView ends by loading a draft whose preference key depends
 * on fromType, callbackId, bookId and chapterId. Every edit is saved back under the same key. A
 * successful publish through PublishCommentTask clears that draft and closes the screen. The
 * showKeyboard and showFace flags hold the wanted input state, and refreshInputState applies it to
 * the soft keyboard, the emoticon panel and the face button icon.
 */
package com.lordalio.module.comment;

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
import com.ixneren.gluepudding.util.IntentDataManger;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.widget.KeyboardListenLinearLayout;
import com.lordalio.R;
import com.lordalio.content.bean.Comment;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.net.request.CommentRequest;
import com.lordalio.content.session.AccountManager;
import com.lordalio.helper.SimpleTextWatcher;
import com.lordalio.helper.analytics.SensorsTracker;
import com.lordalio.message.read.BookCommentCountChangedMessage;
import com.lordalio.module.common.KeyboardHeightObserver;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.emoticon.FaceRelativeLayout;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.airec.RecAgent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class NewCommentActivity extends AnalyticsSupportActivity implements View.OnClickListener {
	private long bookId;
	private String chapterId;
	private TextView titleView;
	private EditText editText;
	private TextView wordCountView;
	private String callbackId;
	/**
	 * Defaults to the callback source; onCreate overwrites it from the fromtype extra, using the
	 * same default.
	 */
	private int fromType = CommentSourceType.CALLBACK_SOURCE;
	private ReadBook readBook;
	private ImageButton faceButton;
	private FaceRelativeLayout faceLayout;

	private InputMethodManager inputMethodManager;
	private KeyboardHeightObserver faceController;
	/**
	 * These hold the wanted state, not the observed one: the face button sets them and
	 * refreshInputState applies them, while whether the keyboard is really up is asked of
	 * faceController.
	 */
	private boolean showKeyboard = false;
	private boolean showFace = false;

	static {
		String dataKey = "key_" + NewCommentActivity.class.getSimpleName();
	}

	private void initView() {
		editText = (EditText) this.findViewById(R.id.et_content);
		titleView = (TextView) this.findViewById(R.id.tv_head);
		wordCountView = (TextView) findViewById(R.id.tv_wordcount);
		faceButton = (ImageButton) findViewById(R.id.btn_face);
		faceButton.setOnClickListener(this);
		KeyboardListenLinearLayout rootLayout = (KeyboardListenLinearLayout) findViewById(R.id.ll_root);
		faceLayout = (FaceRelativeLayout) findViewById(R.id.face_relative_layout);
		faceLayout.setEditText(editText);
		findViewById(R.id.tv_publish).setOnClickListener(this);
		findViewById(R.id.iv_top_return).setOnClickListener(this);
		titleView.setText("发表新评论");
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The remaining count is 500 minus the word length of the trimmed text, so it goes
				// negative past the limit: 520 words shows "还可输入-20字". Publishing enforces the
				// same 500 limit.
				int length = StringUtil.getWordLength(s.toString().trim());
				wordCountView.setText("还可输入" + (500 - length) + "字");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Tapping the text field closes the emoticon panel, so the panel does not stay open while
		// the user types.
		editText.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if (showFace) {
					showFace = false;
					faceButton.setBackgroundResource(R.drawable.editbox_face_nor_icon);
					faceController.hideFaceLayout();
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}

		});

		// Registered as a global layout listener on the edit text's view tree so it is called on
		// layout passes; its isKeyboardVisible answer drives the face button cases in onClick.
		faceController = new KeyboardHeightObserver(this, faceLayout);
		ViewTreeObserver vto = editText.getViewTreeObserver();
		if (vto != null) {
			vto.addOnGlobalLayoutListener(faceController);
		}
		// A second watcher, separate from the counter, saves every edit as a draft; after a
		// successful publish, null is saved under the same key.
		editText.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				saveDraft(s.toString());
			}
		});
		// Must run after the draft watcher is attached: setText here fires it and re-saves the
		// loaded draft under the same key, and it also updates the word counter.
		loadDraft();
	}

	/**
	 * 刷新输入状态（键盘、表情是否可见）
	 */
	private void refreshInputState() {
		// showSoftInput asks for the keyboard on the edit text; hiding goes through the edit
		// text's window token.
		if (showKeyboard) {
			inputMethodManager.showSoftInput(editText, 0);
		} else {
			inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
		// While the emoticons are shown, the button shows the keyboard icon as the way back;
		// otherwise it shows the face icon.
		if (showFace) {
			faceButton.setBackgroundResource(R.drawable.editbox_keybord_nor_icon);
			faceController.showFaceLayout();
		} else {
			faceButton.setBackgroundResource(R.drawable.editbox_face_nor_icon);
			faceController.hideFaceLayout();
		}
	}

	private void reportCommentSuccess() {
		try {
			JSONObject eventProp = new JSONObject();
			eventProp.put("bookId", bookId);
			eventProp.put("chapterId", chapterId);
			SensorsTracker.getInstance().trackEvent("bookCommentSucessfull", eventProp);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		UmTracker.trackBookEventDefault(readBook, "bookComment", RecAgent.BHV_EVT_TYPE.comment, "104");
	}

	public void loadDraft() {
		String draft = "";
		// Draft keys are the callback id for CALLBACK_SOURCE, or bookId_chapterId for
		// CHAPTER_SOURCE (book 12 and chapter "7" give "12_7"); any other fromType loads nothing.
		if (fromType == CommentSourceType.CALLBACK_SOURCE) {
			draft = AppPrefs.getInstance().getPostNewMessage(callbackId);
		} else if (fromType == CommentSourceType.CHAPTER_SOURCE) {
			draft = AppPrefs.getInstance().getPostNewMessage(bookId + "_" + chapterId);
		}
		// An empty or missing draft leaves the field as it is; a restored draft puts the cursor at
		// its end.
		if (!TextUtils.isEmpty(draft)) {
			editText.setText(draft);
			editText.setSelection(draft.length());
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.iv_top_return) {
			onBackPressed();
		} else if (viewId == R.id.tv_publish) {
			// When not logged in, this opens the login screen and keeps this screen and its text,
			// which is already stored as a draft.
			if (!(AccountManager.getInstance().isLoggedIn())) {
				Intent intent = new Intent(this, AccountLoginActivity.class);
				startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			// Validation uses the trimmed text, but the content sent below is the untrimmed text.
			if (StringUtil.isBlank(editText.getText().toString().trim())) {
				ToastUtil.showShortToast(this, "不能发表空评论");
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			if (StringUtil.getWordLength(editText.getText().toString().trim()) > 500) {
				ToastUtil.showShortToast(this, "评论不能大于500个字");
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			Comment comment = new Comment();
			comment.setBookid(bookId);
			comment.setContent(editText.getText().toString());
			// The title is the header text, which initView sets to a fixed string.
			comment.setTitle(titleView.getText().toString().trim());
			// Argument order matters: doInBackground reads bookId, chapterId and callbackId from
			// params 0, 1 and 2.
			new PublishCommentTask(comment, fromType).execute(String.valueOf(bookId),
					chapterId, callbackId);
		} else if (viewId == R.id.btn_face) {
			// Face button cases: with the panel hidden, whether or not the keyboard is up, it
			// opens the panel and asks to hide the keyboard; with the panel open and the keyboard
			// hidden, it switches back to the keyboard. Panel open with keyboard up matches no
			// branch, so refreshInputState just reapplies the current flags.
			if (!faceController.isKeyboardVisible() && !showFace) {
				// 表情不可见
				showKeyboard = false;
				showFace = true;
			} else if (faceController.isKeyboardVisible() && !showFace) {
				// 键盘可见，表情不可见
				showKeyboard = false;
				showFace = true;
			} else if (!faceController.isKeyboardVisible() && showFace) {
				// 表情可见，键盘不可见
				showKeyboard = true;
				showFace = false;
			}
			refreshInputState();
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_new);
		Intent intent = getIntent();
		bookId = intent.getLongExtra("bookid", -1);
		chapterId = intent.getStringExtra("chapterid");
		fromType = intent.getIntExtra("fromtype", CommentSourceType.CALLBACK_SOURCE);
		callbackId = getIntent().getStringExtra("callbackid");
		getIntent().getIntExtra("comment_count", 0);
		// readBook comes from IntentDataManger by mDataKey, not from the intent, and is used only
		// in the analytics report after a successful publish.
		readBook = (ReadBook) IntentDataManger.Companion.getInstance().getData(mDataKey);
		this.inputMethodManager = ((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE));
		initView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with the panel open only closes the panel; returning true consumes the key, so the
		// activity stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK && showFace) { // 如果显示表情则隐藏表情
			showFace = false;
			faceButton.setBackgroundResource(R.drawable.editbox_face_nor_icon);
			faceController.hideFaceLayout();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each time the screen starts or comes back into view, the emoticon panel starts closed.
		if (showFace) { // 如果显示表情则隐藏表情
			showFace = false;
			faceButton.setBackgroundResource(R.drawable.editbox_face_nor_icon);
			faceController.hideFaceLayout();
		}
	}

	/**
	 * The request runs off the UI thread, while the progress dialog and the result handling run on
	 * the UI thread before and after it; fromType is copied when the task is built.
	 */
	class PublishCommentTask extends AsyncTask<String, Integer, Boolean> {
		private TipDialog progressDialog;
		private Comment comment;
		private String errorMessage;
		private int fromType;

		public PublishCommentTask(Comment comment, int fromType) {
			super();
			this.comment = comment;
			this.fromType = fromType;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag = false;
			String bookid = params[0];
			String chapterId = params[1];
			String callbackid = params[2];
			try {
				// The callback source publishes through publishComment and the chapter source
				// through editComment; any other fromType leaves flag false, which ends in the
				// generic failure toast.
				if (fromType == CommentSourceType.CALLBACK_SOURCE) {
					flag = CommentRequest.getInstance().publishComment(comment, callbackid);
				} else if (fromType == CommentSourceType.CHAPTER_SOURCE) {
					flag = CommentRequest.getInstance().editComment(comment, bookid, chapterId);
				}
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
			}
			return flag;
		}

		@Override
		protected void onPreExecute() {
			if (progressDialog == null) {
				progressDialog = new TipDialog(NewCommentActivity.this, "正在发布...");
			}
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// isActivityStopped comes from the base class; the dialog is dismissed only while the
			// activity is not stopped.
			if (!isActivityStopped) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
			if (result) {
				reportCommentSuccess();
				ToastUtil.showShortToast(NewCommentActivity.this, "发布成功!");
				// Listeners of BookCommentCountChangedMessage receive the book id as a string and
				// a change of 1.
				EventBus.getDefault().post(new BookCommentCountChangedMessage(String.valueOf(bookId), 1));
				// Writes null over the draft key before finish, so the published text is not kept
				// as a draft.
				saveDraft(null);
				finish();
			} else {
				// Falls back to a generic message when no server message was captured.
				if (StringUtil.isEmpty(errorMessage)) {
					errorMessage = "发布失败!";
				}
				ToastUtil.showShortToast(NewCommentActivity.this, errorMessage);
			}
		}

	}

	/**
	 * Uses the same key scheme as loadDraft; any other fromType saves nothing.
	 */
	public void saveDraft(String message) {
		if (fromType == CommentSourceType.CALLBACK_SOURCE) {
			AppPrefs.getInstance().setPostNewMessage(callbackId, message);
		} else if (fromType == CommentSourceType.CHAPTER_SOURCE) {
			AppPrefs.getInstance().setPostNewMessage(bookId + "_" + chapterId, message);
		}
	}

}
