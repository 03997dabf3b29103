/*
 * Records reading statistics on a background worker and uploads them. Each static start method is
 * skipped when DeviceUtil disallows services; otherwise it puts an action and its extras into an
 * Intent for this service. onHandleIntent lazily loads three static Statistics buckets, indexed 0,
 * -1 and -2, and routes record actions to the current one. An upload merges all three buckets into
 * a per-book payload, which it encrypts and signs with keys from the system config and sends, and
 * then balances the current bucket. The two older buckets are dropped only after a successful
 * send.
 */
package com.lordalio.module.read.util;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.util.DeviceUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.encript.AES;
import com.ixneren.gluepudding.util.encript.Base64;
import com.ixneren.gluepudding.util.encript.MD5Util;
import com.lordalio.content.bean.Statistics;
import com.lordalio.content.bean.Statistics.StatisticsDetail;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.net.request.ReadRequest;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.session.AppConfigManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阅读统计
 */
public class ReadStatisticsIntentService extends IntentService {

	public static final String ACTION_RECORD_COVER = "action_record_cover";
	public static final String ACTION_RECORD_CATALOG = "action_record_catalog";
	public static final String ACTION_BALANCE_STORE = "action_balance_store";
	public static final String ACTION_BALANCE_UPLOAD = "action_balance_upload";
	public static final String ACTION_RECORD_COUNT = "action_record_count";

	/**
	 * Current bucket; it is set to null near a day boundary so that the next intent reloads all
	 * three buckets.
	 */
	private static volatile Statistics defaultStatistics;

	/**
	 * Earlier buckets, read only during upload and cleared after a successful one.
	 */
	private static Statistics previousStatistics;
	private static Statistics olderStatistics;
	public ReadStatisticsIntentService() {
		super("ReadStatisticsIntentService");
	}

	public static void startRecordCover(long bookId) {
		if(!DeviceUtil.allowStartService()){
			return;
		}
		Intent intent = new Intent(BaseApp.getApp(),
				ReadStatisticsIntentService.class);
		intent.putExtra("Action", ACTION_RECORD_COVER);
		intent.putExtra("BookId", bookId);

		BaseApp.getApp().startService(intent);
	}

	public static void startRecordCatalog(long bookId) {
		if(!DeviceUtil.allowStartService()){
			return;
		}
		Intent intent = new Intent(BaseApp.getApp(),
				ReadStatisticsIntentService.class);
		intent.putExtra("Action", ACTION_RECORD_CATALOG);
		intent.putExtra("BookId", bookId);

		BaseApp.getApp().startService(intent);
	}

	public static void startRecordCount(long bookId, String chapterId,
			int wordCount) {
		if(!DeviceUtil.allowStartService()){
			return;
		}
		Intent intent = new Intent(BaseApp.getApp(),
				ReadStatisticsIntentService.class);
		intent.putExtra("Action", ACTION_RECORD_COUNT);
		intent.putExtra("BookId", bookId);
		intent.putExtra("ChapterId", chapterId);
		intent.putExtra("WordCount", wordCount);

		BaseApp.getApp().startService(intent);
	}

	public static void startBalanceStore() {
		if(!DeviceUtil.allowStartService()){
			return;
		}
		Intent intent = new Intent(BaseApp.getApp(),
				ReadStatisticsIntentService.class);
		intent.putExtra("Action", ACTION_BALANCE_STORE);

		BaseApp.getApp().startService(intent);
	}

