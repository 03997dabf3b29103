/*
 * Starts and serialises write-sync runs. One shared instance, created by initQueueTask, must exist
 * before getInstance or any static helper is called, since they dereference it directly. Each
 * helper picks fixed flags and a queue type and calls enqueue. enqueue either starts a
 * WriteQueueTask on BasicAsyncTaskEx.THREAD_POOL_EXECUTOR or, when another non-silent task is
 * still running, parks the request in pendingQueue. The running flag is set here and cleared by
 * WriteQueueTask.onPostExecute. startPolling adds a timer that replays one parked request per tick
 * once running is false.
 */
package com.lordalio.module.common.queue;

import android.content.Context;

import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 写作队列同步管理器
 * 
 */
public class WriteQueueManager {

	private Context context;
	/**
	 * Volatile because the timer thread reads it while enqueue and WriteQueueTask.onPostExecute
	 * write it from other threads.
	 */
	private volatile boolean running = false;
	/**
	 * Guards against scheduling pollTask twice; Timer.schedule throws IllegalStateException for a
	 * task that is already scheduled.
	 */
	private boolean scheduled = false;

	/**
	 * Both static, so every instance shares one timer and one poll task.
	 */
	private static Timer timer = new Timer();
	private Queue<QueueItem> pendingQueue;
	private static TimerTask pollTask;

	public static WriteQueueManager instance;

	public WriteQueueManager(Context context) {
		this.context = context;
		pendingQueue = new ConcurrentLinkedQueue<QueueItem>();
		// Runs once per instance, before any task can be executed on
		// BasicAsyncTaskEx.THREAD_POOL_EXECUTOR.
		BasicAsyncTaskEx.init();
	}
	
	public static void startSyncAll() {
		// Flags 7 = 1 | 2 | 4 run book sync, content download and queue draining in a single task;
		// queue type 3 drains the whole stored queue.
		WriteQueueManager.getInstance().enqueue(7, 0, 3, null, false, null, false);
	}

	/**
	 * 开始写作队列
	 */
	public static void startQueueSync() {
		// Flag 2 with queue type 3 drains only the stored queue, without the book sync or content
		// download steps.
		WriteQueueManager.getInstance().enqueue(2, 0, 3, null, false, null, false);
	}

	public static void initQueueTask(Context context) {
		// Later calls with another context are ignored; the first context stays as the fallback
		// for every task.
		if (instance == null) {
			instance = new WriteQueueManager(context);
		}
	}

	public static WriteQueueManager getInstance() {
		if (instance == null) {
			(new Object[1])[0] = "You Should Initicalized WriteQueueTask Before Use it !!!";
		}
		return instance;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	synchronized public void startPolling() {
		if (timer == null) {
			timer = new Timer();
		}

		if (pollTask == null) {
			pollTask = new TimerTask() {
				@Override
				public void run() {
					try {
						// Takes at most one parked request per 3-second tick, and only while no
						// non-silent task runs. Because the replay is non-silent, it sets running
						// again and blocks the next tick's replay.
						if (!running && pendingQueue.size() > 0) {
							QueueItem item = pendingQueue.poll();
							// The replay carries no callback, dialog or message, since a QueueItem
							// stores only the type, local id and subtype.
							enqueue(item.getType(), item.getLocalId(), item.getSubType(),
									null, false, null, false);
						}
					} catch (Exception e) {
						(new Object[1])[0] = e.getLocalizedMessage();
					}
				}
			};
		}

		if (timer != null && pollTask != null && !scheduled) {
			timer.schedule(pollTask, 0, 3000); // every 3 seconds
			scheduled = true;
		}
	}
	
	/**
	 * 加入队列 并不重点关注成功
	 * 
	 */
	public static void syncBookQueue(long localBookId, boolean slient) {
		// Flag 2 with queue type 4 also drains the whole queue, but WriteQueueTask then skips the
		// extra executeQueue argument and the error events it uses for type 3.
		WriteQueueManager.getInstance().enqueue(2, localBookId, 4, null,
				false, null, slient);
	}

	/**
	 * @param context
	 *            : 请求队列的上下文
	 * @param flags
	 *            : 执行类型
	 * @param localId
	 *            : 本地id
	 * @param queueType
	 *            : 队列类型
	 * @param callbacks
	 *            : 执行回调方法.
	 * @param showWaitingDialog
	 *            : 等待菜单显示
	 * @param msg
	 *            : 等待菜单显示文字
	 * @param slient
	 *            : 安静访问, 即不附属于写作队列.
	 */
	synchronized public void enqueue(Context context, int flags, long localId, int queueType, WriteQueueTask.Callback callbacks,
			boolean showWaitingDialog, String msg, boolean slient) {
		// Silent requests bypass the running gate entirely, neither waiting nor setting running,
		// so they can run alongside a non-silent task.
		if (!slient) {
			if (running) {
				QueueItem qi = new QueueItem();
				qi.setType(flags);
				qi.setLocalId(localId);
				qi.setSubType(queueType);
				qi.computeKey();
				if (!pendingQueue.contains(qi)) {
					pendingQueue.add(qi);
				}
				// The caller learns right away that its request was deferred, through the same
				// onError method that reports a finished task.
				if (callbacks != null) {
					callbacks.onError("同步队列运行中，稍后再试");
				}
				return;
			} else {
				// Set under the method's lock before the task starts, so a second synchronized
				// enqueue sees running as true.
				running = true;
			}
		}
		
		// A null context, as passed by the overload below, falls back to the context given to the
		// constructor.
		Context taskCtx = context != null ? context : this.context;
		WriteQueueTask wt = new WriteQueueTask(taskCtx, flags, queueType, localId,
				callbacks, showWaitingDialog, msg, slient);
		wt.executeOnExecutor(BasicAsyncTaskEx.THREAD_POOL_EXECUTOR, new String[0]);
	}

	public void enqueue(int flags, long localId, int queueType, WriteQueueTask.Callback callbacks,
			boolean showWaitingDialog, String msg, boolean slient) {
		this.enqueue(null,flags,localId,queueType,callbacks,showWaitingDialog,msg,slient);
	}

	/**
	 * 执行并提示
	 */
	public static void enqueueAndSync(Context context, int queueType, long localId, WriteQueueTask.Callback callBacks, String msg,
			boolean trueAsync) {
		// The waiting dialog is shown for every queueType but 3, and trueAsync is passed on as the
		// silent flag.
		boolean slient = queueType == 3 ? false : true;
		WriteQueueManager.getInstance().enqueue(context, 2, localId, queueType, callBacks, slient, msg,
				trueAsync);
	}

	/**
	 * 传递一个本地bookId(这个不是tag_book_id)在下载更新内容数据结束结束后把数据更新到图书信息上
	 * 
	 * @param localBookId
	 * @param isSlient
	 *            是否静默后台运行
	 */
	public static void syncBook(long localBookId, boolean isSlient) {
		// Flag 4 downloads chapter contents not yet stored locally; queue type 99 matches no case
		// in WriteQueueTask, so it has no effect here.
		WriteQueueManager.getInstance().enqueue(4, localBookId, 99, null, false, null, isSlient);
	}

	public static void downloadChapter(Context context, long localBookId, WriteQueueTask.Callback callback,
			boolean showWaitingDialog, String msg, boolean slient) {
		// Flag 1 syncs the book with localBookId, or every writing book when the id is 0 or less.
		WriteQueueManager.getInstance().enqueue(context, 1, localBookId, 99, callback,
				showWaitingDialog, msg, slient);
	}

}
