/*
 * Callback base with one stop hook that does nothing unless a subclass overrides it.
 */
package com.lordalio.module.common.tasks;

public class StopListener {
	// 执行停止
	public void onStop() {}
}
