/*
 * Holds app-wide constants: attachment naming parts, storage directories, default assistant
 * details, bridge key names, a queue lifetime, tab keys, image size limits and sort keys. Every
 * directory derives from BASE_PATH, which is computed once when the class loads, so the paths
 * reflect the external storage location at that moment. DEFAULT_ASSISTANT_ID,
 * DEFAULT_ASSISTANT_NAME, WEBVIEW_ACTION and needReplaceAttachmentList are not final, so any code
 * can change these shared values at runtime.
 */
package com.lordalio.common;

import android.os.Environment;

import java.util.ArrayList;

/**
 * 一些公用配置
 * 
 */
public class AppConfig {
	/** 附件名前缀 */
	public final static String ATTACHMENT_PREFIX = "a";

	/** 附件名写入后缀 */
	public final static String ATTACHMENT_SUFFIX = ".t";

	/** 附件名服务器后缀 */
	public final static String ATTACHMENT_SUFFIX_SERVER = ".jpg";

	/** 广告图片名 */
	public final static String ADVERT_FILE_NAME = "advert" + ATTACHMENT_SUFFIX;

	/** 根目录 */
	public static final String BASE_PATH = Environment
			.getExternalStorageDirectory() + "/lordalio";

	/** 阅读书籍路径 */
	public static final String BOOK_PATH = BASE_PATH + "/readbook";

	/** 分享临时空间路径 */
	public static final String SHARE_TEMP_PATH = BOOK_PATH + "/sharetemp";

	/** 缓存图片路径 */
	public static final String IMAGE_PATH = BASE_PATH + "/readbook_cache";
	
	/** 保存图片路径 */
	public static final String IMAGE_SAVE_PATH = BASE_PATH + "/readbook_image";

	/** 写书籍保存路径 */
	public static final String WRITE_BOOK_PATH = BASE_PATH + "/writebook";

	/** 图片缓存路径 */
	public static final String IMAGE_CACHE_PATH = BASE_PATH + "/cache";

	/** 广告存放路径 */
	public static final String ADVERT_PATH = BASE_PATH + "/advert";
	
	/** 写书帮助引导图路径 */
	public static final String WRITE_GUIDE_PAHT = BASE_PATH + "/writeguide";

	/** 缺省小助手ID */
	public static long DEFAULT_ASSISTANT_ID = 1001;

	/** 默认小助手名称 */
	public static String DEFAULT_ASSISTANT_NAME = "汤圆小助手";

	public static String WEBVIEW_ACTION = "url";
	
	public static final String CALLBACKID = "callbackid";
	
	public static final String RESPODATA = "respoData";

	/** 章节文件名称 */
	public static final String BOOK_CHAPTER_FILENAME = "content.xhtml";
	
	/** 分享替换附件内容 */
	public static ArrayList<String> needReplaceAttachmentList = new ArrayList<String>();

	/**
	 * 0x7530 is 30000, which means 30 seconds when read as milliseconds.
	 */
	public static final long QUEUE_TIME = 0x7530; // 队列数据生命时间,30s

	/**
	 * The three tabs are told apart only by these distinct string values.
	 */
	public static final String COMMON_TAB_1 = "tab1";
	public static final String COMMON_TAB_2 = "tab2";
	public static final String COMMON_TAB_3 = "tab3";

	// 图片缩放尺寸
	public static final int TARGET_IMG_WIDTH = 520;
	/**
	 * 520 by 649 is the target size images are scaled toward, while the MAX pair sets the upper
	 * width and height bounds.
	 */
	public static final int TARGET_IMG_HEIGHT = 649;
	public static final int MAX_IMG_WIDTH = 1024;
	public static final int MAX_IMG_HEIGHT = 6000;

	// 按点击热度排序
	public static final String ORDER_TYPE_HEAT = "heat";
	// 按最新时间排序
	public static final String ORDER_TYPE_TIME = "time";

}
