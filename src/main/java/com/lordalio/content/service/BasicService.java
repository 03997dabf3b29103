/*
 * Base for background services whose subclass work runs in doRun on a new thread, either once or
 * repeatedly until stop() clears the shared volatile flag. In the loop, an ErrorMsgException from
 * doRun is only printed and the thread still sleeps interval milliseconds before the next pass, so
 * a failed pass does not end the loop.
 */
package com.lordalio.content.service;

import com.ixneren.gluepudding.execption.ErrorMsgException;

public abstract class BasicService<T> {

	public static final int MSG_RUN_OK = 0x1000;

	public static final int MSG_RUN_EXCEPTION = 0x1001;
	public static final int MSG_USER_INFO_UPDATE = 0x1002;
	public static final int MSG_USER_LOGIN_OK = 0x1003;
	public static final int MSG_USER_LOGOUT_OK = 0x1004;
	public static final int MSG_USER_FEED = 0x1005;
	/** 关注或粉丝数更新的消息*/
	public static final int MSG_USER_FUNSCOUNT_FOLLOWCOUNT_UPDATE = 0x1006;

	private volatile boolean isRunning = false;
	/**
	 * Pause between loop passes in milliseconds; 120000 is two minutes, and the field is read
	 * again before each sleep.
	 */
	private int interval = 120000;

	public void setInterval(int interval) {
		this.interval = interval;
	}

	protected void setRunning(boolean isRunning) {
		this.isRunning = isRunning;
	}

	public boolean isRunning() {
		return isRunning;
	}

	public void start(final T... params) {
		isRunning = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (isRunning) {
					try {
						doRun(params);
					} catch (ErrorMsgException e1) {
						e1.printStackTrace();
					}
					try {
						Thread.sleep(interval);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	public void startOnce(final T... params) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					doRun(params);
				} catch (ErrorMsgException e1) {
					e1.printStackTrace();
				}
			}
		}).start();
	}

	public void stop() {
		isRunning = false;
	}

	protected abstract void doRun(T... params) throws ErrorMsgException;

}
