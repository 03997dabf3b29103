/*
 * Deprecated activity base on BaseActivityOld with the same wrapping as the fragment base:
 * setContentView nests the page under a hidden title bar in a vertical root and tints the system
 * bars, and EventBus color messages recolor them. Night mode here is a dimming view added inside
 * the window's decor view and refreshed on every onResume from stored preferences. Brightness
 * tracking is switched on through setObservingBrightness and applies brightness with compensation
 * from the AppPrefs cached in config. Once the layout exists, subclasses may swap in their own
 * title view with setTitleBar.
 */
package com.lordalio.umeng;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.ixneren.gluepudding.core.BaseActivityOld;
import com.ixneren.gluepudding.core.StatusBarColorChangedInterface;
import com.ixneren.gluepudding.core.TitleBarColorChangedInterface;
import com.ixneren.gluepudding.manager.SystemBarTintManager;
import com.ixneren.gluepudding.sharekit.ShareClient;
import com.ixneren.gluepudding.widget.TitleBar;
import com.lordalio.config.Marker;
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

/**   
 * 带TitleBar的BaseActivity
 */
@Deprecated
public class BaseTitleBarActivity extends BaseActivityOld implements TitleBarColorChangedInterface, StatusBarColorChangedInterface, Marker {
	
	protected LinearLayout rootLayout;
	/**
	 * Set in onResume before the observer is registered; the brightness observer adjusts this
	 * activity.
	 */
	protected Activity currentActivity;
	
	protected boolean observingBrightness = false;
	protected TitleBar titleBar;
	protected View customTitleBar;  //自定义标题栏
	
	@SuppressWarnings("deprecation")
	protected SystemBarTintManager tintManager;
	protected int titleBarColorRes = R.color.tangyuan_title_bar;
	protected int statusBarColorRes = R.color.tangyuan_status_bar;
	
