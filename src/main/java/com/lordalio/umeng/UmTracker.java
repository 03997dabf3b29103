/*
 * Reports reading behaviour to the Umeng recommendation SDK through RecAgent. Static helpers turn
 * a ReadBook or a home-page book into a UmTrackerBean.Builder: the trace id, trace info and scene
 * id come from the item's TraceInfo or from fixed defaults, and an attribute map holds device, tag
 * and page details. Click and book events are sent at once through the singleton's sendRecEvent.
 * Expose events are handed to a TrackerCallback, which decides when to send them. The singleton
 * also keeps per-key timestamps so that dwell-time reports are rate limited.
 */
package com.lordalio.umeng;

import android.text.TextUtils;
import android.util.Log;

import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.util.DeviceUtil;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.TraceInfo;
import com.lordalio.content.bean.portlet.HomePortletResult;
import com.lordalio.content.bean.tracker.UmTrackerBean;
import com.lordalio.content.util.TrackerCallback;
import com.umeng.airec.RecAgent;

import java.util.HashMap;
import java.util.Map;

public class UmTracker {

	private final static UmTracker instance = new UmTracker();

	public static UmTracker getInstance() {
		return instance;
	}

	/**
	 * Maps "traceMapKey_itemId" to the time in ms of the last dwell report that was actually sent.
	 * It is only touched by reportDwellTime on this one instance.
	 */
	private Map<String, Long> lastReportTimes = new HashMap<>();

	/**
	 * A dwell must last longer than this (1.5 s) to count as a view.
	 */
	private long minDwellMs = 1500;
	/**
	 * At least 5 minutes (300000 ms) must pass between sent reports for the same key.
	 */
	private long repeatIntervalMs = 1000 * 60 * 5;

	private UmTracker() {

	}

	/**
	 * 获取对应的traceId
	 */
	public static String getTraceId(Object obj) {
		// Returns "tangyuan" when the object has no TraceInfo or its traceId is empty.
		TraceInfo traceInfo = resolveTraceInfo(obj);
		String traceId = "tangyuan";
		if (traceInfo == null){
			return traceId;
		}
		TraceInfo info = resolveTraceInfo(obj);
		if (!TextUtils.isEmpty(info.traceId)) {
			traceId = info.traceId;
		}
		return traceId;
	}

	/**
	 * 获取traceInfo
	 */
	public static String getTraceInfoValue(Object obj) {
		// Falls back to "default" when there is no TraceInfo or its traceInfo is empty.
		String traceInfo = "default";
		TraceInfo info = resolveTraceInfo(obj);
		if (info != null && !TextUtils.isEmpty(info.traceInfo)) {
			traceInfo = info.traceInfo;
		}
		return traceInfo;
	}

	public static String getSceneId(Object obj) {
		// Falls back to "-102" when no scene id can be resolved.
		String sceneId = "-102";
		TraceInfo info = resolveTraceInfo(obj);
		if (info != null && !TextUtils.isEmpty(info.sceneId)) {
			sceneId = info.sceneId;
		}
		return sceneId;
	}

	/**
	 * Only ReadBook and home-page items with pinned_item_info yield a TraceInfo. Every other case
	 * returns null, which makes the getters above use their defaults.
	 */
	public static TraceInfo resolveTraceInfo(Object obj) {
		if (obj == null) {
			return null;
		}
		if (obj instanceof ReadBook) {
			ReadBook book = (ReadBook) obj;
			return book.trace_info;
		} else if (obj instanceof HomePortletResult.BookInfo) {
			HomePortletResult.BookInfo bookInfo = (HomePortletResult.BookInfo) obj;
			if (null != bookInfo.pinned_item_info) {
				return bookInfo.pinned_item_info.trace_info;
			}
		}
		return null;
	}

	/**
	 * 更新推荐的用户信息
	 */
	public void updateRecUser(String connectId) {
		// "0" is treated as logged out with an empty user id. A null or empty id also sets logged
		// out, but that value is passed on to setUserId unchanged.
		if ("0".equals(connectId)) {
			RecAgent.setLogin(false);
			RecAgent.setUserId("");
		} else {
			RecAgent.setLogin(TextUtils.isEmpty(connectId) ? false : true);
			RecAgent.setUserId(connectId);
		}
	}

