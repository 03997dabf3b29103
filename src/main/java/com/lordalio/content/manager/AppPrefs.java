/*
 * Wraps one private SharedPreferences file, TyAppPrefs, as a process-wide singleton with typed
 * getters and setters for reading, writing, forum, account and ad settings. initSharePref must run
 * before any getInstance call, because getInstance returns null until then. Most methods build a
 * key, sometimes from a book, thread, session or user id, and pass it to the inherited put, get
 * and clear helpers. Several setters clear the key on empty input instead of storing it. List
 * caches are serialised with Gson or org.json, and their readers swallow parse errors and return
 * null or a partial list.
 */
package com.lordalio.content.manager;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.ixneren.gluepudding.ad.ADLimit;
import com.ixneren.gluepudding.util.SharedPrefUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lordalio.config.AdChannelPicker;
import com.lordalio.content.bean.HolidayActivity;
import com.lordalio.content.bean.LeaveMsg;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.bookfriendfeed.FriendStatus;
import com.lordalio.content.bean.forum.LocalThreadDraft;
import com.lordalio.content.bean.hotauthor.HotAuthor;
import com.lordalio.content.bean.hotauthor.HotAuthorPageData;
import com.lordalio.content.bean.hotauthor.NewAuthorRecmmend;
import com.lordalio.content.bean.hotauthor.SuperStarRoom;
import com.lordalio.content.bean.user.GetEnergyData;
import com.lordalio.content.json.HotAuthorJsonParser;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.session.AccountManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Instances get their backing store only from initSharePref, which assigns the inherited
 * sharedPreferences field.
 */
public class AppPrefs extends SharedPrefUtil {
	
	/**
	 * Set once by initSharePref and never reset in this class; later initSharePref calls keep it.
	 */
	private static AppPrefs instance = null;
	/**
	 * Name of the private preferences file; changing it leaves every value stored under the old
	 * name unreachable.
	 */
	private static String prefsFileName = "TyAppPrefs";
	
	/**
	 * Returns null until initSharePref has run, so static callers such as onNicknameConflictShown
	 * depend on that ordering.
	 */
	public static AppPrefs getInstance(){
		if (instance == null) {
			// The warning is only built, never reported.
			Object[] warningArgs = new Object[1];
			warningArgs[0] = "You Should Initicalized TangYuanSharedPrefUtils Before Use it !!!";
		}
		return instance;
	}
	
	/**
	 * Only the first call creates the singleton and opens the file with MODE_PRIVATE. Later calls,
	 * even with another Context, keep the first file but still forward to
	 * TangYuanSharedPrefUtils.initSharePref each time.
	 */
	public static void initSharePref(Context ctx){
		if (instance == null) {
			instance = new AppPrefs();
			instance.sharedPreferences = ctx.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
		}
		TangYuanSharedPrefUtils.initSharePref(ctx);
	}
	/**
	 * Defaults to false, so a missing key reads as an abnormal exit; isAppExitNormalWithDefault
	 * lets the caller choose the missing-key answer.
	 */
	public boolean isAppExitNormal() {
		return getBoolean("app_exit_normal", false);
	}
	public boolean isAppExitNormalWithDefault(boolean def) {
		return getBoolean("app_exit_normal", def);
	}
	
	/**
	 * A missing record, or one whose data timestamp is not today, is replaced by a fresh
	 * GetEnergyData(0L, 0), so the values reset each day without a separate clear. The fresh
	 * object is returned but not saved here.
	 */
	public GetEnergyData getEnergyWaitTimes() {
		GetEnergyData bData = (GetEnergyData)getObject("energy_wait_times");
		if (bData == null || !DateUtils.isToday(bData.data)) 
			bData = new GetEnergyData(0L, 0);
		return bData;
	}
	public void setEnergyWaitTimes(GetEnergyData bData) {
		saveObject("energy_wait_times", bData);
	}
	
	public boolean isAgreeWriteProtocal() {
		return getBoolean("agree_write_protocal", false);
	}
	public void setAgreeWriteProtocal(boolean isAgree) {
		putBoolean("agree_write_protocal", isAgree);
	}
	
	public boolean isOnlyWifiSync() {
		return getBoolean("onlywifsync",false);
	}

	public void setOnlyWifiSync(boolean onlyWifi) {
		putBoolean("onlywifsync",onlyWifi);
	}
	
	public int getOfflineLoadFlag() {
		return getInt("offlineloadflag",0);
	}

	public void setOfflineLoadFlag(int flag) {
		putInt("offlineloadflag",flag);
	}
	
	/**
	 * Defaults to true, so a fresh install reads as the first run until setFirstRun(false) is
	 * stored.
	 */
	public boolean isFirstRun() {
		return getBoolean("is_first_run", true);
	}

	public void setFirstRun(boolean firstRun) {
		putBoolean("is_first_run", firstRun);
	}
	
	/**
	 * Each prefix gets its own key, e.g. prefix "a1" reads "online_sign_input_infoa1". The cast is
	 * unchecked, so a stored map of other types fails only when its entries are used.
	 */
	public Map<String,String> getOnlineSignInputInfo(String editkeyprefix) {
		return (Map<String,String>)getMap("online_sign_input_info"+editkeyprefix);
	}

	public void setOnlineSignInputInfo(String editkeyprefix,Map<String,String> map) {
		// A null map removes the entry rather than storing an empty one.
		if (map == null) {
			clearValue("online_sign_input_info"+editkeyprefix);
		} else {
			saveMap("online_sign_input_info"+editkeyprefix,map);
		}
	}
	public Map<String,String> getOnlineSignGuardInputInfo(String editkeyprefix) {
		return (Map<String,String>)getMap("online_sign_guard_input_info"+editkeyprefix);
	}
	
