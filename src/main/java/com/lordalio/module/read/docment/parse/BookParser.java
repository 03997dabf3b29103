/*
 * Declares two integer codes that mark a book file as network-downloaded or local.
 */
package com.lordalio.module.read.docment.parse;

public abstract class BookParser {
	/** 网络下载文件 */
	public static final int NET_FILE = 1;
	/** 本地下载文件 */
	public static final int LOCAL_FILE = 2;
}
