/*
 * Counts up to a target one tick per doRun call and broadcasts the ticks left each time. Once the
 * target is reached it broadcasts a separate message and parks the running thread on lock.
 * updateTime sets the target, resets the count and wakes the parked thread. need_update_time and
 * curtime are shared by both paths and are touched only under lock.
 */
package com.lordalio.module.common.service;

import android.os.Message;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.manager.MessageManager;
import com.lordalio.content.service.BasicService;

public class PumpKinCountService extends BasicService<Object> {

	public static PumpKinCountService instance;

	int need_update_time;// 需要修改的时间

	int curtime;

	byte[] lock = new byte[0];

	public static PumpKinCountService getInstance() {
		if (instance == null) {
			instance = new PumpKinCountService();
		}
		return instance;
	}

	public synchronized void updateTime(int time) {
		synchronized (lock) {
			need_update_time = time;
			curtime = 0;
		}
		this.setInterval(1000);
		this.notify_service();
	}

	/* 等待唤醒该线程 */
	private void wait_service() {
		// Object.wait needs the lock's monitor, so this is only called from inside doRun's
		// synchronized (lock) block; an interrupt just returns.
		try {
			lock.wait();
		} catch (InterruptedException e) {
		}
	}

	/* 叫醒该线程 */
	public void notify_service() {
		synchronized (lock) {
			lock.notify();
		}
	}

	@Override
	protected void doRun(Object... params) throws ErrorMsgException {
		synchronized (lock) {
			Account account = AccountManager.getInstance().readAccount();
			if (need_update_time == 0 || account == null) {
				// 没有需要计时的状态时等待唤醒
				wait_service();
				return;
			}

			// With a target of 3, successive runs broadcast 2, 1 and 0 left, and the fourth run
			// lands here. curtime is reset but the target is kept, so counting restarts after the
			// next notify.
			if (curtime >= need_update_time) {
				curtime = 0;
				Message msg = new Message();
				msg.what = 167772161;
				MessageManager.getInstance().broadcast(msg);
				wait_service();
			} else {
				curtime++;
				Message msg = new Message();
				msg.what = 167772162;
				msg.obj = need_update_time - curtime;
				MessageManager.getInstance().broadcast(msg);
			}
		}
	}

}
