/*
 * Stores and reads the app's small pieces of state (reader settings, one-time guide flags,
 * per-book and per-user values, and cached server JSON) in one private SharedPreferences file,
 * through the typed get and put helpers inherited from SharedPrefUtil. A single instance is built
 * by initSharePref, which must run before getInstance is used; until then getInstance logs an
 * error and returns null. Most methods are one-line getter/setter pairs over a fixed key, and many
 * keys are built by appending a book id, user id or type to a prefix, so both halves of a pair
 * must build the same key. Cached lists are kept either as Gson text or as raw server JSON that
 * the getters parse again on every read. A read that fails gives null, a partial list or, in two
 * getters, a deleted entry. A few keys are read by two getters with different parsers, such as
 * "savedaka_", "_FunsList" and "hotauthor".
 */
package com.lordalio.content.local;

import com.lordalio.content.net.jsonhandle.ProductJsonHandler;
import com.lordalio.content.net.jsonhandle.HotAuthorJsonHandler;
import com.lordalio.content.net.jsonhandle.DiscoverFeedJsonHandler;
import com.lordalio.content.bean.product.ProductList;
import com.lordalio.content.bean.product.ProductIKANBook;
import com.lordalio.content.bean.product.ProductBook;
import com.lordalio.content.bean.hotauthor.HotAuthorList;
import com.lordalio.content.bean.hotauthor.FunsListInfo;
import com.lordalio.content.bean.hotauthor.BigNerdRecmmend;
import android.content.Context;
import android.text.TextUtils;

import com.ixneren.gluepudding.util.SharedPrefUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lordalio.content.bean.HolidayActivity;
import com.lordalio.content.bean.LeaveMsg;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.bookfriendfeed.FriendStatus;
import com.lordalio.content.bean.hotauthor.HotAuthor;
import com.lordalio.content.bean.hotauthor.HotAuthorFansRank;
import com.lordalio.content.bean.hotauthor.HotAuthorPageData;
import com.lordalio.content.bean.hotauthor.NewAuthorRecmmend;
import com.lordalio.content.bean.hotauthor.SuperStarRoom;
import com.lordalio.content.bean.subscribetag.SubribeTags;
import com.lordalio.content.bean.user.BasicUser;
import com.lordalio.content.net.parser.HotAuthorJsonParser;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 应用SharePreferences工具类
 */
public class TangYuanSharedPrefUtils extends SharedPrefUtil {
	/**
	 * The one shared instance; initSharePref sets it once and getInstance hands it out, and it
	 * stays null until initSharePref has run.
	 */
	private static TangYuanSharedPrefUtils instance = null;
	/**
	 * Name of the private preferences file that holds every key in this class; changing it would
	 * leave all previously stored values behind in the old file.
	 */
	private static String SHARE_PREF_FILE = "TyAppPrefs";
	
	/**
	 * 务必在Application中初始化
	 * @param context
	 */
	public static void initSharePref(Context context){
		// Only the first call creates the instance and binds its preferences; later calls change
		// nothing, even when they pass a different Context, and the check takes no lock.
		if(instance==null){
			instance = new TangYuanSharedPrefUtils();
			// Assigns the inherited sharedPreferences field that every get and put helper in this
			// class goes through; MODE_PRIVATE limits the file to this app.
			instance.sharedPreferences = context.getSharedPreferences(SHARE_PREF_FILE, Context.MODE_PRIVATE);
		}
	}
	
	public static TangYuanSharedPrefUtils getInstance(){
		// When initSharePref has not run yet, this logs an error and still returns null, so the
		// caller fails at its first method call on the result.
		if(instance==null){
			Logger.e("TangYuanSharedPrefUtils", "You Should Initicalized TangYuanSharedPrefUtils Before Use it !!!");
		}
		return instance;
	}
	
	/**
	 * 获取写作登录界面显示的统计信息
	 * @return
	 */
	public synchronized String getWriteStatistics(){
		// Only this getter and saveWriteStatistics are synchronized, so only they lock on the
		// instance; every other accessor of the same object runs without that lock.
		return getString("write_statistics");
	}
	
	/**
	 * 保存写作登录界面显示的统计信息
	 * @param Jstr
	 * @return void
	 */
	public synchronized void saveWriteStatistics(String Jstr){
		putString("write_statistics",Jstr);
	}
	
	/**
	 * The string is stored exactly as given under "famouswisdom"; getFamousWisdomJson returns it
	 * unchanged and does not parse it.
	 */
	public void setFamousWisdomJson(String famouswisdom){
		putString("famouswisdom",famouswisdom);
	}
	
	public String getFamousWisdomJson(){
		return getString("famouswisdom");
	}
	
	/**
	 * Pairs with getWriteguideJson below; the method names differ in case, but both use the key
	 * "writeguide".
	 */
	public void setWriteGuideJson(String writeguide){
		putString("writeguide",writeguide);
	}
	
	public String getWriteguideJson(){
		return getString("writeguide");
	}
	
	/**
	 * 获得广告json串
	 * @return
	 */
	public String getAdvert(){
		// Returns the raw stored string through the single-argument getString; the class does not
		// parse the advert JSON.
		return getString("advert");
	}

	/**
	 * 保存广告相关json串
	 * @param Jstr
	 */
	public void setAdvert(String Jstr){
		putString("advert",Jstr);
	}
	
	/**
	 * 退出应用，统一重置帐号信息
	 */
	public void resetAccount() {
		// Clears the three account entries one after another; each one is overwritten with an
		// empty string rather than removed, so later reads see "" and not a missing key.
		resetUserInfo();
		resetWeibo();
		resetQQ();
	}

	public void resetWeibo() {
		// Like resetQQ and resetUserInfo, this writes "" instead of calling clearValue, so the key
		// stays present with an empty value.
		putString("weibo_v1","");
	}

	public void resetQQ() {
		putString("qq_v1","");
	}

	public void resetUserInfo() {
		putString("account_v1","");
	}
	
	/**
	 * 获取系统配置信息
	 * @return
	 */
	public String getSystemConfig() {
		// Uses the single-argument getString, so the value for an unset key is whatever
		// SharedPrefUtil's default is, unlike getShareMessage which passes "".
		return getString("systemconfig");
	}
	
	/**
	 * 设置系统配置信息
	 * @param Jstr
	 */
	public void setSystemConfig(String Jstr) {
		putString("systemconfig",Jstr);
	}

	/**
	 * 保存分享信息配置
	 * @param Jstr
	 */
	public void setShareMessage(String Jstr) {
		putString("sharemessage", Jstr);
	}
	
	/**
	 * 返回分享配置信息
	 * @return
	 */
	public String getShareMessage() {
		// Passes "" as the explicit default, so callers get an empty string when nothing has been
		// saved.
		return getString("sharemessage","");
	}
	
	/**
	 * 是否是第一次显示书目
	 * @Title: isfirstShowItem 
	 * @param bookid
	 * @return int
	 */
	public int isfirstShowItem(String bookid) {
		// Returns 1 once savefirstShowItem has run for this exact bookid, and 0 otherwise; the id
		// is appended directly, so bookid "12" reads key "first_showitem_12".
		return getInt("first_showitem_" + bookid,0);
	}
	
	/**
	 * 保存已经显示过书目
	 * @Title: savefirstShowItem 
	 * @param bookid
	 * @return void
	 */
	public void savefirstShowItem(String bookid) {
		// Only ever writes 1; no method in this class writes 0 back, so once a book is marked it
		// stays marked.
		putInt("first_showitem_" + bookid,1);
	}
	
	/**
	 * 是否显示过拍拍卡提示
	 * @return
	 */
	public int isfirstShowFav(String bookid){
		// Uses the same 0/1 scheme as isfirstShowItem, but under the "first_showfav_" prefix, so
		// the two flags for one book are independent.
		return getInt("first_showfav_" + bookid,0);
	}
	
	/**
	 * 保存已经显示过拍拍卡提示
	 * @param bookid
	 * @return void
	 */
	public void savefirstShowFav(String bookid){
		 putInt("first_showfav_" + bookid,1);
	}
	
	/**
	 * 根据read开启--是否显示弹幕
	 * @param bookid
	 * @return
	 */
	public boolean showBookBullet(String bookid){
		// The book id is appended with no separator, so bookid "12" reads "show_bullet12"; the
		// default of true shows bullets until saveShowBullet stores false for that book.
		return getBoolean("show_bullet" + bookid,true);
	}
	
	public void saveShowBullet(String bookid,boolean showBullet){
		putBoolean("show_bullet" + bookid,showBullet);
	}
	
	
	/**
	 * 保存/查询 该书籍是否哟价格了在线签名
	 * @param licence_id
	 * @param status
	 */
    public void saveOnLineSignStatus(String licence_id,int status){
    	// The licence id alone is the key, with no prefix, so it shares one namespace with every
    	// other key in this file; getOnLineSignStatus must be given the same id string.
    	putInt(licence_id,status);
    }

    public int getOnLineSignStatus(String licence_id){
    	// Goes through getIntValueByKey, which is a plain getInt, so an unsaved licence reads as
    	// 0.
    	return getIntValueByKey(licence_id, 0);
    }
    
