/*
 * Runs the app's SDK setup as one sequence. initAll queues a background request task on every
 * call. Only on its first call does it go on to set up UmengAnalytics, Sensors analytics,
 * StatService and the analytics core, LCChatKit chat, push, storage and search, and sharing, in
 * that order. One eagerly built instance holds the initialized flag that blocks repeats. The steps
 * read the application through TangYuanApp.getInstance() or BaseApp.getApp(), so the application's
 * onCreate must have run first.
 */
package com.lordalio.application;

import android.Manifest;
import android.content.Intent;

import com.ixneren.gluepudding.analytics.AnalyticeCore;
import com.ixneren.gluepudding.analytics.AnalyticsManager;
import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.push.PushCore;
import com.ixneren.gluepudding.push.PushManager;
import com.ixneren.gluepudding.sharekit.ShareClient;
import com.ixneren.gluepudding.util.DeviceUtil;
import com.ixneren.gluepudding.util.ThreadUtil;
import com.lordalio.analytics.TangYuanAnalyticsPreference;
import com.lordalio.chatkit.LCChatKit;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.helper.analytics.SensorsTracker;
import com.lordalio.module.common.task.BackgroundRequestTask;
import com.lordalio.module.common.task.WebrootResourceTask;
import com.lordalio.module.push.PushIntentReceiver;
import com.lordalio.module.push.TangYuanPushPreferences;
import com.lordalio.module.push.TangyuanPushMessage;
import com.lordalio.module.searchwords.lucene.SearchService;
import com.lordalio.toast.PermissionUtil;
import com.lordalio.umeng.UmengAnalytics;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.List;

public class ApplicationInitializer {
	
	/**
	 * Built when the class loads, so getInstance never returns null.
	 */
	public static ApplicationInitializer instance = new ApplicationInitializer();
	private boolean initialized = false;
	
	private ApplicationInitializer(){
		
	}
	
	public static ApplicationInitializer getInstance(){
		return instance;
	}
	
	private void initBackgroundTask(){
		// Queueing errors are printed and swallowed so the rest of initAll still runs.
		try {
			//后台请求列表
			ThreadUtil.getInstance().excute(new BackgroundRequestTask());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initStatistics(){
		//QQStat Init
		StatConfig.setDebugEnable(false);
        // Hooks StatService into the app's activity lifecycle and tags its data with the app's
        // channel id, then sets up the analytics core with the app's own preference object.
        StatService.registerActivityLifecycleCallbacks(BaseApp.getApp());
        StatConfig.setInstallChannel(BaseApp.getApp(), BaseApp.getApp().getChannelId());
        AnalyticeCore.initAnalytics(BaseApp.getApp());
        AnalyticsManager.shared().setPreference(new TangYuanAnalyticsPreference(BaseApp.getApp()));
	}
	
	private void initShare(){
		ShareClient.init(BaseApp.getApp(), AppPrefs.getInstance());
	}
	
	private void initSensorsAnalytics(){
		SensorsTracker.getInstance();
		SensorsTracker.getInstance().registerSuperProperties(BaseApp.getApp());
		// If building or enabling the auto-track list throws, only auto tracking is skipped;
		// fragment screen tracking and the install event after the catch still run.
		try {
			//define which event will be tracked automatically.
			List<SensorsDataAPI.AutoTrackEventType> types = new ArrayList<SensorsDataAPI.AutoTrackEventType>();
			types.add(SensorsDataAPI.AutoTrackEventType.APP_START);   // APP 启动      | APP_START
			types.add(SensorsDataAPI.AutoTrackEventType.APP_END);       // APP 退出      | APP_END
			types.add(SensorsDataAPI.AutoTrackEventType.APP_VIEW_SCREEN);
			SensorsDataAPI.sharedInstance().enableAutoTrack(types);
		}catch(Exception e) {
			e.printStackTrace();
		}
		SensorsDataAPI.sharedInstance().trackFragmentAppViewScreen();
		SensorsTracker.getInstance().trackInstallation(BaseApp.getApp());
	}
	
	private void initStorageAndSearch(){
		try {
			// The resource task is queued only when write access to external storage is already
			// granted; otherwise this call skips it.
			if(PermissionUtil.hasPermission(BaseApp.getApp(), Manifest.permission.WRITE_EXTERNAL_STORAGE)){
				ThreadUtil.getInstance().excute(new WebrootResourceTask());
			}
			
			//8.0以上系统不允许随便启动服务
			if(DeviceUtil.allowStartService()){
				//启动搜索服务
				Intent searchIntent = new Intent(BaseApp.getApp(), SearchService.class);
				BaseApp.getApp().startService(searchIntent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initUmeng(){
		//umeng sdk init.
		UmengAnalytics.init(TangYuanApp.getInstance(), TangYuanApp.getInstance().getChannelId(), "YOUR_UMENG_APP_KEY");
	}
	
	/**
	 * Public so chat setup can also be run on its own; initAll calls it once.
	 */
	public void initLeanCloud(){
		//cloud chat sdk init.
		LCChatKit.initLeanCloud(TangYuanApp.getInstance(), TangYuanApp.getInstance().getChannelId());
	}
	
	//初始化push服务
	public void initPush() {
		// Init must come before the receiver class, preferences and message handler are attached
		// to PushManager; any exception is printed and the remaining push settings are skipped.
		try {
			//push sdk init.
			PushCore.initPush(TangYuanApp.getInstance());
			//自定义intent处理.
			PushManager.getInstance().setIntentReceiver(PushIntentReceiver.class);
			//自定义配置
			PushManager.getInstance().setPreferences(new TangYuanPushPreferences(TangYuanApp.getInstance()));
			//自定义推送消息.
			PushManager.getInstance().setPushMessage(TangyuanPushMessage.shared(TangYuanApp.getInstance()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void initAll(){
		// Runs on every call, including repeats, because it sits before the initialized check.
		initBackgroundTask();
		//确保以下初始化代码不会重复执行
		if(initialized){
			return;
		}
		// Set before the steps run. initUmeng, initSensorsAnalytics, initStatistics and initShare
		// do not catch, so an exception in one ends initAll with later steps unrun, and later
		// calls return early without retrying them.
		initialized = true;
		initUmeng();
		initSensorsAnalytics();
		initStatistics();
		initLeanCloud();
		initPush();
		initStorageAndSearch();
		initShare();
	}
}
