/*
 * Supplies the analytics library's settings and builds each kind of log entry it records. The
 * three settings read a stored value by key and fall back to the class constants, and the upload
 * URL's fallback carries the device id. Each entry factory creates an app-specific entry, then
 * stamps it with a type, the session id, the current epoch milliseconds, the network state and the
 * location. The network state and location come from the shared AnalyticeCore application context,
 * not the constructor's context. Action entries add a view identifier plus either screen
 * coordinates or, for lists, a scroll percentage.
 */
package com.lordalio.analytics;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.AbsListView;

import com.ixneren.gluepudding.analytics.AnalyticeCore;
import com.ixneren.gluepudding.analytics.AnalyticsPreference;
import com.ixneren.gluepudding.analytics.common.CommonUtils;
import com.ixneren.gluepudding.analytics.common.LatitudeAndLongitude;
import com.ixneren.gluepudding.analytics.entry.ActionEntry;
import com.ixneren.gluepudding.analytics.entry.EventEntry;
import com.ixneren.gluepudding.analytics.entry.PageEntry;
import com.ixneren.gluepudding.analytics.entry.SessionEntry;
import com.ixneren.gluepudding.util.DeviceUtil;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.lordalio.analytics.entry.TangYuanActionEntry;
import com.lordalio.analytics.entry.TangYuanEventEntry;
import com.lordalio.analytics.entry.TangYuanPageEntry;
import com.lordalio.analytics.entry.TangYuanSessionEntry;

public class TangYuanAnalyticsPreference extends AnalyticsPreference {

	/**
	 * 上传服务路径
	 */
	public static final String TY_LOG_UPLOAD_URL = "https://logs.analytics.example/lc/%1$s";
	/**
	 * 日志文件最大大小(KB)
	 */
	public static final int TY_LOG_FILE_MAX_SIZE_KB = 100;
	/**
	 * 缓存条目数量 
	 */
	public static final int TY_LOG_ITEM_BUFFER_SIZE = 10;
	/**
	 * Used only to look up the device id when building the upload URL.
	 */
	private Context context;

	public TangYuanAnalyticsPreference(Context ctx) {
		this.context = ctx;
	}
	
	@Override
	public String getUploadUrl() {
		// The device unique id fills the %1$s slot, so each device gets its own upload path.
		String url = String.format(TY_LOG_UPLOAD_URL, DeviceUtil.getDeviceUniqueId(context));
		// The device-specific URL is passed as the fallback for this key.
		return getString("com.ixneren.gluepudding.analytics.UPLOAD_URL_KEY", url);
	}
	
	@Override
	public int getLogItemBufferSize() {
		// Both size limits use the same key-with-fallback pattern, and the class constants serve
		// only as the fallbacks.
		return getInt("com.ixneren.gluepudding.analytics.LOG_ITEM_BUFFER_SIZE_KEY",TY_LOG_ITEM_BUFFER_SIZE);
	}

	@Override
	public int getLogFileMaxSizeKB() {
		return getInt("com.ixneren.gluepudding.analytics.LOG_FILE_MAX_SIZE_KB_KEY",TY_LOG_FILE_MAX_SIZE_KB);
	}

	@Override
	public SessionEntry getSessionEntry(String type, String sessionId) {
		SessionEntry session = new TangYuanSessionEntry();
		session.setType(type);
		session.setSessionId(sessionId);
		session.setTime(String.valueOf(System.currentTimeMillis()));
		session.setNetwork(String.valueOf(NetworkUtil.getNetworkState(AnalyticeCore.Shared().getApplicationContext())));
		LatitudeAndLongitude curr=CommonUtils.getLatitudeAndLongitude(AnalyticeCore.Shared().getApplicationContext());
		session.setLongitude(curr.longitude);
		session.setLatitude(curr.latitude);
		return session;
	}

	@Override
	public PageEntry getPageEntry(Context context, String type, String sessionId) {
		// The context parameter shadows the field here, so the page name below comes from the
		// caller's context.
		PageEntry pageEntry = new TangYuanPageEntry();
		pageEntry.setType(type);
		pageEntry.setSessionId(sessionId);
		pageEntry.setTime(String.valueOf(System.currentTimeMillis()));
		pageEntry.setNetwork(String.valueOf(NetworkUtil.getNetworkState(AnalyticeCore.Shared().getApplicationContext())));
		LatitudeAndLongitude curr=CommonUtils.getLatitudeAndLongitude(AnalyticeCore.Shared().getApplicationContext());
		pageEntry.setLongitude(curr.longitude);
		pageEntry.setLatitude(curr.latitude);
		// The page name is the fully qualified class name of the passed context, such as an
		// Activity subclass, not a screen title.
		pageEntry.setPageName(context.getClass().getName());
		return pageEntry;
	}