	/**
	 * Same prefix scheme and null-clears rule as setOnlineSignInputInfo, under a separate key
	 * family.
	 */
	public void setOnlineSignGuardInputInfo(String editkeyprefix,Map<String,String> map) {
		if (map == null) {
			clearValue("online_sign_guard_input_info"+editkeyprefix);
		} else {
			saveMap("online_sign_guard_input_info"+editkeyprefix,map);
		}
	}
	
	/**
	 * An empty gesture removes the key for that phoneHex, so getVipGestureLock then behaves as if
	 * none was ever set.
	 */
	public void setVipGestureLock(String phoneHex,String gesture) {
		if (!StringUtil.isEmpty(gesture) ) {
			putString("vip_gesture_lock"+phoneHex, gesture);
		}else {
			clearValue("vip_gesture_lock"+phoneHex);
		}
	}
	
	public String getVipGestureLock(String phoneHex) {
		return getString("vip_gesture_lock"+phoneHex);	
	}
	
	/**
	 * The count is kept per phoneHex; callers reset it by writing 0.
	 */
	public void setVipGestureErrorTryCount(String phoneHex,int count) {
		putInt("vip_gesture_error_trycount"+phoneHex, count);
	}
	
	public int getVipGestureErrorTryCount(String phoneHex) {
		return getInt("vip_gesture_error_trycount"+phoneHex);
	}
	
	public void setHasShowDeepLinkTarget(boolean hasShowDLTarget) {
		putBoolean("has_show_deep_link_target", hasShowDLTarget);
	}

	public boolean hasShowDeepLinkTarget() {
		return getBoolean("has_show_deep_link_target",false);
	}
	/**
	 * Goes through the singleton from getInstance() instead of this object, as do the next three
	 * accessors.
	 */
	public void setWaitedTime(int time){
		getInstance().putInt("WAITED_TIME", time);
	}
	public int getWaitedTime(){
		return getInstance().getInt("WAITED_TIME", 0);
	}
	
	public void setShowUserDecomposeActivity(boolean show){
		getInstance().putBoolean("IsShowUserDecomposeActivity", show);
	}
	public boolean isShowUserDecomposeActivity(){
		return getInstance().getBoolean("IsShowUserDecomposeActivity", false);
	}
	
	/**
	 * The key joins the current user id and the session, e.g. user 42 and session "s9" give
	 * "leave_message_42_s9". Login state is not checked here, unlike in the getter, and an empty
	 * message deletes the key.
	 */
	public void setLeaveMessage(String sessionKey,String message) {
		String dataKey = String.format("leave_message_%s_%s", AccountManager.getInstance().getUserId(),sessionKey);
		if (TextUtils.isEmpty(message)) {
			clearValue(dataKey);
		}else {
			putString(dataKey, message);
		}
	}

	/**
	 * Returns null while logged out instead of reading the key, so no stored message is handed out
	 * when nobody is signed in.
	 */
	public String getLeaveMessage(String sessionKey) {
		if (!AccountManager.getInstance().isLoggedIn()) {
			return null;
		}
		String dataKey = String.format("leave_message_%s_%s", AccountManager.getInstance().getUserId(),sessionKey);
		return getString(dataKey);
	}
	/**
	 * Same key shape and empty-clears rule as setLeaveMessage, under the post_new_message_ prefix.
	 */
	public void setPostNewMessage(String sessionKey,String message) {
		String dataKey = String.format("post_new_message_%s_%s", AccountManager.getInstance().getUserId(),sessionKey);
		if (TextUtils.isEmpty(message)) {
			clearValue(dataKey);
		}else {
			putString(dataKey, message);
		}
	}

	public String getPostNewMessage(String sessionKey) {
		if (!AccountManager.getInstance().isLoggedIn()) {
			return null;
		}
		String dataKey = String.format("post_new_message_%s_%s", AccountManager.getInstance().getUserId(),sessionKey);
		return getString(dataKey);
	}
	
	/**
	 * One draft per thread and reply target, e.g. threadId 10 and replyToPostId 0 give
	 * "thread_draft_10_0". A draft with empty threadContent deletes that slot rather than saving
	 * it.
	 */
	public void saveThreadDraft(LocalThreadDraft draft) {
		String dataKey = String.format("thread_draft_%s_%s", draft.threadId, draft.replyToPostId);
		if (!TextUtils.isEmpty(draft.threadContent)) {
			saveObject(dataKey, draft);
		} else {
			clearValue(dataKey);
		}
	}

	/**
	 * Must format the ids the same way saveThreadDraft does, or a saved draft is not found.
	 */
	public LocalThreadDraft getThreadDraft(long threadId, long replyToPostId) {
		return (LocalThreadDraft) getObject(String.format("thread_draft_%s_%s", threadId, replyToPostId));
	}
	
	/**
	 * Progress is stored per book and chapter pair, defaulting to 0 for an unseen chapter.
	 */
	public int getReadProgress(String bookid,String chapterid) {
		return getInt("read_progress_"+bookid+"_"+chapterid, 0);
	}

	public void setReadProgress(String bookid,String chapterid,int readProgress) {
		putInt("read_progress_"+bookid+"_"+chapterid, readProgress);
	}
	
	/**
	 * Packs chapter and progress into one string, e.g. chapter "c7" at 35 becomes "c7|35" under
	 * "readbookid_" plus the book id; readers must split on the pipe.
	 */
	public void setReadBookId(String bookid,String chapterid,int readProgress){
		putString("readbookid_"+bookid, chapterid+"|"+readProgress);
	}
	
	public int getAppBright(int def) {
		return getInt("app_bright", def);
	}
	public void setAppBright(int bright) {
		putInt("app_bright", bright);
	}
	
	public boolean isWriteEditorFastPunctuationBar(){
		return getBoolean("write_editor_fast_punctuation_bar", true);
	}
	public void setWriteEditorFastPunctuationBar(boolean val){
		putBoolean("write_editor_fast_punctuation_bar", val);
	}
	
