/*
 * Runs process repeatedly on a ThreadUtil worker, sleeping intervalMillis between runs, until stop
 * clears the volatile running flag.
 */
package com.lordalio.content.task;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.ThreadUtil;

/**
 * 定时器任务。
 */
public  abstract class PeriodicTask<T> {

	private volatile boolean running = false;

	/**
	 * Two minutes in milliseconds (2 * 60 * 1000 = 120000). It is read before each sleep, so
	 * setInterval takes effect on the next pause.
	 */
	private int intervalMillis = 2 * 60 * 1000;

	/**
	 * 设置轮询的时间间隔。
	 */
	public void setInterval(int intervalMillis) {
		this.intervalMillis = intervalMillis;
	}

	/**
	 * 开始轮询。
	 */
	public void start(final T... data) {
		running = true;

		ThreadUtil.getInstance().excute(new Runnable() {
			public void run() {
				while (running) {
					try {
						process(data);
					} catch (ErrorMsgException e) {
						e.printStackTrace();
					}
					try {
						// stop takes effect only once this sleep ends and the loop rechecks
						// running. An interrupt is printed and does not end the loop.
						Thread.sleep(intervalMillis);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 停止轮询。
	 */
	public void stop() {
		running = false;
	}

	/**
	 * 定义需要执行的任务。
	*/
	protected abstract void process(T... data) throws ErrorMsgException;
}
