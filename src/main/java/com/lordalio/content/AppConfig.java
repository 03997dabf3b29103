/*
 * Holds app-wide constants: storage directories built from the external storage root, file names,
 * tab keys, image size limits, order-type keys and a few statics that are not final.
 */
package com.lordalio.content;

import android.os.Environment;

import java.util.ArrayList;

public class AppConfig {

    /**
     * Evaluates to 30000.
     */
    public static final long QUEUE_TIME = 30 * 1000;

    /**
     * Resolved once when the class initializes, so every path below is fixed from then on; a
     * storage root of /sdcard gives /sdcard/lordalio.
     */
    public static final String BASE_PATH = Environment.getExternalStorageDirectory() + "/lordalio";

    public static final String BOOK_PATH = BASE_PATH + "/readbook";
    /**
     * Nested inside BOOK_PATH, so it lies in the same tree as downloaded book chapters.
     */
    public static final String SHARE_TEMP_PATH = BOOK_PATH + "/sharetemp";

    public static final String IMAGE_PATH = BASE_PATH + "/readbook_cache";

    public static final String IMAGE_SAVE_PATH = BASE_PATH + "/readbook_image";

    public static final String WRITE_BOOK_PATH = BASE_PATH + "/writebook";

    public static final String IMAGE_CACHE_PATH = BASE_PATH + "/cache";

    public static final String ADVERT_PATH = BASE_PATH + "/advert";

    public static final String WRITE_GUIDE_PAHT = BASE_PATH + "/writeguide";

    /**
     * File name that PathUtil appends to a book chapter directory to locate the chapter content.
     */
    public static final String BOOK_CHAPTER_FILENAME = "content.xhtml";

    public static final String ADVERT_FILE_NAME = "advert.t";

    public static final String COMMON_TAB_1 = "tab1";
    public static final String COMMON_TAB_2 = "tab2";
    public static final String COMMON_TAB_3 = "tab3";

    public static final String RESPODATA = "respoData";
    public static final String CALLBACKID = "callbackid";
    public static final int MAX_IMG_WIDTH = 1024;
    public static final int MAX_IMG_HEIGHT = 6000;

    public static final int TARGET_IMG_WIDTH = 520;

    public static final int TARGET_IMG_HEIGHT = 649;

    /**
     * Not final, so other code can reassign the default assistant id and name at run time.
     */
    public static long DEFAULT_ASSISTANT_ID = 1001;

    public static String DEFAULT_ASSISTANT_NAME = "\u6c64\u5706\u5c0f\u52a9\u624b";

    public static String WEBVIEW_ACTION = "url";

    // 附件前缀
    public static final String ATTACHMENT_PREFIX = "a";

    // 附件后缀（前端图片编辑器保存的名字）
    public static final String ATTACHMENT_SUFFIX = ".t";

    // app到服务器传输过程中附件添加的后缀
    public static final String ATTACHMENT_SUFFIX_SERVER = ".jpg";

    // 需要替换的附件图片（gif）列表
    public static ArrayList<String> needReplaceAttachmentList = new ArrayList<String>();

    public static final String ORDER_TYPE_HEAT = "heat";
    public static final String ORDER_TYPE_TIME = "time";
}