	/**
	 * 上报阅读时长
	 * 
	 * @param startTime
	 * @param builder
	 * @param traceMapKey
	 */
	public void reportDwellTime(long startTime, UmTrackerBean.Builder builder, String traceMapKey) {
		// Example: with no earlier report, lastReportTime is 0, so the interval is huge and the
		// check passes. A 2000 ms dwell is more than 1500, so it is sent and recorded at endTime
		// T. A call at T+60000 is then dropped because 60000 < 300000.
		long endTime = System.currentTimeMillis();
		long duration = endTime - startTime;
		String reportKey = traceMapKey + "_" + builder.itemId;
		long lastReportTime = lastReportTimes.get(reportKey) == null ? 0 : lastReportTimes.get(reportKey);
		long reportIntervalMs = endTime - lastReportTime;
		if (reportIntervalMs < repeatIntervalMs) {
			return;
		}
		// The timestamp is stored only when a report is sent, so a short dwell does not start the
		// 5-minute wait.
		if (duration > minDwellMs) {
			// 只有停留超一段时间的才认为是有效阅览
			lastReportTimes.put(reportKey, endTime);
			builder.setBhvValue(duration + "");
			sendRecEvent(builder);
		}
	}

	/**
	 * 自己更新数据时 可使用此方法
	 * 
	 * @param builder
	 */
	public void sendRecEvent(UmTrackerBean.Builder builder) {
		// Passes every builder field to RecAgent in the order the SDK call takes, using the
		// application context from BaseApp.
		RecAgent.onRecEvent(BaseApp.getApp(), builder.traceId, builder.traceInfo, builder.itemId, builder.itemType,
				builder.attribute, builder.bhvType, builder.bhvValue, builder.bizId, builder.sceneId);
	}

	/**
	 * 首页数据的曝光跟踪
	 */
	public static void trackHomeExpose(TrackerCallback callback, HomePortletResult.BookInfo obj) {
		trackExpose(callback, obj, "homeFragment", "101");
	}

	/**
	 * 阅读书籍的行为跟踪
	 * 
	 * @param book
	 * @param createTime
	 * @param type
	 */
	public static void trackBookEvent(ReadBook book, String createTime, RecAgent.BHV_EVT_TYPE type, String bizId,
			long duration) {
		// bhvValue is set only when duration is positive, so trackBookEventDefault, which passes
		// 0, sends no value.
		if (book == null) {
			return;
		}
		Map<String, String> map = new HashMap<>(8);
		map.put("scene_id", getSceneId(book));
		// createTime ends up as both section_id and page in the attribute map.
		addReadBookParams(map, book, createTime);
		UmTrackerBean.Builder builder = new UmTrackerBean.Builder();
		builder.setTraceId(getTraceId(book))//
				.setTraceInfo(getTraceInfoValue(book))//
				.setItemId(book.getId()).setItemType("item")//
				.setBizId(bizId).setBhvType(type).setSceneId(getSceneId(book))//
				.setAttribute(map);
		if (duration > 0) {
			builder.setBhvValue(duration + "");
		}
		UmTracker.getInstance().sendRecEvent(builder);
	}

	/**
	 * 阅读书籍的行为跟踪
	 * 
	 * @param book
	 * @param createTime
	 * @param type
	 */
	public static void trackBookEventDefault(ReadBook book, String createTime, RecAgent.BHV_EVT_TYPE type, String bizId) {
		if (book == null) {
			return;
		}
		trackBookEvent(book, createTime, type, bizId,0);
	}
	/**
	 * Builds an expose event but does not send it: the callback receives the builder and a page
	 * name. The page is createTime, except that home-page items always use "homeFragment". For an
	 * unrecognised type the item id stays "" and the map holds only scene_id and bhv_time.
	 */
	public static void trackExpose(TrackerCallback callback, Object obj, String createTime, String bizid) {
		if (obj == null) {
			return;
		}
		String sectionId = "";
		String page = createTime;
		Map<String, String> map = new HashMap<>(8);
		map.put("scene_id", getSceneId(obj));
		if (obj instanceof HomePortletResult.BookInfo) {
			page="homeFragment";
			HomePortletResult.BookInfo book = (HomePortletResult.BookInfo) obj;
			addBookParams(map, book, createTime);
			sectionId = book.id;
		} else if (obj instanceof ReadBook) {
			ReadBook book = (ReadBook) obj;
			addReadBookParams(map, book, createTime);
			sectionId = book.getId();
		}
		// bhv_time is Unix time in seconds.
		map.put("bhv_time", System.currentTimeMillis() / 1000 + "");

		UmTrackerBean.Builder builder = new UmTrackerBean.Builder();
		builder.setTraceId(getTraceId(obj))//
				.setTraceInfo(getTraceInfoValue(obj))//
				.setItemId(sectionId).setItemType("item")//
				.setBizId(bizid)//
				.setBhvType(RecAgent.BHV_EVT_TYPE.expose)//
				.setSceneId(getSceneId(obj))
				.setAttribute(map);
		callback.track(builder, page);
	}

