/*
 * Application class that wires the app at startup. onCreate sets the static instance, logging,
 * crash handling, preferences and dependency components. It then sets up the OkHttp cookie bridge
 * to the local cookie table, network and database services, storage paths, image loading settings
 * and the write queue. Next it registers a network-change receiver, EventBus subscriptions and
 * activity lifecycle callbacks. Those callbacks count started activities to flip inForeground and
 * announce background and return through a broadcast and a sticky EventBus event. EventBus
 * handlers react to network availability, ad statistics, login and logout.
 */
package com.lordalio.application;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.util.Base64;
import android.webkit.CookieSyncManager;

import cn.leancloud.im.v2.AVIMClient;
import cn.leancloud.im.v2.AVIMException;
import cn.leancloud.im.v2.callback.AVIMClientCallback;

import com.ixneren.gluepudding.ad.ADStatisticsMessage;
import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.core.BroadcastManager;
import com.ixneren.gluepudding.network.ApiRequest;
import com.ixneren.gluepudding.push.PushManager;
import com.ixneren.gluepudding.util.DeviceUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.ImageLoaderUtil;
import com.ixneren.gluepudding.util.LogUtils;
import com.ixneren.gluepudding.util.LogcatHelper;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.util.ThreadUtil;
import com.lordalio.application.config.ThemeConfig;
import com.lordalio.base.AppComponent;
import com.lordalio.base.AppInjectorComponent;
import com.lordalio.base.module.ApiModule;
import com.lordalio.base.module.AppModule;
import com.lordalio.chatkit.LCChatKit;
import com.lordalio.chatkit.activity.LCIMConversationActivity;
import com.lordalio.config.AdChannelPicker;
import com.lordalio.config.ReadSettingsHolder;
import com.lordalio.config.StoragePaths;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.LocalCookie;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.network.JumpBroadcaster;
import com.lordalio.content.network.TangYuanNetworkService;
import com.lordalio.helper.analytics.SensorsTracker;
import com.lordalio.message.app.AppComeBackEvent;
import com.lordalio.message.app.AppGoBackEvent;
import com.lordalio.message.config.SysNetworkAvailableChangedMessage;
import com.lordalio.message.config.SysNetworkChangedMessage;
import com.lordalio.message.user.UserLoginMessage;
import com.lordalio.message.user.UserLogoutMessage;
import com.lordalio.message.write.WriteBookRefreshLocalMessage;
import com.lordalio.module.common.broadcast.ComeBackReceiver;
import com.lordalio.module.common.queue.WriteQueueManager;
import com.lordalio.module.common.task.AppStartupTask;
import com.lordalio.module.common.task.AuthorDataRefreshTask;
import com.lordalio.module.common.task.ConfigLoadTask;
import com.lordalio.module.common.task.SyncTask;
import com.lordalio.module.portlet.AdStatisticsTask;
import com.lordalio.module.push.PseudoService;
import com.lordalio.module.read.cache.BookSyncManager;
import com.lordalio.module.read.document.ChapterLoadManager;
import com.lordalio.module.user.EnergyManager;
import com.lordalio.toast.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.orhanobut.logger.Logger;

import platform.http.HttpClientProvider;
import platform.http.HttpConfig;
import platform.http.HttpManager;

import t2.a.a_2;

public class TangYuanApp extends BaseApp{
	
	/**
	 * Set in onCreate; getInstance, getCacheStore and getCacheManager return null before that.
	 */
	private static TangYuanApp instance;
	
	/**
	 * Starts true in onCreate so the first activity start is not reported as a return from
	 * background; the lifecycle callbacks flip it afterwards.
	 */
	public Boolean inForeground;
	
	/**
	 * Counts activities between onStart and onStop; reaching zero marks the app as in background.
	 */
	public int activeActivityCount;
	
	private LogcatHelper logcatHelper;
	
