/*
 * Reads the system brightness settings and sets the current activity window's brightness, either
 * from the app's own stored level or by following the system. System levels are 0 to 255 and are
 * divided by 255 for the window attribute, while -1 lets the window follow the system.
 * applyUserBrightness and applyBrightnessWithCompensation both branch on
 * AppPrefs.isAppAloneBright; the second also asks for system auto mode when it is already on.
 */
package com.lordalio.content.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.WindowManager;

import com.lordalio.content.manager.AppPrefs;
import com.lordalio.toast.ToastUtil;

/**
 * 屏幕亮度帮助类.
 */
public class ScreenBrightnessUtil {
	
	public static int getSystemBrightness(Activity activity) {
        ContentResolver resolver = activity.getContentResolver();
        // 100 is returned when the setting does not exist.
        int brightness = 100;
        try {
        	brightness = Settings.System.getInt(resolver, "screen_brightness");  
        } catch (Settings.SettingNotFoundException e) {
        }
        return brightness;
    }
	
	/** 
     * 判断是否开启了自动亮度调节 
     */ 
    public static boolean isAutoBrightnessEnabled(Activity activity){
    	// On any failure a toast is shown and false is returned, so callers take the
    	// manual-brightness path.
    	boolean isEnabled= false;
        ContentResolver contentResolver= activity.getContentResolver();
    	try {
    		isEnabled = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE) ==  
                    Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		} catch (Exception e) {
			ToastUtil.showShortToast(activity,"无法获取亮度");
		}
		return isEnabled;    
    }  
    /** 
     * 启用系统自动调节亮度功能
     */ 
    public static void enableAutoBrightnessMode(Activity activity){
    	try {
    		// Only an explicit PERMISSION_DENIED result skips the write; errors from putInt are
    		// caught and printed rather than thrown.
    		if (activity.getPackageManager().checkPermission("android.permission.WRITE_SETTINGS", activity.getPackageName()) != PackageManager.PERMISSION_DENIED) {  
                Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);  
            }  
		} catch (Exception e) {
			e.printStackTrace();
		}
		
    }
	
	/**
	 * 设置应用的屏幕亮度.
	 * 
	 * 是否独立设置应用亮度，如果是，则直接以app设置的为准，和系统没有任何关系，如果否，则同步系统
	 * 
	 */
	public static void applyUserBrightness(Activity activity) {
		// 从持久化文件读取用户自定义亮度
		AppPrefs prefs = AppPrefs.getInstance();
		int brightness;
		// 设置页面亮度
		WindowManager.LayoutParams wl = activity.getWindow().getAttributes();
		if (prefs.isAppAloneBright()) {
			// The system level is handed to getAppBright, which returns the app's own stored
			// level.
			brightness = prefs.getAppBright(getSystemBrightness(activity));
			// A floor of 10 keeps the window from going dark: a stored 4 becomes 10, and 10/255 is
			// about 0.039.
			brightness = brightness < 10 ? 10 : brightness;
			wl.screenBrightness = (float) brightness / 255.0f;;
			activity.getWindow().setAttributes(wl);
		} else {
			// 该设置只有在应用不独享屏幕亮度时有效
			if (isAutoBrightnessEnabled(activity)) {
				// 如果开启了系统自动
				wl.screenBrightness = -1;
				activity.getWindow().setAttributes(wl);
			} else {
				brightness = getSystemBrightness(activity);
				if(prefs.isAppAloneBright()){
					brightness = prefs.getAppBright(brightness);
				}
				// 如果没有开启系统自动，使用系统亮度，亮度范围0~255
				wl.screenBrightness = (float) brightness / 255.0f;

				activity.getWindow().setAttributes(wl);
			}
		}
	}
	
	public static void applyBrightnessWithCompensation(AppPrefs prefs, Activity activity) {
		// This check runs before the branch, so its failure toast can appear even when the
		// app-alone level is used.
		boolean isUseSystemBrightness = isAutoBrightnessEnabled(activity);
		int brightness;
		// 设置页面亮度
		WindowManager.LayoutParams wl = activity.getWindow().getAttributes();
		if (prefs.isAppAloneBright()) { 
			brightness = prefs.getAppBright(getSystemBrightness(activity));
		} else {
			if (isUseSystemBrightness) {
				wl.screenBrightness = -1;
				activity.getWindow().setAttributes(wl);
				enableAutoBrightnessMode(activity);
				// Returning here skips the floor below, so -1 reaches the window unchanged.
				return;
			}
			brightness = getSystemBrightness(activity);
		}
		// The float cast applies to the whole conditional, so the division is not integer: 128
		// gives about 0.502, and anything up to 10 becomes 10/255.
		wl.screenBrightness = (float) (brightness <= 10 ? 10 : brightness) / 255;
		activity.getWindow().setAttributes(wl);
	}
}