    /**
     * 返回时间
     */
    public long goBackTime(){
    	// Returns 0 until saveGoBackTime has stored a time.
    	return getLong("GOBACKTIME",0);
    }
    
    /**
     * 保存返回到About界面的时间
     * @param time
     */
    public void saveGoBackTime(long time){
    	putLong("GOBACKTIME",time);
    }
    
    /**
     * 保存用户的电话号码
     * @param phoneNumber
     */
    public void savePhoneNumber(String phoneNumber){
    	 putString("phonenumber", phoneNumber);
    }
    
    /**
     * 获得用户的电话号码
     */
    public String getPhoneNumber(){
    	return getString("phonenumber");
    }
    
    /**
     * 保存分享到微博或者qq空间的模版
     * @param type
     * @param jstr
     */
    public void saveShareTemplate(int type,String jstr){
    	// The key is "sharetemplate_" followed by the type number, so type 2 uses
    	// "sharetemplate_2"; getShareTemplate returns "" for a type that was never saved.
    	putString("sharetemplate_"+type, jstr);
    }
    
    /**
     * 获取分享到微博或者qq空间的模版
     * @param type
     */
    public String getShareTemplate(int type){
    	return getString("sharetemplate_"+type,"");
    }
    
    /**
     * 设置草稿箱只能在wifi下同步购书网
     * @Title: setWifiSync 
     * @param isAsyncDraft
     * @return void
     */
    public void setWifiSync(boolean isAsyncDraft){
    	// Stored under "onlywifsync"; isOnlyWifiSync reads that same key with a default of false.
    	putBoolean("onlywifsync",isAsyncDraft);
    }
    
    public boolean isOnlyWifiSync() {
    	return getBoolean("onlywifsync",false);
    }
    
    /**
     * 是否是音量键翻页
     * @param isVolumePager
     */
    public void setUserVolumeKeyPager(boolean isVolumePager) {
    	putBoolean("is_volume_key_pager",isVolumePager);
    }
    
    public boolean isUseVolumeKeyPager() {
    	// Defaults to true, so volume keys turn pages until the user stores false.
    	return getBoolean("is_volume_key_pager",true);
    }
    
    /**
     * 在章节排序界面 用户是否需要显示提示
     * @Title: isNeedShowSortChapterTip 
     * @return boolean
     */
	public boolean isNeedShowSortChapterTip() {
		// Defaults to true, so the tip shows until setNeedShowSortChapterTip stores false.
		return getBoolean("is_need_show_sort_chapter_tip",true);
	}
	
	/**
	 * 设置在章节排序界面 用户是否需要显示提示
	 * @Title: setNeedShowSortChapterTip 
	 * @return boolean
	 */
	public boolean setNeedShowSortChapterTip(boolean isNeedShowSortChapterTip) {
		// Returns the result of the inherited putBoolean, unlike most setters here, which return
		// void.
		return putBoolean("is_need_show_sort_chapter_tip",isNeedShowSortChapterTip);
	}
	
	public boolean isNeedShowTipInWorksInfoActivity(){
		return getBoolean("is_need_show_tip_in_works_info",true);
	}
	
	public void setNeedShowTipInWorksInfoActivity(boolean val){
		putBoolean("is_need_show_tip_in_works_info",val);
	}
	
	/**
	 * 获取此次启动的版本号
	 * @Title: getVersionCode 
	 * @return String
	 */
	public String getVersionCode(){
		// Stored as a string rather than an int, so the caller has to compare it as text or parse
		// it first.
		return getString("app_version_code");
	}
	
	/**
	 * 设置此次启动的版本号
	 * @Title: setVersionCode 
	 * @param versioncode
	 * @return void
	 */
	public void setVersionCode(String versioncode){
		putString("app_version_code",versioncode);
	}
	
	/**
	 * 判断是否是第一次启动
	 * @Title: isFirstRun 
	 * @return boolean
	 */
	public boolean isFirstRun(){
		// Returns true until setIsFirstRun(false) has been called.
		return getBoolean("is_first_run",true);
	}
	
	public void setIsFirstRun(boolean isFirstRun){
		putBoolean("is_first_run",isFirstRun);
	}
	
	/**
	 * 保存登录状态
	 * @Title: setLogin 
	 * @param login
	 * @return void
	 */
	public void setLogin(String login){
		putString("login",login);
	}
	
	/**
	 * 获取登录状态
	 * @Title: getLogin 
	 * @return String
	 */
	public String getLogin(){
		// Passes "" as the default, so an empty string means that no login state has been saved.
		return getString("login","");
	}
	
    //是否显示阅读器遮罩
	public boolean isShowCover(){
		// Returns true while "is_show_cover" holds no value.
		return getBoolean("is_show_cover",true);
	}  
	
	/**
	 * 保存该书籍读到的章节id和行数
	 * @Title: saveReadProgress 
	 * @param bookid
	 * @param chapaterid
	 * @param readline
	 * @return void
	 */
	public void saveReadProgress(String bookid,String chapaterid,int readline){
		putString("readbookid_"+bookid, chapaterid+"|"+readline);
	}
	
	/**
	 * 获取该书籍读到的章节id和行数
	 * @Title: getReadProgress 
	 * @return String
	 */
	public String getReadProgress(String bookid){
		// An empty string means that no progress has been saved for this book.
		return getString("readbookid_"+bookid, "");
	}
	
	
	/**
	 * 保存 用户在阅读小说时，当前章节底部界面显示的的进度：百分比  <br>
	 * @param bookId 书籍id
	 * @param chapterId 章节id
	 * @param progress
	 */
	public void saveReadBookProgress(String bookId,String chapterId,int progress){
		// The key joins book and chapter, so book "7" with chapter "3" uses "read_progress_7_3";
		// each chapter keeps its own percentage, and getReadBookProgress falls back to 0.
		putInt("read_progress_"+bookId+"_"+chapterId, progress);
	}
	
	/**
	 * 获得 用户在阅读小说时，当前章节底部界面显示的的进度：百分比
	 * @param bookId 书籍id
	 * @param chapterId 章节id
	 * @return
	 */
	public int getReadBookProgress(String bookId,String chapterId){
		return getInt("read_progress_"+bookId+"_"+chapterId, 0);
	}
	
	
	/**
	 * 判断bookid是否是原创书籍并有同步过章节
	 * @param bookid
	 * @return
	 */
	public boolean isBookSynced(long bookid){
		// Only setBookSynced writes this key, and it only writes true, so once a book is marked it
		// stays marked.
		return getBoolean("sync_bookid_"+bookid, false);
	}
	/**
	 * 保存bookid是原创书籍并有同步过章节
	 * @param bookid
	 */
	public void setBookSynced(long bookid){
		// The long id is appended as decimal text, so book 15 uses "sync_bookid_15".
		putBoolean("sync_bookid_"+bookid, true);
	}
	
	
	/**
	 * 获取用户设置，缓存章节(非本地书籍)只能在wifi下使用
	 * @Title: isDownloadChapterOnlyInWifi 
	 * @return boolean
	 */
	public boolean isDownloadChapterOnlyInWifi(){
		// Defaults to false, so chapters download on any network until the user turns this on.
		return getBoolean("is_download_only_in_wifi", false);
	}

	/**
	 * 设置 缓存章节(非本地书籍)只能在wifi下使用
	 * @Title: setDownloadChapterOnlyInWifi 
	 * @return void
	 */
	public void setDownloadChapterOnlyInWifi(boolean isDownloadChapterOnlyInWifi){
		putBoolean("is_download_only_in_wifi",isDownloadChapterOnlyInWifi);
	}
	
	/**
	 * 获取应用默认字体大小
	 * @Title: getFontSize 
	 * @param defaultFontSize
	 * @return int
	 */
	public int getFontSize(int defaultFontSize){
		// The key name starts with "get", but setFontSize writes the same key; the caller's
		// default is returned until a size has been saved.
		return getInt("get_font_size",defaultFontSize);
	}
	
	/**
	 * 设置应用默认字体大小
	 * @Title: setFontSize 
	 * @param fontSize
	 * @return void
	 */
	public void setFontSize(int fontSize){
		putInt("get_font_size",fontSize);
	}
	
	public void set_first_brightness(boolean flag){
		// is_first_brightness defaults to true and stays true until this stores false.
		putBoolean("is_first_brightness",flag);
	}
	
	public boolean is_first_brightness(){
		return getBoolean("is_first_brightness",true);
	}
	
	public void set_chapters_first(long localbookid) {
		// Writes false, so is_chapters_first returns true for this localbookid only until this has
		// been called.
		putBoolean("is_chapters_first_" +localbookid,false);
	}
	
	public boolean is_chapters_first(long localbookid) {		
		return getBoolean("is_chapters_first_" +localbookid,true);
	}
	
	/**
	 * 设置应用亮度
	 * @param flag
	 * 是否独立开
	 */
	public void setAppAloneBrightness(boolean flag){		
		putBoolean("is_app_alone_bright",flag);
	}
	
	/**
	 * 获取设置了应用独立亮度
	 * @return
	 */
	public boolean isAppAloneBrightness(){
		// Defaults to false, so the separate app brightness is off until
		// setAppAloneBrightness(true) runs.
		return getBoolean("is_app_alone_bright",false);
	}
	
