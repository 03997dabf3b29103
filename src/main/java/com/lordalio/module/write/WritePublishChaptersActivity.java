/*
 * Lists the chapters of a book that are waiting to be published and lets the user untick some
 * before publishing them. The book comes from the "book_data" extra and is reloaded from the
 * database. Its pending chapters fill a column of item views, and each item reports ticks back
 * through onChecked. Pressing publish first runs WriteUploadChpterTask for the whole book. Only if
 * that reports an empty message does PublishTask publish each selected chapter, then open the
 * share screen or show a failure toast.
 */
package com.lordalio.module.write;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordalio.R;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.WriteBookDao;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.content.net.jsonRequest.WriteChapterJAOImpl;
import com.lordalio.module.share.WritePublishShareActivity;
import com.lordalio.module.write.view.PublishChapterListItemView;
import com.lordalio.util.AndroidUtils;
import com.lordalio.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("InlinedApi")
public class WritePublishChaptersActivity extends Activity implements PublishChapterListItemView.onCheckedChangedListener,
		View.OnClickListener {
	private View btnBack;
	private TextView txtTip;
	private LinearLayout container;
	private View btnPublish;
	private View tvNone;
	private List<WriteChapter> needPublishedChapters = new ArrayList<WriteChapter>();

	private WriteBookDao<WriteBook, Integer> bookAuthorDao;

	private WriteBook writeBook;
	
	private WriteChapter writeChapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.publish_chapter_layout);
		// The extra is used only for its id; the stored record replaces it and may come back null,
		// which setData and loadCache tolerate.
		writeBook = (WriteBook) getIntent().getSerializableExtra("book_data");
		bookAuthorDao = DatabaseHelper.getInstance()
				.getTangYuanDatabase().getBookAuthorDao();
		writeBook = bookAuthorDao.findByLocalBookId(writeBook.getId());
		initView();
		setListener();
		setData();
		loadCache(writeBook);
	}

	private void initView() {
		btnBack = findViewById(R.id.btn_back);
		txtTip = (TextView) findViewById(R.id.txt_tip);
		container = (LinearLayout)findViewById(R.id.container);
		btnPublish = findViewById(R.id.btn_next);
		tvNone = findViewById(R.id.txt_none);
	}

	private void setListener() {
		btnBack.setOnClickListener(this);
		btnPublish.setOnClickListener(this);
	}

	private void setData() {
		if(writeBook!=null){
			txtTip.setText("以下内容将发布到《"+writeBook.getName()+"》");
		}
	}

	private void loadCache(WriteBook bookAuthor) {
		if(bookAuthor!=null){
			// The selection starts as every pending chapter of the book; onChecked then adds or
			// removes entries as items are toggled.
			needPublishedChapters =	DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao().findPushlishlistByLocalBookId(bookAuthor.getId());
			showNeedPublishChapters();
		}
	}

	private void showNeedPublishChapters() {
		// With no pending chapters nothing is listed, and the publish button is greyed and
		// disabled instead.
		if(needPublishedChapters!=null&&needPublishedChapters.size()>0){
			int index = 0;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			for(WriteChapter writeChapter:needPublishedChapters){
				PublishChapterListItemView itemView = new PublishChapterListItemView(this, this);
				itemView.setData(writeChapter);
				// The running index keeps the items in list order at the top of the container.
				container.addView(itemView,index++,lp);
			}
		}else{
			setPublishViewStatus();
		}
	}
	private void setPublishViewStatus(){
		tvNone.setVisibility(View.VISIBLE);
		btnPublish.setBackgroundColor(Color.parseColor("#FFDEDEDE"));
		btnPublish.setEnabled(false);
	}

	@Override
	public void onChecked(boolean isChecked, WriteChapter chapterAuthor) {
		// Ticking appends the chapter; unticking removes the first entry equal to it.
		if(isChecked){
			if (!needPublishedChapters.add(chapterAuthor)) { 
				needPublishedChapters.add(chapterAuthor);
			}
		}else{
			needPublishedChapters.remove(chapterAuthor);
		}
	}

	@Override
	public void onClick(View v) {	
		if (v == btnBack) {
			onBackPressed();
		}
		if (v == btnPublish) {
			// 执行发布
			if (needPublishedChapters.size() == 0) {
				Toast.makeText(WritePublishChaptersActivity.this,
						"您没有选择任何要发布的章节喔。", Toast.LENGTH_SHORT).show();
			} else {
				// The connectivity check runs before any network task is started, and nothing is
				// sent while offline.
				if (!AndroidUtils.isOnline(this)) {
					Toast.makeText(this.getApplicationContext(), "没有网络连接、请检查手机网络设置。",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// The upload must finish first; a non-empty message from it is shown as a toast,
				// and the chapters are then not published.
				new WriteUploadChpterTask(this, 0, writeBook.getId(), new WriteUploadChpterTask.UploadListener() {

					@Override
					public void exeSuccess(String message) {
						if (StringUtils.isEmpty(message)) {
							new PublishTask().execute("");// 所有发布的任务
						} else {
							Toast.makeText(
									WritePublishChaptersActivity.this
											.getApplicationContext(), message,
									Toast.LENGTH_SHORT).show();
						}
					}
				}).execute("");
			}

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Publishes the selection chapter by chapter, counting successes and failures and collecting
	 * server error messages for the final toast.
	 */
	public class PublishTask extends AsyncTask<String, String, Boolean> {

		ProgressDialog progress;
		StringBuffer strErrorMsg = new StringBuffer();
		int successCount = 0;
		int failCount = 0;
		long book_publish;
		List<WriteChapter> chaptersToPublish;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Captured before publishing so the share screen receives the book's state as it was
			// when publishing started.
			book_publish = writeBook.getPubliced();
			// A copy, so ticks made while the task runs do not change the list being iterated.
			chaptersToPublish = new ArrayList<WriteChapter>(needPublishedChapters);
		}

		/**
		 * Reads the first entry of a copy of needPublishedChapters taken in onPreExecute, so it
		 * relies on onClick rejecting an empty
		 * selection. The first chapter's stored record becomes writeChapter, whose id goes to the
		 * share screen.
		 */
		@Override
		protected Boolean doInBackground(String... paramArrayOfParams) {
			// 发布
			writeChapter = DatabaseHelper.getInstance().getTangYuanDatabase()
					.getChapterAuthorDao()
					.findByLocalChapterId(chaptersToPublish.get(0).getId());
			for (WriteChapter chapterAuthor : chaptersToPublish) {
				// Each chapter is reloaded by id so the latest stored content is sent, not the
				// copy held by the list item.
				chapterAuthor = DatabaseHelper.getInstance()
						.getTangYuanDatabase().getChapterAuthorDao()
						.findByLocalChapterId(chapterAuthor.getId());
				HashMap<String, String> map = WriteChapterJAOImpl.getInstance().publishChapter(chapterAuthor);
				// Success needs "isPublished" equal to "true"; any other value or a missing key
				// counts as a failure, adding "errorMsg" as one line when present.
				if (map.containsKey("isPublished")) {
					if (map.get("isPublished").equals("true")) {
						MobclickAgent.onEvent(WritePublishChaptersActivity.this, "publish_chapter");
						successCount++;
					} else {
						strErrorMsg
								.append(map.containsKey("errorMsg") ? (map
										.get("errorMsg") + "\n") : "");
						failCount++;
					}
				} else {
					strErrorMsg.append(map.containsKey("errorMsg") ? (map
							.get("errorMsg") + "\n") : "");
					failCount++;
				}
			}

			// Always true; the outcome is read from the counters in onPostExecute.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Example with 3 chapters: 0 succeed gives "3个章节发布失败"; 3 succeed opens the share
			// screen; 2 and 1 gives "2个章节发布成功，1个章节发布失败！". The screen closes in every case.
			if (successCount == 0) {
				Toast.makeText(WritePublishChaptersActivity.this,
						failCount + "个章节发布失败，请重试！\n" + strErrorMsg,
						Toast.LENGTH_SHORT).show();
				WritePublishChaptersActivity.this.finish();
			} else if (failCount == 0) {
				Intent intent = new Intent(WritePublishChaptersActivity.this,WritePublishShareActivity.class);
				// writeChapter is the first selected chapter, loaded in doInBackground.
				intent.putExtra("localchapterid", writeChapter.getId());
				intent.putExtra("book_publish", book_publish);
				WritePublishChaptersActivity.this.startActivity(intent);
				WritePublishChaptersActivity.this.finish();
			} else {
				Toast.makeText(
						WritePublishChaptersActivity.this,
						successCount + "个章节发布成功，" + failCount + "个章节发布失败！\n"
								+ strErrorMsg, Toast.LENGTH_SHORT).show();
				WritePublishChaptersActivity.this.finish();
			}
		}
	}
}
