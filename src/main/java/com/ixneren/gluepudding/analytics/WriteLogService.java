/*
 * Background worker that takes intents one at a time and drives LogFileWriter through
 * AnalyticsManager. A start-session intent creates the session directory, writes the meta file,
 * opens the first log file and writes the session data into it; a write-data intent appends a list
 * of lines. Without an SD card both actions drop their data.
 */
package com.ixneren.gluepudding.analytics;

import android.app.IntentService;
import android.content.Intent;

import com.ixneren.gluepudding.analytics.entry.MetaData;
import com.ixneren.gluepudding.util.DeviceUtil;

import java.util.ArrayList;

/**
 * 将数据写到日志文件中的服务。
 */
public class WriteLogService extends IntentService {

	public static final String ACTION_START_SESSION = "com.ixneren.gluepudding.analytics.START_SESSION" ;
	public static final String ACTION_WRITE_DATA = "com.ixneren.gluepudding.analytics.WRITE_DATA" ;


	public static final String KEY_DATA_TO_WRITE = "com.ixneren.gluepudding.analytics.KEY_DATA_TO_WRITE" ;
	/**
	 * Holds the same string as KEY_DATA_TO_WRITE, so both constants name the same extra.
	 */
	public static final String KEY_SESSION_TO_WRITE = "com.ixneren.gluepudding.analytics.KEY_DATA_TO_WRITE" ;

	public static final String KEY_SESSION_ID = "com.ixneren.gluepudding.analytics.KEY_SESSION_ID" ;
	public static final String KEY_META = "com.ixneren.gluepudding.analytics.KEY_META_TO_WRITE" ;

	
	
	public WriteLogService() {
		// The argument is the worker thread name passed to IntentService.
		super("\u6570\u636E\u5206\u6790");
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	protected void onHandleIntent(Intent workIntent) {
		String action = workIntent.getAction() ;
		if(ACTION_START_SESSION.equals(action)){// 开始会话
			
			
			if (DeviceUtil.isExistSDCard()) {
				String sessionId = workIntent.getStringExtra(KEY_SESSION_ID) ;
				// Must run first: the meta and log file paths below are built from the directory
				// it sets.
				AnalyticsManager.shared().getLogFileWriter().createSessionDirectory(sessionId) ;
				
				MetaData md = (MetaData)workIntent.getSerializableExtra(KEY_META) ;
				AnalyticsManager.shared().getLogFileWriter().createAndWriteMetaFile(md) ;
				
				String sessionData = workIntent.getStringExtra(KEY_SESSION_TO_WRITE) ;
				// The log file must exist before appendLog, or the session data is skipped.
				AnalyticsManager.shared().getLogFileWriter().createEmptyLogFile() ;
				AnalyticsManager.shared().getLogFileWriter().appendLog(sessionData);
			}
			
		}else if (ACTION_WRITE_DATA.equals(action)){
			
			if (DeviceUtil.isExistSDCard()) {
				ArrayList<String> data = workIntent.getStringArrayListExtra(KEY_DATA_TO_WRITE) ;
				// Appends to whichever log file the last started session opened.
				AnalyticsManager.shared().getLogFileWriter().appendLog(data);
			}
			
		}
	}
	

	
}
