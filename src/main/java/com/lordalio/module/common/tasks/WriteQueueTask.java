/*
 * Runs a background job every 30 seconds that, while a user is logged in, pops the pending
 * write-queue rows from the database. Each row is executed through QueueManager with the
 * application context. start builds the timer and task if absent and schedules them. stop cancels
 * both and nulls them, so the next start creates fresh ones, since a cancelled Timer or TimerTask
 * can't be scheduled again.
 */
package com.lordalio.module.common.tasks;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteQueue;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.manager.MessageManager;
import com.lordalio.content.manager.QueueManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时自动发表queue_write表
 */
public class WriteQueueTask {
	public static final int MSG_WRITE_TASK_STOP = 0x9001;
	public static final int MSG_WRITE_TASK_START = 0x9002;
	public static final int MSG_WRITE_TASK_ERROR = 0x9003;
	
	private static Timer mTimer = new Timer();
	private static TimerTask mTimerTask = null;

	public static final WriteQueueTask writeQueueTask=new WriteQueueTask();
	
	public static WriteQueueTask getInstance(){
		return writeQueueTask;
	}
	
	public synchronized void start() {
		if (mTimer == null) {
			mTimer = new Timer();
		}
		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
						try{
							
						if (AccountManager.getInstance().isLogined()){ //如果已经登陆

							List<WriteQueue> queuelist = DatabaseHelper.getInstance().getTangYuanDatabase().getQueueDao().popDataList();
							
							int i=queuelist==null?0:queuelist.size();
							 
							
							for (int m = 0; m <i; m++) {
								 QueueManager.getInstance().exec(TangYuanApp.getInstance().getApplicationContext(), queuelist.get(m), true);	
							}
							
						}
					}catch(ErrorMsgException e){
						// An ErrorMsgException from any row ends this run, so later rows in the
						// popped list are not executed in this pass; the error goes out as
						// MSG_WRITE_TASK_ERROR.
						MessageManager.getInstance().broadcast(MSG_WRITE_TASK_ERROR, e);				
					}catch(RuntimeException e){
						// Caught so that the timer thread lives on and the next run still comes.
						e.printStackTrace();
					}
				}
			};
		}

		if ((mTimer != null) && (mTimerTask != null)) {
			// The first run is immediate, then every 30,000 ms. Calling start twice without stop
			// schedules the same task again, which Timer rejects with IllegalStateException.
			mTimer.schedule(mTimerTask, 0, 30*1000);
		}
	}
	public synchronized void stop() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}
}
