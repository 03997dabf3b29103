/*
 * Callback base whose progress, success and error hooks all do nothing until a subclass overrides
 * them.
 */
package com.lordalio.module.common.tasks;

public class RunListener {
	// 执行进度
	public void onProgress(int cur, int total) {
	}

	//执行成功
	public void onSuccess() {
		
	}
	//执行失败
	public void onError(Throwable t){
		
	}
}
