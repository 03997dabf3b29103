/*
 * Reads app-wide settings from one JSON system config string cached in AppPrefs, and refreshes
 * that cache through the remote config client. Each getter re-reads and re-parses the cached
 * string on every call and pulls out one key or nested object. When the string is empty, the key
 * is absent or parsing fails, the getter falls back to a hard-coded default, so callers never see
 * a JSON exception. Until remoteSystemConfig has stored a config, the getters return defaults.
 * fetchHolidayActivity separately stores the activity list and broadcasts red packet codes over
 * EventBus.
 */
package com.lordalio.content.session;

import android.content.Context;
import android.text.TextUtils;

import com.ixneren.gluepudding.ad.ADChance;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.JSONUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalio.config.AdChannelPicker;
import com.lordalio.content.bean.portlet.TextLink;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.net.request.ConfigJAO;
import com.lordalio.message.comment.HolidayActivityMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfigManager extends BaseManager {
	/**
	 * Shared instance, created on the first getInstance call and reused afterwards.
	 */
	public static AppConfigManager instance;
	private AppPrefs configStore;
	private ConfigJAO remoteConfigClient;
	
	public AppConfigManager() {
		configStore = AppPrefs.getInstance();
		remoteConfigClient = ConfigJAO.getInstance();
	}
	
	public static AppConfigManager getInstance(){
		if(instance == null){
			instance = new AppConfigManager();
		}
		return instance;
	}

	/**
	 * Returns true only when the config parses and holds a min_code above versionCode; an empty
	 * config or malformed JSON yields false.
	 */
	public boolean isBelowMinCode(int versionCode) {
		boolean result = false;
		String config = configStore.getSystemConfig();
		StringUtil.isEmpty(config);
		if(config != null && config.length() > 0){
			try {
				JSONObject jsonObj = new JSONObject(config);
				int codeNumber = JSONUtil.getInt(jsonObj, "min_code");
				result = (versionCode < codeNumber);
			} catch (JSONException e) {
			}
		}
		return result;
	}

	/**
	 * Negative configured sizes are clamped to 0, and 0 is also returned for an empty or
	 * unreadable config, so callers must treat 0 as having no default.
	 */
	public int getDefaultReadFontSize() {
		int result = 0;
		try{
			String config = configStore.getSystemConfig();
			JSONObject jsonObj = new JSONObject(config);
			result = JSONUtil.getInt(jsonObj, "default_read_fontsize");
			return Math.max(0, result);
		}catch(Exception e){
		}
		return result;
	}
	
	/**
	 * Same clamp-to-zero rule as the font size; 0 also covers a missing or unreadable config.
	 */
	public int getHorizontalReadIntervalPageAd(){
		int result = 0;
		try{
			String config = configStore.getSystemConfig();
			JSONObject jsonObj = new JSONObject(config);
			result = JSONUtil.getInt(jsonObj, "horizontal_read_interval_page_ad");
			return Math.max(0, result);
		}catch(Exception e){
		}
		return result;
	}
	
	public int getVerticalReadIntervalPageAd(){
		int result = 0;
		try{
			String config = configStore.getSystemConfig();
			JSONObject jsonObj = new JSONObject(config);
			result = JSONUtil.getInt(jsonObj, "vertical_read_interval_page_ad");
			return Math.max(0, result);
		}catch(Exception e){
		}
		return result;
	}
	
	/**
	 * The config value is in seconds and is converted to milliseconds here. Values below 10 are
	 * raised to 10, so 5 becomes 10000 ms and 25 becomes 25000 ms, while any parse failure gives
	 * 30000 ms.
	 */
	public long getAdBannerRefreshMillis(){
		int result = 0;
		try{
			String config = configStore.getSystemConfig();
			JSONObject jsonObj = new JSONObject(config);
			result = JSONUtil.getInt(jsonObj, "ad_banner_refresh");	//广告轮播的时间，以秒为单位
			result = Math.max(10, result);
		}catch(Exception e){
			return 30 * 1000;
		}
		return result*1000L;
	}
	
	/**
	 * The result is floored at 30 * 1000, so a configured 5000 still returns 30000; an empty or
	 * unreadable config returns the same floor.
	 */
	public long getBackgroundSplashTime() {
		int result = 0;
		try{
			String config = configStore.getSystemConfig();
			if(TextUtils.isEmpty(config)){
				return 30 * 1000;
			}
			JSONObject jsonObj = new JSONObject(config);
			result = JSONUtil.getInt(jsonObj, "background_splash_time");
			result = Math.max(30 * 1000, result);
		}catch(Exception e){
			e.printStackTrace();
			return 30 * 1000;
		}
		return result;
	}

	
	/**
	 * Only a non-empty response replaces the cached config, so a failed or empty fetch leaves the
	 * previous config and ad limits in place.
	 */
	public void remoteSystemConfig(Context context) {
		try {
			String config = remoteConfigClient.getRemoteSystemConfig(context);
			if(StringUtil.isNotEmpty(config)) {
				configStore.setSystemConfig(config);
				// Ad channel limits are reset only after the new config is stored.
				AdChannelPicker.resetLimits();
			}
		} catch (ErrorMsgException e) {
			e.printStackTrace();
		}
	}

	public void fetchHolidayActivity() {
		try {
			String response = remoteConfigClient.getActivityList();
			// The store is written first and then read back through getRedPacketCodes for the
			// posted message; a failed fetch skips both.
			configStore.setHolidayActivities(response);
			HolidayActivityMessage message = new HolidayActivityMessage(configStore.getRedPacketCodes());
			EventBus.getDefault().post(message); 
		} catch (ErrorMsgException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Chat defaults to enabled; only an explicit chat_switch key can change it.
	 */
	public boolean isChatEnabled() {
		boolean result = true;
		String config = configStore.getSystemConfig();
		if(config != null && config.length() > 0) {
			try {
				JSONObject jsonObj = new JSONObject(config);
				if (jsonObj.has("chat_switch")) {
					result = JSONUtil.getBoolean(jsonObj, "chat_switch");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Reads energy.default_free_chapters and returns 0 when either level is missing.
	 */
	public int getDefaultFreeChapters() {
		int freeChapters = 0;
		String config = configStore.getSystemConfig();
		if(config != null && config.length() > 0){
			try {
				JSONObject jsonObj = new JSONObject(config);
				if(jsonObj.has("energy")){
					JSONObject energyObject = jsonObj.getJSONObject("energy");
					if(energyObject.has("default_free_chapters")){
						freeChapters = energyObject.getInt("default_free_chapters");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return freeChapters;
	}
	
	public int getAdSkipTime() {
		int skipTime = 0;
		String config = configStore.getSystemConfig();
		if(config != null && config.length() > 0){
			try {
				JSONObject jsonObj = new JSONObject(config);
				// getInt throws when ad_skip_time is missing; the exception is caught and 0 is
				// kept.
				skipTime = jsonObj.getInt("ad_skip_time");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return skipTime;
	}
	
	/**
	 * Picks the entry of energy.waiting_seconds at position getCounts, clamped to the last entry:
	 * with [30, 60, 120] and getCounts 5 the index is 2 and the result is 120. A missing energy
	 * object leaves the default of 60. So does a missing array, or an empty one, where the index
	 * becomes -1 and the lookup throws.
	 */
	public int getWaitingSeconds(int getCounts) {
		int seconds = 60;
		String config = configStore.getSystemConfig();
		if(config != null && config.length() > 0){
			try {
				JSONObject jsonObj = new JSONObject(config);
				if(jsonObj.has("energy")){
					JSONObject energyObject = jsonObj.getJSONObject("energy");
					JSONArray waitingSecondsArray = energyObject.getJSONArray("waiting_seconds");
					int index = getCounts < waitingSecondsArray.length() - 1 ? getCounts :  waitingSecondsArray.length() - 1;
					seconds = (int) waitingSecondsArray.get(index);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return seconds;
	}
	
	/**
	 * 根据不同VIP评分计算系数（千分比，四舍五入）
	 */
	public int scaleByVipGrade(int origin) {
		// Per-mille scaling rounded half up: origin 300 with grade 5 gives 1500 / 1000 = 1 with
		// remainder 500, so the result is 2. getWriteVipGrade runs twice here and re-parses the
		// config each time.
		int newScore = origin * getWriteVipGrade() / 1000;
		int remainder = (origin * getWriteVipGrade()) % 1000;
		if ((remainder != 0) && (remainder >= 500)) {
			newScore++;
		}
		return newScore;
	}

	/**
	 * Users who are not write VIPs get 5. Otherwise the user's write grade is used as an index
	 * into annual_grades or grades, depending on annual status. A missing array or an out-of-range
	 * index throws JSONException, which is caught and keeps 5.
	 */
	public int getWriteVipGrade() {
		int writeVipGrade = 5;
		TagUser account = AccountManager.getInstance().getAccount();
		if (account.isWriteVip()) {
			String config = configStore.getSystemConfig();
			if (config != null && config.length() > 0) {
				try {
					JSONObject jsonObj = new JSONObject(config);
					if (!jsonObj.isNull("subscript_config")) {
						JSONObject subScriptConfig = jsonObj.getJSONObject("subscript_config");
						JSONArray annualArray = subScriptConfig.getJSONArray("annual_grades");
						JSONArray monthlyArray = subScriptConfig.getJSONArray("grades");
						if (account.isAnnualVip()) {
							writeVipGrade = annualArray.getInt(account.getVipWriteGrade());
						} else {
							writeVipGrade = monthlyArray.getInt(account.getVipWriteGrade());
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return writeVipGrade;
	}
	
	/**
	 * False unless energy_show_switch is present and true.
	 */
	public boolean isEnergyShowEnabled() {
		String response = configStore.getSystemConfig();
		if(response != null && response.length() > 0){
			try {
				JSONObject jsonObj = new JSONObject(response);
				if(jsonObj.has("energy_show_switch")){
					return jsonObj.optBoolean("energy_show_switch");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * All four values are returned as strings, keyed by their config names.
	 */
	public HashMap<String, String> getRedPacketConfig(){
		int minCount = 1000;
		int maxCount = 4000;
		int rpinterval = 240;
		double redpacketProb = 0.75;
		
		String response = configStore.getSystemConfig();
		if(response != null && response.length() > 0){
			try {
				JSONObject jsonObj = new JSONObject(response);
				// Absent keys keep the defaults above, as does an empty or unparsable config.
				minCount = jsonObj.optInt("redpacket_min_wordcount", minCount);
				maxCount = jsonObj.optInt("redpacket_max_wordcount", maxCount);
				rpinterval = jsonObj.optInt("redpacket_min_time", rpinterval);
				redpacketProb = jsonObj.optDouble("redpacket_chance", redpacketProb);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("redpacket_min_wordcount", minCount+"");
		result.put("redpacket_max_wordcount", maxCount+"");
		result.put("redpacket_min_time", rpinterval+"");
		result.put("redpacket_chance", redpacketProb+"");
		return result;
	}

	/**
	 * Null when the config is empty, the token is absent or parsing fails.
	 */
	public String getToken() {
		String response = configStore.getSystemConfig();
		String result = null;
		if(response != null && response.length() > 0){
			try {
				JSONObject jsonObj = new JSONObject(response);
				result = jsonObj.getString("token");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Copies each entry of ad_config_positon[forWhat] as text. Values whose text is a JSON object
	 * are stored as empty strings, so only scalar settings carry content. An absent position
	 * yields an empty map.
	 */
	public HashMap<String,String> getAdPositionConfig(String forWhat){
		HashMap<String,String> result = new HashMap<String, String>();
		String response = configStore.getSystemConfig();
		if(response != null && response.length() > 0){
			try {
				JSONObject jsonObj = new JSONObject(response);
				if(jsonObj.has("ad_config_positon")){
					JSONObject jsonPostion = jsonObj.getJSONObject("ad_config_positon");
					if(jsonPostion.has(forWhat)){
						JSONObject allRes = jsonPostion.getJSONObject(forWhat);
						String key;
						for(Iterator iterator = allRes.keys();iterator.hasNext();){
							key = (String) iterator.next();
							String ss = allRes.get(key).toString();
							if(ss.startsWith("{") && ss.endsWith("}")){
								result.put(key, "");
							}else{
								result.put(key, ss);
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * 获取日记相关配置
	 */
	private JSONObject getDiaryConfig(){
		// Returns null when the config is empty, lacks diary_config or fails to parse; the diary
		// getters below then fall back to their defaults.
		String config = configStore.getSystemConfig();
		JSONObject diaryConfig = null;
		try{
			if(!TextUtils.isEmpty(config)){
				JSONObject jo = new JSONObject(config);
				if(jo.has("diary_config")){
					diaryConfig = jo.getJSONObject("diary_config");
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return diaryConfig;
	}
	
	/**
	 * False when there is no diary config or its flag cannot be read.
	 */
	public boolean isDiaryShutdown(){
		JSONObject diaryConfig = getDiaryConfig();
		boolean diary_shutdown = false;
		if(diaryConfig != null){
			try{
				diary_shutdown = JSONUtil.getBoolean(diaryConfig, "diary_shutdown");
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return diary_shutdown;
	}
			
	/**
	 * Null when there is no diary config or secret_reg cannot be read.
	 */
	public String getSecretReg(){
		JSONObject diaryConfig = getDiaryConfig();
		String secret_reg = null;
		if(diaryConfig != null){
			try{
				secret_reg = JSONUtil.getString(diaryConfig, "secret_reg");
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return secret_reg;
	}
	
	/**
	 * Never returns null: Gson deserializes the ad_config array into ADChance objects, and an
	 * absent array or unreadable config gives an empty list.
	 */
	public List<ADChance> getAdChances(){
		List<ADChance> adWayChances = new ArrayList<ADChance>();
		String config = configStore.getSystemConfig();
		if(config != null && config.length() > 0){
			try {
				JSONObject jsonObj = new JSONObject(config);
				JSONArray wayArray = jsonObj.optJSONArray("ad_config");
				if(wayArray != null){
					List<ADChance> adChances = new Gson().fromJson(wayArray.toString(), new TypeToken<List<ADChance>>(){}.getType());
					if(adChances != null){
						adWayChances.addAll(adChances);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return adWayChances;
	}

	/**
	 * Empty string when the config is empty or unparsable; otherwise whatever JSONUtil.getString
	 * yields for warning.
	 */
	public String getWarning() {
		String response = configStore.getSystemConfig();
		if(StringUtil.isEmpty(response)) return "";
		try {
				if(response != null && response.length() > 0){
					JSONObject jsonObj = new JSONObject(response);
					response = JSONUtil.getString(jsonObj, "warning");
					return response;
				}
		} catch(JSONException e){}
		return "";
	}
	
	/**
	 * 获取webview中不显示标题栏的域名
	 */
	public List<String> getNoTitleBarDomains(){
		// Returns an empty list rather than null when the config or the key is missing.
		List<String> domains = new ArrayList<String>();
		String config = configStore.getSystemConfig();
		if(config != null && config.length() > 0){
			try {
				JSONObject jsonObj = new JSONObject(config);
				JSONArray array = jsonObj.optJSONArray("webview_notitlebar_domain");
				if(array != null){
					for(int i=0;i<array.length();i++){
						domains.add(array.getString(i));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return domains;
	}
	
	/**
	 * Three outcomes: null when the config, text_link or the location key is absent, or parsing
	 * fails; an empty list when the location exists but holds no array entries; otherwise one
	 * TextLink per entry, with a missing text or target becoming an empty string through
	 * optString.
	 */
	public List<TextLink> getTextLinks(String location){
		List<TextLink> results = null;
		
		String response = configStore.getSystemConfig();
		if(response != null && response.length() > 0){
			try {
				JSONObject jsonObj = new JSONObject(response);
				if(jsonObj.has("text_link")){
					JSONObject allPositionRes = jsonObj.getJSONObject("text_link");
					if(allPositionRes.has(location)){
						JSONArray resList = allPositionRes.optJSONArray(location);
						results = new ArrayList<TextLink>();
						if(resList != null && resList.length() > 0){
							TextLink tl;
							for(int i=0;i<resList.length();i++){
								JSONObject obj = resList.getJSONObject(i);
								String text = obj.optString("text");
								String target = obj.optString("target");
								
								tl = new TextLink();
								tl.setTarget(target);
								tl.setText(text);
								// Every link built here gets this same id.
								tl.setId("123");
								results.add(tl);
							}
						}
						return results;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	/**
	 * Empty string unless env_name is present.
	 */
	public String getEnvName(){
		String result = "";
		String config = configStore.getSystemConfig();
		if(config != null && config.length() > 0){
			try {
				JSONObject jsonObj = new JSONObject(config);
				if(jsonObj.has("env_name")){
					result = jsonObj.optString("env_name");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
