/*
 * Edits one item of a book outline, or adds a new one, from a parcelable outline, a position and a
 * create flag passed in by the launcher. Text watchers cap the title at 30 characters and the
 * content at 2000 words, and mark the editor as changed so that back asks whether to save or
 * discard. Saving needs a non-empty title: it applies the text to the outline, records history
 * through BookOutLineIndexActivity.appendOutlineHistory, then SaveOutlineTask writes the file,
 * queues an upload and hands the JSON back to the caller. The outline is kept across activity
 * recreation through saved instance state.
 */
package com.lordalio.module.write;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.leancloud.R;

import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.google.gson.Gson;
import com.lordalio.content.bean.book.BookOutline;
import com.lordalio.content.manager.LocalCacheManager;
import com.lordalio.content.session.WriteQueueManager;
import com.lordalio.content.util.PathUtil;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.common.dialog.CommonDialog;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengAnalytics;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.IOException;

/**
 * 编辑单个大纲
 */
public class EditBookOutLineActivity extends AnalyticsSupportActivity implements View.OnClickListener {
	private long localBookId;
	private ImageView backButton;
	private TextView demoButton;
	private TextView saveButton;
	private EditText titleEdit;
	private EditText contentEdit;
	private TextView wordCountView;
	private BookOutline outline;
	/**
	 * Defaults to true when the extra is missing.
	 */
	private boolean isCreate;//创建新大纲还是编辑已有大纲
	/**
	 * Index of the edited item; unused when creating, where the launcher passes -1.
	 */
	private int position;
	/**
	 * Set by any edit after the watchers are attached; the prefill in initView runs before that,
	 * so it does not count.
	 */
	private boolean titleChanged;
	private boolean contentChanged;
	private LocalCacheManager cache;
	
	/**
	 * Writes the outline file, queues the upload and returns the outline JSON as the result under
	 * "data" before finishing. An IOException skips the result and finish, so the editor stays
	 * open: it says the save failed, takes a new outline back out and lets the save be tapped again.
	 */
	class SaveOutlineTask extends ActivityAsyncTask<String, Object, Void> {

