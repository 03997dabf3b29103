/*
 * Holds app-wide constants: default assistant id and name, rank version, image size bounds and
 * targets, and key strings for callbacks, response data and webview actions.
 */
package com.lordalio.config;

/**
 * 常量
 * 
 *
 */
public class AppConstants {
	
	/**
	 * Non-final, so it can be reassigned at runtime.
	 */
	public static long DEFAULT_ASSISTANT_ID = 1001;
    public static String DEFAULT_ASSISTANT_NAME = "示例小助手";
	
	public static final String RANK_VERSION = "7"; // 排行榜版本号
	
	public static final int MAX_IMG_WIDTH = 1024; // 图片的最大宽度
	public static final int MAX_IMG_HEIGHT = 6000; // 图片的最大高度
	
	public static final int TARGET_IMG_WIDTH = 520; // 图片的目标宽度
	public static final int TARGET_IMG_HEIGHT = 649; // 图片的目标高度
	
	public static final String CALLBACKID = "callbackid";
	public static final String RESPODATA = "respoData";
	
	//webView响应类型
	public static String WEBVIEW_ACTION = "url";
}
