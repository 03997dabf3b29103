/*
 * Base FragmentActivity that wraps every content view in a vertical root layout under a title bar
 * that starts hidden, tints the status and navigation bars, and overlays a dimming mask whenever
 * the stored reading or editor preferences call for night mode. setContentView builds the layout
 * and creates the tint manager, and the EventBus color messages then recolor the bars through the
 * same update methods. onResume reports the session to Umeng, rechecks night mode and marks the
 * app active. onStop stores a last-page record and clears the active flag once the app has left
 * the foreground. Brightness tracking runs only while observingBrightness is true.
 */
package com.lordalio.umeng;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.ixneren.gluepudding.core.ActivityStatusInterFace;
import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.core.StatusBarColorChangedInterface;
import com.ixneren.gluepudding.core.TitleBarColorChangedInterface;
import com.ixneren.gluepudding.manager.SystemBarTintManager;
import com.ixneren.gluepudding.sharekit.ShareClient;
import com.ixneren.gluepudding.util.DeviceUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.widget.TitleBar;
import com.lordalio.content.R;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.util.ScreenBrightnessUtil;
import com.lordalio.message.config.StatusBarColorChangedMessage;
import com.lordalio.message.config.TitleBarColorChangedMessage;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseFragmentActivity extends FragmentActivity implements ActivityStatusInterFace, TitleBarColorChangedInterface, StatusBarColorChangedInterface {
	
	protected LinearLayout rootLayout;
	/**
	 * Assigned in onResume before the observer is registered, so observer callbacks always have an
	 * activity to adjust.
	 */
	private android.app.Activity currentActivity;
	/**
	 * Becomes true only in onDestroy and is never reset in this class; isActivityStopped returns
	 * it.
	 */
	protected boolean activityStopped;
	/**
	 * False by default and never changed in this class, so a subclass wanting brightness tracking
	 * must set it before onResume runs.
	 */
	protected boolean observingBrightness = false;
	protected TitleBar titleBar;
	protected View customTitleBar;  //自定义标题栏
	protected SystemBarTintManager tintManager;
	/**
	 * Both fields hold color resource ids, not color values; setContentView applies them, so
	 * subclasses can change them before that call.
	 */
	protected int titleBarColorRes = R.color.tangyuan_title_bar;
	protected int statusBarColorRes = R.color.tangyuan_status_bar;
	/**
	 * The Handler binds to the looper of the thread constructing the activity, which is where the
	 * callbacks arrive.
	 */
	private ContentObserver brightnessObserver = new ContentObserver(new Handler()) {

		// Both overloads are overridden so the brightness update runs whichever one the platform
		// calls.
		@Override
		public void onChange(boolean selfChange, Uri uri) {
			ScreenBrightnessUtil.applyUserBrightness(currentActivity);
		}

		@Override
		public void onChange(boolean selfChange) {
			ScreenBrightnessUtil.applyUserBrightness(currentActivity);
		}
	};

	/**
	 * Creates the tintManager that updateStatusBarColor needs; on KitKat and later the status bar
	 * is made translucent first, then tinting is enabled for both bars and statusBarColorRes
	 * applied.
	 */
	private void initStateBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		updateStatusBarColor(statusBarColorRes);
	}
	
	/**
	 * Sizes the bar to the titlebar_height dimension, colors it, makes its left text act as back,
	 * then hides it; subclasses that want the bar must make it visible.
	 */
	private void initTitleBar(){
		titleBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int)getResources().getDimension(R.dimen.titlebar_height)));
		updateTitleBarColor(titleBarColorRes);

		titleBar.getLeftTextView().setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				onBackPressed();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		titleBar.setVisibility(View.GONE);
	}
	
	private BaseApp app;

	private View nightModeMask;

	// 注入样式遮罩屏
	private void openNightMode() {
		// Only one mask exists at a time; closeNightMode nulls the field so the next call builds a
		// fresh one.
		if (nightModeMask == null) {
			// flags: translucent navigation, fullscreen, layout in screen / no limits, not touchable, not focusable
			WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.TYPE_APPLICATION,
					134219544,
					PixelFormat.TRANSPARENT);
			wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			// Height is index 1 of DisplayUtil.getScreenSize, while the width simply matches the
			// parent.
			wmParams.height = DisplayUtil.getScreenSize(this)[1];
			wmParams.gravity = Gravity.LEFT | Gravity.TOP;
			wmParams.y = 0;
			wmParams.x = 0;
			nightModeMask = new View(this);
			nightModeMask.setBackgroundColor(0x66000000);
			// The mask is its own application window over the activity rather than part of its
			// view tree, so it has to be removed through the window manager; onDestroy does this
			// via closeNightMode.
			getWindowManager().addView(nightModeMask, wmParams);
		}
	}
	
	@TargetApi(19)
	@SuppressWarnings("deprecation")
	private void setTranslucentStatus(boolean on) {
		// Only the translucent-status bit is toggled; other window flags are kept, and writing the
		// attributes back applies the change.
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();

		if (on) {
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		} else {
			winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		}
		win.setAttributes(winParams);
	}
	
	/**
	 * 切换主题
	 */
	protected void changeTheme() {
		// Called from every onResume, so a preference changed on another screen takes effect when
		// this one returns.
		if (isNightMode()) {
			openNightMode();
		} else {
			closeNightMode();
		}
	}
	
	public void closeNightMode() {
		// Does nothing when no mask exists, which lets onDestroy call it unconditionally.
		if (nightModeMask!=null) {
			nightModeMask.setBackgroundColor(0x00000000);
			getWindowManager().removeView(nightModeMask);
			nightModeMask = null;
		}
	}

	@Override
	public boolean isActivityStopped() {
		return activityStopped;
	}
	
	// night reading scene or the dark editor skin
	public boolean isNightMode() {
		// The arguments are defaults for unset preferences; night mode holds when either the read
		// scene mode equals one specific value or the editor skin code equals one specific code.
		int readSceneMode = AppPrefs.getInstance().getReadSceneMode(
				69633);
		String skinCode = AppPrefs.getInstance().getWriteEditorSkinCode("01");
		return readSceneMode == 69634 || skinCode.equals("05");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Lets the share client's authorization callback see the result; skipped when no client
		// instance exists.
		if (ShareClient.getInstance() != null) {
			ShareClient.getInstance().authcallback(requestCode, resultCode,
					data);
		}
	}
		
	@Override
    protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The cast requires the application class to extend BaseApp; app is used later to toggle
		// the active flag.
		this.app = (BaseApp) getApplication();
		// The returned instance is not kept; later code fetches it again with getInstance().
		AppPrefs.getInstance();
		
		// EventBus throws if an object registers twice, so the check protects subclasses that
		// registered already.
		if( !EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
		
		if (savedInstanceState != null) {
			savedInstanceState.remove("android:support:fragments");
		}
	}
		
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Mirrors the condition under which onResume registered the observer.
		if (observingBrightness) {
			getContentResolver().unregisterContentObserver(brightnessObserver);
		}	
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		// Removing the mask window here keeps it from outliving the activity and leaking.
		closeNightMode();
		
		activityStopped = true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Analytics failures are swallowed so they never interrupt the pause.
			UmengAnalytics.onFragmentActivityPause(this);
		} catch (Exception e) {
		}
		// Pairs with the registration in onResume, so observers do not pile up across pause and
		// resume cycles.
		if (observingBrightness) {
			getContentResolver().unregisterContentObserver(brightnessObserver);
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		try {
			UmengAnalytics.onFragmentActivityResume(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		currentActivity = this;
		if (observingBrightness) {
			// Applied once right away, because the observer only reacts to later changes of the
			// settings.
			ScreenBrightnessUtil.applyUserBrightness(currentActivity);
			// Both the brightness level and the automatic-brightness mode are watched, including
			// descendant URIs.
			getContentResolver().registerContentObserver(
					Settings.System.getUriFor("screen_brightness"), true,
					brightnessObserver);
			getContentResolver().registerContentObserver(
					Settings.System.getUriFor("screen_brightness_mode"), true,
					brightnessObserver);
		}
		
		if (ShareClient.getInstance() != null) {
			ShareClient.getInstance().updateContext(this);
		}
		
		// onResume sets this app-wide flag and onStop clears it, giving other code a foreground
		// indicator.
		if(!app.isActive()){
			app.setActive(true);
		}
		changeTheme();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onStatusBarColorChanged(StatusBarColorChangedMessage message) {
		updateStatusBarColor(message.getWhat());
	}
	
	@Override
	protected void onStop(){
		super.onStop();
		// Record of the page being left: simple class name plus stop time in milliseconds;
		// whatever getPageInfo returns for it, null in this class, is what AppPrefs stores.
		Map<String, Object> map = new HashMap<String, Object>(8);
		map.put("pageName", this.getClass().getSimpleName());
		map.put("timeStamp", System.currentTimeMillis());
		AppPrefs.getInstance().setLastPage(getPageInfo(map));
		
		// The flag is cleared only when DeviceUtil reports the app is no longer in the foreground.
		if(!DeviceUtil.isAppOnForeground(app.getApplicationContext())){
			app.setActive(false);
		}
	}
		
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onTitleBarColorChanged(TitleBarColorChangedMessage message) {
		updateTitleBarColor(message.getWhat());
	}
	
	@Override
	public void setContentView(int layoutResID) {
		// Inflated without a parent so the View overload below can wrap it.
		View view = View.inflate(this, layoutResID, null);
		setContentView(view);
	}
	
	@Override
	public void updateStatusBarColor(int colorRes) {
		// Expects setContentView to have run, since tintManager is created there.
		tintManager.setTintResource(colorRes);
	}
	
	@Override
	public void updateTitleBarColor(int colorRes) {
		// Colors whichever bars exist; colorRes is a resource id resolved here.
		if (titleBar != null) {
			titleBar.setBackgroundColor(getResources().getColor(colorRes));
		}
		if (customTitleBar != null) {
			customTitleBar.setBackgroundColor(getResources().getColor(colorRes));
		}

	}

	@Override
	public void setContentView(View view) {
		// Order matters: titleBar must exist before initTitleBar colors it, and initStateBar
		// creates tintManager before anything calls updateStatusBarColor.
		rootLayout = (LinearLayout)View.inflate(this, R.layout.activity_base, null);
		titleBar = new TitleBar(this);
		initTitleBar();
		initStateBar();
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		// The title bar is added first so it sits above the content in the vertical root.
		rootLayout.addView(titleBar);
		rootLayout.addView(view);
		super.setContentView(rootLayout);
	}


	/**
	 * Hook for subclasses: receives the pageName and timeStamp map from onStop and returns what is
	 * stored as the last page.
	 */
	public Map<String, Object> getPageInfo(Map<String, Object> lastVisitParamsMap) {
		return null;
	}
}