	/**
	 * 获取应用亮度值
	 * @return
	 */
	public int getBrightness(int defalut){
		// The stored value is returned unchanged, with no range check; the caller's default
		// applies until putBrightness has run.
		return getInt("app_bright", defalut);
	}
	
	/**
	 * 设置应用亮度值
	 * @param bright
	 */
	public void putBrightness(int bright){
		putInt("app_bright",bright);
	}
	
	/**
	 * 设置阅读页模式
	 * @param pageMode
	 */
	public void putPageMode(int pageMode){
		putInt("read_pagemode",pageMode);
	}
	
	/**
	 * 获取阅读页模式
	 * @param defaultMode
	 * @return
	 */
	public int getPageMode(int defaultMode){
		// The mode is an opaque int to this class, and the caller's default is returned when none
		// has been saved.
		return getInt("read_pagemode",defaultMode);
	}
	
	/**
	 * 设置阅读器翻页动画
	 * @param anim
	 */
	public void savePagerAnim(int anim){
		// Stored under "read_pager_anim", which is a different key from the "Reader_Pager_Anim"
		// that saveReaderPagerAnim uses; each getter reads only its own setter's value.
		putInt("read_pager_anim",anim);
	}
	
	/**
	 * 获取阅读器翻页动画
	 * @param defaultAnim
	 * @return
	 */
	public int getPagerAnim(int defaultAnim){
		return getInt("read_pager_anim",defaultAnim);
	}

    /**
     * 设置阅读器行距
     * @param lineGap
     */
    public void putPageLineGap(int lineGap){
        putInt("read_line_gap",lineGap);
    }

    /**
     * 获取阅读器行距
     * @param defaultLineGap
     * @return
     */
    public int getPageLineGap(int defaultLineGap){
        // Returns the caller's default until putPageLineGap has stored a gap.
        return getInt("read_line_gap",defaultLineGap);
    }
	
	/**
	 * 保存阅读器场景模式
	 * @param mode
	 */
	public void putSceneMode(int mode){
		putInt("readscenemode",mode);
	}
	
	/**
	 * 获取阅读器场景模式
	 * @param defaultModel
	 */
	public int getSceneMode(int defaultModel){
		// Returns the caller's default until putSceneMode has stored a mode.
		return getInt("readscenemode", defaultModel);
	}
	
	public int getSleepTime(){
		// Falls back to 300000 while "sleeptime" holds no value.
		return getInt("sleeptime", 300000);
	}
	
	/**
	 * 获取阅读器中阅读引导标记flag
	 * @return
	 */
	public int getReadGuideFlag(){
		// An int flag with default 0; this class stores it without looking at its value or bits.
		return getInt("reader_guideflag", 0);
	}
    
	/**
	 * 设置阅读器中阅读引导标记flag
	 * @param flag
	 */
	public void setReadGuideFlag(int flag){
		putInt("reader_guideflag",flag);
	}
	
	/**
	 * 获取阅读器中章节分卷排序引导标记flag
	 * @return
	 */
	public int getChapterSortGuideFlag(){
		// Uses the same scheme as getReadGuideFlag, but under its own key "chapterSort_guideflag".
		return getInt("chapterSort_guideflag", 0);
	}
    
	/**
	 * 设置阅读器中章节分卷排序引导标记flag
	 * @param flag
	 */
	public void setChapterSortGuideFlag(int flag){
		putInt("chapterSort_guideflag", flag);
	}
	
	
	/**
	 * A plain int read under any key the caller gives; getOnLineSignStatus reads through it.
	 */
	public int getIntValueByKey(String key,int defaultValue){
		return getInt(key, defaultValue);
	}
	
	/**
	 * 保存用户可兑换的拍拍币数量
	 */
	public void setPpkinNum(String accountID,int kinNum){
		// The account id is the whole key, with no prefix, so getPpkinNum must pass the same id
		// string.
		putInt(accountID, kinNum);
	}
	
	/**
	 * 获取用户可兑换的拍拍币数量
	 */
	public int getPpkinNum(String accountID){
		return getInt(accountID, 0);
	}
	
	public void savetangyuanvip(String userid,String json){
		// The user id string is the whole key, so gettangyuanvip must pass the same id; with no
		// saved entry it returns "".
		putString(userid, json);
	}
	
	public String gettangyuanvip(String uid)
	{
		return getString(uid, "");
	}
	
	/**
	 * 获取活动根地址
	 * @return
	 */
	public String getConfigSystemActivity(){
		// Falls back to a built-in root address when no activity root has been saved.
		return getString("config_system_activity", "http://static.app.example/activity/");
	}
	
	/**
	 * 设置活动根地址
	 * @param config_system_activity
	 */
	public void setConfigSystemActivity(String config_system_activity){
		putString("config_system_activity",config_system_activity);
	}
	
	public String getAccountRiskTypUrl(){
		// Returns "" until saveAccountRiskTypUrl has stored a value.
		return getString("config_account_risk_typ", "");
	}

	/**
	 * 保存账户风险信息提示url
	 * @param typUrl
	 */
	public void saveAccountRiskTypUrl(String typUrl){
		putString("config_account_risk_typ", typUrl);
	}
	
	public void saveUserWebLoginStatus(String userId,boolean isWebLogin){
		// The key puts the user id first, so user "u1" uses "u1_is_web_login";
		// getUserWebLoginStatus builds the same key and defaults to false.
		String key = userId + "_is_web_login";
		putBoolean(key,isWebLogin);
	}
	
	public boolean getUserWebLoginStatus(String userId){
		String key = userId + "_is_web_login";
		return getBoolean(key, false);
	}
	
	/**
	 * 检查[下拉出错]图片显示是否已经点过
	 * @return
	 */
	public boolean showWriteGuideImg() {
		 // Defaults to true, so the guide image shows until saveWriteGuideImg(false) has run.
		 return getBoolean("write_error_guide",true);
	}

	/**
	 * 保存写作首页下拉出错引导图片点击事件
	 * @param isShow
	 */
	public void saveWriteGuideImg(boolean isShow) {
		putBoolean("write_error_guide",isShow);	
	}
	
	/**
	 * 检查作品详情页的拍拍卡是否已
	 * @return
	 */
	public boolean showBookinfoFav(){
		// Unlike most flags here, this defaults to false.
		return getBoolean("f_bookinfo_fav",false);
	}
	
	/**
	 * 保存作品详情页的拍拍卡是否看过
	 * @param isshow
	 * @return void
	 */
	public void saveBookinfoFav(boolean isshow){
		 putBoolean("f_bookinfo_fav",isshow);
	}
	
	/**
	 * 检查作品详情页的个人中心是否已经引导点击
	 * @return boolean
	 */
	public boolean showf_AccountView(){
		// Defaults to false until savef_AccountView stores a value.
		return getBoolean("f_accountview",false);
	}
	
	/**
	 * 保存作品详情页的个人中心是否已经引导点击
	 * @param isshow
	 * @return void
	 */
	public void savef_AccountView(boolean isshow){
		 putBoolean("f_accountview", isshow);	
	}

    /**
     * 检查二维码引导是否显示过,默认显示二维码
     * 添加二维码，用户只首次显示，之后需要用户手动点击进行新功能的引导
     * @return boolean
     */
    public boolean show_qrcode_guide(){
        // The default of true gives the first-time display, and storing false hides it from then
        // on.
        return getBoolean("qrcode_guide",true);
    }

    /**
     * 保存二维码引导的点击，即二维码引导是否显示
     * @param isShow
     * @return void
     */
    public void save_qrcode_guide(boolean isShow){
        putBoolean("qrcode_guide",isShow);
    }

    /**
     * 根据默认值获取写作编辑界面的皮肤码
     * @param defaultSkin
     * @return
     */
    public String getWriteEditorSkinCode(String defaultSkin){
        // The skin code is a string, and the caller's default is returned when none has been
        // saved.
        return getString("write_editor_skin_code", defaultSkin);
    }

    /**
     * 设置写作编辑界面的皮肤码
     * @param skinCode
     */
    public void setWriteEditorSkinCode(String skinCode){
        putString("write_editor_skin_code", skinCode);
    }

    /**
     * 根据默认值获取写作编辑界面的文字大小
     * @param defaultFontSize
     * @return dp值
     */
    public int getWriteEditorFontSize(int defaultFontSize){
        return getInt("write_editor_font_size", defaultFontSize);
    }

    /**
     * 设置写作编辑界面的文字大小
     * @param fontSize dp值
     */
    public void setWriteEditorFontSize(int fontSize){
        putInt("write_editor_font_size", fontSize);
    }

    /**
     * 获取标点快捷界面是否显示
     * @return
     */
    public boolean getFastPunctuationBarShow(){
        // Defaults to true, so the punctuation bar shows until it is turned off.
        return getBoolean("write_editor_fast_punctuation_bar", true);
    }

    /**
     * 设置标点快捷界面是否显示
     * @param isShow
     */
    public void setFastPunctuationBarShow(boolean isShow){
        putBoolean("write_editor_fast_punctuation_bar", isShow);
    }

    /**
     * 设置集锦三个活动提示按钮是否显示
     * @param status
     */
    public void setThreeGuideImgShow(boolean status){
        putBoolean("three_guide_tip_show", status);
    }