	/**
	 * Callbacks arrive only after onResume registered the observer, by which time onCreate has set
	 * config.
	 */
	private ContentObserver brightnessObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange, Uri uri) {
			ScreenBrightnessUtil.applyBrightnessWithCompensation(config, currentActivity);
		}
		
		@Override
		public void onChange(boolean selfChange) {
			ScreenBrightnessUtil.applyBrightnessWithCompensation(config, currentActivity);
		}
	};
	
	private View nightModeMask;
	/**
	 * AppPrefs singleton cached in onCreate for the brightness helpers.
	 */
	protected AppPrefs config;
	
	@TargetApi(19)
	@SuppressWarnings("deprecation")
	protected void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		if (on) {
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		} else {
			winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			// rootLayout fits the status bar itself. Without the see-through bar the decor's own
			// content view would fit it as well, and from Android 11 the inset it consumes no longer
			// reaches rootLayout, which keeps its padding: the page would shrink by the bar's height.
			// The window stays laid out under the bar, as before; only the bar's colour changes.
			win.getDecorView().setSystemUiVisibility(win.getDecorView().getSystemUiVisibility()
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
		win.setAttributes(winParams);
	}
	
	/**
	 * Creates the tintManager used by updateStatusBarColor, after making the status bar
	 * translucent on KitKat and later.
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
	 * Sizes, colors and wires the bar's left text to back navigation, then hides it until a
	 * subclass shows it.
	 */
	private void initTitleBar() {
		titleBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int)getResources().getDimension(R.dimen.titlebar_height)));
		updateTitleBarColor(titleBarColorRes);
		
		titleBar.getLeftTextView().setOnClickListener(new View.OnClickListener(){
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				onBackPressed();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}			
		});
		titleBar.setVisibility(View.GONE);
	}
	
	private void openNightMode() {
		// The mask is a child of the decor view, added with the decor's default layout params, so
		// it is drawn over the content inside this window.
		if (nightModeMask == null) {
			nightModeMask = new View(this);
			nightModeMask.setBackgroundColor(0x66000000);
			((ViewGroup)getWindow().getDecorView()).addView(nightModeMask);
		}
	}
	
	/**
	 * Read in onResume and onDestroy, so set it before the activity resumes for tracking to start.
	 */
	public void setObservingBrightness(boolean observingBrightness) {
		this.observingBrightness = observingBrightness;
	}
	
	/**
	 * Runs at the end of every onResume, so the mask follows preferences changed on other screens.
	 */
	protected void updateNightMode() {
		if (isNightMode()) {
			openNightMode();
		} else {
			closeNightMode();
		}
	}
	
	public void closeNightMode() {
		// Does nothing without a mask; nulling the field lets the next open create a fresh view.
		if (nightModeMask != null) {
			nightModeMask.setBackgroundColor(0x00000000);
			((ViewGroup)getWindow().getDecorView()).removeView(nightModeMask);
			nightModeMask = null;
		}
	}
	
	// night reading scene or the dark editor skin
	public boolean isNightMode() {
		// Night mode holds when either stored preference matches its specific value; the arguments
		// are defaults for unset preferences.
		int readSceneMode = AppPrefs.getInstance().getReadSceneMode(69633);
		String skinCode = AppPrefs.getInstance().getWriteEditorSkinCode("01");
		return readSceneMode == 69634 || skinCode.equals("05");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Lets the share client's authorization callback see the result when a client exists.
		if (ShareClient.getInstance()!=null) {
			ShareClient.getInstance().authcallback(requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Cached before any onResume, so config is set when the brightness code first reads it.
		config = AppPrefs.getInstance();
		
		if( !EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (observingBrightness) {
			getContentResolver().unregisterContentObserver(brightnessObserver);
		}
		
		// onCreate leaves the activity registered in every case, which this unconditional call
		// relies on.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		try{
			// Analytics failures are printed and do not interrupt the pause.
			UmengAnalytics.onActivityPause(this);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		this.currentActivity = this;
		if (observingBrightness){
			// Applied once directly because the observer only reacts to later setting changes.
			ScreenBrightnessUtil.applyBrightnessWithCompensation(config, currentActivity);
			// onPause keeps the observer registered, so it is removed first to keep a single
			// registration per URI across resume cycles.
			getContentResolver().unregisterContentObserver(brightnessObserver);
			getContentResolver().registerContentObserver(
					Settings.System.getUriFor("screen_brightness"), true, brightnessObserver);
			getContentResolver().registerContentObserver(
					Settings.System.getUriFor("screen_brightness_mode"), true, brightnessObserver);
		}
		
		try {
			UmengAnalytics.onActivityResume(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(ShareClient.getInstance()!=null){
			ShareClient.getInstance().updateContext(this);
		}
		
		updateNightMode();
	}
	
	/**
	 * Receives every posted event type and ignores it.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(Object event){
		
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onStatusBarColorChanged(StatusBarColorChangedMessage message) {
		updateStatusBarColor(message.getWhat());
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onTitleBarColorChanged(TitleBarColorChangedMessage message) {
        updateTitleBarColor(message.getWhat());
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Map<String, Object> map = new HashMap<String, Object>(8);
		// TAG comes from BaseActivityOld; together with the stop time in milliseconds it forms the
		// record passed through getPageInfo.
		map.put("pageName", TAG);
		map.put("timeStamp", System.currentTimeMillis());
		AppPrefs.getInstance().setLastPage(getPageInfo(map));
	}

	/**
	 * Hook for subclasses to turn the onStop map into the stored last-page record; returns null
	 * here.
	 */
	public Map<String, Object> getPageInfo(
			Map<String, Object> lastVisitParamsMap) {
		return null;
	}

	@Override
	public void setContentView(int layoutResID) {
		View view = View.inflate(this, layoutResID, null);
		setContentView(view);
	}
	
	/**
	 * Needs setContentView first, since rootLayout is created there. The built-in bar leaves the
	 * layout but its field stays set, so color updates still reach it; the custom view is only
	 * stored and colored here, not added to rootLayout.
	 */
	public void setTitleBar(View view){
		customTitleBar = view;
		rootLayout.removeView(titleBar);
		updateTitleBarColor(titleBarColorRes);
	}

	@Override
	public void updateStatusBarColor(int colorRes) {
		tintManager.setTintResource(colorRes);
	}

	@Override
	public void updateTitleBarColor(int colorRes) {
		if (titleBar != null) {
			titleBar.setBackgroundColor(getResources().getColor(colorRes));
		}
		if(customTitleBar != null){
			customTitleBar.setBackgroundColor(getResources().getColor(colorRes));
		}
	}

	protected <T extends View> T findView(int id){
		// Unchecked cast: the target type comes from the call site, and a wrong type throws
		// ClassCastException there rather than here.
		return (T) findViewById(id);
	}
	

	@Override
	public void setContentView(View view) {
		// titleBar must exist before initTitleBar, and initStateBar creates tintManager before any
		// status bar color update.
		rootLayout = (LinearLayout)View.inflate(this, R.layout.activity_base, null);
		titleBar = new TitleBar(this);
		initTitleBar();
		initStateBar();
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		rootLayout.addView(titleBar);
		rootLayout.addView(view);
		super.setContentView(rootLayout);
	}
	
}
