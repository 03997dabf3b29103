package com.lordalio.content.util;

/**
 * 用户数据：备份、恢复完成回调接口
 */
public interface CompletionListener {
	/**
	 * 数据备份完成回调接口
	 */
	public void onBackupComplete();
	/**
	 * 数据恢复完成回调接口
	 */
	public void onRestoreComplete();
	/**
	 * 备份恢复过程中，抛出的异常返回码
	 * @param errorCode 异常返回码
	 */
   public void onError(int errorCode);
}