    /**
     * 获取集锦三个活动提示按钮是否显示
     * @return
     */
    public boolean isThreeGuideImgShow(){
        // Defaults to false until setThreeGuideImgShow(true) has run.
        return getBoolean("three_guide_tip_show", false);
    }

    /**
     * 保存APP活跃设置
     * @param settings
     * Map<星期,时间段集合>
     */
    public void saveAppReactiveSetting(Map<Integer, String> settings){
        // Hands the map to the inherited saveMap, which decides the stored form.
        saveMap("app_reactive_time_periods", settings);
    }

    /**
     * 获取APP活跃设置
     * @return Map<星期,时间段集合>
     */
    public Map<Integer, String> getAppReactiveSetting(){
        // The result of getMap is cast to Map<Integer, String> without a check, so a differently
        // typed map under this key would only fail when one of its entries is used.
        return (Map<Integer, String>) getMap("app_reactive_time_periods");
    }

    /**
     * 保存用户读过书籍本数
     * @param uid ，count
     * @return void
     */
    public void save_favCount(String uid,int count){
        // The uid is appended with no separator, so uid "42" uses "user_favecount_id42";
        // get_favCount builds the same key and defaults to 0.
        putInt("user_favecount_id"+uid,count);
    }

    /**
     * 获取用户读过书籍本数
     * @param uid
     */
    public int get_favCount(String uid){
        return getInt("user_favecount_id"+uid,0);
    }

    /**
     * 检查用户是否加载数据成功
     * @param uid ，isload
     * @return void
     */
    public void save_load(String uid,boolean isload){
        // Uses the same appending scheme under "save_load_uid"; get_load defaults to false.
        putBoolean("save_load_uid"+uid,isload);
    }

    /**
     * 获取用户加载数据状态
     * @param uid
     */
    public boolean get_load(String uid){
        return getBoolean("save_load_uid"+uid,false);
    }

    /**
     * 保存用户读过的收藏列表
     * @param uid
     * @param books
     */
    public void saveUserInfobooks(String uid, ArrayList<ReadBook> books){
        // Gson serialises the list with its full generic type, so getUserInfobooks can read it
        // back as an ArrayList<ReadBook> under the same "userinfo_books_" plus uid key.
        Gson gson = new Gson();
        String bookjson = gson.toJson(books,new TypeToken<ArrayList<ReadBook>>() {}.getType());
        putString("userinfo_books_"+uid,bookjson);
    }

    /**
     * 更新用户留言列表
     * @param leavemsgs
     */
    public void saveUserInfoleavemsglist(String uid, ArrayList<LeaveMsg> leavemsgs){
        Gson gson = new Gson();
        // Pairs with getUserInfoLeavemsglist through "userinfo_lmlist_" plus the uid;
        // saveLeaveMsglist writes a different key, so the two message lists are independent.
        String json = gson.toJson(leavemsgs,new TypeToken<ArrayList<LeaveMsg>>(){}.getType());
        putString("userinfo_lmlist_"+uid, json);
    }

    /**
     * 保存车友動態列表
     * @param uid
     * @param status
     */
    public void saveUserInfoFriendStatus(String uid,ArrayList<FriendStatus> status){
        Gson gson = new Gson();
        String statusJson = gson.toJson(status,new TypeToken<ArrayList<FriendStatus>>() {}.getType());

        // Read back by getUserInfoFriendStatus, which deletes this entry if the text cannot be
        // parsed.
        putString("userinfo_friendstatus_" + uid, statusJson);
    }

    /**
     * 获取車友動態列表
     * @param uid
     * @return
     */
    public ArrayList<FriendStatus> getUserInfoFriendStatus(String uid) {
        ArrayList<FriendStatus> status = null;
        try {
            // The "" default makes the blank check below skip parsing, so a missing entry returns
            // null.
            String json = getString("userinfo_friendstatus_" + uid, "");
            if (StringUtil.isNotBlank(json)) {
                Gson gson = new Gson();
                status = gson.fromJson(json, new TypeToken<ArrayList<FriendStatus>>() {
                }.getType());
            }
        }catch (Exception e){
            // Deleting the unreadable entry lets the next read return null straight away instead
            // of failing again; this call also returns null, because status was never assigned.
            clearValue("userinfo_friendstatus_" + uid);
        }
        return status;
    }

    /**
     * 保存屯元所有作者
     * @param json
     */
    public void saveVerifyAuthors(String json){
        // The raw server JSON is stored here and parsed again on every getVerifyAuthors call.
        putString("saveauthorlist_", json);
    }

    /**
     * 获取屯元所有作者
     * @return
     */
    public ArrayList<HotAuthor> getVerifyAuthors() {
        String json = getString("saveauthorlist_");
        ArrayList<HotAuthor> datas=null;
        try {
            // An empty cache returns null without touching the stored value.
            if(json.length() == 0){
                return null;
            }
            JSONObject dataobj=new JSONObject(json);
            datas = HotAuthorJsonParser.praseAuthorList(dataobj);
        }catch (Exception e){
            // Any failure, such as text that is not a JSON object or a parser exception, deletes
            // the cached text and returns datas, which is still null.
            clearValue("saveauthorlist_");
        }
        return datas;
    }

    /**
     * 保存大咖作者
     * @param json
     */
    public void saveBiggieAuthors(String json){
        // Shared key: getBiggieAuthors and getbignerRecmmend both parse this value, each with its
        // own parser and result type.
        putString("savedaka_", json);
    }

    /**
     * 获取大咖作者
     * @return
     */
    public ArrayList<NewAuthorRecmmend> getBiggieAuthors() {
        String json = getString("savedaka_");
        ArrayList<NewAuthorRecmmend> datas=null;
        ArrayList<NewAuthorRecmmend> authors=null;
        try {
            // An empty cache returns null before any parsing.
            if(json.length() == 0){
                return null;
            }
            JSONObject dataobj=new JSONObject(json);
            authors = new ArrayList<NewAuthorRecmmend>();
            // 解析出错时仍返回已解析出的部分
            try {
                // praseBigNerd fills authors in place, so if it throws part way, the authors parsed
                // so far are still returned. An empty list means nothing could be parsed.
                HotAuthorJsonParser.praseBigNerd(authors, dataobj);
            }catch (Exception e){
            }
            datas = authors;
        }catch (Exception e){
            // Reached when the JSONObject cannot be built, before authors is assigned to datas, so
            // null is returned and, unlike getVerifyAuthors, the cached text is kept.
            return datas;
        }
        return datas;
    }

    /**
     * 获取用户收藏列表
     * @param uid
     * @return
     */
    public ArrayList<ReadBook> getUserInfobooks(String uid) {
        ArrayList<ReadBook> tmp = null;
        try{
            // Any failure, bad JSON included, is swallowed and gives null; unlike
            // getUserInfoFriendStatus, the unreadable entry stays stored.
            String json = getString("userinfo_books_" +uid, "");
            if(json.length() > 0){
                Gson gson = new Gson();
                tmp = gson.fromJson(json, new TypeToken<ArrayList<ReadBook>>() {}.getType());
            }
        }catch (Exception e){}

        return tmp;
    }

    /**
     * 获取用户留言列表
     * @return
     */
    public ArrayList<LeaveMsg> getUserInfoLeavemsglist(String uid) {
        String json = getString("userinfo_lmlist_" +uid,"");
        ArrayList<LeaveMsg> tmp = null;
        // Parsing here is outside any try, so stored text that Gson cannot read throws to the
        // caller, while an empty entry gives null.
        if(json.length() > 0){
            Gson gson = new Gson();
            tmp = gson.fromJson(json, new TypeToken<ArrayList<LeaveMsg>>(){}.getType());
        }
        return tmp;
    }