	public static void startBalanceUpload() {
		if(!DeviceUtil.allowStartService()){
			return;
		}
		Intent intent = new Intent(BaseApp.getApp(),
				ReadStatisticsIntentService.class);
		intent.putExtra("Action", ACTION_BALANCE_UPLOAD);

		BaseApp.getApp().startService(intent);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			// Reloads the buckets on the first intent or after balanceAndReset has dropped the
			// current bucket.
			if (defaultStatistics == null) {
				loadStatistics();
			}
			String action = intent.getStringExtra("Action");
			// A missing BookId reads as 0; the balance actions ignore it.
			long bookId = intent.getLongExtra("BookId", 0);
			if (ACTION_RECORD_COVER.equals(action)) {
				defaultStatistics.recordCover(bookId);
			} else if (ACTION_RECORD_CATALOG.equals(action)) {
				defaultStatistics.recordCatalog(bookId);
			} else if (ACTION_RECORD_COUNT.equals(action)) {
				String chapterId = intent.getStringExtra("ChapterId");
				int wordCount = intent.getIntExtra("WordCount", 0);
				defaultStatistics.recordCount(bookId, chapterId, wordCount);
			} else if (ACTION_BALANCE_UPLOAD.equals(action)) {
				uploadReadCounts();
			} else if (ACTION_BALANCE_STORE.equals(action)) {
				balanceAndReset(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the "read" section of the stored system config into StatisticsDetail's static limits
	 * and keys, using 500, 2000, 1 and 1 when limits are missing; returns true only when both keys
	 * are non-empty.
	 */
	private boolean loadReadConfig() throws Exception {
		String config = AppPrefs.getInstance().getSystemConfig();
		if (StringUtil.isEmpty(config)) {
			return false;
		}
		// 解析json
		if (config.length() > 0) {
			JSONObject object = new JSONObject(config);
			JSONObject sync = object.optJSONObject("read");
			if (sync != null) {
				String aesKey = sync.optString("aes_key");
				String md5Key = sync.optString("md5_key");

				Statistics.StatisticsDetail.COUNT_EVERY_READ = sync
						.optInt("word_read_count", 500);
				Statistics.StatisticsDetail.MAX_REPORT_READ = sync.optInt(
						"max_readcount_per_device_perbook", 2000);
				Statistics.StatisticsDetail.MAX_REPORT_COVER = sync.optInt(
						"home_page", 1);
				Statistics.StatisticsDetail.MAX_REPORT_CATALOG = sync.optInt(
						"catalog", 1);

				Statistics.StatisticsDetail.KEY_AES = aesKey;
				Statistics.StatisticsDetail.KEY_MD5 = md5Key;
				return !TextUtils.isEmpty(aesKey) && !TextUtils.isEmpty(md5Key);
			}
		}
		return false;
	}

	private void uploadReadCounts() throws Exception {
		// The keys are loaded on the first upload and then kept in static fields for later ones.
		if (TextUtils.isEmpty(Statistics.StatisticsDetail.KEY_AES)
				|| TextUtils.isEmpty(Statistics.StatisticsDetail.KEY_MD5)) {
			if (!loadReadConfig()) {
				return;
			}
		}

		// Oldest bucket first, so each book's entries appear in bucket order.
		List<StatisticsDetail> allDetail = new LinkedList<StatisticsDetail>();
		if (olderStatistics != null) {
			allDetail.addAll(olderStatistics.getStatisticsDetailList());
		}
		if (previousStatistics != null) {
			allDetail.addAll(previousStatistics.getStatisticsDetailList());
		}
		allDetail.addAll(defaultStatistics.getStatisticsDetailList());

		Set<Long> bookIds = new HashSet<Long>();
		for (StatisticsDetail detail : allDetail) {
			// Books whose entries all have a zero count are left out; if none remain, nothing is
			// sent or balanced.
			if (detail.getTotalCount() == 0) {
				continue;
			}
			bookIds.add(detail.getBookId());
		}
		if (bookIds.isEmpty()) {
			return;
		}

		StringBuilder sb = new StringBuilder();
		// Each book gives "#id:" then "time|count|" per entry, with the last "|" removed, so
		// entries (t1,3) and (t2,5) for book 7 give "#7:t1|3|t2|5"; each entry also fires a
		// bookReadCount event.
		for (long bookId : bookIds) {
			sb.append("#" + bookId + ":");

			for (StatisticsDetail detail : allDetail) {
				if (bookId == detail.getBookId()) {
					// time|size|
					sb.append(detail.getTimeStamp() + "|"
							+ detail.getTotalCount() + "|");
					JSONObject params = new JSONObject();
					params.put("bookId", bookId);
					params.put("readCount", detail.getTotalCount());
					trackEvent("bookReadCount", params);
				}
			}
			sb.deleteCharAt(sb.length() - 1);
		}

		// 内容加密
		String count = Base64.encodeToString(AES.encryptWithVI(sb.toString(), Statistics.StatisticsDetail.KEY_AES),
				10).replaceAll("=", "");
		// 签名
		String deviceId = DeviceUtil.getDeviceUniqueId(this);
		// The signature is MD5 over the md5 key, the device id and the encoded payload joined by
		// "|", the same payload that is sent.
		String sign = MD5Util.md5(Statistics.StatisticsDetail.KEY_MD5 + "|"
				+ deviceId + "|" + count);
		// 上传
		boolean success = ReadRequest.getInstance().uploadReadData(deviceId,
				count, sign);
		// The current bucket is balanced even on failure; only a successful upload resets it and
		// drops the older buckets.
		balanceAndReset(success);
	}

	/**
	 * Adds the user id, nickname and vip flags when an account exists, and the environment name
	 * when set, then tracks the event through Sensors Analytics; JSON errors are printed and the
	 * event is skipped.
	 */
	public void trackEvent(String eventName, JSONObject params){
		try {
			TagUser user = AccountManager.getInstance().getAccount();
			if(user != null){
				params.put("Uid",""+user.id);
				params.put("Nickname", user.nickName);
				params.put("isVip",AccountManager.getInstance().isVipWriter());
				params.put("isSVip",AccountManager.getInstance().isSvip());
			}
			if(!TextUtils.isEmpty(AppConfigManager.getInstance().getEnvName())){
				params.put("envName", AppConfigManager.getInstance().getEnvName());
			}
			SensorsDataAPI.sharedInstance().track(eventName,params);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Index 0 is the current bucket, -1 and -2 the two earlier ones, as passed to
	 * Statistics.getStatistics.
	 */
	private void loadStatistics() throws Exception {
		defaultStatistics = Statistics.getStatistics(0);
		previousStatistics = Statistics.getStatistics(-1);
		olderStatistics = Statistics.getStatistics(-2);
	}

	private void balanceAndReset(boolean reset) throws Exception {
		defaultStatistics.balance(reset);
		Date current = new Date();
		// When the day of week five minutes from now differs from today, the current bucket is
		// dropped, so at 23:57 the next intent reloads the buckets through loadStatistics.
		Date afterFiveMinutes = new Date(System.currentTimeMillis() + 300000);
		if (current.getDay() != afterFiveMinutes.getDay()) {
			defaultStatistics = null;
		}
		if (reset) {
			previousStatistics = null;
			olderStatistics = null;
		}
	}
}