	/**
	 * 首页数据的点击跟踪
	 */
	public static void trackHomeClick(HomePortletResult.BookInfo obj) {
		trackClick(obj, "homeFragment", "101");
	}

	/**
	 * 点击跟踪
	 */
	public static void trackClick(Object obj, String createTime, String bizid) {
		if (obj == null) {
			return;
		}
		Map<String, String> map = new HashMap<>(8);
		map.put("scene_id", getSceneId(obj));
		String sectionId = "";
		// Writes the clicked object's toString() to the log at error level on every click.
		Log.e("111111","umClick: "+obj.toString());
		if (obj instanceof HomePortletResult.BookInfo) {
			HomePortletResult.BookInfo book = (HomePortletResult.BookInfo) obj;
			sectionId = book.id;
			addBookParams(map, book, createTime);
		} else if (obj instanceof ReadBook) {
			ReadBook book = (ReadBook) obj;
			addReadBookParams(map, book, createTime);
			sectionId = book.getId();
		}
		map.put("bhv_time", System.currentTimeMillis() / 1000 + "");

		UmTrackerBean.Builder builder = new UmTrackerBean.Builder();
		builder.setTraceId(getTraceId(obj))//
				.setTraceInfo(getTraceInfoValue(obj))//
				.setItemId(sectionId).setItemType("item")//
				.setBizId(bizid)//
				.setBhvType(RecAgent.BHV_EVT_TYPE.click)//
				.setSceneId(getSceneId(obj))
				.setAttribute(map);
		getInstance().sendRecEvent(builder);
	}

	/**
	 * Adds device details to the map. The IMEI is added only when non-empty, while the other
	 * values are stored as returned. report_src is always the constant "2".
	 */
	private static void addDeviceParams(Map<String, String> attribute) {
		if (attribute == null) {
			return;
		}
		if (!TextUtils.isEmpty(DeviceUtil.getIMEI(BaseApp.getApp(), 0))) {
			attribute.put("imei", DeviceUtil.getIMEI(BaseApp.getApp(), 0));
		}
		attribute.put("app_version", BaseApp.getApp().getVersionName());
		attribute.put("net_type", NetworkUtil.getCurrentNetworkType(BaseApp.getApp()));
		attribute.put("ip", NetworkUtil.getIP(BaseApp.getApp()));
		attribute.put("report_src", "2");
		attribute.put("device_model", DeviceUtil.getMobileModel());
	}

	/**
	 * The third argument, called sectionId here, is the caller's createTime and is stored as
	 * "page". section_id itself comes from book.uniqueKey.
	 */
	private static void addBookParams(Map<String, String> attribute, HomePortletResult.BookInfo book,
			String sectionId) {
		addDeviceParams(attribute);
		attribute.put("section_id", book.uniqueKey);
		// Tags are added only if getTagWordsString returns neither null nor "", which for
		// home-page items means pinned tags exist.
		String tags = UmItemFields.getTagWordsString(book);
		if (!TextUtils.isEmpty(tags)) {
			attribute.put("tags", tags);
		}
		String itemName = book.name;
		if (itemName != null) {
			attribute.put("item_name", itemName);
		}
		// channel is stored even when channelName is null, unlike item_name and module.
		attribute.put("channel", book.channelName);
		String module = book.moduleName;
		if (module != null) {
			attribute.put("module", module);
		}
		if (!TextUtils.isEmpty(sectionId)) {
			attribute.put("page", sectionId);
		}
	}

	/**
	 * pageName is stored as section_id unconditionally, but as page only when non-empty.
	 */
	private static void addReadBookParams(Map<String, String> attribute, ReadBook book, String pageName) {
		addDeviceParams(attribute);
		attribute.put("section_id", pageName);
		String tags = UmItemFields.getTagWordsString(book);
		if (!TextUtils.isEmpty(tags)) {
			attribute.put("tags", tags);
		}
		if (book.getName() != null) {
			attribute.put("item_name", book.getName());
		}
		if (!TextUtils.isEmpty(pageName)) {
			attribute.put("page", pageName);
		}
	}

}
