/*
 * Shows one saved outline version as plain text and lets the user restore it as the book's current
 * outline. The version and book id arrive as intent extras, showContent renders the text, and the
 * title bar's right text acts as the restore button behind a confirmation dialog. restore first
 * compares the ETag of the outline file on disk with that of the version's JSON and stops if they
 * match. Otherwise RestoreOutlineTask writes the JSON in the background and queues an upload. On
 * success it announces the update on EventBus and opens the outline index.
 */
package com.lordalio.module.write;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.QETag;
import com.google.gson.Gson;
import com.lordalio.R;
import com.lordalio.content.bean.book.BookOutline;
import com.lordalio.content.manager.LocalCacheManager;
import com.lordalio.content.session.WriteQueueManager;
import com.lordalio.content.util.PathUtil;
import com.lordalio.helper.StringHelper;
import com.lordalio.message.write.WriteBookOutlineUpdateMessage;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.common.dialog.CommonDialog;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ScanOutlineHistoryActivity extends AnalyticsSupportActivity {
	private TextView contentView;
	private BookOutline outline;
	private TextView restoreButton;
	private String bookId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_outline_history);
		outline = getIntent().getParcelableExtra("outline_data");
		bookId = getIntent().getStringExtra("local_book_id");
		LocalCacheManager.get(BaseApp.getApp());
		
		initView();
		showContent();
	}
	
	/**
	 * bookId must be a numeric string, since Long.parseLong throws on null or other text.
	 */
	private void restore(){
		restoreButton.setEnabled(false);
		String jsonFilePath = PathUtil.getOutlineJsonPath(Long.parseLong(bookId));
		if(FileUtil.isFileExist(jsonFilePath)){
			try {
				QETag qeTag = new QETag();
				// Both sides are hashed the same way, so equal tags mean the file already holds
				// exactly this version's Gson JSON. If hashing fails, the exception is only
				// printed and the restore goes ahead.
				if(qeTag.calcETag(jsonFilePath).equals(qeTag.calcETagWithString(new Gson().toJson(outline))))
				{	
					ToastUtil.showShortToast(this, "当前已经是最新内容，无需恢复");
					restoreButton.setEnabled(true);
					return;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}
		
		new RestoreOutlineTask().execute();
		restoreButton.setEnabled(true);
	}
	
	class RestoreOutlineTask extends ActivityAsyncTask<String, Object, Void>{
		/**
		 * Set only when writing the file throws an IOException. onPostExecute reads it to choose
		 * between the failure toast and the success path.
		 */
		private boolean writeFailed;

		public RestoreOutlineTask() {
			super(ScanOutlineHistoryActivity.this,"正在恢复...");
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (writeFailed) {
				ToastUtil.showShortToast(ScanOutlineHistoryActivity.this, "恢复失败");
				return;
			}
			// The fully qualified name is needed because the imported WriteQueueManager is a
			// different class with the same simple name. This one starts syncing the queue that
			// doInBackground pushed the upload into.
			com.lordalio.module.common.queue.WriteQueueManager.startQueueSync();
			EventBus.getDefault().post(new WriteBookOutlineUpdateMessage(outline));
			Intent intent=new Intent(ScanOutlineHistoryActivity.this,BookOutLineIndexActivity.class);
			startActivity(intent);
			finish();
			
		}

		/**
		 * Creates the book directory if needed, then overwrites the outline JSON file. If the JSON
		 * is empty, nothing is written or queued, yet writeFailed stays false and the success path
		 * still runs.
		 */
		@Override
		protected Void doInBackground(String... params) {
			try {
				File file = new  File(PathUtil.getBookPath(Long.parseLong(bookId)));
				if (!file.exists()) {
					file.mkdirs();
				}
				File outlineJsonFile = new File(PathUtil.getOutlineJsonPath(Long.parseLong(bookId)));
				
				String outlineJson = new Gson().toJson(outline);
				if(!TextUtils.isEmpty(outlineJson))
				{
					FileUtil.writeTextFile(outlineJsonFile, outlineJson);
					WriteQueueManager.getInstance().pushUploadOutline(Long.parseLong(bookId));
				}
			} catch (IOException e) {
				e.printStackTrace();
				writeFailed = true;
			}
			return null;
		}
		
	}

	private void initView() {
		titleBar.setTitle("大纲历史内容");
		titleBar.setRightTextViewText("恢复");
		titleBar.setRightTextViewMargins(0, 0, 12, 0);
		titleBar.setRightTextViewTextColor(R.color.tangyuan_drak_gray);
		titleBar.setRightTextViewTextSize(16.0f);
		restoreButton = titleBar.getRightTextView();
		restoreButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				CommonDialog.Builder builder = new CommonDialog.Builder(ScanOutlineHistoryActivity.this);
				builder.setTitle("确认恢复此版本历史吗？");
				// Only the dialog's negative-button handler is set, and it is the one that
				// triggers restore.
				builder.setNegativeButton(null, new DialogInterface.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(DialogInterface dialog, int which) {
						restore();
						SensorsDataAutoTrackHelper.trackDialog(dialog, which);
					}
				});
				builder.create().show();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		contentView = (TextView) findViewById(R.id.scan_outline_history_content_view);
		contentView.setMovementMethod(new ScrollingMovementMethod());
		contentView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				StringHelper.copyToClipboard(ScanOutlineHistoryActivity.this, contentView.getText()
						.toString());
				// Returning false leaves the long click unconsumed after the whole text has been
				// copied to the clipboard.
				return false;
			}
		});
	}
	/**
	 * Each item becomes its name, its content and a blank line, so items A/a and B/b give
	 * "A\na\n\nB\nb\n\n". A null outline leaves the view untouched, and a null item list sets
	 * empty text.
	 */
	private void showContent() {
		if(outline == null){
			return;
		}
		StringBuilder sb = new StringBuilder();
		List<BookOutline.BookOutlineItem> outlines = outline.getOutlines();
		for (int i=0;outlines!=null && i<outlines.size();i++) {
			BookOutline.BookOutlineItem outlineItem = outlines.get(i);
			sb.append(outlineItem.getName()).append("\n");
			sb.append(outlineItem.getContent()).append("\n");
			sb.append("\n");
		}
	
		contentView.setText(sb.toString());
	}
	
	/**
	 * The outline travels as a Parcelable extra under "outline_data", which onCreate reads back
	 * with getParcelableExtra.
	 */
	public static void open(Context context, BookOutline outline, String bookId) {
		Intent intent = new Intent(context, ScanOutlineHistoryActivity.class);
		intent.putExtra("outline_data", outline);
		intent.putExtra("local_book_id", bookId);
		context.startActivity(intent);
	}
}
