/*
 * Runs a repeating background job that, while an account is logged in, pops pending write-queue
 * records from the database and hands each one to QueueManager.exec. The Timer and the TimerTask
 * are static, so start() and stop() control one schedule shared by all instances. initQueueTask
 * creates the singleton and getInstance reads it back.
 */
package com.lordalio.module.write;

import android.content.Context;
import android.util.Log;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteQueue;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.manager.QueueManager;
import com.lordalio.message.write.WriteTaskErrorMessage;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 写书队列任务
 */
public class WriteQueueTask {

	/**	开启发布任务*/
	public static final int MSG_WRITE_TASK_START = 0x9002;
	/**	关闭发布任务*/
	public static final int MSG_WRITE_TASK_STOP = 0x9001;
	/**	发布报错*/
	public static final int MSG_WRITE_TASK_ERROR= 0x9003;
	
	
	private Context ctx;
	/**
	 * Because stop() sets this to null, start() must create a new Timer; a cancelled Timer cannot
	 * schedule again.
	 */
	private static Timer mTimer = new Timer();
	private static TimerTask mTimerTask;
	
	public static WriteQueueTask instance;

	public static void initQueueTask(Context ctx) {
		if (instance == null) {
			instance = new WriteQueueTask(ctx);
		}
	}

	public static WriteQueueTask getInstance() {
		// This only logs; when initQueueTask has not run, the method returns null and the caller
		// fails on first use.
		if (instance == null) {
			Log.e("WriteQueueTask",
					"You Should Initicalized WriteQueueTask Before Use it !!!");
		}
		return instance;
	}
	
	public WriteQueueTask(Context ctx) {
		super();
		this.ctx = ctx;
	}


	public synchronized void start() {
		// An existing task means a schedule is already running, so repeated calls do not add a
		// second one.
		if (mTimerTask != null) {
			return;
		}
		if (mTimer == null) {
			mTimer = new Timer();
		}
		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {

				@Override
				public void run() {
					try {
						// While logged out, a run does nothing and the records stay queued until a
						// later tick.
						if(AccountManager.getInstance().isLogined()){
							List<WriteQueue> queuelist = DatabaseHelper.getInstance()
									.getTangYuanDatabase().getQueueDao().popDataList();
							/**
							 * 执行发布队列任务
							 */
							int count = queuelist == null ? 0 : queuelist.size();
							for (int i = 0; i < count; i++) {
								try {
									QueueManager
											.getInstance()
											.exec(ctx.getApplicationContext(), queuelist.get(i),true);
								} catch (Exception e) {
									reportError(e);
								}
							}
						}
					}catch(Exception e){
						reportError(e);
					} 
				}
			};
		}

		if (mTimer != null && mTimerTask != null)
			/**
			 * 装载发布任务
			 */
			mTimer.schedule(mTimerTask, 0, 30000);
	}	

	
	private static void reportError(Exception e) {
		// An ErrorMsgException reaches EventBus subscribers as a WriteTaskErrorMessage; any other
		// exception is only logged.
		if (e instanceof ErrorMsgException) {
			EventBus.getDefault().post(new WriteTaskErrorMessage((ErrorMsgException) e));
		} else {
			Log.e("WriteQueueTask", "write queue task run failed", e);
		}
	}

	public synchronized void stop() {
		if (mTimer != null) {
			// Cancelling the Timer stops future runs, while a run already in progress continues to
			// its end.
			mTimer.cancel();
			mTimer = null;
		}

		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}
	
}