	/**
	 * Assigned from BookSyncManager.getInstance() near the end of onCreate; getReaderManager and
	 * getOfflineManager both return this one object.
	 */
	private BookSyncManager readerManager = null;

	private AppComponent appComponent;
	
	public static TangYuanApp getInstance() {
		return instance;
	}

	/**
	 * Builds the AppComponent from an AppModule holding this app plus an ApiModule;
	 * getAppComponent returns null until onCreate has called this.
	 */
	private void initComponent() {
		AppInjectorComponent.Builder builder = AppInjectorComponent.builder();
		builder.appModule(new AppModule(this));
		builder.apiModule(new ApiModule());
		appComponent = builder.build();
	}
	
	private void initServiceLocator() {
		// Passes the static instance under Application.class; onCreate assigns instance before
		// calling this, so the value is not null.
		a_2.c builder = new a_2.c();
		builder.a(Application.class, instance);
		a_2.a(builder);
	}
	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installed right after the base context is attached so classes in secondary dex files can
		// load before onCreate runs.
		MultiDex.install(this);
	}
	
	public AppComponent getAppComponent() {
		return appComponent;
	}
	
	public BookSyncManager getReaderManager() {
		return readerManager;
	}
	
	/** The offline download queue: the reader manager. */
	public BookSyncManager getOfflineManager() {
		return readerManager;
	}
	
	public ChapterLoadManager getChapterLoadManager() {
		return ChapterLoadManager.getInstance();
	}
	
	/** The app's url cache (getUrlCache/setUrlCache). */
	public static TangYuanApp getCacheStore() {
		return instance;
	}
	
	/** The app's url cache (getUrlCache/setUrlCache). */
	public static TangYuanApp getCacheManager() {
		return instance;
	}
	
	// Named so as not to clash with Context.getDeviceId() (an int) of newer platforms.
	public String getDeviceUniqueId() {
		return DeviceUtil.getDeviceUniqueId(this);
	}
	
	public String getUniqueIdBase64() {
		// For a device id abc the text is unique_id:abc, turned into bytes with the default
		// charset; Base64.DEFAULT wraps lines, so the result ends with a newline.
		String uniqueIdWithKey = "unique_id:" + DeviceUtil.getDeviceUniqueId(this);
		byte[] b = uniqueIdWithKey.getBytes();
		return new String(Base64.encode(b, Base64.DEFAULT));
	}
	
	public String getVersionBase64() {
		// With version code 123 the text is app_version:android-123 before encoding; as in
		// getUniqueIdBase64 the output ends in a newline.
		String versionStr = "app_version:android-" + getVersionCode();
		byte[] b = versionStr.getBytes();
		return new String(Base64.encode(b, Base64.DEFAULT));
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void freshnetWordChanged(SysNetworkAvailableChangedMessage message){
		// Checks the live network state rather than the message's flag, and starts write queue
		// sync only when a network is up; losing the network does nothing here.
		if (NetworkUtil.isNetworkAvailable(this)) {
			WriteQueueManager.startQueueSync();
		}
	}
	
	public LogcatHelper getLogcatHelper(){
		// Created on first use with the diagnose directory, so startLogcat and stopLogcat need no
		// earlier setup.
		if (logcatHelper == null) {
			logcatHelper = LogcatHelper.getInstance(this, StoragePaths.diagnoseDir);
		}
		return logcatHelper;
	}

	/**
	 * True once startBackgroundTasks has been called, not once its tasks have finished.
	 */
	public boolean isInitialized() {
		return initialized;
	}
	
	private boolean initialized;
	
	public void startBackgroundTasks() {
		initialized = true;
		
		SyncTask syncTask = new SyncTask(getApplicationContext());
		// The thread pool executor lets the sync and config tasks run in parallel instead of
		// queueing on AsyncTask's default serial executor.
		syncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
		
		ConfigLoadTask configTask = new ConfigLoadTask(getApplicationContext());
		configTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
		startService(new Intent(this, PseudoService.class));
		
		// The startup task runs on its own plain thread, outside the AsyncTask pool.
		Thread startup = new Thread(new AppStartupTask(this));
		startup.start();
	}

	@Override
	public void initEnv() {
		// Chooses the url cache folder: the StoragePaths one when external storage is mounted,
		// otherwise a urlcache2 folder inside the app's data directory.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// 有卡Sdcard
			File file = new File(StoragePaths.urlCacheDir);
			if (!file.exists()) {
				// mSdcardDataDir is set only when the folder already exists or mkdirs succeeds; if
				// creation fails it keeps its previous value.
				if (file.mkdirs()) {
					mSdcardDataDir = file.getAbsolutePath();
				}
			} else {
				mSdcardDataDir = file.getAbsolutePath();
			}
		} else {
			// 虚拟Sdcard
			File file = new File(Environment.getDataDirectory().getPath() + "/data/"+ this.getPackageName() + "/urlcache2/");
			if (!file.exists()) {
				if (file.mkdirs()) {
					mSdcardDataDir = file.getAbsolutePath();
				}
			} else {
				mSdcardDataDir = file.getAbsolutePath();
			}
		}
		// Captured once here; nothing in this class updates it afterwards.
		mNetWorkState = NetworkUtil.getNetworkState(this);
	}
	
	public void startLogcat(){
		getLogcatHelper().start();
	}
	
	public void initImageLoadConfig(){
		// Replaces the read settings delegate on each call, including each network change, because
		// NetworkChangeReceiver calls this method.
		ReadSettingsHolder.setDelegate(new ThemeConfig(getApplicationContext()));
		// 1537: always show images, 1538: load from network only on wifi, 1539: never show images
		int imageModel = AppPrefs.getInstance().getShowImageType(1537);
		switch(imageModel){
			case 1537:
				ImageLoadUtil.setShowImage(true);
				ImageLoadUtil.setLoadImageFromNet(true);
				ImageLoaderUtil.setShowImage(true);
				break;
			case 1538:
				// Reads networkService, which onCreate assigns before the first call. On wifi this
				// acts like 1537. Otherwise ImageLoadUtil still shows images but does not load
				// them from the network, and ImageLoaderUtil shows none.
				if( networkService.isUseWifiNetwork() ){
					ImageLoadUtil.setShowImage(true);
					ImageLoadUtil.setLoadImageFromNet(true);
					ImageLoaderUtil.setShowImage(true);
				}else{
					ImageLoadUtil.setShowImage(true);
					ImageLoadUtil.setLoadImageFromNet(false);
					ImageLoaderUtil.setShowImage(false);
				}
				break;
			case 1539:
				ImageLoadUtil.setShowImage(false);
				ImageLoadUtil.setLoadImageFromNet(true);
				ImageLoaderUtil.setShowImage(false);
				break;
		}
	}
	
	/**
	 * Compares each connectivity broadcast against the last seen availability, wifi and mobile
	 * flags; these start from the network service's state when the receiver is built.
	 */
	private class NetworkChangeReceiver extends BroadcastReceiver{
		
		private boolean wasNetworkAvailable = false;
		private boolean wasWifiNetwork = false;
		private boolean wasMobileNetwork = false;
		
		public NetworkChangeReceiver(){
			wasNetworkAvailable = TangYuanNetworkService.getInstance().isNetworkAvailable();
			wasWifiNetwork = TangYuanNetworkService.getInstance().isUseWifiNetwork();
			wasMobileNetwork = TangYuanNetworkService.getInstance().isUseMobileNetwork();
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Refreshes the shared network info first so the reads below and initImageLoadConfig
			// see the new state.
			TangYuanNetworkService.getInstance().updateNetworkInfo(context);
			initImageLoadConfig();
			boolean isNetworkAvailable = TangYuanNetworkService.getInstance().isNetworkAvailable();
			boolean isWifiNetwork = TangYuanNetworkService.getInstance().isUseWifiNetwork();
			boolean isMobileNetwork = TangYuanNetworkService.getInstance().isUseMobileNetwork();
			// Example: switching from wifi to mobile while online keeps availability true, so only
			// SysNetworkChangedMessage is posted; going offline posts both messages.
			if (wasNetworkAvailable != isNetworkAvailable) {
				EventBus.getDefault().post(new SysNetworkAvailableChangedMessage(isNetworkAvailable));
			}
			
			if (wasNetworkAvailable != isNetworkAvailable
					|| wasWifiNetwork != isWifiNetwork
					|| wasMobileNetwork != isMobileNetwork) {
				EventBus.getDefault().post(new SysNetworkChangedMessage());
			}
			// Stored after posting so the next broadcast compares against this one.
			wasNetworkAvailable = isNetworkAvailable;
			wasWifiNetwork = isWifiNetwork;
			wasMobileNetwork = isMobileNetwork;
		}
		
	}
	
	/**
	 * Sticky, so on registration it also receives the last ADStatisticsMessage posted before the
	 * app subscribed.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onAdStatisticsChanged(ADStatisticsMessage message) {
		if (message != null){
			// Show count for the ad position and vendor grows by one for action 2 on any type
			// other than TYPE_VIDEO, and for action 4 on TYPE_VIDEO; action 1 and other values
			// count nothing.
			if(message.getActionType() != 1){
				if(message.getActionType() == 2){
					if(!message.type.equals("TYPE_VIDEO")){
						AdChannelPicker.addShowCount(message.getAd_position(), message.getAd_vendor_id(), 1);
					}
				}else if(message.getActionType() == 4){
					if(message.type.equals("TYPE_VIDEO")) {
						AdChannelPicker.addShowCount(message.getAd_position(), message.getAd_vendor_id(), 1);
					}
				}
			}
			// Every non-null message is reported, whether or not it was counted above.
			new AdStatisticsTask(this, message).execute(new String[0]);
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first because later steps, and ApplicationInitializer, reach the app through
		// getInstance().
		instance = this;
		//初始化app前后台切换标记
		inForeground = true;
		//配置log
		com.orhanobut.logger.PrettyFormatStrategy.Builder builder = com.orhanobut.logger.PrettyFormatStrategy.newBuilder();
		builder.tag("okLog");
		com.orhanobut.logger.PrettyFormatStrategy config = builder.build();
		Logger.addLogAdapter(new com.orhanobut.logger.AndroidLogAdapter(config) {});

		ImageLoaderUtil.initImageLoaderUtil(this);

		// When isDebug is set, uncaught throwables are printed and toasted. Otherwise only
		// RuntimeExceptions are reported through MobclickAgent, and other throwables are not
		// reported.
		com.king.thread.nevercrash.a_2.a((thread, throwable) -> {
			if (isDebug) {
				throwable.printStackTrace();
				ToastUtil.showShortToast(this, LogUtils.getErrorString(throwable));
			} else if (throwable instanceof RuntimeException){
				MobclickAgent.reportError(this.getApplicationContext(), throwable);
			}
		});

		// Must run before the AppPrefs.getInstance() calls that follow.
		AppPrefs.initSharePref(getApplicationContext());

		AppPrefs.getInstance().setRecordRunningLogs(false);

		initServiceLocator();
		initComponent();
		
		HttpConfig.jumpBroadcaster = new JumpBroadcaster();
		// Bridges OkHttp cookies to the app's local cookie table in both directions.
		HttpClientProvider.setCookieJar(new CookieJar() {
            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
            	List<Cookie> ltnCookies = new ArrayList<Cookie>();
            	// Read from the database on every request, so DatabaseHelper.init, later in
            	// onCreate, must have run before the first request.
            	List<org.apache.http.cookie.Cookie> cookies = DatabaseHelper.getInstance().getTangYuanDatabase().getCookieDao().getCookieStoreByLocalCookies().getCookies();
            	for (org.apache.http.cookie.Cookie cookie : cookies) {
            		try {
            			// Cookie's constructor is not public, so each stored cookie is rebuilt
            			// through reflection with name, value, domain and path, expiresAt 0 and
            			// all four flags false; a cookie whose construction throws is printed and
            			// left out.
            			Constructor<Cookie> cons = Cookie.class.getDeclaredConstructor(new Class<?>[] { String.class, String.class,  long.class , String.class , String.class, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE });
                		cons.setAccessible(true);
                		Cookie ltncookie = cons.newInstance(new Object[] { cookie.getName(), cookie.getValue(), 0L, cookie.getDomain(), cookie.getPath(), false, false, false, false});
                		ltnCookies.add(ltncookie);
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
            	return ltnCookies;  
            }   
            
            @Override 
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            		for (int i = 0; i < cookies.size(); i++) {
            			Cookie c = cookies.get(i);
            			long now = System.currentTimeMillis();
            			// Each cookie is written as a Set-Cookie style string and parsed back.
            			// Max-Age is the remaining lifetime in whole seconds, capped at
            			// Integer.MAX_VALUE so parseInt below cannot overflow, and 0 once expired.
            			// For example, expiresAt 90,500 ms after now gives Max-Age=90.
            			String cookievalue = c.name() + "=" + c.value() + "; Domain=" + c.domain() + "; Path=" + c.path()
            					+ "; Max-Age=" + (c.expiresAt() > now ? Math.min((c.expiresAt() - now) / 1000, Integer.MAX_VALUE) : 0);
            			String[] sarr = cookievalue.split(";");
						LocalCookie cookie = new LocalCookie();
            			for(int j=0;j<sarr.length;j++){
            				String name="";
            				String value="";
            				// Segments with no '=' or starting with '=' are skipped; the split
            				// limit of 2 keeps any later '=' inside the value.
            				int index=sarr[j].indexOf("=");
            				if(index>0){
            					String[] nvarr=sarr[j].split("=", 2);
            					name=nvarr[0];
            					value=nvarr[1];
            				}else{
            					continue;
            				}
            				// The first segment is name=value; attribute names are trimmed because
            				// the segments after it begin with the space left from '; '.
            				if(j==0){
            					cookie.setName(name);
            					cookie.setValue(value);
            				}else{
            					if(name.trim().equalsIgnoreCase("Domain")){
            						cookie.setDomain(value);
            					}else if(name.trim().equalsIgnoreCase("Path")){
            						cookie.setPath(value);
            					}else if(name.trim().equalsIgnoreCase("Max-Age")){
									cookie.setMaxAge(Integer.parseInt(value));
            					}
            				}
            			}
            			// An expired cookie with Max-Age 0 is deleted by name; any other cookie is
            			// inserted or updated.
            			if(cookie.getMaxAge() <= 0){
            				DatabaseHelper.getInstance().getTangYuanDatabase().getCookieDao().deleteCookieByName(cookie.getName());
            			}else{
            				DatabaseHelper.getInstance().getTangYuanDatabase().getCookieDao().insertOrUpdateCookie(cookie);
            			}
            		}
            } 
		});

		HttpManager.getInstance().setDebug(true);
		
		// ApiRequest and TangYuanNetworkService get the same version and channel values;
		// networkService can only be read after TangYuanNetworkService.init.
		ApiRequest.init(this, getVersionName(), String.valueOf(getVersionCode()), getChannelId());
		TangYuanNetworkService.init(getApplicationContext(), getVersionName(), String.valueOf(getVersionCode()), getChannelId());

		networkService = TangYuanNetworkService.getInstance();
		
		DatabaseHelper.init(getApplicationContext());
		
		// Set before initEnv, which reads StoragePaths.urlCacheDir.
		StoragePaths.setRootDirectory("lordalio");
		
		initEnv();
		
		ImageLoadUtil.init(this);
		com.lordalio.util.ImageLoadUtil.initImageLoadUtil(this);
		// Runs after networkService is assigned, since mode 1538 reads it.
		initImageLoadConfig();
		
		CookieSyncManager.createInstance(getApplicationContext());
		WriteQueueManager.initQueueTask(this);
		WriteQueueManager.getInstance().startPolling();
		ReadSettingsHolder.setDelegate(new ThemeConfig(getApplicationContext()));
		
		// Built after TangYuanNetworkService.init because the receiver's constructor reads that
		// service's current state.
		registerReceiver(new NetworkChangeReceiver(), new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
		
		readerManager = BookSyncManager.getInstance();
		
		// EventBus throws when the same subscriber is registered twice, so registration is
		// guarded.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
				// The first start after the count fell to zero finds inForeground false. It sets
				// it and announces the return with a broadcast to ComeBackReceiver and a sticky
				// AppComeBackEvent.
				activeActivityCount++;
				if(!inForeground) {
					inForeground = Boolean.TRUE;
					Intent intent = new Intent("com.lordalio.comeback");
					intent.setComponent(new ComponentName(getPackageName(), ComeBackReceiver.class.getName()));
					BroadcastManager.getInstance().sendBroadcast(intent);
					EventBus.getDefault().postSticky(new AppComeBackEvent());

				}
			}

			@Override
			public void onActivityResumed(Activity activity) {
				// ActivityTracker keeps the most recently resumed activity.
				ActivityTracker.getInstance().setCurrentActivity(activity);
			}

			@Override
			public void onActivityPaused(Activity activity) {

			}

			@Override
			public void onActivityStopped(Activity activity) {
				activeActivityCount--;
				// When the last started activity stops, the app counts as backgrounded; the sticky
				// AppGoBackEvent lets subscribers registered later still read that state.
				if(activeActivityCount == 0) {
					inForeground = Boolean.FALSE;
					Intent intent = new Intent("com.lordalio.goback");
					intent.setComponent(new ComponentName(getPackageName(), ComeBackReceiver.class.getName()));
					BroadcastManager.getInstance().sendBroadcast(intent);
					EventBus.getDefault().postSticky(new AppGoBackEvent());
				}
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

			}

			@Override
			public void onActivityDestroyed(Activity activity) {

			}
		});
		// The saved energy balance is set to 0 on every process start.
		EnergyManager.getInstance().saveEnergyBalance(0);

		//获得阅读协议授权再调用初始化
		if(AppPrefs.getInstance().hasShowAgreement()) {
			// Runs only once the agreement has been shown; otherwise onCreate skips initAll.
			ApplicationInitializer.getInstance().initAll();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(UserLoginMessage msg) {
		// Super properties are registered again, the author data refresh is queued on ThreadUtil,
		// and conversations are opened.
		SensorsTracker.getInstance().registerSuperProperties(this);
		//启动数据刷新服务
		ThreadUtil.getInstance().excute(new AuthorDataRefreshTask(this));
		//init all conversations..
		LCIMConversationActivity.initOpen(this,false);
	}
	
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(UserLogoutMessage msg) {
		// Every stored cookie except the one named ty_fe is removed before the accounts are
		// cleared.
		DatabaseHelper.getInstance().getTangYuanDatabase().getCookieDao().deleteCookiesExcept("ty_fe");
		AppPrefs.getInstance().clearAllAccounts();
		EventBus.getDefault().post(new WriteBookRefreshLocalMessage());
		PushManager.getInstance().forceReconnect();
		// Closing the chat client reports back through the callback; an error there is only
		// printed.
		LCChatKit.getInstance().close(new AVIMClientCallback() {
			@Override
			public void done(AVIMClient avimClient, AVIMException e) {
				if (e != null) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public void stopLogcat(){
		// Like startLogcat, creates the helper first if it does not exist yet.
		getLogcatHelper().stop();
	}
}
