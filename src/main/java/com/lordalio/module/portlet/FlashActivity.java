/*
 * Shows a full-screen launch screen that asks for the privacy agreement and permissions, loads and
 * displays a splash ad, then opens HomeActivity, or just closes when launched with
 * EXTRA_FROM_FLAG. Two asynchronous paths must meet. The ad proxy's onADLoaded fills adData, and
 * the permission callback runs checkVersionUpdate, which sets versionChecked. showSplashAd does
 * nothing until both have happened, so whichever finishes second shows the ad. splashHandler
 * carries the timed dismissTask and ad retries, several paths clear it to stop the automatic exit,
 * and the finished flag keeps HomeActivity from being launched twice.
 */
package com.lordalio.module.portlet;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.Intent.ShortcutIconResource;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.ad.ADProxyFactory;
import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.ixneren.gluepudding.ad.interfaces.ADListenerAdapter;
import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.observer.MyObserver;
import com.ixneren.gluepudding.util.ActivityStackManager;
import com.ixneren.gluepudding.util.DeviceUtil;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.util.PackageUtil;
import com.ixneren.gluepudding.util.WeakReferenceHandler;
import com.lordalio.application.ApplicationInitializer;
import com.lordalio.application.TangYuanApp;
import com.lordalio.config.AdChannelPicker;
import com.lordalio.config.AdSwitchConfig;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.session.AppConfigManager;
import com.lordalio.message.app.AppComeBackEvent;
import com.lordalio.message.user.UserLogoutMessage;
import com.lordalio.module.common.dialog.PrivacyPolicyDialog;
import com.lordalio.module.common.router.RouteLauncher;
import com.lordalio.module.discover.subscribetag.SubscribeTagActivity;
import com.lordalio.module.read.util.ReaderIntentService;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.toast.PermissionUtil;
import com.lordalio.toast.ToastUtil;
import com.lordalio.widget.ProgressSkipView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class FlashActivity extends AnalyticsSupportActivity {

	/**
	 * Null until loadSplashAd runs with ads enabled; goToHome and both click handlers check it for
	 * null before use.
	 */
	private ADProxy adProxy;
	private ImageView adImageView;
	private ADData adData;
	private View adOverlayView;
	private ViewGroup adParentView;
	private ProgressSkipView skipView;

	/**
	 * When true, showSplashAd, the handler's retry and the ad image click all do nothing.
	 */
	private boolean adCancelled = false;
	/**
	 * Default of 6000 ms. onCreate replaces it with a nonzero getAdSkipTime value, converted from
	 * seconds to milliseconds, for both the countdown and dismissTask.
	 */
	private int splashDuration = 6 * 1000;
	private boolean guideShown;     //是否已经展示过隐私政策对话框
	private boolean fromExtraFlag;  //外部跳转标记

	private AppPrefs preferences;
	/**
	 * Set by checkVersionUpdate; showSplashAd returns early until it is true, so no ad shows
	 * before the permission callback has run.
	 */
	private boolean versionChecked = false;
	/**
	 * True when the installed version code differs from the saved one; it suppresses the splash ad
	 * in onADLoaded and checkVersionUpdate and is passed to HomeActivity as isFirst.
	 */
	boolean firstLaunch = false;
	/**
	 * Once an ad is clicked, onAdDismiss and the skip button stay idle, onPause clears pending
	 * handler work, and onResume goes home.
	 */
	private boolean adClicked;
	/**
	 * Compared in onActivityResult; tagRequestCode is also the code used when starting
	 * SubscribeTagActivity.
	 */
	private static int subscribeRequestCode = 1;
	private static int tagRequestCode = 3;
	private boolean finished;//是否已经跳转，防止重复跳转
	/**
	 * The same reference is added to ActivityStackManager in onCreate and removed in onDestroy, so
	 * it must not be replaced in between.
	 */
	private WeakReference<Activity> activityRef;

	/**
	 * Any message, whatever its what value, reposts showSplashAd 100 ms later unless adCancelled
	 * is set; because showSplashAd sends message 1 for an unmatched channel, such a channel is
	 * retried every 100 ms.
	 */
	private Handler splashHandler = new WeakReferenceHandler<FlashActivity>(this, new WeakReferenceHandler.IHandlerMessageByRef<FlashActivity>() {
		@Override
		public void handleMessageByRef(FlashActivity activityRef, Message msg) {
			if (!adCancelled) {
				splashHandler.postDelayed(() -> showSplashAd(), 100);
			}
		}
	});
	/**
	 * Posted by scheduleDismiss after splashDuration and by onAdClick after 1000 ms; removing it
	 * from splashHandler keeps the screen up until an ad callback or a click ends it.
	 */
	private Runnable dismissTask = new Runnable() {
		public void run() {
			goToHome();
		}
	};

	/**
	 * Tears down the ad and all pending handler work first, so no delayed task fires after
	 * leaving. An external launch only finishes; otherwise HomeActivity opens on tab 0 with
	 * isFirst, at most once, because finished is checked before launching and set at the end.
	 */
	private void goToHome() {
		if (adProxy != null) {
			adProxy.onDestoryAD();
		}
		splashHandler.removeCallbacksAndMessages(null);
		if (fromExtraFlag) {
			//外部跳转的情况下直接关闭
			finish();
		} else {
			if (!finished) {
				Intent intent = new Intent(FlashActivity.this, HomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("protlet_tab_index", 0);
				intent.putExtra("isFirst",firstLaunch);
				startActivity(intent);
				finish();
			}
		}
		finished = true;
	}

	private void initAppService() {
		ApplicationInitializer.getInstance().initAll();
	}

	/**
	 * Channel, extra and order all come from AdChannelPicker for the location_splash slot. The
	 * listener stores the loaded data and tries to show it; on a first launch the data is dropped,
	 * so no splash ad appears.
	 */
	private void loadSplashAd() {
		if (!AdSwitchConfig.isAdEnabled()) {//广告开关
			return;
		}
		//获取广告渠道
		String channel = AdChannelPicker.pickChannel("location_splash");
		adProxy = ADProxyFactory.create("location_splash", channel, AdChannelPicker.getChannelExtra("location_splash", channel), AdChannelPicker.getChannelOrder("location_splash", channel));
		adProxy.setParentView(adParentView);
		adProxy.setSkipView(skipView);
		adProxy.setListener(new ADListenerAdapter() {
			@Override
			public void onADLoaded(ADData loadedData) {
				if (firstLaunch) return;
				//预加载SplashAd 图片
				if (loadedData.getImage() != null) {
					ImageLoadUtil.loadImage(loadedData.getImage(), true, true, null);
				}
				adData = loadedData;
				showSplashAd();
			}

			@Override
			public void onAdClick() {
				adClicked = true;
				// Goes home one second after a click; if the click leaves the activity, onPause
				// clears this and onResume goes home instead.
				splashHandler.postDelayed(dismissTask, 1000);
			}


			@Override
			public void onAdDismiss() {
				if (!adClicked) {//如果没有点击广告，就跳转到HomeActivity
					goToHome();
				}
			}

			@Override
			public void onAdFailed(String ret) {

			}

		});
		adProxy.loadAD(FlashActivity.this, BaseApp.getApp());
	}

	/**
	 * Skipped while the activity is stopped. The observer ignores the Boolean it receives, so
	 * whether or not permissions are granted it initialises app services, starts the dismiss
	 * countdown and then checks the version, in that order.
	 */
	private void requestPermissions() {
		if (isActivityStopped) {//当前activity不active不去弹授权提示。
			return;
		}
		PermissionUtil.requestPermissionsRx(FlashActivity.this, new MyObserver<Boolean>(){
			@Override
			public void onNext(Boolean aBoolean) {
				initAppService();
				scheduleDismiss();
				checkVersionUpdate();
			}
		}, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	/**
	 * Needs ads enabled, adData loaded and versionChecked. Most branches that call showSkipView
	 * restart the countdown at splashDuration. Branches that clear splashHandler remove
	 * dismissTask and leave it to the ad's own dismiss or click callbacks to end the screen. A
	 * branch doing neither keeps whatever countdown is pending.
	 */
	private void showSplashAd() {
		if (adCancelled) {
			return;
		}
		if (!AdSwitchConfig.isAdEnabled()) {//广告开关
			return;
		}
		if (adData == null || !versionChecked) {
			return;
		}

		if (adData.getChannel().equals("CHANNEL_VOICES")) {
			showSkipView();
			adProxy.onExposured(adImageView);
			adOverlayView.setVisibility(View.VISIBLE);
			//加载图片资源
			ImageLoadUtil.forceDisplayBackgroundImage(adImageView, adData.getImage(), R.drawable.bg_item_default);
		} else if (adData.getChannel().equals("CHANNEL_BAIDU")) {
			showSkipView();
			adProxy.onExposured(adImageView);
			adImageView.setVisibility(View.GONE);
		} else if (adData.getChannel().equals("CHANNEL_AFP")) {
			showSkipView();
			RelativeLayout r = findViewById(R.id.RelativeLayout_afp);
			adProxy.onExposured(r);
			//加载图片资源
			ImageLoadUtil.forceDisplayBackgroundImage(adImageView, adData.getImage(), R.drawable.bg_item_default);
		}else if (adData.getChannel().equals("CHANNEL_GUANGDIANTONG")) {
			//删除当前handler所有消息和延时任务
			splashHandler.removeCallbacksAndMessages(null);
			//userful: 删除handler delay messages
			splashHandler.removeCallbacks(dismissTask);
			adProxy.onExposured(adParentView);
			adImageView.setVisibility(View.GONE);
		} else if (adData.getChannel().equals("CHANNEL_UNIPLAY")){
			showSkipView();
			adProxy.onExposured(adParentView);
			adOverlayView.setVisibility(View.VISIBLE);
			ImageLoadUtil.forceDisplayBackgroundImage(adImageView, adData.getImage(), R.drawable.bg_item_default);
		} else if (adData.getChannel().equals("CHANNEL_TOUTIAO")) {


			splashHandler.removeCallbacksAndMessages(null);
			//userful: 删除handler delay messages
			splashHandler.removeCallbacks(dismissTask);
			adProxy.onExposured(adParentView);

			adImageView.setVisibility(View.GONE);


		} else if (adData.getChannel().equals("CHANNEL_ADMOB")) {

			adProxy.onExposured(adParentView);
			adImageView.setVisibility(View.GONE);

		}else if(adData.getChannel().equals("CHANNEL_OPPO")){
			splashHandler.removeCallbacksAndMessages(null);
			//userful: 删除handler delay messages
			splashHandler.removeCallbacks(dismissTask);


			adProxy.onExposured(adParentView);
			adImageView.setVisibility(View.GONE);

		}else if(adData.getChannel().equals("CHANNEL_VIVO")){
			splashHandler.removeCallbacksAndMessages(null);
			//userful: 删除handler delay messages
			splashHandler.removeCallbacks(dismissTask);


			adProxy.onExposured(adParentView);
			adImageView.setVisibility(View.GONE);

		}else if(adData.getChannel().equals("CHANNEL_YTAD")) {
			splashHandler.removeCallbacksAndMessages(null);
			//userful: 删除handler delay messages
			splashHandler.removeCallbacks(dismissTask);


			adProxy.onExposured(adParentView);
			adImageView.setVisibility(View.GONE);
		}else if(adData.getChannel().equals("CHANNEL_ZHITOU")){
			showSkipView();
			adProxy.onExposured(adImageView);

			adOverlayView.setVisibility(View.GONE);
			ImageLoadUtil.forceDisplayBackgroundImage(adImageView, adData.getImage(), R.drawable.bg_item_default);

			// Removes the dismissTask that showSkipView just scheduled, so only the skip button or
			// an ad callback ends this channel's screen.
			splashHandler.removeCallbacks(dismissTask);
		}else{
			// Unrecognised channel: splashHandler calls back here after 100 ms.
			splashHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Every call restarts both the visible countdown and dismissTask with the same splashDuration,
	 * so the bar and the automatic exit end together.
	 */
	private void showSkipView() {
		skipView.setVisibility(View.VISIBLE);
		skipView.startCountdown(splashDuration);
		skipView.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				if (!adClicked) {
					// Clears the ad container and drops the proxy's skip view reference before
					// leaving; after an ad click this listener does nothing.
					if (adProxy != null && adProxy.getParamers() != null && adProxy.getParamers().parent != null) {
						adProxy.getParamers().parent.removeAllViews();
					}

					if (adProxy != null && adProxy.getParamers() != null && adProxy.getParamers().skipView != null) {
						adProxy.getParamers().skipView = null;
					}
					goToHome();
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
		scheduleDismiss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Subscribe result OK opens the tag picker. Any tag picker result goes home. Any other
		// subscribe result leaves the screen waiting.
		if (requestCode == subscribeRequestCode) {
			if (resultCode == android.app.Activity.RESULT_OK) {
				SubscribeTagActivity.start(FlashActivity.this,true,tagRequestCode);
			}
		} else if(requestCode == tagRequestCode){
			goToHome();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activityRef =new WeakReference<Activity>(this);
		ActivityStackManager.getInstance().addActivity(activityRef);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_flash);
		fromExtraFlag = getIntent().getBooleanExtra("EXTRA_FROM_FLAG", false);

		titleBar.setVisibility(View.GONE);
		tintManager.setStatusBarTintColor(R.color.transparent);//通知栏所需颜色
		tintManager.setStatusBarAlpha(0.0f);//透明度

		adOverlayView = findView(R.id.iv_overlay);
		adImageView = (ImageView) findViewById(R.id.adImageView);
		adParentView = (ViewGroup) findViewById(R.id.FrameLayout01);
		skipView = (ProgressSkipView) findViewById(R.id.skip_view);

		adImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				if (!adCancelled && adProxy != null) {
					adClicked = adProxy.onClicked(adImageView);
					boolean click = false;
					// Counts as a jump only when the proxy has a non-empty target; without one the
					// screen just goes home.
					if (adProxy != null && adProxy.getParamers() != null && !TextUtils.isEmpty(adProxy.getParamers().target)) {
						click = true;
					}
					if (!finished) {
						if (click) {
							splashHandler.removeCallbacksAndMessages(null);
							// A normal launch hands the target to HomeActivity as
							// EXTRA_ADVERT_TARGET; an external launch routes straight to the
							// target instead.
							if (!fromExtraFlag) {
								Intent intent = new Intent(FlashActivity.this, HomeActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("protlet_tab_index", 0);
							intent.putExtra("isFirst",firstLaunch);
								intent.putExtra("EXTRA_ADVERT_TARGET", adProxy.getParamers().target);
								startActivity(intent);
							} else {
								RouteLauncher.route(FlashActivity.this, adProxy.getParamers().target);
							}
							// This path bypasses goToHome, so finished is set here to stop a later
							// goToHome, such as from onResume after an ad click, from starting
							// HomeActivity again.
							finish();
							finished = true;
						} else {
							goToHome();
						}
					}
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
		//开启隐私协议提示，获取权限
		preferences = AppPrefs.getInstance();
		showGuideOrPermissions();

		//获取跳过时间
		int skipSeconds = AppConfigManager.getInstance().getAdSkipTime();
		// Example: a skip time of 5 gives 5000 ms; 0 keeps 6000 ms.
		splashDuration = skipSeconds == 0 ? splashDuration : skipSeconds * 1000;
		loadSplashAd();

		if (!FileUtil.sdcardReady(this)) {
			ToastUtil.showShortToast(getApplicationContext(), "无法检测到手机扩展卡，这会导致程序部分功能无法使用");
		}
		if (!NetworkUtil.isNetworkAvailable(this)) {
			ToastUtil.showShortToast(getApplicationContext(), "没有网络连接、请检查手机网络设置。");
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStackManager.getInstance().removeActivity(activityRef);
		// Sticky, so EventBus subscribers that register after this activity is gone still receive
		// it.
		EventBus.getDefault().postSticky(new AppComeBackEvent());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes these keys; together with the empty onBackPressed, the screen
		// ends only through its own flow.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {

	}

	@Override
	public void onPause() {
		super.onPause();
		// Only after an ad click: stops the delayed dismissTask while the ad's page is in front,
		// leaving onResume to go home.
		if (adClicked) {
			splashHandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adClicked) {
			goToHome();
		}
	}

	/**
	 * Sends the launcher install-shortcut broadcast with the app name, notification icon and a
	 * launch intent back to FlashActivity.
	 */
	private void createShortcut() {
		Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		// 快捷方式名称
		shortcutintent.putExtra("android.intent.extra.shortcut.NAME", TangYuanApp.getInstance().getResources().getString(com.qq.e.R.string.app_name));
		// 应用的图标
		shortcutintent.putExtra("android.intent.extra.shortcut.ICON", ShortcutIconResource.fromContext(TangYuanApp.getInstance(), R.drawable.notification_icon));
		// 不允许重复创建
		shortcutintent.putExtra("duplicate", false);
		// 图标资源
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, ShortcutIconResource.fromContext(TangYuanApp.getInstance(), R.drawable.notification_icon));
		// 设置关联程序
		Intent launcherintent = new Intent(Intent.ACTION_MAIN);
		launcherintent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		launcherintent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		launcherintent.addCategory(Intent.CATEGORY_LAUNCHER);
		launcherintent.setClass(TangYuanApp.getInstance(), FlashActivity.class);
		// 设置快捷方式的动作
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launcherintent);

		TangYuanApp.getInstance().sendBroadcast(shortcutintent);
	}


	/**
	 * The dialog appears at most once per instance and only on a first install without a stored
	 * agreement; otherwise permissions are requested directly. Its first button finishes the
	 * activity; the second finishes on an external launch, else requests permissions.
	 */
	private void showGuideOrPermissions() {
		if (guideShown || preferences.hasShowAgreement() || !DeviceUtil.isFirstInstall()) {
			requestPermissions();
			return;
		}
		guideShown = true;
		PrivacyPolicyDialog privacyPolicyDialog = new PrivacyPolicyDialog();
		privacyPolicyDialog.show(this,
				v -> {
					finish();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				},
				v -> {
					if (fromExtraFlag) {
						finish();
					} else {
						requestPermissions();
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				});

	}


	/**
	 * Unlocks showSplashAd, then compares the installed version code with the saved string. If the
	 * lookup fails the current code stays 1; if the saved string does not parse, the last code
	 * stays -1. Example: saved "120" and installed 121 gives firstLaunch true and saves "121". An
	 * unparsable value gives -1, which also posts UserLogoutMessage, starts the read-sync reset
	 * and, on the main package, opens the tag picker.
	 */
	private void checkVersionUpdate() {
		versionChecked = true;
		int currentVersionCode = 1;
		try {
			currentVersionCode = TangYuanApp.getInstance().getPackageManager().getPackageInfo(TangYuanApp.getInstance().getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		int lastVersionCode = -1;
		String savedVersionStr = preferences.getAppVersionCode();
		try {
			lastVersionCode = Integer.parseInt(savedVersionStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (lastVersionCode < 28) {
			EventBus.getDefault().post(new UserLogoutMessage());
		}
		if(lastVersionCode < 95){
			ReaderIntentService.startResetReadBookSync();
		}

		if (currentVersionCode != lastVersionCode) {
			preferences.setFirstRun(true);
			preferences.setAppVersionCode(currentVersionCode + "");
			firstLaunch = true;
		} else {
			preferences.setFirstRun(false);
			firstLaunch = false;
		}

		//当是主包第一次安装时，开启界面选择标签。
		if (firstLaunch && PackageUtil.isMainPackage()) {
			createShortcut();
			if(lastVersionCode <=0){
				// Drops the dismissTask scheduled in requestPermissions so the splash stays until
				// the tag picker returns, after which onActivityResult goes home.
				splashHandler.removeCallbacksAndMessages(null);
				splashHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						SubscribeTagActivity.start(FlashActivity.this,true,tagRequestCode);
					}
				}, 0);
			}


		}
		// Covers the case where the ad loaded before this check ran.
		if (!firstLaunch) {
			showSplashAd();
		}
	}

	/**
	 * Removing first keeps a single pending dismissTask, so repeated calls restart the timer
	 * rather than stack it.
	 */
	private void scheduleDismiss() {
		splashHandler.removeCallbacks(dismissTask);
		splashHandler.postDelayed(dismissTask, splashDuration);
	}
}