	public boolean isAppAloneBright() {
		return getBoolean("is_app_alone_bright", false);
	}
	public void setAppAloneBright(boolean bright) {
		putBoolean("is_app_alone_bright", bright);
	}
	public String getReadFontTypeface(){
		return getString("read_font_typeface");
	}
	
	public void setHasTasteRead(boolean b){
		putBoolean("has_taste_read", b);
	}
	
	//是否已上传设备信息
	public boolean hasPostDeviceInfo() {
		return getBoolean("has_post_device_info", false);
	}

	public void setHasPostDeviceInfo(boolean hasPost) {
		putBoolean("has_post_device_info", hasPost);
	}
	
	/**
	 * Read back by getLastGetIncomeTime with the one-argument getLong, whose default for a missing
	 * key comes from the base class.
	 */
	public void setLastGetIncomeTime(long lastGetTime) {
		putLong("last_get_income_time", lastGetTime);
	}
	
	public long getLastGetIncomeTime() {
		return getLong("last_get_income_time");
	}
	
	public void setLastClickIncomeTime(long lastGetTime) {
		putLong("last_click_income_time", lastGetTime);
	}
	
	public long getLastClickIncomeTime() {
		return getLong("last_click_income_time");
	}

	/**
	 * getLastShowForceAd reads 0 when no time has been stored.
	 */
	public void setLastShowForceAd(long time) {
		putLong("last_show_force_ad", time);
	}

	public long getLastShowForceAd() {
		return getLong("last_show_force_ad", 0L);
	}

	/**
	 * An empty code removes the key instead of storing an empty string.
	 */
	public void setTySecretCode(String tySecretCode) {
		if (TextUtils.isEmpty(tySecretCode)) {
			clearValue("ty_secret_code");
		} else {
			putString("ty_secret_code", tySecretCode);
		}
	}
	public String getTySecretCode() {
		return getString("ty_secret_code");
	}
	
