/*
 * Holds app-wide constants on top of the inherited Constants. These are relation and tag codes as
 * strings, a ladder of text sizes and sort-order keys. It also holds page addresses and an
 * agreement directory, which are computed once when the class is first initialized.
 */
package com.lordalio.application.config;

import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.core.Constants;
import com.ixneren.gluepudding.util.PackageUtil;
import com.lordalio.module.emoticon.EmoticonUtil;

public class AppConfig extends Constants {
    public static final boolean isDebug = false;
    public static final long QUEUE_TIME = 3 * 1000;

    public static final String TAG_BOOK = "0";
    public static final String TAG_USER = "1";

    public static final String RELATION_NONE = "0";
    public static final String RELATION_FOLLOW_HIM = "1";//我关注他
    public static final String RELATION_FOLLOW_ME = "2";//他关注我
    public static final String RELATION_FOLLOW_EACH = "3";//互相关注

    /**
     * The ten text modes climb in steps of 2, from 12 for TEXTMODE_0 to 30 for TEXTMODE_9, so
     * TEXTMODE_n equals 12 + 2n.
     */
    public static final int TEXTMODE_0 = 12;
    public static final int TEXTMODE_1 = 14;
    public static final int TEXTMODE_2 = 16;
    public static final int TEXTMODE_3 = 18;
    public static final int TEXTMODE_4 = 20;
    public static final int TEXTMODE_5 = 22;
    public static final int TEXTMODE_6 = 24;
    public static final int TEXTMODE_7 = 26;
    public static final int TEXTMODE_8 = 28;
    public static final int TEXTMODE_9 = 30;

    //是否开启书架推荐
    public static final boolean RECOMMEND_BOOK_IN_BOOKSHELF = false;

    /**
     * Each of these four values appends the running package name as the appName query parameter
     * during class initialization, so PackageUtil must be usable before AppConfig is first
     * touched.
     */
    public static final String URL_USER_PRIVACYPOLICY = "http://www.reading.example/privacypolicy.html?appName=" + PackageUtil.getPackageName();
    public static final String URL_USER_PRIVATE = "http://www.reading.example/privacy.html?appName=" + PackageUtil.getPackageName();
    public static final String URL_USER_AGREEMENT = "http://www.reading.example/usercode.html?appName=" + PackageUtil.getPackageName();
    public static final String URL_USER_UNREGISTER_ACCOUNT = "http://www.reading.example/user/logoff/accountSettingMore.html?appName=" + PackageUtil.getPackageName();


    /*reading book choice reference*/
    public static final String ORDER_TYPE_TIME = "time";
    public static final String ORDER_TYPE_HEAT = "heat";
    public static final String ORDER_TYPE_CHOICE = "choice";

    /**
     * Not final, and built from BaseApp.getApp() during class initialization, so the application
     * object must exist before this class loads; the path ends with a slash so file names can be
     * appended.
     */
    public static String PATH_AGREEMENT = EmoticonUtil.createRootPath(BaseApp.getApp()) + "/file/agreement/";
}
