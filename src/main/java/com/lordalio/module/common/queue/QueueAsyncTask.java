/*
 * Runs one background sync pass over the author's books, built from up to three phases chosen by
 * the bits of syncType: chapter-info checks, downloads of missing chapter content, and execution
 * of queued write operations. onPreExecute may show a progress dialog and posts QueueStartMessage.
 * doInBackground runs the selected phases in that fixed order. onPostExecute dismisses the dialog,
 * clears QueueTask's running flag for non-forced runs, passes the last queue error to the
 * SyncListener and posts QueueStopMessage. An id above 0 narrows the checks and downloads to one
 * local book, and in the queue phase its meaning depends on dataType.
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
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.manager.QueueManager;
import com.lordalio.content.net.request.WriteChapterJAO;
import com.lordalio.content.PathUtil;
import com.lordalio.message.lucene.LucenerActionMessage;
import com.lordalio.message.queue.QueueStartMessage;
import com.lordalio.message.queue.QueueStopMessage;
import com.lordalio.message.write.WriteChapterContentDownloadedMessage;
import com.lordalio.message.write.WriteTaskErrorMessage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueueAsyncTask extends BasicAsyncTaskEx<String, String, Boolean> {

    /**
     * Values of dataType; in the queue phase they choose between one book, one chapter, the error
     * list and the whole queue.
     */
    public final static int TYPE_BOOK = 0;
    public final static int TYPE_CHAPTER = 1;
    public final static int TYPE_ERROR = 2;
    public final static int TYPE_ALL = 3;
    public final static int TYPE_EMPTY = 99;

    /**
     * Bit flags combined in syncType; for example 1 + 2 + 4 = 7 runs all three phases, and 4 alone
     * runs only the download.
     */
    public final static int SYNC_TYPE_CHAPTER_INFO = 1;
    public final static int SYNC_TYPE_QUEUE = 2;
    public final static int SYNC_TYPE_DOWNLOAD = 4;

    private Context ctx = null;
    private long id = 0;
    private int syncType = 0;
    private int dataType = TYPE_BOOK;

    private SyncListener syncListener;
    private boolean isShowProgress;
    private boolean forceRun;
    private String progressMsg;

    /**
     * This field belongs to each instance, so onPostExecute dismisses the dialog this task
     * showed.
     */
    private ProgressDialog mProgressDialog = null;
    private String strErrorMsg = null;

    public QueueAsyncTask(Context ctx, int syncType, int dataType, long id, SyncListener syncListener, boolean isShowProgress, String progressMsg, boolean forceRun) {
        this.ctx = ctx;
        this.syncType = syncType;
        this.dataType = dataType;
        this.id = id;
        this.syncListener = syncListener;
        this.isShowProgress = isShowProgress;
        this.progressMsg = progressMsg;
        this.forceRun = forceRun;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        String pmsg = null;

        if (StringUtil.isBlank(progressMsg)) {
            pmsg = "正在操作...";
        } else {
            pmsg = progressMsg;
        }

        // The dialog appears only when isShowProgress is set and progressMsg is not blank; an
        // exception while showing it is printed and the sync goes on.
        if (isShowProgress && !StringUtil.isBlank(progressMsg)) {
            try {
                mProgressDialog = new ProgressDialog(ctx);
                mProgressDialog.setMessage(pmsg);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        EventBus.getDefault().post(new QueueStartMessage());

    }

    @Override
    protected Boolean doInBackground(String... params) {

        // 首先处理检测
        if ((syncType & SYNC_TYPE_CHAPTER_INFO) == SYNC_TYPE_CHAPTER_INFO) {
            // An id above 0 limits the check to that local book, and a book that isn't found
            // leaves the list empty; with id 0 every writing book is checked.
            List<WriteBook> list = new ArrayList<WriteBook>();
            if (id > 0) {
                WriteBook writeBook = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByLocalBookId(id);
                if (writeBook != null) {
                    list.add(writeBook);
                }
            } else {
                list = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findMyWritingBooks();
            }
            for (int i = 0; i < list.size(); i++) {
                // Checked again for each book, so once the network drops or the user logs out the
                // remaining books are skipped, not retried.
                if (isRunable()) {
                    WriteBook writeBook = list.get(i);
                    WriteChapterJAO.getInstance().checkDeleteChaptersWithBookId(writeBook.getBook_id());
                    WriteChapterJAO.getInstance().syncByBookId(writeBook);
                }

            }
        }

        // 处理下载
        if ((syncType & SYNC_TYPE_DOWNLOAD) == SYNC_TYPE_DOWNLOAD && (NetworkUtil.isWiFiActive(ctx) || !TangYuanSharedPrefUtils.getInstance().isOnlyWifiSync())) {
            // Downloads and queue execution both need WiFi to be active unless the only-WiFi
            // preference is off; the chapter checks above have no such gate.
            if (isRunable()) {
                if (id > 0) {
                    downloadChaptersByLocalBookId(id);
                } else {
                    List<WriteBook> wbookList = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findMyWritingBooks();
                    for (int i = 0; i < wbookList.size(); i++) {
                        if (isRunable()) {
                            WriteBook writeBook = wbookList.get(i);
                            downloadChaptersByLocalBookId(writeBook.getId());
                        }
                    }
                }
            }
        }

        // 处理队列
        if ((syncType & SYNC_TYPE_QUEUE) == SYNC_TYPE_QUEUE && (NetworkUtil.isWiFiActive(ctx) || !TangYuanSharedPrefUtils.getInstance().isOnlyWifiSync())) {
            if (isRunable()) {
                List<WriteQueue> queueList = null;
                // Each pop call on the queue DAO supplies the operations to execute; a dataType
                // with no case, such as TYPE_EMPTY, leaves queueList null.
                switch (dataType) {
                    case TYPE_BOOK:
                        queueList = DatabaseHelper.getInstance().getTangYuanDatabase().getQueueDao().popDataListForBook(id);
                        break;
                    case TYPE_CHAPTER:
                        // Here id is a local chapter id; the chapter's book and chapter ids select
                        // the operations, and an unknown chapter leaves the list null.
                        WriteChapter chapter = DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao().findByLocalChapterId(id);
                        if (chapter != null) {
                            queueList = DatabaseHelper.getInstance().getTangYuanDatabase().getQueueDao().popDataListForChapter(chapter.getLocal_book_id(), chapter.getId());
                        }
                        break;
                    case TYPE_ERROR:
                        queueList = DatabaseHelper.getInstance().getTangYuanDatabase().getQueueDao().popDataListForError();
                        break;
                    case TYPE_ALL:
                        queueList = DatabaseHelper.getInstance().getTangYuanDatabase().getQueueDao().popDataList();
                        break;
                    default:
                        break;
                }

                // A null list counts as zero items, so nothing is executed.
                int queueSize = queueList == null ? 0 : queueList.size();

                for (int i = 0; i < queueSize; i++) {
                    try {
                        if (dataType == TYPE_ALL) {
                            QueueManager.getInstance().exec(ctx, queueList.get(i), true);
                        } else {
                            QueueManager.getInstance().exec(ctx, queueList.get(i));
                        }
                    } catch (ErrorMsgException e) {
                        // One failed item does not stop the loop; only the last error message is
                        // kept for the listener, and only TYPE_ALL runs also broadcast each
                        // failure.
                        strErrorMsg = e.getErrorMsg();
                        if (dataType == TYPE_ALL) {
                            EventBus.getDefault().post(new WriteTaskErrorMessage(e));
                        }
                    }
                }
            }
        }

        // Always true; failures reach callers through strErrorMsg and events, not through this
        // result.
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        if (isShowProgress) {
            try {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            } catch (Exception e) {
            }
        }

        // Forced runs never set QueueTask's running flag in runSync, so only non-forced runs clear
        // it, which lets the timer dispatch the next waiting SyncTask.
        if (!forceRun) {
            // 停止同步
            QueueTask.getInstance().setRuning(false);
        }

        if (syncListener != null) {
            // Receives null when no queued item threw ErrorMsgException or no queue phase ran.
            syncListener.exeSuccess(strErrorMsg);
        }

        EventBus.getDefault().post(new QueueStopMessage());
    }

    /**
     * Fetches into its chapter directory each chapter of the local book that the DAO reports as
     * not yet downloaded. When content.xml is present afterwards, the row gets the file's ETag as
     * both current and last ETag, and both local flags are set to 1. Any exception for one chapter
     * is printed and the loop moves on; a chapter whose file is missing after the fetch keeps its
     * row unchanged and posts no messages.
     */
    private void downloadChaptersByLocalBookId(long bookId) {
        final WriteChapterDao<WriteChapter, Integer> chapterDao = DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao();
        final List<WriteChapter> bookChapters = chapterDao.findNoDownloadChaptersByLocalBookId(bookId);

        int length = bookChapters == null ? 0 : bookChapters.size();
        for (int index = 0; index < length; index++) {
            WriteChapter chapter = bookChapters.get(index);
            String contentUrl = chapter.getContent_url();
            String chapterPath = PathUtil.getChapterPathByLocalChapterId(chapter.getId(), chapter.getLocal_book_id());

            try {
                WriteChapterJAO.getInstance().getContent(contentUrl, chapterPath);

                Map<String, Object> data = new HashMap<String, Object>();
                String fullpath = chapterPath + "/content.xml";
                if (FileUtil.isFileExist(fullpath)) {

                    QETag qEtag = new QETag();
                    // 获取该文件的Etag值
                    String etag = qEtag.calcETag(fullpath);

                    data.put("etag", etag);
                    data.put("lastetag", etag);
                    data.put("local_download_flag", 1);
                    data.put("local_upload_flag", 1);
                    // 同步时间设置成接口返回的最后更新时间
                    data.put("sync_chapter_time", chapter.getModify_time());
                    String where = "id= " + chapter.getId();
                    // 更新
                    chapterDao.updateData(data, where);
                    // 发送内容修改消息　用于更新搜索索引
                    EventBus.getDefault().post(LucenerActionMessage.createUpdateMessage(chapter.getLocal_book_id(), chapter.getId()));
                    // 发送下载完成消息
                    EventBus.getDefault().post(new WriteChapterContentDownloadedMessage(chapter));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Checked before each unit of network work: a usable connection and a logged-in account.
     */
    private boolean isRunable() {
        return NetworkUtil.isNetworkAvailable(ctx) && AccountManager.getInstance().isLogined();
    }

    /**
     * Called from onPostExecute when a run finishes, and by QueueTask directly with a busy message
     * when a run is queued instead of started.
     */
    public interface SyncListener {
        void exeSuccess(String msg);
    }

}