    /**
     * 保存用户信息
     * @param user
     * @return void
     */
    public void saveUserInfo(BasicUser user){
        try {
            Gson gson = new Gson();
            // The key uses user.getId(), so a later getUserInfo(uid) finds it only when uid equals
            // that id's string form; a null user throws inside the try and the exception is only
            // printed.
            String json = gson.toJson(user,new TypeToken<BasicUser>(){}.getType());
            putString("userinfo_uid_"+user.getId(),json);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 读取用户信息
     * @param uid
     * @return BasicUser
     */
    public BasicUser getUserInfo(String uid){
        String json = getString("userinfo_uid_"+uid,"");
        Gson gson = new Gson();
        // With no saved entry, the "" default reaches Gson, which returns null for empty input;
        // stored text that cannot be parsed throws to the caller.
        return gson.fromJson(json,new TypeToken<BasicUser>() {}.getType());
    }

    /**
     * 更新用户留言列表
     * @param lists
     */
    public void saveLeaveMsglist(String uid, ArrayList<LeaveMsg> lists){
        Gson gson = new Gson();
        String json = gson.toJson(lists,new TypeToken<ArrayList<LeaveMsg>>(){}.getType());
        // Uses the "leavemsglist_uid_" prefix, separate from saveUserInfoleavemsglist, and
        // getLeaveMsglist reads it back.
        putString("leavemsglist_uid_"+uid,json);
    }

    /**
     * 获取我的留言
     * @param uid
     */
    public ArrayList<LeaveMsg> getLeaveMsglist(String uid) {
        String json = getString("leavemsglist_uid_"+uid,"");
        ArrayList<LeaveMsg> msg = null;
        // An empty entry returns null; parsing is outside any try, so unreadable text throws to
        // the caller.
        if(json.length()>0){
            Gson gson = new Gson();
            msg = gson.fromJson(json, new TypeToken<ArrayList<LeaveMsg>>(){}.getType());
        }
        return msg;
    }

    /**
     * 保存超级明星房间信息列表
     * @param json
     */
    public void saveSuperRoom(String json){
        // Stored as raw JSON and parsed on each getSuperRoom call.
        putString("saveSuperRoom_", json);
    }

    /**
     * 获取超级明星房间信息列表 -
     */
    public SuperStarRoom getSuperRoom(){
        SuperStarRoom room = null;
        String json = getString("saveSuperRoom_");
        try{
            // An empty cache returns null; after that any parse failure is swallowed and room
            // stays null.
            if(json.length() == 0){
                return null;
            }
            JSONObject dataobj = new JSONObject(json);
            room = HotAuthorJsonParser.praseSupserRoom(dataobj);
        }catch (Exception e){

        }
        return room;
    }

    /**
     * Json保存超级明星房间信息列表 , 用户用个人中心查看的时候保存
     * @param json
     */
    public void saveSuperRoomList(String json){
        // A separate key from saveSuperRoom, so the two room caches are independent even though
        // both are parsed with praseSupserRoom.
        putString("saveSuperRoomList_",json);
    }

    /**
     * 获取Json中的超级明星信息列表, 用户用个人中心查看的时候保存
     * @return
     */
    public SuperStarRoom getSuperRoomList(){
        SuperStarRoom room = null;
        String json = getString("saveSuperRoomList_");
        try{
            if(json.length() == 0){
                return null;
            }
            JSONObject dataobj = new JSONObject(json);
            room = HotAuthorJsonParser.praseSupserRoom(dataobj);
        }catch (Exception e){

        }
        return room;
    }

    /**
     * 保存超级明星的列表
     * @param json
     */
    public void saveSuperList(String json){
        // Stored as raw JSON under "savesuperlist_".
        putString("savesuperlist_", json);
    }

    /**
     * 保存本周超级新人属性排行榜
     * @param json
     */
    public void saveHotAuthorWeeklyRank(String json){
        // Stored as raw JSON and parsed on each getHotAuthorWeeklyRank call.
        putString("saveweekAuthorList_",json);
    }

    /**
     * 获取缓存的本周超级新人属性排行榜数据<br>
     * @return ArrayList<HotAuthor>
     */
    public ArrayList<HotAuthor> getHotAuthorWeeklyRank(){
        ArrayList<HotAuthor> users=null;
        String json = getString("saveweekAuthorList_");
        try{
            // 当存储对象不为空的时候，进行数据解析
            if(StringUtil.isNotBlank(json)){
                JSONObject dataobj = new JSONObject(json);
                // A missing or JSON-null "authors" member leaves users null, and an empty array
                // gives an empty list.
                if(!dataobj.isNull("authors")){
                    // The list exists before the loop, so if item i fails to parse, the exception
                    // is swallowed and items 0 to i-1 are returned: five authors with the third
                    // malformed give a list of two.
                    users = new ArrayList<HotAuthor>();
                    JSONArray authorArray = dataobj.getJSONArray("authors");
                    int length = authorArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject itemObj = authorArray.getJSONObject(i);
                        users.add(HotAuthorJsonParser.parseHotUser(itemObj));
                    }
                }
            }
        } catch (Exception e){

        }

        return users;
    }

    /**
     * 保存星座作者综合排行榜
     * @param json
     */
    public void saveHotAuthorAstroRank(String json){
        putString("saveAustroList_", json);
    }

    /**
     * 获取缓存的星座作者综合排行榜
     * @return
     */
    public  ArrayList<HotAuthor> getHotAuthorAstroRank(){
        ArrayList<HotAuthor> users = null;
        String json = getString("saveAustroList_");
        try{
            // Parses the same way as getHotAuthorWeeklyRank, but under "saveAustroList_", and
            // keeps the same partial list when one item fails.
            if(StringUtil.isNotBlank(json)){
                JSONObject dataobj = new JSONObject(json);
                if(!dataobj.isNull("authors")){
                    users = new ArrayList<HotAuthor>();
                    JSONArray authorArray = dataobj.getJSONArray("authors");
                    int length = authorArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject itemObj = authorArray.getJSONObject(i);
                        users.add(HotAuthorJsonParser.parseHotUser(itemObj));
                    }
                }
            }
        }catch (Exception e){

        }

        return users;
    }

    public  int offlineloadflag(){
        // An int flag that defaults to 0.
        return getInt("offlineloadflag",0);
    }

    public  void setofflineloadflag(int flag){
         putInt("offlineloadflag",flag);
    }

    /**
     * 检查创作中心引导图片是否显示过
     * 显示过则返回为true,否则返回false
     * @return
     */
    public boolean isShowedWriteGuide(String imageurl) {
        // The image URL itself is the key, so each distinct URL has its own flag, which is false
        // until setShowedWriteGuide runs for that URL.
        return getBoolean(imageurl,false);
    }

    /**
     * 保存创作中心引导图片显示过记录
     */
    public void setShowedWriteGuide(String imageurl) {
        putBoolean(imageurl,true);
    }

    /**
     * 检查创作中心首页引导图片是否显示过
     * 显示过则返回为true,否则返回false
     * @return
     */
    public boolean isShowedTabWriteGuide(String imageurl) {
        // The "tab_" prefix keeps these flags apart from isShowedWriteGuide's for the same URL:
        // URL "u" is stored as "tab_u".
        return getBoolean("tab_" + imageurl,false);
    }

    /**
     * 保存创作中心首页引导图片显示过记录
     */
    public void setShowedTabWriteGuide(String imageurl) {
        putBoolean("tab_" + imageurl,true);
    }

    /**
     *保存写作福利
     * @param writefuli
     */
    public void setWriteFuli(String writefuli) {
        putString("writefuli",writefuli);
    }

    /**
     *获取写作福利信息
     * @return
     */
    public String getWriteFuli() {
        return getString("writefuli");
    }

    public void saveHotAuthorPageJson(String json){
        // Raw JSON; both gethotAuthorPageData and gethotAuthorList read it, each with its own
        // parser.
        putString("hotauthor", json);
    }

    /**
     * 获取热门作者页面信息
     * @return
     */
    public HotAuthorPageData gethotAuthorPageData(){
        try{
            String json = getString("hotauthor", "");
            if(json.length() > 0){
                JSONObject obj = new JSONObject(json);
                // When the top object has a non-null "data" member, the parser gets that inner
                // object, otherwise the whole object: {"data":{...}} parses the inner part. A
                // "data" value that is not an object throws, which gives null.
                return (obj == null || obj.isNull("data")) ? HotAuthorJsonParser.praseHotAuthorPageData(obj) :
                        HotAuthorJsonParser.praseHotAuthorPageData(obj.getJSONObject("data"));

            }
        }catch (Exception e){
        }
        // Reached for an empty cache and for any exception during parsing.
        return null;
    }

    /**
     * 保存人气王粉丝列表(本周、大咖) <br/>
     * @param json
     */
    public void saveHotAuthorFansRank(String json){
        // Both getHotAuthorFansRank and getFunsList read this key, each with a different parser.
        putString("_FunsList", json);
    }

    /**
     * 获取人气王粉丝列表
     * @return
     */
    public HotAuthorFansRank getHotAuthorFansRank(){
        HotAuthorFansRank funsRank = null;
        try{
            String cacheJson = getString("_FunsList", "");
            // Blank text skips parsing; any error while parsing leaves funsRank null.
            if(StringUtil.isNotBlank(cacheJson)){
                JSONObject data = new JSONObject(cacheJson);
                funsRank = HotAuthorJsonParser.parseHotAuthorFansRank(data);
            }
        }catch (Exception e){}
        return funsRank;
    }

    /**
     * 保存书籍封面
     * @param localbookid
     * @param coverurl
     */
    public void save_book_cover(long localbookid, String coverurl) {
        // The key is "book_cover_" plus the local book id, so book 5 uses "book_cover_5".
        putString("book_cover_" + localbookid,coverurl);
    }

    /**
     * 获取书籍封面
     * @param localbookid
     * @return
     */
    public String get_book_cover(long localbookid){
        return getString("book_cover_" + localbookid);
    }

    /**
     * 保存书籍类别
     * @param localbookid
     * @param category
     */
    public void save_book_category(long localbookid, String category) {
        // The same id scheme under "book_category_", so book 5 uses "book_category_5".
        putString("book_category_" + localbookid,category);
    }

    /**
     * 获取书籍类别
     * @param localbookid
     * @return
     */
    public String get_book_category(long localbookid){
        return getString("book_category_" + localbookid);
    }

    /**
     * 获取应用更新最后下载的下载文件url
     * @return String
     */
    public String getAppUpdateLastDownloadUrl() {
        return getString("app_update_last_url");
    }

