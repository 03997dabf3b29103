/*
 * True only when the app's package name is exactly "com.lordalio"; a suffixed id gives false.
 */
package com.lordalio.util;

import com.ixneren.gluepudding.core.BaseApp;

public class PackageUtil {
	
	public static boolean isMainPackage() {
		String packageName = BaseApp.getApp().getPackageName();
		return packageName.equals("com.lordalio") ? true : false;
	}
}
