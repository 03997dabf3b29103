/*
 * Keeps analytics settings as string overrides in memory, with defaults for those not set. It also
 * builds each log entry type. Every builder fills the same header of type, session id, current
 * time in milliseconds, network state, longitude and latitude, all taken from AnalyticeCore's
 * context, and then adds fields for its own type.
 */
package com.ixneren.gluepudding.analytics;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.ixneren.gluepudding.analytics.common.CommonUtils;
import com.ixneren.gluepudding.analytics.common.LatitudeAndLongitude;
import com.ixneren.gluepudding.analytics.entry.ActionEntry;
import com.ixneren.gluepudding.analytics.entry.EventEntry;
import com.ixneren.gluepudding.analytics.entry.MetaData;
import com.ixneren.gluepudding.analytics.entry.PageEntry;
import com.ixneren.gluepudding.analytics.entry.SessionEntry;
import com.ixneren.gluepudding.util.NetworkUtil;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class AnalyticsPreference {
	
	public static final String LOG_ENABLE_KEY = "com.ixneren.gluepudding.analytics.LOG_ENABLE_KEY";
	public static final String LOG_ITEM_BUFFER_SIZE_KEY = "com.ixneren.gluepudding.analytics.LOG_ITEM_BUFFER_SIZE_KEY";
	public static final String LOG_FILE_MAX_SIZE_KB_KEY = "com.ixneren.gluepudding.analytics.LOG_FILE_MAX_SIZE_KB_KEY";
	public static final String UPLOAD_URL_KEY = "com.ixneren.gluepudding.analytics.UPLOAD_URL_KEY";
	
	
	/**
	 * 日志缓存区大小
	 */
	public static int LOG_ITEM_BUFFER_SIZE = 10;

	/**
	 * 单个日志文件最大不超过500KB
	 */
	public static int LOG_FILE_MAX_SIZE_KB = 500;


	public String UPLOAD_URL = "https://upload.example/log";

	/**
	 * Values live only in this map and nothing here saves them, so overrides last as long as this
	 * instance.
	 */
	private final ConcurrentMap<String, String> prefsCache = new ConcurrentHashMap<String, String>();

	
	public void remove(String key) {
		prefsCache.remove(key);
	}
	
	/**
	 * A null value deletes the key, so the getter falls back to its default. For example,
	 * setUploadUrl(null) restores UPLOAD_URL.
	 */
	public void put(String key, String value) {
		if (value == null) {
			remove(key);
		} else {
			prefsCache.put(key, value);
		}
	}
	
	public boolean getBoolean(String key, boolean defaultVal) {
		String value = prefsCache.get(key);
		// Boolean.valueOf gives true only for "true", in any case. Any other stored string reads
		// as false, not as the default.
		return value != null ? Boolean.valueOf(value) : defaultVal;
	}

	public String getString(String key, String defaultVal) {
		String value = prefsCache.get(key);
		return value != null ? value : defaultVal;
	}

	public long getLong(String key, long defaultVal) {
		String value = prefsCache.get(key);
		// Setters store String.valueOf, so values round-trip. Any other non-numeric string under
		// this key throws NumberFormatException.
		return value != null ? Long.parseLong(value) : defaultVal;
	}

	public int getInt(String key, int defaultVal) {
		String value = prefsCache.get(key);
		return value != null ? Integer.parseInt(value) : defaultVal;
	}

	public boolean isLogEnable(){
		// Logging counts as enabled until it is explicitly set to false.
		return getBoolean(LOG_ENABLE_KEY, true);
	}
	
	public void setLogEnable(boolean enable){
		put(LOG_ENABLE_KEY, String.valueOf(enable));
	}
	
	
	public int getLogItemBufferSize(){
		return getInt(LOG_ITEM_BUFFER_SIZE_KEY, LOG_ITEM_BUFFER_SIZE);
	}
	
	public void setLogItemBufferSize(int intParam){
		put(LOG_ITEM_BUFFER_SIZE_KEY, String.valueOf(intParam));
	}
	
	public int getLogFileMaxSizeKB() {
		return getInt(LOG_FILE_MAX_SIZE_KB_KEY, LOG_FILE_MAX_SIZE_KB);
	}

	public void setLogFileMaxSizeKB(int sizeKB) {
		put(LOG_FILE_MAX_SIZE_KB_KEY, String.valueOf(sizeKB));
	}

	public String getUploadUrl() {
		return getString(UPLOAD_URL_KEY, UPLOAD_URL);
	}

	public void setUploadUrl(String uploadUrl) {
		put(UPLOAD_URL_KEY, uploadUrl);
	}
	
	public MetaData getMetaData(String sessionId) {

		// Metadata is built from the application context, not from a caller's context.
		MetaData metaData = new MetaData(AnalyticeCore.Shared().getApplicationContext());
		metaData.setSessionId(sessionId);
		return metaData;
	}

	public SessionEntry getSessionEntry(String sessionFlag, String sessionId) {

		// sessionFlag becomes the entry type, as with "session_start" from AnalyticsManager.
		SessionEntry defaultSessionEntry = new SessionEntry();
		defaultSessionEntry.setType(sessionFlag);
		defaultSessionEntry.setSessionId(sessionId);
		defaultSessionEntry.setTime(String.valueOf(System.currentTimeMillis()));
		defaultSessionEntry.setNetwork(String.valueOf(NetworkUtil.getNetworkState(AnalyticeCore.Shared().getApplicationContext())));
		LatitudeAndLongitude location = CommonUtils.getLatitudeAndLongitude(AnalyticeCore.Shared().getApplicationContext());
		defaultSessionEntry.setLongitude(location.longitude);
		defaultSessionEntry.setLatitude(location.latitude);
		return defaultSessionEntry;
	}

	public PageEntry getPageEntry(Context context, String pageFlag, String sessionId) {

		PageEntry defaultPageEntry = new PageEntry();
		defaultPageEntry.setType(pageFlag);
		defaultPageEntry.setSessionId(sessionId);
		defaultPageEntry.setTime(String.valueOf(System.currentTimeMillis()));
		defaultPageEntry.setNetwork(String.valueOf(NetworkUtil.getNetworkState(AnalyticeCore.Shared().getApplicationContext())));
		LatitudeAndLongitude location = CommonUtils.getLatitudeAndLongitude(AnalyticeCore.Shared().getApplicationContext());
		defaultPageEntry.setLongitude(location.longitude);
		defaultPageEntry.setLatitude(location.latitude);

		// The page name is the runtime class of the passed context, such as an Activity's fully
		// qualified name.
		String activityName = context.getClass().getName();
		defaultPageEntry.setPageName(activityName);

		return defaultPageEntry;
	}

	public ActionEntry getActionEntry(View v, String sessionId) {

		ActionEntry defaultClickActionEntry = new ActionEntry();

		// ActionId为自己的部分
		String activitytName = v.getContext().getClass().getName();
		String viewIdName;
		if (v.getId() == -1) {
			viewIdName = v.getClass().getSimpleName();
		} else {
			viewIdName = v.getContext().getResources().getResourceEntryName(v.getId());
		}
		String tagClazzNmae = v.getClass().getSimpleName();

		int[] location = new int[2];
		// x and y are the screen coordinates of the view's top-left corner.
		v.getLocationOnScreen(location);

		defaultClickActionEntry.setType("action");
		defaultClickActionEntry.setSessionId(sessionId);
		defaultClickActionEntry.setTime(String.valueOf(System.currentTimeMillis()));
		defaultClickActionEntry.setNetwork(String.valueOf(NetworkUtil.getNetworkState(AnalyticeCore.Shared().getApplicationContext())));
		LatitudeAndLongitude currLocation = CommonUtils.getLatitudeAndLongitude(AnalyticeCore.Shared().getApplicationContext());
		defaultClickActionEntry.setLongitude(currLocation.longitude);
		defaultClickActionEntry.setLatitude(currLocation.latitude);
		defaultClickActionEntry.setActionId(activitytName + "@R.id." + viewIdName);
		defaultClickActionEntry.setActionTag(tagClazzNmae);
		defaultClickActionEntry.setX(String.valueOf(location[0]));
		defaultClickActionEntry.setY(String.valueOf(location[1]));

		return defaultClickActionEntry;
	}

	public ActionEntry getActionEntry(AbsListView v, String sessionId) {

		// ActionId为自己的部分
		String activitytName = v.getContext().getClass().getName();
		String viewId = null;

		String tagClazzNmae = v.getClass().getSimpleName();

		if (v.getId() == -1) {

			viewId = tagClazzNmae;
		} else {
			viewId = v.getContext().getResources().getResourceEntryName(v.getId());
		}

		// Scroll position as a percentage of the list's items
		int totalItemCount = v.getCount();
		int scrolledItem = v.getFirstVisiblePosition();

		// This measures the first visible row against the item count. With 200 items and row 25 on
		// top, 25/200 = 0.125 and round(12.5) = 13, giving "13%". If 10 rows fit, the bottom shows
		// row 190, which is 95%.
		double rate = scrolledItem * 1.0 / totalItemCount;

		long percentY = Math.round(100 * rate);

		ActionEntry defalutListableActionEntry = new ActionEntry();
		defalutListableActionEntry.setType("action");

		defalutListableActionEntry.setSessionId(sessionId);
		defalutListableActionEntry.setTime(String.valueOf(System.currentTimeMillis()));
		defalutListableActionEntry.setNetwork(String.valueOf(NetworkUtil.getNetworkState(AnalyticeCore.Shared().getApplicationContext())));
		LatitudeAndLongitude currLocation = CommonUtils.getLatitudeAndLongitude(AnalyticeCore.Shared().getApplicationContext());
		defalutListableActionEntry.setLongitude(currLocation.longitude);
		defalutListableActionEntry.setLatitude(currLocation.latitude);
		defalutListableActionEntry.setActionId(activitytName + "@R.id." + viewId);
		defalutListableActionEntry.setActionTag(tagClazzNmae);
		// For lists, X is fixed at 0 and Y holds the percentage with a "%" suffix.
		defalutListableActionEntry.setX(String.valueOf(0));
		defalutListableActionEntry.setY(String.valueOf(percentY) + "%");

		return defalutListableActionEntry;
	}

	public EventEntry getEventEntry(long eventId, String sessionId){
		EventEntry defalutEventEntry = new EventEntry();
		// Events share the common header and add only the caller's numeric event id.
		defalutEventEntry.setType("event");
		defalutEventEntry.setSessionId(sessionId);
		defalutEventEntry.setTime(String.valueOf(System.currentTimeMillis()));
		defalutEventEntry.setNetwork(String.valueOf(NetworkUtil.getNetworkState(AnalyticeCore.Shared().getApplicationContext())));
		LatitudeAndLongitude currLocation = CommonUtils.getLatitudeAndLongitude(AnalyticeCore.Shared().getApplicationContext());
		defalutEventEntry.setLongitude(currLocation.longitude);
		defalutEventEntry.setLatitude(currLocation.latitude);
		defalutEventEntry.setEventId(eventId);
		return defalutEventEntry;
	}
	
}