	public String getLastThreadEditContent() {
		return getString("last_thread_edit_content");
	}
	public void setLastThreadEditContent(String content) {
		putString("last_thread_edit_content", content);
	}
	/**
	 * Removes the key entirely, whereas setLastThreadEditContent with "" would keep an empty
	 * value.
	 */
	public void clearLastThreadEditContent() {
		clearValue("last_thread_edit_content");
	}
	//亲密好友状态与在读书籍缓存
	public void setUserBooks(String userId,ArrayList<ReadBook> list){
		Type futype = new TypeToken<ArrayList<ReadBook>>(){}.getType();
		Gson gson = new Gson();
		String listjson = gson.toJson(list, futype);
		putString("userinfo_books_" + userId, listjson);
	}
	/**
	 * Returns null when nothing is stored or the JSON fails to parse; the exception is discarded
	 * and the bad value stays stored.
	 */
	public ArrayList<ReadBook> getUserBooks(String userId){
		ArrayList<ReadBook> list = null;
		try{
			String str = getString("userinfo_books_" + userId, "");
			if (str.length() > 0) {
				Type futype = new TypeToken<ArrayList<ReadBook>>(){}.getType();
				Gson gson = new Gson();
				list = gson.fromJson(str, futype);
			}
		}catch(Exception e){
		}
    	return list;
	}
	public void setFriendStatusList(String userId,ArrayList<FriendStatus> list){
		Type futype = new TypeToken<ArrayList<FriendStatus>>(){}.getType();
		Gson gson = new Gson();
		String listjson = gson.toJson(list, futype);
		putString("userinfo_friendstatus_" + userId, listjson);
	}
	/**
	 * Unlike getUserBooks, a blank string counts as absent, and a parse failure deletes the stored
	 * value so the next call returns null without failing again.
	 */
	public ArrayList<FriendStatus> getFriendStatusList(String userId){
		ArrayList<FriendStatus> list = null;
		try{
			String str = getString("userinfo_friendstatus_" + userId, "");
			if (StringUtil.isNotBlank(str)) {
				Type futype = new TypeToken<ArrayList<FriendStatus>>(){}.getType();
				Gson gson = new Gson();
				list = gson.fromJson(str, futype);
			}
		}catch(Exception e){
			clearValue("userinfo_friendstatus_" + userId);
		}
    	return list;
	}
	/**
	 * An empty stored string gives null; parse errors are printed and also give null.
	 */
	public ArrayList<LeaveMsg> getLeaveMsgList(String userId) {
		String leavemsgliststr = getString("leavemsglist_uid_" + userId, "");
		ArrayList<LeaveMsg> msgs = null;
		try{
			if (leavemsgliststr.length() > 0) {
				Type lmtype = new TypeToken<ArrayList<LeaveMsg>>(){}.getType();
				Gson gson = new Gson();
				msgs =  gson.fromJson(leavemsgliststr, lmtype);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return msgs;
	}
	public void setLeaveMsgList(String userId,ArrayList<LeaveMsg> msgs) {
		Type lmtype = new TypeToken<ArrayList<LeaveMsg>>(){}.getType();
		Gson gson = new Gson();
		String listJson = gson.toJson(msgs, lmtype);
		putString("leavemsglist_uid_" + userId, listJson);
	}
	/**
	 * setIntPref, setIntValue and saveIntPref all store through the same putInt and are
	 * interchangeable.
	 */
	public void setIntPref(String key, int val) {
		putInt(key, val);
	}
	public void setIntValue(String key, int val) {
		putInt(key, val);
	}
	public void saveIntPref(String key, int val) {
		putInt(key, val);
	}
	/**
	 * Delegates with fallback 0, so it returns the same as getIntValue for any key.
	 */
	public int getIntPref(String key) {
		return getIntPrefWithFallback(key, 0);
	}
	public int getIntValue(String key) {
		return getInt(key, 0);
	}
	// Reads an int value that defaults to 540.
	public int getIntPrefWithDefault(String key) {
		return getInt(key, 540);
	}
	public int getIntPrefWithFallback(String key,int fallback) {
		return getInt(key, fallback);
	}
	
	/**
	 * Generic string accessor; getStringPref returns "" rather than null for a missing key.
	 */
	public void setStringPref(String key, String val) {
		putString(key, val);
	}
	public String getStringPref(String key) {
		return getString(key, "");
	}
	
	public boolean getBooleanPref(String key) {
		return getBoolean(key, false);
	}
	
	public boolean isForumDoubleClickNotice() {
		return getBoolean("forum_double_click_notice", false);
	}
	public void setForumDoubleClickNotice(boolean notice) {
		putBoolean("forum_double_click_notice", notice);
	}

	public int getShowImageType(int def){
		return getInt("show_image_type",def);
	}
	public void setShowImageType(int type){
		putInt("show_image_type",type);
	}
	
	public int getFontSize(int def){
		return getInt("get_font_size", def);
	}
	public void setFontSize(int size){
		putInt("get_font_size", size);
	}
	
	public int getReadLineGap(int val) {
		return getInt("read_line_gap", val);
	}
	public void setReadLineGap(int val) {
		putInt("read_line_gap", val);
	}
	
	public void setIatLanguagePreference(String lang){
		putString("iat_language_preference", lang);
	}
	
	/**
	 * Defaults to "mandarin" when no language has been chosen.
	 */
	public String getIatLanguagePreference(){return getString("iat_language_preference", "mandarin"); }
	
	public int getReadDaytimeThemeId(int fallback){
		return getInt("read_daytime_theme_id", fallback);
	}
	public void setReadDaytimeThemeId(int id){
		putInt("read_daytime_theme_id", id);
	}
	
	public int getReadSceneMode(int fallback){
		return getInt("readscenemode", fallback);
	}
	public void setReadSceneMode(int mode){
		putInt("readscenemode", mode);
	}
	
	public int getChapterSortGuideFlag(){
		return getInt("chapterSort_guideflag", 0);
	}
	public void setChapterSortGuideFlag(int flag){
		putInt("chapterSort_guideflag", flag);
	}
	
	public void setWriteEditorSkinCode(String code){
		putString("write_editor_skin_code",code);
	}
	public String getWriteEditorSkinCode(String fallback){
		return getString("write_editor_skin_code",fallback);
	}
	
	public String getWriteEditorSkinCodeBeforeNight(String fallback){
		return getString("write_editor_skin_code_before_night",fallback);
	}
	public void setWriteEditorSkinCodeBeforeNight(String code){
		putString("write_editor_skin_code_before_night",code);
	}
	
	public int getWriteEditorFontSize(int fallback){
		return getInt("write_editor_font_size",fallback);
	}
	public void setWriteEditorFontSize(int fontsize){
		putInt("write_editor_font_size",fontsize);
	}

	
	public boolean isRecordRunningLogs() {
		return getBoolean("is_record_running_logs", false);
	}

	public void setRecordRunningLogs(boolean recordRunningLogs) {
		putBoolean("is_record_running_logs", recordRunningLogs);
	}
	
	/**
	 * -1 marks that no board has been viewed yet.
	 */
	public int getLastViewBoardId() {
		return getInt("last_view_board_id", -1);
	}
	public void setLastViewBoardId(int boardId) {
		putInt("last_view_board_id", boardId);
	}

	/**
	 * Adds 0x1002 once for each holiday entry whose id is "red_packet", so two such entries give
	 * [0x1002, 0x1002]. Never returns null; a missing or unparsable holiday list gives an empty
	 * list.
	 */
	public List<Integer> getRedPacketCodes() {
		List<HolidayActivity> holidayActivities = getHolidayActivities();
		List<Integer> redPacketCodes = new ArrayList<Integer>();
		for (int i = 0; holidayActivities != null && i < holidayActivities.size(); i++) {
			if ("red_packet".equals(holidayActivities.get(i).getId())) {
				redPacketCodes.add(0x1002);
			}
		}
		return redPacketCodes;
	}
	
	/**
	 * True when getRedPacketCodes holds 0x1002, which happens when at least one stored holiday
	 * activity has the id "red_packet".
	 */
	public boolean hasRedPacketHoliday() {
		List<Integer> redPacketCodes = getRedPacketCodes();
		for (int i = 0; redPacketCodes != null && i < redPacketCodes.size(); i++) {
			if (0x1002 == redPacketCodes.get(i)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Stores true under the given key itself; getBooleanPref(flag) reads it back.
	 */
	public void setFlag(String flag) {
		putBoolean(flag, true);
	}
	
	/**
	 * A missing key reads as true.
	 */
	public boolean isHttpsRequest() {
		return getBoolean("https_request", true);
	}

	public void setHttpsRequest(boolean isHttps) {
		putBoolean("https_request", isHttps);
	}
	public void setReaderPagerAnim(int anim) {
		putInt("Reader_Pager_Anim", anim);
	}
	public int getReaderPagerAnim(int fallback) {
		return getInt("Reader_Pager_Anim", fallback);
	}
	public void setReaderPageOrientation(int initOrientation){
		putInt("Reader_Page_Orientation",initOrientation);
	}
	public int getReaderPageOrientation(int fallback){
		return getInt("Reader_Page_Orientation", fallback);
	}
	public boolean isVolumeKeyPager() {
		return getBoolean("is_volume_key_pager", true);
	}
	public void setVolumeKeyPager(boolean isKeyPagerEnable) {
		putBoolean("is_volume_key_pager", isKeyPagerEnable);
	}
	
	/**
	 * Flag kept per uid by appending it to the key.
	 */
	public void setSaveLoadUid(String uid,boolean bol){
		putBoolean("save_load_uid" + uid, bol);
	}
	
	public boolean isSaveLoadUid(String uid) {
		return getBoolean("save_load_uid" + uid, false);
	}
	
	public void setFirstHotWord(String word) {
		putString("first_hot_word", word);
	}
	
	public int getUserFaveCountId(String pageid)
	{
		return getInt("user_favecount_id" + pageid, 0);
	}
	
	public void setUserFaveCountId(String pageid,int value)
	{
		putInt("user_favecount_id" + pageid,value);
	}
	
	public int getFirstShowFav(String pageid)
	{
		return getInt("first_showfav_"+pageid, 0);
	}
	
	public void setBankDistrictVersion(String version){
		putString("bank_district_version", version);
	}
	public String getBankDistrictVersion(){
		return getString("bank_district_version", "");
	}
	
	
	public void setWeekAuthorList(String listjson){
		putString("saveweekAuthorList_", listjson);
	}
	
	/**
	 * Reads the JSON saved by setWeekAuthorList. Blank text, malformed JSON, or a null or missing
	 * "authors" field all give null. If one element fails to parse, the authors parsed before it
	 * are returned, e.g. a failure on the third of five yields a list of two.
	 */
	public ArrayList<HotAuthor> getWeekAuthorList(){
		String listjson = getString("saveweekAuthorList_");
		try{
			if (!StringUtil.isNotBlank(listjson)) return null;
			JSONObject jobj = new JSONObject(listjson);
			if(jobj.isNull("authors")){
				return null;
			}
			ArrayList<HotAuthor> list = new ArrayList<HotAuthor>();
			try {
				JSONArray array = jobj.getJSONArray("authors");
				for(int i = 0,len = array.length();i < len;i++){
					list.add(HotAuthorJsonParser.parseHotAuthor(array.getJSONObject(i)));
				}
				return list;
			} catch (Exception e) {
				return list;
			}
		}catch(Exception e){
			return null;
		}
	}
	
	public void setFunsList(String listjson){
		putString("_FunsList", listjson);
	}
	
	public void setRewardPropsToken(String token){
		putString("reward_props_token", token);
	}
	
	public String getRewardPropsToken(){
		return getString("reward_props_token");
	}
	
	public void setSuperRoomList(String listjson){
		putString("saveSuperRoomList_", listjson);
	}
	
	/**
	 * Same parsing rules as getWeekAuthorList, reading the key written by setHotAuthorsJson.
	 */
	public ArrayList<HotAuthor> getHotAuthors() {
		String listJson = getString("saveAustroList_");
		try{
			if (!StringUtil.isNotBlank(listJson)) return null;
			JSONObject jobj = new JSONObject(listJson);
			if(jobj.isNull("authors")) return null;
			ArrayList<HotAuthor> hotAuthorList = new ArrayList<HotAuthor>();
			try {
				JSONArray array = jobj.getJSONArray("authors");
				for(int i = 0,len = array.length();i < len;i++){
					hotAuthorList.add(HotAuthorJsonParser.parseHotAuthor(array.getJSONObject(i)));
				}
				return hotAuthorList;
			} catch (Exception e) {
				return hotAuthorList;
			}
		}catch(Exception e){
			return null;
		}
	}
	
	public void setHotAuthorsJson(String listJson) {
		putString("saveAustroList_", listJson);
	}
	
	public void setHotAuthor(String json){
		putString("hotauthor",json);
	}
	
	
	public String getSystemConfig() {
		return getString("systemconfig");
	}

	public void setSystemConfig(String res) {
		putString("systemconfig", res);
	}
	
	public String getAppVersionCode() {
		return getString("app_version_code");
	}

	public void setAppVersionCode(String code) {
		putString("app_version_code", code);
	}

	/**
	 * Keyed only by the current user id, e.g. "revert_message_42". Empty text deletes the key, and
	 * the getter returns null while logged out.
	 */
	public void setRevertMessage(String revertCache) {
		String dataKey = String.format("revert_message_%s", AccountManager.getInstance().getUserId());
		if (TextUtils.isEmpty(revertCache)) {
			clearValue(dataKey);
		}else {
			putString(dataKey, revertCache);
		}
	}

	public String getRevertMessage() {
		if (!AccountManager.getInstance().isLoggedIn()) {
			return null;
		}
		String dataKey = String.format("revert_message_%s", AccountManager.getInstance().getUserId());
		return getString(dataKey);
	}
	/**
	 * Same rules as setRevertMessage, under the boo_revert_message_ prefix.
	 */
	public void setBooRevertMessage(String booRevertCache) {
		String dataKey = String.format("boo_revert_message_%s", AccountManager.getInstance().getUserId());
		if (TextUtils.isEmpty(booRevertCache)) {
			clearValue(dataKey);
		}else {
			putString(dataKey, booRevertCache);
		}
	}

	public String getBooRevertMessage() {
		if (!AccountManager.getInstance().isLoggedIn()) {
			return null;
		}
		String dataKey = String.format("boo_revert_message_%s", AccountManager.getInstance().getUserId());
		return getString(dataKey);
	}
	/**
	 * The key is the caller's key followed by "_is_web_login"; a missing key reads as false.
	 */
	public boolean isWebLogin(String webloginkey){
		return getBoolean(webloginkey+"_is_web_login", false);
	}
	
	public void setWebLogin(String webloginkey,boolean iswebLogin){
		putBoolean(webloginkey+"_is_web_login", iswebLogin);
	}
	
	/**
	 * Falls back to a built-in default when nothing has been stored.
	 */
	public String getConfigSystemActivity(){
		return getString("config_system_activity", "http://static.reader.example/activity/");
	}

	public void setConfigSystemActivity(String activitystr){
		putString("config_system_activity", activitystr);
	}
	
	public void setIsFirstWriteGuide(String isinit){
		putString("is_first_writeguide", isinit);
	}
	
	public String getFirstWriteGuide(){
		return getString("is_first_writeguide");
	}
	
	/**
	 * Read-modify-write of the whole list: it loads the list, appends bookId only if absent, then
	 * saves it back, so repeated calls with one id store it once.
	 */
	public void addWriteBookNotice(String bookId){
		ArrayList<String> bookIdList = getWriteBookNotice();
		if(bookIdList == null){
			bookIdList = new ArrayList<String>();
		}
		if(!bookIdList.contains(bookId)){
			bookIdList.add(bookId);
		}
		saveObject("write_book_notice", bookIdList);
	}
	
	/**
	 * Never returns null; an absent entry gives a new empty list.
	 */
	public ArrayList<String> getWriteBookNotice(){
		ArrayList<String> bookIdList = (ArrayList<String>) getObject("write_book_notice");
		if(bookIdList == null){
			bookIdList = new ArrayList<String>();
		}
		return bookIdList;
	}
	//获取上次阅读的页面
		public Map<String,Object> getLastPage() {
			return (Map<String,Object>)getMap("lastPage");
		}

		/**
		 * A null map removes the entry instead of saving it.
		 */
		public void setLastPage(Map<String,Object> map) {
			if (map == null) {
				clearValue("lastPage");
			} else {
				saveMap("lastPage", map);
			}
		}
		/**
		 * Holds three strings in the order setLastReadBookInfo writes them: name, id, chapter id.
		 */
		public String[] getLastReadBookInfo(){
			return getArray("last_read_book_info");
		}
		/**
		 * A null book clears the entry; otherwise name and id come from the book and the chapter
		 * id is stored third.
		 */
		public void setLastReadBookInfo(ReadBook bookinfo,String chapterid){
			if(bookinfo == null){
				clearValue("last_read_book_info");
			}else{
				String[] values = new String[]{bookinfo.getName(),bookinfo.getId(),chapterid};
				putArray("last_read_book_info", values);
			}
		}
	public void setWriteErrorGuide(boolean isguide){
		putBoolean("write_error_guide", isguide);
	}
	public boolean isWriteErrorGuide(){
		return getBoolean("write_error_guide", true);
	}
	
	/**
	 * Takes no argument and writes only true; nothing in this class writes false to this key.
	 */
	public void setWriteDraftEditGuide(){
		putBoolean("write_draft_edit_guide", true);
	}
	
	public boolean isWriteDraftEditGuide(){
		return getBoolean("write_draft_edit_guide", false);
	}
	
	public void setWriteDraftEditAuthorSay(){
		putBoolean("write_draft_edit_author_say", true);
	}
	
	public boolean isWriteDraftEditAuthorSay(){
		return getBoolean("write_draft_edit_author_say", false);
	}
	public String getWriteGuide(){
		return getString("writeguide");
	}
	public void setWriteGuide(String writeGuide){
		putString("writeguide", writeGuide);
	}
	public void setWriteFuli(String effectPath){
		putString("writefuli", effectPath);
	}
	
	public void setTodayEditWordCount(int wordCount){
		putInt("today_edit_wordcount", wordCount);
	} 
	
	public int getTodayEditWordCount(){
		return getInt("today_edit_wordcount", 0);
	}
	
	public void setStatisticEditWordDate(long date){
		putLong("statistic_edit_word_date", date);
	} 
	
	public long getStatisticEditWordDate(){
		return getLong("statistic_edit_word_date", 0);
	}
	
	/**
	 * Synchronized on this instance, so a write and a read of the statistics string through these
	 * two methods never overlap.
	 */
	public synchronized void setWriteStatistics(String wordStatistics){
		putString("write_statistics", wordStatistics);
	} 
	
	public synchronized String getWriteStatistics(){
		return getString("write_statistics");
	}
	
	/**
	 * The key embeds the book id, e.g. book 5 reads "write_book_5_info_replenish_checked"; the
	 * setter can store only true.
	 */
	public boolean isBookReplenishChecked(long bookId) {
		return getBoolean("write_book_"+bookId +"_info_replenish_checked", false);
	}
	public void setBookReplenishChecked(long bookId){  
		putBoolean("write_book_"+bookId +"_info_replenish_checked", true);
	}
	
	/**
	 * Stored per book; the getter returns 0 when no time is recorded.
	 */
	public void setWriteBookLastModifyTime(long bookId, long time){  
		putLong("write_book_" + bookId + "_last_modify_time", time);
	}

	public long getWriteBookLastModifyTime(long bookId) {
		return getLong("write_book_" + bookId + "_last_modify_time", 0);
	}
	public String getFamousWisdom() {
		return getString("famouswisdom");
	}
	public void setAdvert(String result) {
		putString("advert", result);
	}
	public String getAdvert() {
		return getString("advert");
	}
	
	/**
	 * Reads the JSON saved by setSaveDaka. An empty string gives null. If parsing fails after the
	 * list is created, the entries added so far are returned; a failure before that, including
	 * malformed JSON, gives null.
	 */
	public ArrayList<NewAuthorRecmmend> getSavedDakaList(){
		ArrayList<NewAuthorRecmmend> userList = null;
		String listjson = "";
		JSONObject jobj = null;
		try{
			listjson = getString("savedaka_");
			if(listjson.length() == 0){
				return null;
			}else{
				jobj = new JSONObject(listjson);
				userList = new ArrayList<NewAuthorRecmmend>();
				HotAuthorJsonParser.addNewAuthorRecommends(userList, jobj);
				return userList;
			}
		}catch(Exception e){
			return userList;
		}
	}
	
	public void setSaveDaka(String listjson){
		putString("savedaka_", listjson);
	}
	
	/**
	 * Reads the JSON stored by setHotAuthor. If it has a non-null "data" object, that object is
	 * parsed; otherwise the whole object is. Empty text gives null, as does any parse error.
	 */
	public HotAuthorPageData getHotAuthorPageData(){
		HotAuthorPageData data = null;
		String dakastr = "";
		JSONObject jobj = null;
		try{
			dakastr = getString("hotauthor", "");
			if(dakastr.length() > 0){
				jobj = new JSONObject(dakastr);
				if(!jobj.isNull("data")){
					data = HotAuthorJsonParser.parseHotAuthorPageData(jobj.getJSONObject("data"));
				}else{
					data = HotAuthorJsonParser.parseHotAuthorPageData(jobj);
				}
			}
			return data;
		}catch(Exception e){
			return null;
		}
	}

	//超级新秀擂台
	public void setSuperRoom(String superroom) {
		putString("saveSuperRoom_", superroom);
	}
	
	/**
	 * Empty text gives null, and any exception, whether from reading the length or from parsing,
	 * also gives null.
	 */
	public SuperStarRoom getSuperStarRoom() {
		String superRoom = getString("saveSuperRoom_");
		try {
			if (superRoom.length() == 0) {
				return null;
			} else {
				return HotAuthorJsonParser.parseSuperStarRoom(new JSONObject(superRoom));
			}
		} catch (Exception e) {
			return null;
		}
	}
	
	public void setNeedShowVipMask(boolean isVipMask){
		putBoolean("is_need_show_vip_mask", isVipMask);
	}
	/**
	 * Defaults to true, so the mask reads as needed until false is saved.
	 */
	public boolean isNeedShowVipMask(){
		return getBoolean("is_need_show_vip_mask", true);
	}
	
	public void setPhoneNumber(String phonenumber){
		putString("phonenumber", phonenumber);
	}
	public String getPhoneNumber(){
		return getString("phonenumber");
		
	}
	
	public void setDiagnoseLastValidTime(long time){
		putLong("diagnose_last_valid_time", time);
	}

	public long getDiagnoseLastValidTime(){
		return getLong("diagnose_last_valid_time");
		
	}
	public void setDiagnoseLastValidCode(String code){
		putString("diagnose_last_valid_code", code);
	}
	
	public String getDiagnoseLastValidCode(){
		return getString("diagnose_last_valid_code");
		
	}
	
	public void setGoBackTime(long time){
		putLong("GOBACKTIME", time);
	}

	public long getGoBackTime(){
		return getLong("GOBACKTIME", 0);
		
	}
	
	public void setShowEssayContestTip(boolean showEssayContestTip){
		putBoolean("is_show_essaycontest_tip", showEssayContestTip);
	}
	public void setEssayContestId(int essaycontestId){
		putInt("essaycontest_id", essaycontestId);
	}
	public void setEssayContestTitle(String essaycontestTitle){
		putString("essaycontest_title", essaycontestTitle);
	}
	public int getEssayContestId(){
		return getInt("essaycontest_id");	
	}
	public void setNeedShowGiftDialog(boolean showDialog){
		putBoolean("need_show_gift_dialog", showDialog);
	}
	public boolean isNeedShowGiftDialog(){
		return getBoolean("need_show_gift_dialog", true);
	}

	/**
	 * Writes the list as JSON under a key joining location and type, e.g. location "home" and type
	 * "banner" give "adlimitcount_date_location_home_banner".
	 */
	public void setAdLimitList(String location,String type,List<ADLimit> list) {
		Type futype = new TypeToken<ArrayList<LeaveMsg>>(){}.getType();
		Gson gson = new Gson();
		String listjson = gson.toJson(list, futype);
		putString("adlimitcount_date_location_"+location+"_"+type, listjson);
	}
	/**
	 * A stored string is parsed and returned. Without one, the limits are loaded from
	 * AdChannelPicker for the type and, if not null, cached through setAdLimitList so the next
	 * call reads the stored copy. Any exception is printed and gives null.
	 */
	public List<ADLimit> getAdLimitList(String location,String type) {
		List<ADLimit> list = null;
		String str = getString("adlimitcount_date_location_"+location+"_"+type, "");
		try {
			if (str.length() > 0) {
				Type futype = new TypeToken<ArrayList<ADLimit>>(){}.getType();
				Gson gson = new Gson();
				list = gson.fromJson(str, futype);
			} else {
				list =AdChannelPicker.loadLimitsForLocation(type);
				if(list!=null){
					setAdLimitList(location, type, list);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	public String getFirstSolicitArticleGuide() {
		return getString("is_first_solicitArticle_guide");
	}
	
	/**
	 * Passes back putBoolean's result; this method can only set the flag to true.
	 */
	public boolean setHasSubscribedTags() {
		return putBoolean("has_subscribed_tags", true);
	}
	
	public boolean hasSubscribedTags() {
		return getBoolean("has_subscribed_tags", false);
	}
	
	public boolean setHasSubscribedTagsMe() {
		return putBoolean("has_subscribed_tags_me", true);
	}
	
	public boolean hasSubscribedTagsMe() {
		return getBoolean("has_subscribed_tags_me", false);
	}
	
	/**
	 * One flag per book id; setBookSynced only ever writes true.
	 */
	public boolean isBookSynced(long bookId) {
		return getBoolean("sync_bookid_"+bookId, false);
	}
	public void setBookSynced(long bookId) {
		putBoolean("sync_bookid_"+bookId, true);
	}
	public void setBookPublishText14(String text){
		putString("book_publish_text_14", text);
	}
	public String getBookPublishText14(){
		return getString("book_publish_text_14");  
	}
	
	public void setBookPublishText28(String text){
		putString("book_publish_text_28", text);
	}
	public String getBookPublishText28(){
		return getString("book_publish_text_28");  
	}
	
	public void setBookPublishText7(String text){
		putString("book_publish_text_7", text);
	}
	public String getBookPublishText7(){
		return getString("book_publish_text_7");  
	}
	

	public void setShowBullet(String shelf, boolean isShow) {
		putBoolean("show_bullet", isShow);
	}
	public boolean isShowBullet(String shelf) {
		return getBoolean("show_bullet", true);
	}
	public void setSexPreference(String sex) {
		putString("sex_preference", sex);
	}
	public String getSexPreference() {
		return getString("sex_preference");
	}
	/**
	 * Templates are stored per source number, e.g. from 3 uses "sharetemplate_3"; the getter
	 * returns "" when the template is absent.
	 */
	public void setShareTemplate(int from, String text){
		putString("sharetemplate_" + from, text);
	}

	public String getShareTemplate(int from) {
		return getString("sharetemplate_" + from, "");
	}
	
	public void setBibiShareDownloaded(boolean isDownload) {
		putBoolean("is_bibi_share_downloaded", isDownload);
	}

	/**
	 * Returns putBoolean's result to the caller.
	 */
	public boolean setHasShowHomeGuideLogin(boolean hasShowGuidePage) {
		return putBoolean("has_show_home_guide_login", hasShowGuidePage);
	}

	public boolean isHasShowHomeGuideLogin() {
		return getBoolean("has_show_home_guide_login",false);
	}

	/**
	 * Stored through saveMap; getReactiveTimePeriod casts it back unchecked.
	 */
	public void setReactiveTimePeriod(Map<Integer,String> periodnmap) {
		saveMap("app_reactive_time_periods",periodnmap);
	}
	public Map<Integer,String> getReactiveTimePeriod() {
		return (Map<Integer, String>) getMap("app_reactive_time_periods");
	}

	public void setHasShowAgreement(boolean isagreed){
		putBoolean("has_show_agreement", isagreed);
	}
	
	public boolean hasShowAgreement(){
		return getBoolean("has_show_agreement", false);
	}

	public void setPushSettingSwitch(String setting_switch) {
		putString("push_setting_switch", setting_switch);
	}
	public String getPushSettingSwitch() {
		return getString("push_setting_switch");
	}
	
	public void setHolidayActivities(String holidays) {
		putString("holiday_activies", holidays);
	}
	
	/**
	 * Blank text gives null. A JsonSyntaxException is printed and also gives null, while other
	 * exceptions propagate to the caller.
	 */
	public List<HolidayActivity> getHolidayActivities() {
		String holidaysStr = getString("holiday_activies");
		if (StringUtil.isBlank(holidaysStr)) {
			return null;
		}
		List<HolidayActivity> holidays = null;
		Gson gson = new Gson();
		try {
			Type futype = new TypeToken<List<HolidayActivity>>(){}.getType();
			holidays = gson.fromJson(holidaysStr, futype);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return holidays;
	}

	public void setServerHomeTabImage(String serverHomeTab) {
		putString("server_home_tab_image", serverHomeTab);
	}
	public String getServerHomeTabImage() {
		return getString("server_home_tab_image");
	}

	public void setConfigAccountRiskType(String riskType) {
		putString("config_account_risk_typ", riskType);
	}

	/**
	 * Returns "" rather than null when unset.
	 */
	public String getConfigAccountRiskType() {
		return getString("config_account_risk_typ","");
	}

	// Empties the stored account, weibo, qq and wechat entries.
	public void clearAllAccounts() {
		clearAccount();
		clearWeibo();
		clearQq();
		clearWechat();
	}

	/**
	 * Each of these clear methods writes an empty string rather than removing the key, so the
	 * entry still exists but is empty.
	 */
	public void clearQq() {
		putString("qq_v1", "");
	}

	public void clearAccount() {
		putString("account_v1", "");
	}

	public void clearWechat() {
		putString("wechat", "");
	}

	public void clearWeibo() {
		putString("weibo_v1", "");
	}

	/**
	 * Records that the user has looked at the list of favorites.
	 */
	public void markFavoritesRead(String userId) {
		// Flag stored per user id and only ever set to true.
		putBoolean("favorites_read_" + userId, true);
	}

	/**
	 * True only on the first call, so the check for an old installed version runs once.
	 */
	public boolean needCheckOldApp() {
		// The flag is written before returning true, so the check is not offered again even if the
		// caller's check later fails.
		boolean need = !getBoolean("old_app_checked", false);
		if (need) {
			putBoolean("old_app_checked", true);
		}
		return need;
	}

	/**
	 * Records the ad slot about to be loaded.
	 */
	public void prepareAd(int adSlot) {
		// Only the latest slot is kept; each call overwrites the previous value.
		putInt("prepared_ad_slot", adSlot);
	}

	/**
	 * Image mode of the reading pages: 2 loads images only on Wi-Fi, 1 always.
	 */
	public int getImageMode(int fallback) {
		// Returns the caller's fallback when no mode has been saved through saveImageMode.
		return getInt("image_mode", fallback);
	}

	public void saveImageMode(int mode) {
		putInt("image_mode", mode);
	}

	public boolean isAutoDownloadEnabled() {
		return getBoolean("auto_download", false);
	}

	public void setAutoDownloadEnabled(boolean enabled) {
		putBoolean("auto_download", enabled);
	}

	public boolean isSyncToCloudEnabled() {
		// Defaults to true when unset.
		return getBoolean("sync_to_cloud", true);
	}

	public void setSyncToCloudEnabled(boolean enabled) {
		putBoolean("sync_to_cloud", enabled);
	}

	public void setZhaomiGuideShown(boolean shown) {
		putBoolean("zhaomi_guide_shown", shown);
	}

	/**
	 * Records that the nickname conflict screen has been shown.
	 */
	public static void onNicknameConflictShown() {
		// Static, so it relies on getInstance(); called before initSharePref, this throws
		// NullPointerException.
		getInstance().putBoolean("nickname_conflict_shown", true);
	}
}
