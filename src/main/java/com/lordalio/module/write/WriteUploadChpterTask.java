/*
 * Runs stored WriteQueue entries in the background while a progress dialog that cannot be
 * cancelled is shown. The caller picks the entries through dataType and id: all entries for a
 * book, those for one chapter, or the error entries. The shared WriteQueueTask is stopped in
 * onPreExecute and started again in onPostExecute, and in between the entries are passed one by
 * one to QueueManager. The listener is then called on the UI thread with the recorded error
 * message, which stays null when no ErrorMsgException occurred.
 */
package com.lordalio.module.write;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.content.db.model.WriteQueue;
import com.lordalio.content.manager.QueueManager;
import com.lordalio.module.common.tasks.WriteQueueTask;

import java.util.List;

/**
 * 上传章节异步类
 */
public class WriteUploadChpterTask extends AsyncTask<String, String, Boolean> {
	public final static int TYPE_BOOK = 0;
	public final static int TYPE_CHAPTER = 1;
	public final static int TYPE_ERROR = 2;

	private ProgressDialog mProgressDialog = null;
	private Context ctx = null;
	private int dataType;
	private long id;
	private UploadListener uploadListener;
	private String strErrorMsg = null;

	public WriteUploadChpterTask(Context ctx, UploadListener uploadListener) {
		// With no type and id given, the task runs the error entries, and the id 0 is not read in
		// that case.
		this(ctx, TYPE_ERROR, 0, uploadListener);
	}

	public WriteUploadChpterTask(Context ctx, int dataType, long id,
			UploadListener uploadListener) {
		this.ctx = ctx;
		this.dataType = dataType;
		this.id = id;
		this.uploadListener = uploadListener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog = new ProgressDialog(ctx);
		mProgressDialog.setMessage("正在操作...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		// Any exception from stopping the queue task is ignored, so the dialog and the work still
		// go ahead.
		try {
			WriteQueueTask.getInstance().stop();
		} catch (Exception e) {
		}
	}

	@Override
	protected Boolean doInBackground(String... params) {

		try {
			List<WriteQueue> ds = null;
			// An unknown dataType matches no case, leaves ds null and runs nothing.
			switch (dataType) {
			case TYPE_BOOK:
				ds = DatabaseHelper
						.getInstance()
						.getTangYuanDatabase()
						.getQueueDao()
						.popDataListForBook(id);
				break;
			case TYPE_CHAPTER:
				// The local chapter id is first resolved to the stored chapter, whose book id and
				// own id select the entries; if no chapter is found, ds stays null and nothing
				// runs.
				WriteChapter chapterAuthor = DatabaseHelper
						.getInstance()
						.getTangYuanDatabase()
						.getChapterAuthorDao()
						.findByLocalChapterId(id);
				if (chapterAuthor != null) {
					ds = DatabaseHelper
							.getInstance()
							.getTangYuanDatabase()
							.getQueueDao()
							.popDataListForChapter(
									chapterAuthor.getLocal_book_id(),
									chapterAuthor.getId());
				}
				break;
			case TYPE_ERROR:
				ds = DatabaseHelper.getInstance().getTangYuanDatabase()
						.getQueueDao().popDataListForError();
				break;
			}
			int len = ds == null ? 0 : ds.size();
			// Entries run in list order, and the first ErrorMsgException ends the loop, so later
			// entries are not run in this pass and its message is kept for the listener.
			for (int i = 0; i < len; i++) {
				QueueManager.getInstance().exec(ctx, ds.get(i));
			}
		} catch (ErrorMsgException e) {
			strErrorMsg = e.getErrorMsg();
		}
		// The result is true even after an error, so callers learn of a failure only through the
		// message passed to exeSuccess.
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// The queue task is restarted before the dialog is dismissed, whether or not an entry
		// failed.
		try {
			WriteQueueTask.getInstance().start();
		} catch (Exception e) {
		}
		try {
			mProgressDialog.dismiss();
		} catch (Exception e) {
		}
		if (uploadListener != null) {
			uploadListener.exeSuccess(strErrorMsg);
		}
	}

	public interface UploadListener {
		/** 执行完成 */
	    void exeSuccess(String msg);
	}

}