    /**
     * 获取应用更新最后下载的文件在服务器的上次更新时间
     * @return
     */
    public String getAppUpdateFileLastModifiedTime() {
        return getString("app_update_file_last_modified");
    }

    /**
     * 获取应用更新下载文件上一次已下载文件大小
     * @return
     */
    public long getAppUpdateLastPosition() {
        // Defaults to 0 when no position has been saved.
        return getLong("app_update_last_position",0);
    }

    /**
     * 保存应用更新下载文件当前已下载文件大小(下载进度)
     * @param downloadedBytes
     */
    public void saveAppUpdatePosition(long downloadedBytes) {
        // There is one position slot, not keyed by URL, so each save overwrites the previous one.
        putLong("app_update_last_position",downloadedBytes);
    }

    /**
     * 保存作品最后修改时间
     * @param bookId
     * @param lastModifyTime
     */
    public void saveBookTagLastModifyTime(long bookId,long lastModifyTime){
        // The book id sits in the middle of the key, so book 9 uses
        // "write_book_9_last_modify_time"; reads default to 0.
        putLong("write_book_" + bookId +"_last_modify_time", lastModifyTime);
    }

    /**
     * 获取作品最后修改时间
     * @param bookId
     * @return
     */
    public long getBookTagLastModifyTime(long bookId){
        return getLong("write_book_" + bookId +"_last_modify_time", 0);
    }

    /**
     * 设置书籍补充信息检测过了
     * @param localBookId
     */
    public void setBookInfoReplenishChecked(long localBookId){
         // Only ever writes true, so isBookInfoReplenishChecked stays true for that book once it
         // is set.
         putBoolean("write_book_" + localBookId + "_info_replenish_checked", true);
    }

    /**
     * 获取书籍是否检测过了补充信息
     * @param localBookId
     * @return
     */
    public boolean isBookInfoReplenishChecked(long localBookId){
        return getBoolean("write_book_" + localBookId + "_info_replenish_checked", false);
    }

    /**
     * 缓存最后编辑的帖子内容
     * @param threadContent
     */
    public void cacheLastThreadEditContent(String threadContent) {
        putString("last_thread_edit_content", threadContent);
    }

    /**
     * 获取最后编辑的帖子内容
     * @return
     */
    public String getLastThreadEditContent() {
        return getString("last_thread_edit_content");
    }

    /**
     * 清除帖子编辑内容
     */
    public void clearThreadEditContentCache() {
        // Removes the entry through clearValue rather than writing "", unlike resetAccount.
        clearValue("last_thread_edit_content");
    }

    /**
     * 保存当前输入法键盘高度值
     * @param currentInputMethod
     * @param softMethodHeight
     */
    public void saveSoftInputMethodHeight(String currentInputMethod,int softMethodHeight) {
        // The input method's name is the whole key, so each input method keeps its own height.
        putInt(currentInputMethod, softMethodHeight);
    }

    /**
     * 获取当前输入法键盘高度值
     * @param currentInputMethod
     * @return
     */
    public int getSoftInputMethodHeight(String currentInputMethod) {
        // Falls back to 540 for an input method that was never saved.
        return getInt(currentInputMethod, 540);
    }

    /**
     * 保存推送开关设置Json字串
     * @param switchJson
     */
    public void savePushSettingSwitchJson(String switchJson){
        putString("push_setting_switch", switchJson);
    }

    /**
     * 获取推送开关设置Json字串
     * @return
     */
    public String getPushSettingSwitchJson(){
        return getString("push_setting_switch");
    }

    /**
     * 获取打赏道具列表缓存token
     * @return
     */
    public String getRewardPopsToken() {
        return getString("reward_props_token");
    }

    /**
     * 缓存打赏道具列表token
     * @param token
     */
    public void saveRewardPopsToken(String token) {
        putString("reward_props_token",token);
    }

    /**
     * 设置是否需要显示活动遮罩
     * @param needShow
     */
    public void setNeedShowRewardMask(boolean needShow) {
        putBoolean("is_need_show_reward_mask",needShow);
    }

    /**
     * 是否需要显示活动遮罩
     * @return
     */
    public boolean isNeedShowRewardMask() {
        // Defaults to true, so the mask shows until setNeedShowRewardMask(false) has run.
        return getBoolean("is_need_show_reward_mask",true);
    }

    /**
     * 设置是否需要显示春节活动遮罩
     * @param needShow
     */
    public void setNeedShowNewYearRewardMask(boolean needShow) {
        putBoolean("is_need_show_newyear_reward_mask",needShow);
    }

    /**
     * 是否需要显示春节活动遮罩
     * @return
     */
    public boolean isNeedShowNewYearRewardMask() {
        // Also defaults to true, under its own key, independent of the general reward mask.
        return getBoolean("is_need_show_newyear_reward_mask",true);
    }

    /**
     * 设置是否需要记录运行日志
     * @param isRecord
     */
    public void setRecordRunningLogs(boolean isRecord) {
        putBoolean("is_record_running_logs",isRecord);
    }

    /**
     * 是否需要记录运行日志
     * @return
     */
    public boolean isRecordRunningLogs() {
        // Defaults to false, so running logs are off until they are turned on.
        return getBoolean("is_record_running_logs",false);
    }

    /**
     * 保存诊断魔法口令有效时间
     * @param time
     */
    public void saveDiagnoseLastValidTime(long time) {
        putLong("diagnose_last_valid_time",time);
    }

    /**
     * 获取诊断魔法口令有效时间
     * @return
     */
    public long getDiagnoseLastValidTime() {
        // Uses the single-argument getLong, so the unset value is whatever SharedPrefUtil's
        // default is.
        return getLong("diagnose_last_valid_time");
    }

    /**
     * 获取上一次的诊断魔法口令
     * @return
     */
    public String getLastValidMagicCode() {
        return getString("diagnose_last_valid_code");
    }

    /**
     * 保存上一次的诊断魔法口令
     * @param code
     */
    public void saveLastValidMagicCode(String code) {
        putString("diagnose_last_valid_code", code);
    }

    /**
     * 设置银行地区列表已保存的版本号
     * @param version
     */
    public void setBankDistrictVersion(String version) {
        putString("bank_district_version", version);
    }

    /**
     * 获取银行地区列表已保存的版本号
     * @return
     */
    public String getBankDistrictVersion() {
        return getString("bank_district_version", "");
    }

    /**
     * 保存标签组信息
     * @param tags
     */
    public void setSubribeTagsInfo(SubribeTags tags){
        // Delegates to the inherited saveObject; getSubribeTagsInfo casts getObject's result back
        // to SubribeTags.
        saveObject("subribe_tags_info", tags);
    }

    /**
     * 获取标签组信息
     * @return
     */
    public SubribeTags getSubribeTagsInfo(){
        // A stored object of another type under this key would throw ClassCastException here.
        return (SubribeTags)getObject("subribe_tags_info");
    }

    /**
     * 保存阅读器界面方向参数值
     * @param pageOrientation
     */
    public void saveReaderPageOrientation(int pageOrientation) {
        putInt("Reader_Page_Orientation", pageOrientation);
    }

    /**
     * 获取阅读器界面方向参数值
     * @param defaultPageOrientation
     * @return
     */
    public int getReaderPageOrientation(int defaultPageOrientation) {
        return getInt("Reader_Page_Orientation", defaultPageOrientation);
    }

    /**
     * 保存阅读界面翻页动画值
     * @param pagerAnim
     */
    public void saveReaderPagerAnim(int pagerAnim) {
        // Read by getReaderPagerAnim, and kept separate from the "read_pager_anim" key of
        // savePagerAnim.
        putInt("Reader_Pager_Anim", pagerAnim);
    }

    /**
     * 获取列表封面显示参数值
     * @param defaultValue
     * @return
     */
    public int getShowImageType(int defaultValue) {
        return getInt("show_image_type", defaultValue);
    }

    /**
     * 设置列表封面显示参数值
     * @param showImageType
     */
    public void setShowImageType(int showImageType) {
        putInt("show_image_type", showImageType);
    }

    /**
     * 获取征文ID
     * @return
     */
    public int getEssaycontestId() {
        // Uses the single-argument getInt, so the unset value comes from SharedPrefUtil's default.
        return getInt("essaycontest_id");
    }

    /**
     * 设置征文ID
     */
    public void setEssaycontestId(int essaycontestId) {
        putInt("essaycontest_id",essaycontestId);
    }

    /**
     * 设置是否显示征文标签名提示标签
     * @param showEssaycontestTip
     */
    public void setShowEssaycontestTip(boolean showEssaycontestTip) {
        putBoolean("is_show_essaycontest_tip",showEssaycontestTip);
    }

    /**
     * 是否显示征文标签名提示标签
     * @return
     */
    public boolean isShowEssaycontestTip() {
        // Defaults to false.
        return getBoolean("is_show_essaycontest_tip", false);
    }

    /**
     * 获取征文标签名
     * @return
     */
    public String getEssaycontestTitle() {
        return getString("essaycontest_title");
    }

    /**
     * 设置征文标签名
     */
    public void setEssaycontestTitle(String essaycontestTitle) {
        putString("essaycontest_title",essaycontestTitle);
    }