		public SaveOutlineTask() {
			super(EditBookOutLineActivity.this, "正在保存...");
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(errorMsg != null){
				// The item saveOutline appended is the last one, so removing it undoes a failed
				// create; edits to an existing item stay applied in memory.
				if(isCreate){
					outline.getOutlines().remove(outline.getOutlines().size() - 1);
				}
				// Re-enabled because saveOutline disabled it to block a second save while this
				// task ran.
				saveButton.setEnabled(true);
				ToastUtil.showShortToast(EditBookOutLineActivity.this, errorMsg);
			}
			com.lordalio.module.common.queue.WriteQueueManager.startQueueSync();
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				File file = new File(PathUtil.getBookPath(localBookId));
				if(!file.exists()){
					file.mkdirs();
				}
				file = new File(PathUtil.getOutlineJsonPath(localBookId));
				String fileData = new Gson().toJson(outline);
				if(!TextUtils.isEmpty(fileData)){
					FileUtil.writeTextFile(file, fileData);
					WriteQueueManager.getInstance().pushUploadOutline(localBookId);
				}
				Intent intent = new Intent();
				intent.putExtra("data", fileData);
				setResult(RESULT_OK, intent);
				finish();
			} catch (IOException e) {
				e.printStackTrace();
				errorMsg = "大纲保存失败";
			}
			return null;
		}
	}
	
	
	private void addTextWatchers() {
		backButton.setOnClickListener(this);
		demoButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		titleEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Example: pasting up to 35 characters keeps the first 30 and moves the cursor to
				// the end; setText fires the watcher again with 30, which passes.
				if(s.length() > 30){
					titleEdit.setText(s.subSequence(0, 30));
					titleEdit.setSelection(30);
				}
				titleChanged = true;
			}
		});
		
		contentEdit.addTextChangedListener(new TextWatcher() {
			int maxWords = 2000;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				int words = StringUtil.getWordLength(s.toString());
				int totalLength = s.length();
				if(words > maxWords){
					wordCountView.setText(maxWords+"/"+maxWords);
					// The cut length is maxWords + totalLength - words. Example: 2100 characters
					// counting 2050 words are cut to 2050 characters. The cursor is then placed at
					// index 2000.
					contentEdit.setText(s.subSequence(0, maxWords + totalLength - words));
					contentEdit.setSelection(maxWords);
				}else{
					wordCountView.setText(words+"/"+maxWords);
				}
				contentChanged = true;
			}
		});
	}
	
	
	private void initView() {
		setTitleBar(findView(R.id.title));
		backButton = (ImageView) findView(R.id.iv_back);
		demoButton = (TextView) findView(R.id.tv_demo);
		saveButton = (TextView) findView(R.id.tv_save);
		titleEdit = (EditText) findView(R.id.et_topic);
		contentEdit = (EditText) findView(R.id.et_content);
		wordCountView = (TextView) findView(R.id.tv_word_count);
		// Creating starts with blank fields; editing fills them from the item at position, with
		// null content shown as empty.
		if(isCreate){
			wordCountView.setText("0/2000");
		}else{
			titleEdit.setText(outline.getOutlines().get(position).getName());
			String content = outline.getOutlines().get(position).getContent();
			content = content == null ? "" : content;
			contentEdit.setText(content);
			wordCountView.setText(StringUtil.getWordLength(content)+"/2000");
		}
	}
	
	
	/**
	 * An empty title only shows a toast and changes nothing. Only the edit path updates
	 * modify_time; create just appends the new item.
	 */
	private void saveOutline() {
		if(TextUtils.isEmpty(titleEdit.getText().toString())){
			ToastUtil.showShortToast(this, "大纲标题不能为空!");
		}else{
			if(isCreate){
				outline.getOutlines().add(new BookOutline.BookOutlineItem(titleEdit.getText().toString(), contentEdit.getText().toString()));
			}else{
				outline.setModify_time(System.currentTimeMillis());
				outline.getOutlines().get(position).setName(titleEdit.getText().toString());
				outline.getOutlines().get(position).setContent(contentEdit.getText().toString());
			}
			saveButton.setEnabled(false);
			//save to history 
			BookOutLineIndexActivity.appendOutlineHistory(cache, outline, String.valueOf(localBookId));
			new SaveOutlineTask().execute();
		}
	}
	

	@Override
	public void onBackPressed() {
		// Any change opens a dialog: "save" runs saveOutline, "discard" finishes without setting a
		// result. With no changes, back behaves normally.
		if(titleChanged || contentChanged){
			CommonDialog.Builder dialogBuilder = new CommonDialog.Builder(this);
			dialogBuilder.setTitle("是否保存修改过的大纲?");
			dialogBuilder.setNegativeButton("保存", new DialogInterface.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(DialogInterface dialog, int which) {
					//保存大纲
					saveOutline();
					SensorsDataAutoTrackHelper.trackDialog(dialog, which);
				}
			});
			dialogBuilder.setPositiveButton("放弃", new DialogInterface.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(DialogInterface dialog, int which) {
					finish();
					SensorsDataAutoTrackHelper.trackDialog(dialog, which);
				}
			});
			dialogBuilder.create().show();
		}else{
			super.onBackPressed();
		}
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.tv_demo:
			UmengAnalytics.onEvent(this, "book_outline_demo");
			startActivity(new Intent(this, BookOutLineDemoActivity.class));
			break;
		case R.id.tv_save:
			UmengAnalytics.onEvent(this, "book_outline_save");
			saveOutline();
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_outline_edit);
		localBookId = getIntent().getLongExtra("local_book_id", 0);
		// Edits change only this activity's outline; the caller sees them only through the result
		// JSON.
		outline = getIntent().getParcelableExtra("outline_data");
		isCreate = getIntent().getBooleanExtra("is_create", true);
		position = getIntent().getIntExtra("position", 0);
		cache = LocalCacheManager.get(BaseApp.getApp());
		initView();
		addTextWatchers();
	}


	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Replaces the outline onCreate read from the intent, since onCreate runs first, so item
		// changes already applied survive recreation.
		outline = savedInstanceState.getParcelable("data");
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putParcelable("data", outline);
		super.onSaveInstanceState(outState);
	}


	/**
	 * The context must be an Activity, because the editor is started for a result with request
	 * code 1.
	 */
	public static void launch(Context context, long bookId, long localBookId,
			BookOutline outline, int position, boolean isCreate) {
		Intent intent = new Intent(context, EditBookOutLineActivity.class);
		intent.putExtra("book_id", bookId);
		intent.putExtra("local_book_id", localBookId);
		intent.putExtra("outline_data", outline);
		intent.putExtra("position", position);
		intent.putExtra("is_create", isCreate);
		((Activity)context).startActivityForResult(intent, 1);
	}
}
