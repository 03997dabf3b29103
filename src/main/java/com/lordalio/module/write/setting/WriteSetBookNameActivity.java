/*
 * Screen where the user names a new book or renames one, driven by the intent extras "mode",
 * "name_prefix" and "tag". onCreate binds the views, then applyModeToViews reads the extras and
 * shows the buttons for the mode. In create mode, the continue or skip button saves a new local
 * book, announces it on EventBus, queues it for sync, opens the draft editor and closes this
 * screen. In rename mode, the confirm button hands the name back to the caller as the "book_name"
 * result.
 */
package com.lordalio.module.write.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.session.AccountManager;
import com.lordalio.message.write.WriteBookCreateMessage;
import com.lordalio.module.common.queue.WriteQueueManager;
import com.lordalio.module.write.draft.WriteDraftEditActivity;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengAnalytics;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class WriteSetBookNameActivity extends AnalyticsSupportActivity implements
		View.OnClickListener {

	/**
	 * Values matched against the "mode" extra; MODE_CREATE is also the default when the extra is
	 * absent.
	 */
	public static int MODE_CREATE = 0;

	public static int MODE_RENAME = 1;

	private Button createButton;

	private Button skipButton;

	private TextView titleView;

	private ImageButton backButton;

	private Button confirmButton;

	private EditText nameEditText;

	private String namePrefix;
	
	private String tagWords;

	private int mode;
	
	private TextView tipView;

	// 创建新书
	private void createBook(String name) {
		// Creation and update times are stored in whole seconds.
		long createTime = System.currentTimeMillis()/1000;
		WriteBook book = new WriteBook();
		
		if (!StringUtil.isEmpty(name)) {
			book.setName(name);
		} else {
			// An empty name, as sent by the skip button, gets a generated one: a fixed placeholder
			// when logged out or without an account, otherwise the nickname plus "的作品" and a
			// number.
			if (!AccountManager.getInstance().isLoggedIn()) {
				book.setName("无标题作品");
			} else {
				TagUser user = AccountManager.getInstance().getAccount();
				if (user != null) {
					List<WriteBook> books = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao()
							.findBookNameByLocalBookId(user.getNickName());
					List<Integer> createNumList = new ArrayList<Integer>();
					int currentCount = 1;
					try {
						// Among the listed books whose names start with the nickname, the text
						// after nickname+"的作品" is parsed as an int, and the new name takes the
						// largest found plus one: for nickname Ann with Ann的作品1 and Ann的作品3 the
						// list sorts to [1, 3], giving Ann的作品4; with none it is Ann的作品1.
						for (int i = 0; i < books.size(); i++) {
							WriteBook tmp = books.get(i);
							if (tmp.getName().startsWith(user.getNickName())) {
								String num = tmp.getName().substring(
										(user.getNickName() + "的作品").length());
								// A name equal to nickname+"的作品" only resets the counter and adds
								// nothing to the list.
								if (num == null || num.length() == 0) {
									currentCount = 1;
								} else {
									currentCount = Integer.parseInt(num);
									createNumList.add(currentCount);
								}
							}
						}
					} catch (Exception e) {
						// A name too short for the substring, or with a non-numeric tail, throws
						// and ends the loop; numbers already collected still decide the name,
						// otherwise it falls back to 1.
						currentCount = 1;
					}
					Collections.sort(createNumList);
					if (createNumList.size() > 0)
						book.setName(user.getNickName() + "的作品"
								+ (createNumList.get(createNumList.size() - 1) + 1));
					else
						book.setName(user.getNickName() + "的作品" + currentCount);
						
				} else {
					book.setName("无标题作品");
				}
			}
		}
		
		book.setLocal_create_time(createTime);
		book.setLocal_update_time(createTime);
		book.setTag_words(StringUtil.isEmpty(tagWords) ? "" : tagWords);
		book.setPubliced(1);
		book.setOrder_type(1);
		book.setView_type(1);
		book.setCan_delete(1);
		book.setCan_rename(1);
		
		// The book is saved before its id is read, so the event, the queue and the editor intent
		// all use the id it holds after saving.
		DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao()
				.insertOrUpdateLocalBook(book);
		
		EventBus.getDefault().post(new WriteBookCreateMessage(book.getId()));
		
		// Two WriteQueueManager classes are used: the fully qualified session one records the
		// creation and the imported one starts the sync.
		com.lordalio.content.session.WriteQueueManager.getInstance().pushCreateBook(book.getId());
		WriteQueueManager.startQueueSync();
		// The editor opens in chapter-create mode for the new book, and this screen finishes, so
		// going back from the editor does not return here.
		Intent intent = new Intent(this, WriteDraftEditActivity.class);
		intent.putExtra("ChapterEditMode",
				WriteDraftEditActivity.EDITOR_MODE_CREATE_CHAPTER);
		intent.putExtra("bookAuthor", book);
		intent.putExtra("ownershipFixed", false);
		intent.putExtra("showTimeStamp", false);
		intent.putExtra("isFromFirstGuide", true);// 是否从新手引导页面进入
		startActivity(intent);
		this.finish();
	}

	private  void applyModeToViews() {
		// The extras are read here, so the view fields bound by initView must already be set.
		mode = getIntent().getIntExtra("mode", MODE_CREATE);
		namePrefix = getIntent().getStringExtra("name_prefix");
		tagWords = getIntent().getStringExtra("tag");

		if (mode == MODE_CREATE) {
			titleView.setText("为新作品命名");
			nameEditText.setText(namePrefix);
			confirmButton.setVisibility(View.GONE);
			// With a prefix the cursor goes to its end and the skip button and tip are hidden;
			// without one the user may skip naming.
			if (namePrefix != null) {
				nameEditText.setSelection(namePrefix.length());
				skipButton.setVisibility(View.GONE);
				tipView.setVisibility(View.GONE);
			} else {
				skipButton.setVisibility(View.VISIBLE);
				tipView.setVisibility(View.VISIBLE);
			}
			createButton.setVisibility(View.VISIBLE);
		} else if (mode == MODE_RENAME) {
			titleView.setText("修改作品名");
			nameEditText.setText(namePrefix);
			if (namePrefix != null)
				nameEditText.setSelection(namePrefix.length());
			skipButton.setVisibility(View.GONE);
			confirmButton.setVisibility(View.VISIBLE);
			createButton.setVisibility(View.GONE);
			tipView.setVisibility(View.GONE);
		}
		// The keyboard is requested 600 ms later from the Timer's own thread, in every mode
		// including unknown ones.
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) nameEditText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(nameEditText, 0);
			}
		}, 600);
	}
	
	private void initView() {
		titleView = findViewById(R.id.text_header_title);
		backButton = findViewById(R.id.imageButton_header_back);
		skipButton = findViewById(R.id.button_header_skip);
		confirmButton = findViewById(R.id.button_header_confirm);
		nameEditText = findViewById(R.id.editText_write_book_name);
		createButton = findViewById(R.id.continue_btn);
		tipView = findViewById(R.id.v_tip);
		
		backButton.setOnClickListener(this);
		skipButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		createButton.setOnClickListener(this);
	}

	@SensorsDataInstrumented
	@Override
	public void onClick(View view) {
		int buttonId = view.getId();
		// Back returns early; every path through this method calls trackViewOnClick exactly once
		// before leaving.
		if (buttonId == R.id.imageButton_header_back) {
			this.finish();
			SensorsDataAutoTrackHelper.trackViewOnClick(view);
			return;
		}

		if (buttonId == R.id.button_header_skip) {
			// An empty name makes createBook generate one.
			createBook("");
			UmengAnalytics.onEvent(WriteSetBookNameActivity.this,
					"skip_book_name");
		} else if (buttonId == R.id.button_header_confirm) {
			// Confirm checks the untrimmed text and returns it untrimmed, while continue passes a
			// trimmed name to createBook.
			if (StringUtil.isBlank(nameEditText.getText().toString())) {
				ToastUtil.showShortToast(this, "请填写作品名称");
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
				return;
			}
			// Names whose StringUtil.length exceeds 24 are refused.
			if (StringUtil.length(nameEditText.getText().toString()) > 24) {
				ToastUtil.showShortToast(this, "作品名不能超过12个汉字");
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("book_name", nameEditText.getText().toString());
			setResult(Activity.RESULT_OK, intent);
			this.finish();
		} else if (buttonId == R.id.continue_btn){
			if (StringUtil.isBlank(nameEditText.getText().toString())) {
				ToastUtil.showToastWithDuration(this, "请填写作品名称", Toast.LENGTH_SHORT);
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
				return;
			}
			if (StringUtil.length(nameEditText.getText().toString()) > 24) {
				ToastUtil.showToastWithDuration(this, "作品名不能超过12个汉字", Toast.LENGTH_SHORT);
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
				return;
			}
			createBook(nameEditText.getText().toString().trim());
			UmengAnalytics.onEvent(this, "create_book");
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_set_book_name);

		// initView must run first, since applyModeToViews writes into the views it binds.
		initView();
		applyModeToViews();
	}
}