	@Override
	public ActionEntry getActionEntry(View view, String sessionId){
		ActionEntry action = new TangYuanActionEntry();
		// Despite the name, this is the class of whatever context the view holds, which can be a
		// context wrapper rather than the activity itself.
		String activitytName = view.getContext().getClass().getName();
		// Views without a resource id fall back to the class name, as the list overload below
		// does.
		String viewIdName;
		try {
			viewIdName = view.getContext().getResources().getResourceEntryName(view.getId());
		} catch (Resources.NotFoundException e) {
			viewIdName = view.getClass().getSimpleName();
		}
		String tagClazzNmae = view.getClass().getSimpleName();
		int[] x_ys = new int[2];
		// Fills x_ys with the view's top-left corner in absolute screen pixels, x first and then
		// y.
		view.getLocationOnScreen(x_ys);

		action.setType("action");
		action.setSessionId(sessionId);
		action.setTime(String.valueOf(System.currentTimeMillis()));
		action.setNetwork(String.valueOf(NetworkUtil.getNetworkState(AnalyticeCore.Shared().getApplicationContext())));
		LatitudeAndLongitude curr=CommonUtils.getLatitudeAndLongitude(AnalyticeCore.Shared().getApplicationContext());
		action.setLongitude(curr.longitude);
		action.setLatitude(curr.latitude);
		action.setActionId(activitytName+"@R.id."+viewIdName);
		action.setActionTag(tagClazzNmae);
		action.setX(String.valueOf(x_ys[0]));
		action.setY(String.valueOf(x_ys[1]));
		return action;
	}	

	@Override
	public ActionEntry getActionEntry(AbsListView listableView, String sessionId){
		String activitytName = listableView.getContext().getClass().getName();
		String tagClazzNmae = listableView.getClass().getSimpleName();
		
		String viewIdName =null;
		// Unlike the overload above, this checks View.NO_ID up front instead of catching the
		// lookup exception.
		if(listableView.getId()==View.NO_ID){//不能获取到ID
			viewIdName=tagClazzNmae;
		}else{
			viewIdName= listableView.getContext().getResources().getResourceEntryName(listableView.getId());
		}
		
		int totalItemCount=listableView.getCount();
		int scrolledItem=listableView.getFirstVisiblePosition();
		
		// The scroll position is the share of items before the first visible one: with the first
		// visible item at 25 of 200, this gives 0.125, which rounds to 13 percent. An empty list
		// gives 0/0 = NaN, which Math.round turns into 0.
		double rate=scrolledItem*1.0/totalItemCount;
		long percentY=Math.round(rate*100);
		
		ActionEntry action = new TangYuanActionEntry();
		action.setType("action");
		action.setSessionId(sessionId);
		action.setTime(String.valueOf(System.currentTimeMillis()));
		action.setNetwork(String.valueOf(NetworkUtil.getNetworkState(AnalyticeCore.Shared().getApplicationContext())));
		LatitudeAndLongitude curr=CommonUtils.getLatitudeAndLongitude(AnalyticeCore.Shared().getApplicationContext());
		action.setLongitude(curr.longitude);
		action.setLatitude(curr.latitude);
		action.setActionId(activitytName+"@R.id."+viewIdName);
		action.setActionTag(tagClazzNmae);
		// Lists record no horizontal position, so X is fixed at 0 and Y holds the percentage with
		// a trailing % sign, e.g. 13%.
		action.setX(String.valueOf(0));
		action.setY(String.valueOf(percentY)+"%");
		return action;
	}
	
	@Override
	public EventEntry getEventEntry(long id, String sessionId) {
		EventEntry eventEntry = new TangYuanEventEntry();
		eventEntry.setType("event");
		eventEntry.setSessionId(sessionId);
		eventEntry.setTime(String.valueOf(System.currentTimeMillis()));
		eventEntry.setNetwork(String.valueOf(NetworkUtil.getNetworkState(AnalyticeCore.Shared().getApplicationContext())));
		LatitudeAndLongitude curr=CommonUtils.getLatitudeAndLongitude(AnalyticeCore.Shared().getApplicationContext());
		eventEntry.setLongitude(curr.longitude);
		eventEntry.setLatitude(curr.latitude);
		// The caller's numeric id is stored as given, and the type is always the literal event.
		eventEntry.setEventId(id);
		return eventEntry;
	}


}