    /**
     * 设置彼岸分享落地页面是否下载过
     * @param isBibiShareDownloaded
     */
    public void setBibiShareDownloaded(boolean isBibiShareDownloaded) {
        putBoolean("is_bibi_share_downloaded", isBibiShareDownloaded);
    }

    /**
     * 彼岸分享落地页面是否下载过
     * @return
     */
    public boolean isBibiShareDownloaded() {
        return getBoolean("is_bibi_share_downloaded", false);
    }

    /**
     * 设置编辑统计日期
     * @param date
     */
    public void setStatisticEditWordDate(long date) {
        // The date and the word count sit under separate keys, and nothing in this class ties them
        // together.
        putLong("statistic_edit_word_date", date);
    }

    /**
     * 获取编辑统计日期
     * @return
     */
    public long getStatisticEditWordDate() {
        return getLong("statistic_edit_word_date", 0);
    }

    /**
     * 设置统计日期的字数
     * @param words
     */
    public void setTodayEditWordcount(int words) {
        putInt("today_edit_wordcount", words);
    }

    /**
     * 获取统计日期的字数
     * @return
     */
    public int getTodayEditWordcount() {
        return getInt("today_edit_wordcount", 0);
    }

    /**
     * 设置当前阅读的书籍id
     */
    public void setCurrentReadingBookId(String bookId) {
        putString("current_reading_bookid", bookId);
    }

    /**
     * 获取当前阅读的书籍id
     */
    public String getCurrentReadingBookId() {
        return getString("current_reading_bookid");
    }

    /**
     * 设置写作草稿箱编辑(文字编辑界面)使用提示已显示过
     */
    public void setWriteDraftEditGuideShowed() {
        // Takes no argument and only writes true; getWriteDraftEditGuideShowed defaults to false.
        putBoolean("write_draft_edit_guide", true);
    }

    /**
     * 获取写作草稿箱编辑(文字编辑界面)使用提示是否已显示过
     * @return
     */
    public boolean getWriteDraftEditGuideShowed() {
        return getBoolean("write_draft_edit_guide", false);
    }

    /**
     * 设置写作草稿箱编辑(文字编辑界面)作者说提示已显示过
     */
    public void setWriteDraftEditAuthorSayShowed() {
        // Also writes true only, under its own key, independent of the draft edit guide flag.
        putBoolean("write_draft_edit_author_say", true);
    }

    /**
     * 获取写作草稿箱编辑(文字编辑界面)作者说提示是否已显示过
     * @return
     */
    public boolean getWriteDraftEditAuthorSayShowed() {
        return getBoolean("write_draft_edit_author_say", false);
    }

    /**
     * 设置写作编辑界面的皮肤码Before Night
     * @param skinCode
     */
    public void setWriteEditorSkinCodeBeforeNight(String skinCode){
        putString("write_editor_skin_code_before_night", skinCode);
    }

    /**
     * 根据默认值获取写作编辑界面的皮肤码Before Night
     * @param defaultSkin
     * @return
     */
    public String getWriteEditorSkinCodeBeforeNight(String defaultSkin){
        return getString("write_editor_skin_code_before_night", defaultSkin);
    }

    /**
     * 获取写作已读通知列表<br />
     * @return
     */
    public ArrayList<Integer> getReadedWriteBookNoticeList() {
        // The cast of getObject's result is unchecked; a missing value becomes a new empty list,
        // so this method never returns null.
        ArrayList<Integer> readedWriteBookNoticeList = (ArrayList<Integer>) getObject("write_book_notice");
        if(readedWriteBookNoticeList == null){
            readedWriteBookNoticeList = new ArrayList<Integer>();
        }
        return readedWriteBookNoticeList;
    }

    /**
     * 添加已读写作通知ID
     * @param id
     */
    public void addReadedWriteBookNotice(int id) {
        ArrayList<Integer> readedWriteBookNoticeList = getReadedWriteBookNoticeList();
        if(readedWriteBookNoticeList == null){
            readedWriteBookNoticeList = new ArrayList<Integer>();
        }
        // Ids already present are not added again: [3, 5] with id 5 stays [3, 5], and with id 7
        // becomes [3, 5, 7]. The list is saved back in both cases.
        if(!readedWriteBookNoticeList.contains(Integer.valueOf(id))){
            readedWriteBookNoticeList.add(id);
        }
        saveObject("write_book_notice", readedWriteBookNoticeList);
    }

    /**
     * 设置第一画面（引导页）是否已显示过<br>
     */
    public void setFirstWriteGuide(String imageurl) {
        // Stores the image URL string itself rather than a boolean, and getFirstWriteGuide returns
        // that string.
        putString("is_first_writeguide",imageurl);
    }

    /**
     * 获取第一画面（引导页）是否已显示过<br>
     * @return
     */
    public String getFirstWriteGuide() {
        return getString("is_first_writeguide");
    }

    public void setBookPublishText7(String text) {
        // Each of the three text setters writes its own key, ending in 7, 14 or 28, and each
        // getter reads only its matching key.
        putString("book_publish_text_7", text);
    }

    public String getBookPublishText7() {
        return getString("book_publish_text_7");
    }


    public void setBookPublishText14(String text) {
        putString("book_publish_text_14", text);
    }

    public String getBookPublishText14() {
        return getString("book_publish_text_14");
    }

    public void setBookPublishText28(String text) {
        putString("book_publish_text_28", text);
    }

    public String getBookPublishText28() {
        return getString("book_publish_text_28");
    }

    public int getReaderPagerAnim(int defaultPagerAnim) {
        // Reads the key that saveReaderPagerAnim writes, with the caller's default used when
        // unset.
        return getInt("Reader_Pager_Anim", defaultPagerAnim);
    }

    /**
     * 设置 推送性别偏好设置
     * @param sex
     */
    public void setSex(String sex) {
        putString("sex_preference",sex);
    }
    /**
     * 获取 推送性别偏好设置
     */
    public String getSex() {
        return getString("sex_preference");
    }

    /**
     * 设置 搜索热词
     * @param word
     */
    public void setFirstHotWord(String word) {
        putString("first_hot_word",word);
    }
    /**
     * 获取 搜索热词，未设置时返回默认提示文字
     */
    public String getFirstHotWord() {
        String word = getString("first_hot_word");
        // TextUtils.isEmpty treats null and "" alike, so both give the built-in prompt text.
        if (TextUtils.isEmpty(word)) {
            word = "输入作品、标签或用户名";
        }
        return word;
    }

    /**
     * 设置 推送环境
     * @param env
     */
    public void setPushEnv(String env) {
        putString("getui_push_env",env);
    }
    /**
     * 获取 推送环境
     */
    public String getPushEnv() {
        // Defaults to "local" when no environment has been saved.
        return getString("getui_push_env", "local");
    }

    /**
     * 是否同意写作的作者协议
     * @param agreeWriteProtocal
     */
    public void setAgreeWriteProtocal(boolean agreeWriteProtocal) {
        putBoolean("agree_write_protocal", agreeWriteProtocal);
    }

    /**
     * 获取是否同意写作的作者协议
     */
    public boolean isAgreeWriteProtocal() {
        return getBoolean("agree_write_protocal", false);
    }

    /**
     * 设置论坛是否提示过双击事件
     * @param isNotice
     */
    public void setForumDoubleClickNotice(boolean isNotice){
        putBoolean("forum_double_click_notice", isNotice);
    }

    /**
     * 获取论坛是否提示过双击事件
     * @return
     */
    public boolean getForumDoubleClickNotice(){
        return getBoolean("forum_double_click_notice", false);
    }

	public List<HolidayActivity> getHolidayActivies() {
		String holiday_activies = getString("holiday_activies");
		List<HolidayActivity> list = null;
		// Blank or missing text skips parsing and returns null.
		if(!StringUtil.isBlank(holiday_activies)){
			try{
				Gson gson = new Gson();
				list = gson.fromJson(holiday_activies, new TypeToken<List<HolidayActivity>>(){}.getType());
			}catch(JsonSyntaxException e) {
				// Only JsonSyntaxException is caught here; it is printed, and null is returned.
				e.printStackTrace();
			}
		}
		return  list;
	}
	
	/**
	 * 保存假日活动列表
	 * @param arrayList json字符串
	 */
	public void setHolidayActivies(String arrayList){
		putString("holiday_activies", arrayList);
	}

	/**根据ID获取活动int值
	 * @return
	 */
	public List<Integer> getHolidyActivitiesOfInt(){
		List<HolidayActivity> holidayActivies = getHolidayActivies();
		List<Integer> list = new ArrayList<Integer>();
		// The loop condition also guards a null list, which gives an empty result rather than an
		// exception.
		for(int i=0;holidayActivies!=null && i<holidayActivies.size();i++){
			HolidayActivity activity = holidayActivies.get(i);
			// Only activities whose id equals "red_packet" add an entry, and each adds 4098: two
			// such activities give [4098, 4098], and all other ids are skipped.
			if("red_packet".equals(activity.getId())){
				list.add(4098);
			}
		}
		return  list;
	}
	
