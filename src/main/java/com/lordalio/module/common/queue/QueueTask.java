/*
 * Lets only one non-forced QueueAsyncTask run at a time. runSync either starts a task and sets
 * isRuning, or, while a task is running, adds a deduplicated SyncTask to a concurrent queue. The
 * finished task clears the flag, and the Timer started by start() checks every 3000 ms and hands
 * the next waiting entry back to runSync. Forced runs skip the flag and the queue and start at
 * once. initQueueTask must run before getInstance, which the static helpers call directly.
 */
package com.lordalio.module.common.queue;

import android.content.Context;

import com.orhanobut.logger.Logger;

import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

public class QueueTask {

    public static QueueTask instance = null;
    /**
     * The Timer and its task are static; stop() cancels and nulls both so that start() can build
     * fresh ones, since a cancelled java.util.Timer cannot schedule again.
     */
    private static Timer mTimer = new Timer(); // 定时器对象
    private static TimerTask mTimerTask; // 定时器任务对象
    /**
     * volatile because the Timer thread reads it while runSync and QueueAsyncTask's onPostExecute
     * write it.
     */
    private volatile boolean isRuning = false;
    // 任务是否已经被调度
    private boolean isSchedule = false;
    private Context ctx;

    private Queue<SyncTask> syncTaskQueue = null;

    public QueueTask(Context ctx) {
        this.ctx = ctx;
        this.syncTaskQueue = new ConcurrentLinkedQueue<>();
        QueueAsyncTask.init();
    }

    public static void initQueueTask(Context ctx) {
        if (instance == null) {
            instance = new QueueTask(ctx);
        }
    }

    /**
     * Returns the instance made by initQueueTask; before that call it logs and returns null.
     */
    public static QueueTask getInstance() {
        if (instance == null) {
            Logger.e("WriteQueueTask", "You Should Initicalized WriteQueueTask Before Use it !!!");
        }
        return instance;
    }

    public boolean isRuning() {
        return isRuning;
    }

    public void setRuning(boolean isRuning) {
        this.isRuning = isRuning;
    }


    /**
     * 启动定时器
     */
    public synchronized void start() {
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        // Takes one entry per tick and only while nothing runs. The entry is rerun
                        // with the stored context and no listener or dialog. runSync checks
                        // isRuning again under its lock, so if a run started in between, the entry
                        // goes back on the queue.
                        if (!isRuning && syncTaskQueue.size() > 0) {
                            SyncTask syncTask = syncTaskQueue.poll();
                            runSync(syncTask.getSyncType(), syncTask.getId(), syncTask.getSubDataType(), null, false, null, false);
                        }
                    } catch (Exception e) {
                        Logger.e("QueueManger", e.getLocalizedMessage());
                    }
                }
            };
        }
        if (mTimer != null && mTimerTask != null && isSchedule == false) {
            // 立即启动定时器，每隔3000毫秒执行一次run方法
            mTimer.schedule(mTimerTask, 0, 3000);
            isSchedule = true;
        }
    }

    /**
     * 停止定时器
     */
    public synchronized void stop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        isSchedule = false;
    }

    public synchronized void runSync(Context curCtx, int syncType, long id, int subDataType, QueueAsyncTask.SyncListener syncListener, boolean isShowProgress, String progressMsg, boolean forceRun) {
        SyncTask syncTask = null;
        if (!forceRun) {
            if (isRuning) {
                // 加入待同步队列，定时器将从队列中取出运行
                syncTask = new SyncTask();
                syncTask.setSyncType(syncType);
                syncTask.setId(id);
                syncTask.setSubDataType(subDataType);
                syncTask.buildKey();
                // 按key判断队列中是否已有相同任务
                boolean queued = false;
                // Entries with equal keys, meaning the same syncType, subDataType and id, are
                // added once; the listener is still told the queue is busy.
                for (SyncTask queuedTask : syncTaskQueue) {
                    if (syncTask.getKey().equals(queuedTask.getKey())) {
                        queued = true;
                        break;
                    }
                }
                if (!queued) {
                    syncTaskQueue.add(syncTask);
                }
                if (syncListener != null) {
                    syncListener.exeSuccess("同步队列运行中，稍后再试");
                }
                return;
            } else {
                isRuning = true;
            }
        }

        // A null context falls back to the one given at construction.
        Context runContext = (curCtx == null) ? this.ctx : curCtx;
        new QueueAsyncTask(runContext, syncType, subDataType, id, syncListener, isShowProgress, progressMsg, forceRun).executeOnExecutor(QueueAsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void runSync(int syncType, long id, int subDataType, QueueAsyncTask.SyncListener syncListener, boolean isShowProgress, String progressMsg, boolean forceRun) {
        runSync(null, syncType, id, subDataType, syncListener, isShowProgress, progressMsg, forceRun);
    }

    public static void runWriteUpload() {
        QueueTask.getInstance().runSync(QueueAsyncTask.SYNC_TYPE_QUEUE, 0l, QueueAsyncTask.TYPE_ALL, null, false, null, false);
    }

    public static void runWriteUpload(Context ctx, int type, long id, QueueAsyncTask.SyncListener syncListener, String progressMsg, boolean forceRun) {
        // Type 3 equals TYPE_ALL, and such uploads ask for no dialog; other types ask for one,
        // which still appears only with a non-blank progressMsg.
        boolean isShowProgress = (type != 3) ? true : false;
        QueueTask.getInstance().runSync(ctx, QueueAsyncTask.SYNC_TYPE_QUEUE, id, type, syncListener, isShowProgress, progressMsg, forceRun);
    }

    public static void runDownloadChpaterContent(long localId, boolean forceRun) {
        QueueTask.getInstance().runSync(QueueAsyncTask.SYNC_TYPE_DOWNLOAD, localId, QueueAsyncTask.TYPE_EMPTY, null, false, null, forceRun);
    }

    public static void runSyncChapter(Context ctx, long localId, QueueAsyncTask.SyncListener syncListener, boolean isShowProgress, String progressMsg, boolean forceRun) {
        QueueTask.getInstance().runSync(ctx, QueueAsyncTask.SYNC_TYPE_CHAPTER_INFO, localId, QueueAsyncTask.TYPE_EMPTY, syncListener, isShowProgress, progressMsg, forceRun);
    }

    public static void runSyncAll() {
        // 1 + 2 + 4 = 7 selects chapter checks, downloads and queue execution in one non-forced
        // run over all books and the whole queue.
        QueueTask.getInstance().runSync(QueueAsyncTask.SYNC_TYPE_CHAPTER_INFO + QueueAsyncTask.SYNC_TYPE_QUEUE + QueueAsyncTask.SYNC_TYPE_DOWNLOAD, 0l, QueueAsyncTask.TYPE_ALL, null, false, null, false);
    }
}
