/*
 * Runs one write-sync pass whose steps are chosen by the bits of flags. The steps run in a fixed
 * order: bit 1 syncs books with the server, bit 4 downloads chapter contents missing locally, and
 * bit 2 drains stored WriteQueue records picked by queueType. Each record goes to the
 * session-package WriteQueueManager.executeQueue. QueueStartMessage is posted in onPreExecute and
 * QueueStopMessage in onPostExecute. onPostExecute also releases the queue manager's running gate
 * for non-silent tasks, which that manager relies on before it starts or replays another.
 */
package com.lordalio.module.common.queue;

import android.app.ProgressDialog;
import android.content.Context;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.util.QETag;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.WriteChapterDao;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.content.db.model.WriteQueue;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.net.request.WriteSyncRequest;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.util.PathUtil;
import com.lordalio.message.lucene.LucenerActionMessage;
import com.lordalio.message.queue.QueueStartMessage;
import com.lordalio.message.queue.QueueStopMessage;
import com.lordalio.message.write.WriteChapterContentDownloadedMessage;
import com.lordalio.message.write.WriteTaskErrorMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class WriteQueueTask extends BasicAsyncTaskEx<String, String, Boolean> {

    /**
     * Created in onPreExecute only when a dialog is requested, and dismissed in onPostExecute.
     */
    private ProgressDialog progressDialog;
    private Context context = null;
    private int flags; // 执行类型的位标志: 1, 2, 4
    private int queueType;
    private long localId;
    /**
     * Keeps the message of the last ErrorMsgException from the queue step, or stays null when none
     * occurred.
     */
    private String errorMessage = null;
    private Callback callback;
    private boolean showProgress;
    private boolean silent;
    private String progressMessage;


    public WriteQueueTask(Context context, int flags, int queueType, long localId, Callback callback,
            boolean showProgress, String progressMsg, boolean silent) {
        super();
        this.context = context;
        this.flags = flags;
        this.queueType = queueType;
        this.localId = localId;
        this.callback = callback;

        this.showProgress = showProgress;
        this.progressMessage = progressMsg;
        this.silent = silent;
    }

    private boolean isSyncAllowed() {
        // Checked again before each book so that a run stops doing network work mid-loop once the
        // network drops or the user logs out.
        return NetworkUtil.isNetworkAvailable(context) && AccountManager.getInstance().isLoggedIn();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        String message = StringUtil.isBlank(progressMessage) ? "正在操作..." : progressMessage;
        // The dialog needs both showProgress and a non-blank progressMessage; a failure while
        // showing it is caught so that QueueStartMessage is still posted.
        if(showProgress && !StringUtil.isBlank(progressMessage)){
	        try {
				progressDialog = new ProgressDialog(context);
				progressDialog.setMessage(message);
				// Not cancelable, so the user cannot dismiss it before onPostExecute does.
				progressDialog.setCancelable(false);
				progressDialog.show();
	        }catch(Exception e){
	        	e.printStackTrace();
	        }
        }
        
        EventBus.getDefault().post(new QueueStartMessage());
    }

    @Override
    protected Boolean doInBackground(String... params) {
        if ((flags & 1) == 1) {
            List<WriteBook> bookList = new ArrayList<WriteBook>();
            // A positive localId selects one book; if that book is not found the list stays empty
            // and this step does nothing.
            if (localId > 0) {
                WriteBook wb = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao()
                        .findByLocalBookId(localId);
                if (wb != null) {
                    bookList.add(wb);
                }
            } else {
                bookList = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findMyWritingBooks();
            }
            for (int i = 0; i < bookList.size(); i++) {
                if (isSyncAllowed()) {
                    WriteBook wb = bookList.get(i);
                    // Deleted chapters are checked before the book itself is synced, once for each
                    // book, using the server-side book id.
                    WriteSyncRequest.getInstance().checkDeletedChapters(wb.getBook_id());
                    WriteSyncRequest.getInstance().syncBook(wb);
                }
            }
        }

        if ((flags & 4) == 4) {/* 更新没有下载到本地的内容 */
        	// Runs on WiFi, or on any network when the WiFi-only sync preference is off; e.g. on
        	// mobile data with that preference on, this step is skipped.
        	if(NetworkUtil.isWiFiActive(context)||!AppPrefs.getInstance().isOnlyWifiSync()) {
        		if(isSyncAllowed()) {
                    if (localId > 0) {
                        downloadChapterContents(localId);
                    } else {
                        List<WriteBook> myWritingBooks = DatabaseHelper.getInstance().getTangYuanDatabase()
                                .getBookAuthorDao().findMyWritingBooks();
                        for (int i = 0; i < myWritingBooks.size(); i++) {
                            if (isSyncAllowed()) {
                                WriteBook wBook = myWritingBooks.get(i);
                                // Passes the local id getId, since downloadChapterContents looks
                                // chapters up by local book id.
                                downloadChapterContents(wBook.getId());
                            }
                        }
                    }
        		}
        	}
        }

        if ((flags & 2) == 2) {
        	if(NetworkUtil.isWiFiActive(context)||!AppPrefs.getInstance().isOnlyWifiSync()) {
        		if(isSyncAllowed()) {
                    List<WriteQueue> syncDataList = null;
                    // Queue type picks the records: 0 those of book localId, 1 those of the
                    // chapter with local id localId, 2 errored ones, 3 and 4 the whole queue; any
                    // other value, such as 99, leaves the list null and nothing runs.
                    switch (queueType) {
                    case 0:
                        syncDataList = DatabaseHelper.getInstance().getTangYuanDatabase().getQueueDao()
                                .popDataListForBook(localId);
                        break;
                    case 1:
                        WriteChapter wChapter = DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao()
                                .findByLocalChapterId(localId);
                        // A chapter id that is not found leaves syncDataList null, so the loop
                        // below runs zero times.
                        if (wChapter != null) {
                            syncDataList = DatabaseHelper.getInstance()
                                    .getTangYuanDatabase()
                                    .getQueueDao()
                                    .popDataListForChapter(wChapter.getLocal_book_id(), wChapter.getId());
                        }
                        break;
                    case 2:
                        syncDataList = DatabaseHelper.getInstance().getTangYuanDatabase().getQueueDao()
                                .popDataListForError();
                        break;
                    case 3:
                    case 4:
                        syncDataList = DatabaseHelper.getInstance().getTangYuanDatabase().getQueueDao().popDataList();
                        break;
                    default:
                        break;
                    }
                    int size = 0;
                    if (syncDataList != null) {
                        size = syncDataList.size();
                    }
                    for (int i = 0; i < size; i++) {
                        try {
                            if (queueType == 3) {
                                // Fully qualified because this is the session-package
                                // WriteQueueManager, a different class from the one in this
                                // package; only queue type 3 passes the extra true argument.
                                com.lordalio.content.session.WriteQueueManager.getInstance().executeQueue(
                                        context,
                                        syncDataList.get(i),
                                        true);
                            } else {
                                com.lordalio.content.session.WriteQueueManager.getInstance().executeQueue(context, syncDataList.get(i));
                            }
                        } catch (ErrorMsgException e) {
                            // Each failure is caught per record so the remaining records still
                            // run; only ErrorMsgException is caught here.
                            errorMessage = e.getErrorMsg();
                            if (queueType == 3) {
                                // Only a type 3 drain posts an event for each failed record; other
                                // types report just the last message through the callback.
                                EventBus.getDefault().post(new WriteTaskErrorMessage(e));
                            }
                        }
                    }
        		}
        	}
        }

        // The result is true for every run that returns; failures are reported through
        // errorMessage, not through this value.
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        try {
            if (showProgress) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {

        }
        
        // A silent task never set running, so clearing it here would release a gate that another,
        // non-silent task still holds.
        if(!silent) {
        	WriteQueueManager.getInstance().setRunning(false);
        }

        if (callback != null) {
            // Called on every finish when a callback was given, with null when no record failed.
            callback.onError(errorMessage);
        }
        
        EventBus.getDefault().post(new QueueStopMessage());
    }

    private void downloadChapterContents(long localBookId) {
        WriteChapterDao chapterDao = DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao();
        // Each chapter is handled in its own try block, so one failed download does not stop the
        // rest.
        List<WriteChapter> chapterList = chapterDao.findNoDownloadChaptersByLocalBookId(localBookId);
        int size = 0;
        if (chapterList != null) {
            size = chapterList.size();
        }
        for (int i = 0; i < size; i++) {
            WriteChapter wChapter = chapterList.get(i);
            String content_url = wChapter.getContent_url();
            String contentdir = PathUtil.getBookContentDir(wChapter.getId(), wChapter.getLocal_book_id());
            try {
                WriteBook wBook = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao()
                        .findByLocalBookId(localBookId);
                WriteSyncRequest.getInstance().downloadChapterContent(content_url, contentdir, wBook.getContent_type());
                Map<String, Object> dataMap = new HashMap<String, Object>();
                String contentxmlpath = contentdir + "/content.xml";
                // 检测文件是否存在
                if (FileUtil.isFileExist(contentxmlpath)) {
                    // 文件下载完成，加入到索引
                    QETag qETag = new QETag();
                    String etagstr = qETag.calcETag(contentxmlpath);
                    // 更新章节状态
                    dataMap.put("etag", etagstr);
                    // Both etag fields get the hash of the downloaded file, and the two flags mark
                    // the chapter as downloaded and uploaded.
                    dataMap.put("lastetag", etagstr);
                    dataMap.put("local_download_flag", 1);
                    dataMap.put("local_upload_flag", 1);
                    dataMap.put("sync_chapter_time", wChapter.getModify_time());
                    chapterDao.updateData(dataMap, "id= " + wChapter.getId());
                    // The search update and the downloaded event are posted only after the row has
                    // been updated.
                    EventBus.getDefault().post(
                            LucenerActionMessage.createUpdateMessage(wChapter.getLocal_book_id(), wChapter.getId()));
                    EventBus.getDefault().post(new WriteChapterContentDownloadedMessage(wChapter));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One method serves both the busy message from WriteQueueManager and the end of a task.
     */
    public interface Callback {
        void onError(String message);
    }
}
