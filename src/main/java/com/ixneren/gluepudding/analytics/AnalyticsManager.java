/*
 * Collects analytics entries for the current session and buffers them as text lines. Full batches
 * go to WriteLogService through Intents. At session start it queues uploads of directories left
 * from earlier sessions. Entry objects come from AnalyticsPreference, and canStartSession gates
 * both session creation and buffering.
 */
package com.ixneren.gluepudding.analytics;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;

import com.ixneren.gluepudding.analytics.entry.ActionEntry;
import com.ixneren.gluepudding.analytics.entry.BaseLogEntry;
import com.ixneren.gluepudding.analytics.entry.EventEntry;
import com.ixneren.gluepudding.analytics.entry.MetaData;
import com.ixneren.gluepudding.analytics.entry.PageEntry;
import com.ixneren.gluepudding.analytics.entry.SessionEntry;
import com.ixneren.gluepudding.analytics.upload.FileToUpload;
import com.ixneren.gluepudding.analytics.upload.UploadRequest;
import com.ixneren.gluepudding.analytics.upload.UploadService;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsManager  {

	private static final String TAG = "AnalyticsManager";
	private static final AnalyticsManager instance = new AnalyticsManager();
	private LogFileWriter logFileWriter;
	private AnalyticsPreference preference;
	private String sessionId;
	/**
	 * These are session directories already handed to UploadService in this process. Nothing here
	 * removes them, so each directory is queued at most once per process.
	 */
	private List<String> uploadingSessionDirectory = new ArrayList<String>();
	/**
	 * When false, startSession creates no session and addContent2LogBuffer drops its content, but
	 * pending uploads are still checked.
	 */
	private boolean canStartSession = true;

	private ArrayList<String> logBuffer = new ArrayList<String>();

	public static AnalyticsManager shared() {
		return instance;
	}

	/**
	 * This must run after AnalyticeCore sets its flag. It replaces preference with a fresh
	 * instance, so overrides stored before this call are lost.
	 */
	public static void init() {
		if (!AnalyticeCore.Shared().isInited()) {
			throw new IllegalStateException("AnalyticeCore.init() must be called before AnalyticsManager.init!");
		}
		Log.v(TAG, "AnalyticsManager init");
		instance.preference = new AnalyticsPreference();
		instance.logFileWriter = new LogFileWriter(AnalyticeCore.Shared().getApplicationContext().getPackageName());
	}

	/**
	 * 重试上传上次未成功上传的日志
	 */
	public void checkAndUploadLastLogs() {

		List<String> list = logFileWriter.loadLastSessionDirectorys();
		// Each directory gets its own request built from the current upload URL. If starting the
		// upload fails, the error is only logged and the directory stays marked, so later calls
		// skip it.
		for (String sessionDir : list) {

			// 避免重复上传
			if (!uploadingSessionDirectory.contains(sessionDir)) {
				uploadingSessionDirectory.add(sessionDir);
			} else {
				continue;
			}

			// upload
			UploadRequest request = new UploadRequest(AnalyticeCore.Shared().getApplicationContext(),
					preference.getUploadUrl());

			List<FileToUpload> filesToUpload = logFileWriter.loadFileUnderSessionDirectory(sessionDir);
			request.addFileToUpload(filesToUpload);
			try {
				UploadService.startUpload(request, sessionDir);
			} catch (Exception exc) {
				Log.e("UploadService", exc.getLocalizedMessage(), exc);
			}
		}

	}

	/**
	 * 开始一次新会话
	 */
	public void startSession() {

		// This runs before the canStartSession test, so leftover logs are uploaded even when
		// sessions are disabled.
		checkAndUploadLastLogs();

		if (canStartSession) {

			// 创建一次新会话并生成相应的会话ID
			sessionId = AnalyticeCore.Shared().generateSessionId();

			// 创建session的日志条目
			SessionEntry sessionStart = preference.getSessionEntry("session_start", sessionId);

			// 获取新会话的元数据信息
			MetaData metaData = preference.getMetaData(sessionId);
			metaData.setSessionId(sessionId);

			// 创建写入日志的Intent
			Context appContext = AnalyticeCore.Shared().getApplicationContext();

			// WriteLogService gets the metadata, the session id and the formatted session_start
			// line in one START_SESSION Intent.
			Intent intentService = new Intent(appContext, WriteLogService.class);
			intentService.setAction("com.ixneren.gluepudding.analytics.START_SESSION");
			intentService.putExtra("com.ixneren.gluepudding.analytics.KEY_META_TO_WRITE", metaData);
			intentService.putExtra("com.ixneren.gluepudding.analytics.KEY_SESSION_ID", sessionId);
			intentService.putExtra("com.ixneren.gluepudding.analytics.KEY_DATA_TO_WRITE", sessionStart.format2DataString());
			appContext.startService(intentService);
		}
	}

	/**
	 * 添加一条记录到日志缓存区
	 */
	public void addContent2LogBuffer(String content) {
		if (canStartSession) {
			final int maxBufferSize = preference.getLogItemBufferSize();

			int currentBufferSize = logBuffer.size();

			// 缓存区已满，进行一次数据落盘操作
			if (currentBufferSize >= maxBufferSize) {
				// 创建写入日志的Intent
				Context appContext = AnalyticeCore.Shared().getApplicationContext();
				Intent intentService = new Intent(appContext, WriteLogService.class);
				intentService.setAction("com.ixneren.gluepudding.analytics.WRITE_DATA");
				intentService.putStringArrayListExtra("com.ixneren.gluepudding.analytics.KEY_DATA_TO_WRITE", logBuffer);
				appContext.startService(intentService);
				logBuffer.clear();
			}

			// The newline ends each entry, so every entry becomes its own line in the written
			// data.
			logBuffer.add(content + "\n");
		}

	}

	/**
	 * 将一个日志条目记录到日志缓存区中去
	 */
	public void recordLogEntry(BaseLogEntry logEntry) {
		addContent2LogBuffer(logEntry.format2DataString());

	}

	public void recordPageLog(Context context, String pageFlag) {
		PageEntry pageEntry = preference.getPageEntry(context, pageFlag, sessionId);
		addContent2LogBuffer(pageEntry.format2DataString());
	}

	public void recordClickActionLog(View v) {
		ActionEntry clickAction = preference.getActionEntry(v, sessionId);
		addContent2LogBuffer(clickAction.format2DataString());
	}

	/**
	 * This uses the AbsListView overload, which records the scroll position as a percentage
	 * instead of screen coordinates.
	 */
	public void recordScrollAactionLog(AbsListView v) {
		ActionEntry clickAction = preference.getActionEntry(v, sessionId);
		addContent2LogBuffer(clickAction.format2DataString());
	}

	public void recordEventLog(long eventId) {
		EventEntry eventEntry = preference.getEventEntry(eventId, sessionId);
		addContent2LogBuffer(eventEntry.format2DataString());
	}

	public boolean isCanStartSession() {
		return canStartSession;
	}

	public void setCanStartSession(boolean isCanStartSession) {
		this.canStartSession = isCanStartSession;
	}

	public void setPreference(AnalyticsPreference preference) {
		this.preference = preference;
	}

	public AnalyticsPreference getPreference() {
		return preference;
	}

	public LogFileWriter getLogFileWriter() {
		return logFileWriter;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
