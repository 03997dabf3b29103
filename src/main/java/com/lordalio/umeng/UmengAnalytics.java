/*
 * Static wrapper around the Umeng SDK: init configures analytics and the recommendation agent, the
 * lifecycle methods open and close Umeng sessions and pages, and the onEvent variants send custom
 * events with the install channel added under one fixed key. Read timing treats the shared
 * readSessions list as a queue: beginReadBook appends a session stamped in seconds, and
 * finishReadBook removes the oldest and reports its elapsed seconds as the event value. Both read
 * methods are synchronized on the class, so starts and finishes from different threads do not
 * interleave on the list.
 */
package com.lordalio.umeng;

import android.content.Context;

import com.ixneren.gluepudding.util.ChannelUtil;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.session.AccountManager;
import com.umeng.airec.RecAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 友盟统计
 */
public class UmengAnalytics {
	
	/**
	 * A pending read session: its event params and start time in seconds.
	 */
	
	static class ReadSession {
	    /**
	     * Seconds since the epoch, from currentTimeMillis divided by 1000.
	     */
	    public long startTime;
		public HashMap<String, String> params;

		public ReadSession(HashMap<String, String> params, long startTime) {
			super();
			this.startTime = startTime;
			this.params = params;
		}
	}
    
	/**
	 * Public and mutable; within this class only the two synchronized read methods use it, first
	 * in, first out.
	 */
	public static ArrayList<ReadSession> readSessions = new ArrayList<ReadSession>();

	public static void init(Context context, String appChannel, String appKey) {
		UMConfigure.setLogEnabled(false);
		UMConfigure.init(context, appKey, appChannel, UMConfigure.DEVICE_TYPE_PHONE, appKey);
		MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        
        RecAgent.setDebugMode(false);
        UMConfigure.setProcessEvent(true);
        RecAgent.init();
        // Binding the logged-in account to recommendations is best effort; any failure is printed
        // and init still returns normally.
        try {
            TagUser account = AccountManager.getInstance().getAccount();
            if (account != null) {
                UmTracker.getInstance().updateRecUser(account.getId()+"");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	public static void trackBookVisit(Context context, String from, ReadBook book) {
		// False when the book or its author is missing; otherwise true only if the author is the
		// signed-in user.
		final boolean isMyBook = book == null ? false : book.getAuthor() == null ? false
				: AccountManager.getInstance().isCurrentUser(book.getAuthor().getId());
		HashMap<String, String> params = new HashMap<String, String>();
        params.put("from", from);
        params.put("isMyBook", String.valueOf(isMyBook));
        // onEventWithParams adds the channel to this same map before sending.
        onEventWithParams(context, "read_visit_book_index", params);
	}
    
    public static void reportValue(String key,int pageIndex,double value){
    }
    
    public static void reportValueBatch(String time,int pageIndex,double value){
    }

	public static synchronized void finishReadBook(Context context) {
		// An empty queue makes this a no-op, so a finish without a matching start sends nothing.
		if (readSessions != null && readSessions.size() > 0) {
			// Takes the oldest session, pairing finishes with starts in the order they began.
			ReadSession session = readSessions.remove(0);
			if (session.params != null && session.params.size() > 0) {
				long endTime = System.currentTimeMillis() / 1000;
				// Whole seconds: started at 1000 and finished at 1090 gives 90 as the event value.
				int duration = (int) (endTime - session.startTime);
				MobclickAgent.onEventValue(context, "read_event_read_book",
						session.params, duration);
			}
		}
	}
	
	public static void onActivityPause(Context context){
		// The page name is the context's class name, the same key onActivityResume starts, so the
		// two calls pair up.
		MobclickAgent.onPause(context);
		MobclickAgent.onPageEnd(context.getClass().getName());
	}
	
	public static void onActivityResume(Context context){
		MobclickAgent.onResume(context);
		MobclickAgent.onPageStart(context.getClass().getName());
	}
	
	/**
	 * Session only, with no page event, unlike onActivityPause.
	 */
	public static void onFragmentActivityPause(Context context){
		MobclickAgent.onPause(context);
	}
	
	public static void onFragmentActivityResume(Context context){
		MobclickAgent.onResume(context);
	}
	
	public static void onEvent(Context context, String event) {
		HashMap<String, String> params = new HashMap<String, String>();
		// The channel entry is added to every event sent through these helpers.
		params.put("渠道", ChannelUtil.getChannelName(context));
		MobclickAgent.onEvent(context, event, params);
	}
	
	/**
	 * 3个参数，即事件名称，参数名，参数值，名字分别对应为onEvent(Context context,
	 * String eventId, HashMap<String, String> params)中的eventId，params中的key值和value值
	 */
	public static void onEventWithParam(Context context, String event, String key, String value) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("渠道", ChannelUtil.getChannelName(context));
		params.put(key, value);
		MobclickAgent.onEvent(context, event, params);
	}
	
	/**
	 * Java层需要为每种发的事件新建一个HashMap，这里直接使用传过来的HashMap
	 */
	public static void onEventWithParams(Context context, String event, Map<String, String> params) {
		// A null map is replaced; otherwise the caller's map gains the channel entry in place.
		if (params == null) {
			params = new HashMap<String, String>();
		}
		params.put("渠道", ChannelUtil.getChannelName(context));
		MobclickAgent.onEvent(context, event, params);
	}
	
	
	public static void startReadBook(Context context, String from, ReadBook book) {
		// Passing false means the ownership lookup in beginReadBook always runs.
		beginReadBook(context, from, book, false);
	}

	public static synchronized void beginReadBook(Context context, String from,
			ReadBook book, boolean isMyBook) {
		// A true argument is kept as is; only false triggers the lookup through AccountManager.
		if (!isMyBook) {
			isMyBook = book == null ? false : book.getAuthor() == null ? false
					: AccountManager.getInstance().isCurrentUser(book.getAuthor().getId());
		}
		HashMap<String, String> params = new HashMap<String, String>();
        params.put("from", from);
        params.put("isMyBook", String.valueOf(isMyBook));
        // Recreates the list if the public field was set to null.
        if (readSessions == null) {
        	readSessions = new ArrayList<UmengAnalytics.ReadSession>();
		}
        readSessions.add(new ReadSession(params, System.currentTimeMillis() / 1000));
	}
	
}
