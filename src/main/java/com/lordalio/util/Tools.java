/*
 * Converts between dp and pixels using the display density, reads the screen size, checks digit
 * strings and installed packages, and launches an app or falls back to its download page.
 */
package com.lordalio.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.DisplayMetrics;

public class Tools {

	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel for positive values. For example,
		// 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
		return (int) (dipValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// This uses the same rounding in reverse. For example, 5 px at density 1.5 gives 3.33 +
		// 0.5, which becomes 3 dp.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Returns {widthPixels, heightPixels} of the display.
	 */
	public static int[] getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	public static boolean isNumeric(String str) {
		if (str == null || str.length() == 0) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			// Character.isDigit also accepts non-ASCII digits. A sign or a decimal point makes the
			// result false, and so does an empty string.
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public static boolean isappInstalled(Context context, String packageName) {
		try {
			// Flag 0 asks for no extra package details; only whether the lookup throws matters.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Opens the app at startActivity when it is installed, else opens downloadUrl in the browser.
	 */
	public static void loadoropenapp(Context context, String packageName, String startActivity, String downloadUrl) {
		if (isappInstalled(context, packageName)) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setComponent(new ComponentName(packageName, startActivity));
			// NEW_TASK lets a non-activity context start the activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
				return;
			} catch (ActivityNotFoundException e) {
				// If the named activity is missing, the package's own launcher intent is tried
				// instead.
				Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
				if (launch != null) {
					context.startActivity(launch);
					return;
				}
			}
		}
		// This is reached when the app is not installed, or when neither launch worked.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
