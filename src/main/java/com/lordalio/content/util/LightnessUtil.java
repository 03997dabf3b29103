/*
 * Reads and writes the system auto-brightness mode and level, and sets an Activity window's
 * screenBrightness. updateScreenBrightness and setscreenbright use the app's saved level when
 * TangYuanSharedPrefUtils says the app adjusts brightness alone; otherwise automatic system mode
 * clears the window override, and manual mode copies the system level. Levels on the 0–255 scale
 * are divided by 255 for the window's 0–1 range.
 */
package com.lordalio.content.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.view.WindowManager;
import android.widget.Toast;

import com.lordalio.content.local.TangYuanSharedPrefUtils;

public class LightnessUtil {
	public static boolean isAutoBrightness(Activity act) {  
        boolean automicBrightness = false;  
        ContentResolver aContentResolver = act.getContentResolver();  
        try { 
        	// Any failure, including a missing setting, shows a toast and returns false.
        	if (Settings.System.getInt(aContentResolver,Settings.System.SCREEN_BRIGHTNESS_MODE)==Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
        		automicBrightness =true;  
        	}else {
        		automicBrightness =false;  
        	}
        } catch (Exception e){
        	Toast.makeText(act, "无法获取亮度", Toast.LENGTH_SHORT).show();
        }
        return automicBrightness;  
    }  
	
	public static void stopAutoBrightness(Activity activity) {  
        // Unlike startAutoBrightness, there is no permission check or catch, so any exception from
        // the write reaches the caller.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);  
    }  
	
	public static void startAutoBrightness(Activity activity) {  
		try{
			// Writes only when the check does not report denied; any exception is printed.
			if (activity.getPackageManager().checkPermission("android.permission.WRITE_SETTINGS", activity.getPackageName()) != PackageManager.PERMISSION_DENIED){//有权限
				Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
    }  
	
	/**
	 * 获取当前屏幕亮度，系统中动态获取，用这个获取之后可能与阅读器实际使用的
	 * 亮度不同，当程序第一次使用的时候给程序设定的亮度
	 * @param activity
	 * @return
	 */
	public static int getCurrentBrightness(Activity activity){
		    ContentResolver cr = activity.getContentResolver();
	        // Returned as is when the system has no brightness setting.
	        int bri = 100;
			try {
				bri = Settings.System.getInt(cr,Settings.System.SCREEN_BRIGHTNESS);
			} catch (SettingNotFoundException e) {
			}
	        return bri;
	}
	

	
	public static float getScreenAutoBrightness(Activity activity){
		// The named system float, or 0 when it is absent.
		return Settings.System.getFloat(activity.getContentResolver(),"screen_auto_brightness_adj",0);
	}
	
	/**
	 * 更新屏幕亮度
	 * @param activity
	 */
	public static void updateScreenBrightness(Activity activity){
		//判断应用内是否自己调整亮度
		TangYuanSharedPrefUtils sharedPrefUtils=TangYuanSharedPrefUtils.getInstance();
		WindowManager.LayoutParams lp =activity.getWindow().getAttributes();
		if(sharedPrefUtils.isAppAloneBrightness()){
			int userBrightness=sharedPrefUtils.getBrightness(getCurrentBrightness(activity));
			// Levels below 10 are raised to 10, e.g. saved 4 gives 10/255 ≈ 0.039.
			if(userBrightness<10){
				userBrightness=10;
			}
			float tmpInt =userBrightness/ 255.0f;
			lp.screenBrightness = tmpInt;
			activity.getWindow().setAttributes(lp);
		}else{//若自己不调整亮度的话，检查系统是否为自动调整亮度
			boolean beauto = isAutoBrightness(activity);
			if(beauto){//自动亮度--跟随系统
				// -1 is the no-override value, so the system level applies to this window.
				lp.screenBrightness =  -1;
				activity.getWindow().setAttributes(lp);
			}else{
				int currentBrightness=getCurrentBrightness(activity);
				if(sharedPrefUtils.isAppAloneBrightness()){//自己调整亮度
					currentBrightness=sharedPrefUtils.getBrightness(currentBrightness);
				}
				// No floor in this branch: a system level of 0 gives 0.
				float tmpInt =currentBrightness/255.0f;
				lp.screenBrightness = tmpInt;
				activity.getWindow().setAttributes(lp);
			}
			
		}
	}
	
	/**
	 * 按应用内亮度设置或系统亮度更新当前窗口的亮度，
	 * 系统为自动亮度时开启系统的自动调整
	 * @param sharepref 亮度设置
	 * @param activity 当前窗口所在的Activity
	 */
	public static void setscreenbright(TangYuanSharedPrefUtils sharepref,Activity activity) {
        boolean isauto = isAutoBrightness(activity);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        //判断是否自己调整亮度
        double k = 0;
    	if(sharepref.isAppAloneBrightness()) {//应用内独立调整亮度
    		 // The app's saved level, with the system level passed as the argument.
    		 k = sharepref.getBrightness(getCurrentBrightness(activity));
    	} else {
			if (isauto) {
				lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
				activity.getWindow().setAttributes(lp);
				// Also writes automatic mode to system settings, subject to the permission check
				// there.
				startAutoBrightness(activity);
				return;
			} else {
				k = getCurrentBrightness(activity);
			}
		}
        // Floor is inclusive here, e.g. 128 gives 128/255 ≈ 0.502 and 3 gives 10/255.
        if (k <= 10) {
            k = 10;
        }
        lp.screenBrightness = (float) (k / 255.0);
        activity.getWindow().setAttributes(lp);
    }
}
