/*
 * Runs queued book and chapter uploads in the background. The type chooses which queue entries are
 * popped: a book's entries, a chapter's entries (found by local chapter id), error entries, or all
 * of them. Each entry goes to QueueManager.exec in list order, with TYPE_ALL using the
 * three-argument form. For every type but TYPE_ALL, a progress dialog spans the run and the
 * listener then receives the error message. For TYPE_ALL a failure is posted on the EventBus
 * instead.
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
import com.lordalio.message.write.WriteTaskErrorMessage;

import de.greenrobot.event.EventBus;

import java.util.List;

public class WriteUploadTask extends AsyncTask<String, String, Boolean> {
    public static final int TYPE_BOOK = 0;
    public static final int TYPE_CHAPTER = 1;
    public static final int TYPE_ERROR = 2;
    public static final int TYPE_ALL = 3;
    
    private Context ctx = null;
    private int dataType = TYPE_BOOK;
    /**
     * A book id for TYPE_BOOK and a local chapter id for TYPE_CHAPTER; the other types ignore it.
     */
    private long id = 0;
    /**
     * Each instance holds its own dialog, so onPostExecute dismisses the one this task showed.
     */
    private ProgressDialog mProgressDialog = null;
    private String strErrorMsg = null;
    private UploadListener uploadListener;
    
	public interface UploadListener {
		public void exeSuccess(String strErrorsg);
	}
	
	public WriteUploadTask(Context ctx) {
		// Runs every queued entry with no dialog and no callback.
		this(ctx, TYPE_ALL, 0, null);
	}
	
	public WriteUploadTask(Context ctx, UploadListener listener) {
		// Runs only the error entries, with a dialog and the given callback.
		this(ctx, TYPE_ERROR, 0, listener);
	}
	
	public WriteUploadTask(Context ctx, int type, long id, UploadListener listener) {
		this.ctx = ctx;
		this.dataType = type;
		this.id = id;
		this.uploadListener = listener;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		if (dataType != TYPE_ALL) {//同步时显示提示框，避免中断性操作
			// Any failure to show the dialog is swallowed. The dismiss in onPostExecute is wrapped
			// the same way, so it also tolerates a dialog that was never created.
			try {
				mProgressDialog = new ProgressDialog(ctx);
				mProgressDialog.setMessage("正在操作...");
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();
			} catch (Exception ex) {
				
			}
		}
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			List<WriteQueue> datas = null;
			switch (dataType) {
			case TYPE_BOOK:
				datas = DatabaseHelper.getInstance().getTangYuanDatabase().getQueueDao().popDataListForBook(id);
				break;
			case TYPE_CHAPTER:
				// If no chapter row matches, datas stays null and the loop below runs zero times.
				WriteChapter writeChapterAuthor = DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao().findByLocalChapterId(id);
				if (writeChapterAuthor != null) {
					datas = DatabaseHelper.getInstance().getTangYuanDatabase().getQueueDao().popDataListForChapter(
							writeChapterAuthor.getLocal_book_id(), writeChapterAuthor.getId());
				}
				break;
			case TYPE_ERROR:
				datas = DatabaseHelper.getInstance().getTangYuanDatabase().getQueueDao().popDataListForError();
				break;
			case TYPE_ALL:
				datas = DatabaseHelper.getInstance().getTangYuanDatabase().getQueueDao().popDataList();
				break;
			}
			int size = (datas == null) ? 0 : datas.size();
			// An ErrorMsgException from any entry ends the loop, so entries after it in this list
			// are not executed by this run.
			for (int i = 0; i < size; i++) {
				if (dataType == TYPE_ALL) {
					QueueManager.getInstance().exec(ctx, datas.get(i), true);
				} else {
					QueueManager.getInstance().exec(ctx, datas.get(i));
				}
			}
		} catch (ErrorMsgException ex) {
			strErrorMsg = ex.getErrorMsg();
			if (dataType == TYPE_ALL) {
				EventBus.getDefault().post(new WriteTaskErrorMessage(ex));//发送书籍、章节上传失败消息
			}
		}
		
		// The result is true even after an error; failure shows only through strErrorMsg or the
		// posted event.
		return true;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		
		if (dataType != TYPE_ALL) {
			try {//同步时显示提示框，避免中断性操作
				mProgressDialog.dismiss();
			} catch (Exception ex) {
				
			}

			// This is called after every run that is not TYPE_ALL, success or not; a null argument
			// means no ErrorMsgException was caught.
			if (this.uploadListener != null) {
				uploadListener.exeSuccess(strErrorMsg);
			}
		}
	}

}
