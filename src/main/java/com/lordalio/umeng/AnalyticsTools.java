/*
 * Forwards screen lifecycle, custom events, reading time and purchase figures to two analytics
 * SDKs, AVAnalytics and Umeng. Pause and resume calls are meant to come in pairs, since both sides
 * report under the same page name. The fragment-activity variants skip page tracking so fragments
 * can report their own page names. Reading time lives in the static readQueue: startReadBook
 * appends a start record and finishReadBook takes the oldest one and reports its elapsed seconds,
 * both synchronized on the class.
 */
package com.lordalio.umeng;

import android.content.Context;

import com.avos.avoscloud.AVAnalytics;
import com.ixneren.gluepudding.util.ChannelUtil;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.manager.AccountManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AnalyticsTools {
	
	/**
	 * Registers the Umeng app key with channel_id as the reporting channel, a phone device type
	 * and no push secret.
	 */
	public static void startAnalyticsConfig(Context context, String channel_id) {
		UMConfigure.init(context, "YOUR_UMENG_APP_KEY", channel_id, UMConfigure.DEVICE_TYPE_PHONE, null);
	}
	
	public static void onActivityPause(Context context) {
		AVAnalytics.onPause(context);
		MobclickAgent.onPause(context);   
		// The page name is the context's runtime class name, the same name that onActivityResume
		// passes to onPageStart.
		MobclickAgent.onPageEnd(context.getClass().getName());
	}
	
	public static void onActivityResume(Context context) {
		AVAnalytics.onResume(context);
		MobclickAgent.onResume(context);
	    MobclickAgent.onPageStart(context.getClass().getName());
	}
	
	public static void onFragmentActivityPause(Context context) {
		AVAnalytics.onPause(context);
		MobclickAgent.onPause(context);   
	}
	
	public static void onFragmentActivityResume(Context context) {
		AVAnalytics.onResume(context);
		MobclickAgent.onResume(context);
	}
	
	public static void onFragmentPause(String pageName) {
		AVAnalytics.onFragmentEnd(pageName);
		MobclickAgent.onPageEnd(pageName);
	}
	
	public static void onFragmentResume(String pageName) {
		AVAnalytics.onFragmentStart(pageName);
	    MobclickAgent.onPageStart(pageName);
	}
	
	/**
	 * Every Mobclick event carries the channel under the key "渠道". "lordalio" is the fallback
	 * passed to ChannelUtil.
	 */
	public static void onEvent(Context context, String event_name) {
		AVAnalytics.onEvent(context, event_name);
		HashMap<String, String> maps = new HashMap<String, String>();
		String channel_name = ChannelUtil.getChannel(context, "lordalio");
		maps.put("渠道", channel_name);
		MobclickAgent.onEvent(context, event_name, maps);
	}
	
	public static void onEvent(Context context, String event_name, String tagdesc, String tag) {
		// AVAnalytics gets a single joined label, so tagdesc "from" and tag "home" give
		// "from_home", while Umeng gets them as a separate map entry. A tagdesc of "渠道" would
		// overwrite the channel entry.
		AVAnalytics.onEvent(context, event_name, tagdesc+"_"+tag);
		HashMap<String, String> maps = new HashMap<String, String>();
		String channel_name = ChannelUtil.getChannel(context, "lordalio");
		maps.put("渠道", channel_name);
		maps.put(tagdesc, tag);
		MobclickAgent.onEvent(context, event_name, maps);
	}
	
	public static void onEvent(Context context, String event_name, Map<String, String> maps) {
		// Only the event name goes to AVAnalytics. The caller's map is changed in place: the
		// channel key is added or overwritten, and a null map is replaced by a new one.
		AVAnalytics.onEvent(context, event_name);
		if (maps == null) {
			maps = new HashMap<String, String>();
		}
		String channel_name = ChannelUtil.getChannel(context, "lordalio");
		maps.put("渠道", channel_name);
		MobclickAgent.onEvent(context, event_name, maps);
	}
	
	public static void visitBookIndexPage(Context context, String from, ReadBook readBook) {
		boolean isMyBook = false;
		// isMyBook is true only when the book and its author are present and the author's id
		// belongs to the logged-in account.
		if (readBook != null && readBook.getAuthor() != null) {
			long author_id = readBook.getAuthor().getId();
			if (AccountManager.getInstance().isLoginUser(author_id)) {
				isMyBook = true;
			}
		}
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("from", from);
		maps.put("isMyBook", String.valueOf(isMyBook));
		AnalyticsTools.onEvent(context, "read_visit_book_index", maps);
	}
	
	public static void startReadBook(Context context, String from, ReadBook readBook) {
		startReadBook(context, from, readBook, false);
	}
	
	static class ReadAnalytics {
		public long startTime;
		public HashMap<String, String> mapsForRead ;
		public ReadAnalytics(HashMap<String, String> mapsForRead, long startTime) {
			this.startTime = startTime;
			this.mapsForRead = mapsForRead;
		}
	}
	
	public static ArrayList<ReadAnalytics> readQueue = new ArrayList<AnalyticsTools.ReadAnalytics>();
	
	public synchronized static void startReadBook(Context context, String from, ReadBook readBook, boolean isPreview) {
		boolean isMyBook = false;
		// A preview counts as the user's own book whatever its author.
		if (isPreview) {
			isMyBook = true;
		} else {
			if (readBook != null && readBook.getAuthor() != null) {
				long author_id = readBook.getAuthor().getId();
				if (AccountManager.getInstance().isLoginUser(author_id)) {
					isMyBook = true;
				}
			}
		}
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("from", from);
		maps.put("isMyBook", String.valueOf(isMyBook));
		
		if (readQueue == null) {
			readQueue = new ArrayList<AnalyticsTools.ReadAnalytics>();
		}
		// Appended at the end, so sessions are finished in the order they were started.
		readQueue.add((new ReadAnalytics(maps,System.currentTimeMillis() / 1000)));

	}
	
	public synchronized static void finishReadBook(Context context) {
		if (readQueue != null && readQueue.size() > 0) {
			// Takes the oldest session, not the newest: after starts A then B, the first finish
			// reports A. Started at 1000 s and finished at 1095 s, it reports the value 95. With
			// an empty queue the call does nothing.
			ReadAnalytics tempRead = readQueue.remove(0);
			if (tempRead.mapsForRead != null && tempRead.mapsForRead.size() > 0) {
				MobclickAgent.onEventValue(context, "read_event_read_book", tempRead.mapsForRead, 
						(int)(System.currentTimeMillis() / 1000 - tempRead.startTime));
			}
		}
	}
	
	public static void statisticPay(double money, double coin, int source) {
		UMGameAgent.pay(money, coin, source);
	}
	
	public static void statisticBuy(String item, int amount, double price) {
		UMGameAgent.buy(item, amount, price);
	}
	
	public static void statisticUse(String item, int amount, double price) {
		UMGameAgent.use(item, amount, price);
	}
}