	/**
	 * 当前假期无活动，默认值为正常周末属性
	 * @return
	 */
	public boolean isInWeekend(){
		List<Integer> holidayActivies = getHolidyActivitiesOfInt();
		for(int i=0;holidayActivies!=null && i<holidayActivies.size();i++){
			// Returns true at the first 4098: cached activities "red_packet" and "other" map to
			// [4098], which gives true; with nothing cached the list is empty, which gives false.
			if(4098 == holidayActivies.get(i)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 设置服务器端配置的首页TAB广告图片封装数据
	 * @param tabImageJson
	 */
	public void setServerHomeTabImage(String tabImageJson){
		putString("server_home_tab_image", tabImageJson);
	}
	
	/**
	 * 获取服务器端配置的首页TAB广告图片封装数据
	 * @return
	 */
	public String getServerHomeTabImage(){
		return getString("server_home_tab_image");
	}
	
	/**
	 * 设置最後加载開屏强制广告時間
	 * @param time
	 */
	public void setLashShowForceAdTime(long time){
		putLong("last_show_force_ad", time);
	}
	
	/**
	 * 获取最後加载開屏强制广告時間
	 * @return
	 */
	public long getLastShowForceAdTime(){
		// Defaults to 0 until setLashShowForceAdTime has run.
		return getLong("last_show_force_ad",0);
	}

	public void setIatLanguagePreference(String language) {
		putString("iat_language_preference",language);
	}

	public String getIatLanguagePreference() {
		// Defaults to "mandarin" when no preference has been saved.
		return getString("iat_language_preference","mandarin");
	}

    /**
     * VIP抽屉蒙版
     * @param needShow
     */
    public void setNeedShowVipMask(boolean needShow) {
        putBoolean("is_need_show_vip_mask",needShow);
    }

    public boolean isNeedShowVipMask() {
        // Defaults to true, so the mask shows until setNeedShowVipMask(false) has run.
        return getBoolean("is_need_show_vip_mask",true);
    }

    /**
     * The cached big-name authors (stored by saveBiggieAuthors), as the older author list
     * reads them; null when nothing is cached or the cache cannot be read.
     */
    public ArrayList<BigNerdRecmmend> getbignerRecmmend() {
        String json = getString("savedaka_", "");
        if (json.length() == 0) {
            return null;
        }
        // The list is created before parsing, but any exception throws it away and returns null,
        // so unlike getBiggieAuthors this gives no partial results.
        ArrayList<BigNerdRecmmend> users = new ArrayList<BigNerdRecmmend>();
        try {
            HotAuthorJsonHandler.praseDaka(users, new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
        return users;
    }

    /**
     * The cached fans ranking (stored by saveHotAuthorFansRank), as the older fans page reads
     * it; null when nothing is cached or the cache cannot be read.
     */
    public FunsListInfo getFunsList() {
        String json = getString("_FunsList", "");
        if (json.length() == 0) {
            return null;
        }
        try {
            // Reads the same "_FunsList" text as getHotAuthorFansRank, but parses it with
            // HotAuthorJsonHandler into a FunsListInfo.
            return HotAuthorJsonHandler.praseFunsListInfo(new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The cached hot author page (stored by saveHotAuthorPageJson), as the older hot author page
     * reads it; null when nothing is cached or the cache cannot be read.
     */
    public HotAuthorList gethotAuthorList() {
        String json = getString("hotauthor", "");
        if (json.length() == 0) {
            return null;
        }
        try {
            // Parses the whole object, without the "data" unwrapping that gethotAuthorPageData
            // applies to the same key.
            return HotAuthorJsonHandler.praseHotAuthorList(new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Keeps the first page of the friends' feed.
     */
    public void saveOtherFriendFeedStatus(String json) {
        putString("other_friend_feed_status", json);
    }

    /**
     * The cached first page of the friends' feed; null when nothing is cached or the cache cannot
     * be read.
     */
    public ArrayList<FriendStatus> getOtherFriendFeedStatus() {
        String json = getString("other_friend_feed_status", "");
        if (json.length() == 0) {
            return null;
        }
        ArrayList<FriendStatus> status = new ArrayList<FriendStatus>();
        try {
            // The result can be an empty list when the handler adds nothing; any exception gives
            // null rather than partial data.
            DiscoverFeedJsonHandler.parseFriendstatus(status, new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
        return status;
    }

    /**
     * Keeps the whole response of the publication page.
     */
    public void saveProductList(String json) {
        putString("product_list", json);
    }

    /**
     * The cached publication page; null when nothing is cached or the cache cannot be read.
     */
    public ProductList getProductList() {
        String json = getString("product_list", "");
        if (json.length() == 0) {
            return null;
        }
        try {
            // Parses the whole stored response in one call, and any exception becomes null.
            return ProductJsonHandler.handlerProductlist(new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Keeps the first page of the published books.
     */
    public void saveProductBookList(String json) {
        putString("product_book_list", json);
    }

    /**
     * The cached first page of the published books; null when nothing is cached or the cache
     * cannot be read.
     */
    public ArrayList<ProductBook> getProductBookList() {
        String json = getString("product_book_list", "");
        if (json.length() == 0) {
            return null;
        }
        ArrayList<ProductBook> books = new ArrayList<ProductBook>();
        try {
            JSONObject data = new JSONObject(json);
            // A missing or null "publication_published" array gives an empty list; null is kept
            // for an empty cache or a parse error.
            if (!data.isNull("publication_published")) {
                ProductJsonHandler.handlerProductbook(books, data.getJSONArray("publication_published"));
            }
        } catch (Exception e) {
            return null;
        }
        return books;
    }

    /**
     * Keeps the first page of the books being made into comics.
     */
    public void saveIkanList(String json) {
        putString("ikan_list", json);
    }

    /**
     * The cached first page of the books being made into comics; null when nothing is cached or
     * the cache cannot be read.
     */
    public ArrayList<ProductIKANBook> getIkanList() {
        String json = getString("ikan_list", "");
        if (json.length() == 0) {
            return null;
        }
        ArrayList<ProductIKANBook> books = new ArrayList<ProductIKANBook>();
        try {
            JSONObject data = new JSONObject(json);
            // The same pattern with "publication_aikan": an absent array gives an empty list, and
            // an error gives null.
            if (!data.isNull("publication_aikan")) {
                ProductJsonHandler.ikan(books, data.getJSONArray("publication_aikan"));
            }
        } catch (Exception e) {
            return null;
        }
        return books;
    }

    /**
     * Keeps the first page of the books about to be published.
     */
    public void saveQianliBookList(String json) {
        putString("qianli_book_list", json);
    }

    /**
     * The cached first page of the books about to be published; null when nothing is cached or
     * the cache cannot be read.
     */
    public ArrayList<ReadBook> getQianliBookList() {
        String json = getString("qianli_book_list", "");
        if (json.length() == 0) {
            return null;
        }
        ArrayList<ReadBook> books = new ArrayList<ReadBook>();
        try {
            JSONObject data = new JSONObject(json);
            // The same pattern with "books": an absent array gives an empty list, and an error
            // gives null.
            if (!data.isNull("books")) {
                ProductJsonHandler.qianlichuban(books, data.getJSONArray("books"));
            }
        } catch (Exception e) {
            return null;
        }
        return books;
    }

    /**
     * The server time of the last feedback message list.
     */
    public void setChatMsgServerUpdateTime(long serverTime) {
        // Stored as a long under "chat_msg_server_update_time".
        putLong("chat_msg_server_update_time", serverTime);
    }

    /**
     * The last global push message id per channel, as stored under "last_global_msg_ids"; null
     * when none is stored.
     */
    public Map<String, Long> getLastGlobalMsgIds() {
        String json = getString("last_global_msg_ids", "");
        if (json.length() == 0) {
            return null;
        }
        try {
            // Gson maps an object such as {"a":12} to a map from "a" to 12L; only
            // JsonSyntaxException is caught and turned into null.
            return new Gson().fromJson(json, new TypeToken<Map<String, Long>>() {}.getType());
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * The date of the three-book selection whose viewed books are kept.
     */
    public void cacheThreeShowTime(long showTime) {
        putLong("three_show_time", showTime);
    }

    /**
     * Defaults to 0 until cacheThreeShowTime has run.
     */
    public long getCachedThreeShowTime() {
        return getLong("three_show_time", 0);
    }

    /**
     * Ids of the books of the three-book selection the user has seen, never null.
     */
    public List<Integer> getThreeViewedBooks() {
        List<Integer> ids = new ArrayList<Integer>();
        String stored = getString("three_viewed_books", "");
        if (stored.length() > 0) {
            // Stored text "3,17" gives [3, 17]; a piece that is not a number throws
            // NumberFormatException to the caller.
            for (String id : stored.split(",")) {
                ids.add(Integer.valueOf(id));
            }
        }
        return ids;
    }

    public void setThreeViewedBooks(List<Integer> bookIds) {
        // Joins the ids with commas, the form that getThreeViewedBooks splits; an empty list
        // stores "", which reads back as an empty list.
        putString("three_viewed_books", TextUtils.join(",", bookIds));
    }

    public void clearThreeViewedBooks() {
        clearValue("three_viewed_books");
    }

    /**
     * Forgets the selection's date and the books seen in it.
     */
    public void clearUserThreeCache() {
        // Clears the date first and then the viewed ids, so both go together.
        clearValue("three_show_time");
        clearThreeViewedBooks();
    }
}
