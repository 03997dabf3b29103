/*
 * Measures the display and detects screen cutouts. Height comes from real display metrics when an
 * Activity is given and width from the default display metrics. Status bar height and cutout
 * support come through reflection or system queries, and their failures are swallowed into default
 * results.
 */
package com.lordalio.module.read.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.ixneren.gluepudding.util.Rom;

import java.lang.reflect.Method;

public class ScreenUtils {
	/**
	 * 获取屏幕真实高度
	 *
	 * @param context
	 * @return
	 */

	public static int getScreenHeight(Context context) {
		int screenHeight = 0;
		// Only an Activity exposes its window's Display here, so other contexts use the resource
		// display metrics instead.
		if (context instanceof Activity) {
			Display display = ((Activity) context).getWindowManager()
					.getDefaultDisplay();

			DisplayMetrics realMetrics = new DisplayMetrics();
			// getRealMetrics arrived in API 17. Below that it is looked up by reflection, and if
			// that fails the metrics are reset to defaults before heightPixels is read.
			if (Build.VERSION.SDK_INT >= 17) {
				display.getRealMetrics(realMetrics);

			} else {

				try {
					Class<?> c = Class.forName("android.view.Display");
					Method method = c.getMethod("getRealMetrics",
							DisplayMetrics.class);
					method.invoke(display, realMetrics);
				} catch (Exception e) {
					realMetrics.setToDefaults();
					e.printStackTrace();
				}
			}
			screenHeight = realMetrics.heightPixels;
		} else {
			DisplayMetrics displayMetrics = context.getResources()
					.getDisplayMetrics();
			screenHeight = displayMetrics.heightPixels;
		}

		return screenHeight;
	}

	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * 获取状态栏高度
	 *
	 * @param context
	 * @return
	 */
	public static int getStatusHeight(Context context) {

		// This stays -1 when the internal dimen class or field cannot be read, so callers must
		// treat -1 as unknown.
		int statusHeight = -1;
		try {
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object object = clazz.newInstance();
			int height = Integer.parseInt(clazz.getField("status_bar_height")
					.get(object).toString());
			statusHeight = context.getResources().getDimensionPixelSize(height);
		} catch (Exception e) {

		}
		return statusHeight;
	}

	/**
	 * 判断华为手机是否具有刘海屏
	 * @param context
	 * @return
	 */
	public static boolean hasNotchInScreen(Context context) {
		try {
		// The inner catches log known reflection failures, while the outer catch absorbs any other
		// Throwable, such as linkage errors, so the result falls back to false.
		try {
			ClassLoader cl = context.getClassLoader();
			Class hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method get = hwNotchSizeUtil.getMethod("hasNotchInScreen");
			return (boolean) get.invoke(hwNotchSizeUtil);
		} catch (ClassNotFoundException e) {
			Log.e("test", "hasNotchInScreen ClassNotFoundException");
		} catch (NoSuchMethodException e) {
			Log.e("test", "hasNotchInScreen NoSuchMethodException");
		} catch (Exception e) {
			Log.e("test", "hasNotchInScreen Exception");
		}
		}catch (Throwable e){
		}
		return false;
	}

	/**
	 * 判断vivo是否具有刘海屏
	 * @param context
	 * @return
	 */
	public static boolean hasNotchInScreenAtVoio(Context context) {
		try{
		try {
			ClassLoader cl = context.getClassLoader();
			Class hwNotchSizeUtil = cl.loadClass("android.util.FtFeature");
			Method get = hwNotchSizeUtil.getMethod("isFeatureSupport",int.class);
			// Invokes the vendor feature check with the flag constant, passing the class object
			// where an instance would go.
			return (boolean) get.invoke(hwNotchSizeUtil,0x00000020);
		} catch (ClassNotFoundException e) {
			Log.e("test", "hasNotchInScreen ClassNotFoundException");
		} catch (NoSuchMethodException e) {
			Log.e("test", "hasNotchInScreen NoSuchMethodException");
		} catch (Exception e) {
			Log.e("test", "hasNotchInScreen Exception");
		}
		}catch (Throwable e){
		}
		return false;
	}

	public static boolean isCutOutMode(Context context) {
		boolean isSupported = false;

		// Only the first matching ROM check runs, and any other ROM reports false. One ROM answers
		// through a system feature and another through a system property equal to "1".
		if (Rom.isOppo()) {
			isSupported = context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
		} else if (Rom.isVivo()) {
			isSupported = hasNotchInScreenAtVoio(context);
		} else if (Rom.isEmui()) {
			isSupported = hasNotchInScreen(context);
		} else if (Rom.isMiui()) {
			isSupported = "1".equals(Rom.getProp("ro.miui.notch"));
		}

		return isSupported;
	}

}
