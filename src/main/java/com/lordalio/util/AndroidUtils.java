/*
 * Static Android helpers: shared layout-parameter constants, display and memory readouts,
 * drawable-to-bitmap rendering, unit and size formatting, file-list descriptions, and separate
 * network, device, version, lock-screen and foreground checks. Each helper reads the system
 * service or resource it needs from the Context passed in and keeps no state between calls; only
 * the constant fields are shared. The network checks accept different states: some count
 * CONNECTING as up, others only CONNECTED, so pick the one whose rule fits. TestMemory and
 * checkGprsStatus are instance methods, so they need an object of a subclass because the class is
 * abstract.
 */
package com.lordalio.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Android 操作工具包
 */
public abstract class AndroidUtils {

	/**
	 * Single shared instances: a caller that changes their width or height changes them for every
	 * other view holding the same object.
	 */
	public final static ViewGroup.LayoutParams FILL_FILL = new ViewGroup.LayoutParams(
			android.view.ViewGroup.LayoutParams.FILL_PARENT,
			android.view.ViewGroup.LayoutParams.FILL_PARENT);
	public final static ViewGroup.LayoutParams FILL_WRAP = new ViewGroup.LayoutParams(
			android.view.ViewGroup.LayoutParams.FILL_PARENT,
			android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
	public final static ViewGroup.LayoutParams WRAP_WRAP = new ViewGroup.LayoutParams(
			android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
			android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
	
	// 网络类型标识
	public static final int NETWORN_NONE = 0;
	/**
	 * Wi-Fi and mobile codes returned by getNetworkState, alongside NETWORN_NONE (0) when neither
	 * is connected or connecting.
	 */
	public static final int NETWORN_WIFI = 1;
	public static final int NETWORN_MOBILE = 2;

	/**
	 * DisplayMetrics类　　一个封装了与显示相关的一般信息（例如显示尺寸，密度和字体）的结构。
	 * 
	 * @param context
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static DisplayMetrics getDisplayMetrics(Context context) {
		// Reads the metrics from the application context's resources, not from the resources of
		// the context passed in.
		return context.getApplicationContext().getResources().getDisplayMetrics();
	}

	/**
	 * Gives the activity a full-screen, title-less look by setting the theme, the no-title feature
	 * and the full-screen window flag. requestWindowFeature must run before the content view is
	 * set, so call this early in onCreate, before setContentView.
	 */
	public static void setFullNoTitleScreen(Activity activity) {
		activity.setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Reports the heap the runtime has reserved (totalMemory, not the used or maximum amount) in
	 * megabytes rounded to two decimals, e.g. 10,000,000 bytes → 9.5367 → ×100 = 953.67 → rounded
	 * 954 → 9.54 → "9.54m".
	 */
	public static String getTotalMemory() {
		return new StringBuilder().append(
				Math.round(Runtime.getRuntime().totalMemory() / 1024.0F
						/ 1024.0F * 100.0F) / 100.0F).append("m").toString();
	}

	/**
	 * Renders a drawable at its intrinsic size into a new bitmap. Bitmap.createBitmap throws when
	 * width or height is zero or negative, so drawables that report no intrinsic size (-1) cannot
	 * be passed here.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		// Any opacity other than -1 (PixelFormat.OPAQUE) gets ARGB_8888 so alpha survives; an
		// opaque drawable gets RGB_565, which has no alpha channel.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(), drawable.getOpacity() != -1 ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		// Bounds must be set before draw, because a drawable draws into its current bounds, which
		// start empty.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Diagnostic that prints the JVM maximum and reserved memory, then doubles a string until an
	 * Error such as OutOfMemoryError is thrown, and reports how long the string got. It fills the
	 * heap until allocation fails, so run it only as a standalone test.
	 */
	public void TestMemory() {
		String myTestString = "abbbbb";
		System.out.println("JVM MAX MEMORY: "
				+ Runtime.getRuntime().maxMemory() / 1024.0F / 1024.0F + "M");
		System.out.println("JVM IS USING MEMORY:"
				+ Runtime.getRuntime().totalMemory() / 1024.0F / 1024.0F + "M");
		// keep doubling the string until memory runs out
		for (;;) {
			try {
				// Each pass doubles the length (6, 12, 24, …), so this loop ends only when
				// something is thrown.
				for (;;) {
					myTestString = new StringBuilder().append(myTestString)
							.append(myTestString).toString();
					continue;
				}
			} catch (Exception e) {
				System.out.println(e);
			} catch (Error e) {
				int sizeb = myTestString.length();
				int size = sizeb;
				int time = 0;
				// Integer-divides by 1024 until the value is 1024 or less, counting the steps,
				// e.g. length 3,145,728 → 3,072 (time 1) → 3 (time 2), printed as "3M"; 1,600,000
				// → 1,562 → 1, printed as "1M".
				while (size > 1024) {
					size /= 1024;
					time++;
				}
				String unit = "";
				switch (time) {
				case 0:
					unit = "byte";
					break;
				case 1:
					unit = "k";
					break;
				case 2:
					unit = "M";
					break;
				// Three or more divisions also print the "byte" label.
				default:
					unit = "byte";
				}
				System.out.println("String has used memory:" + size + unit);
				System.out.println("JVM IS USING MEMORY:"
						+ Runtime.getRuntime().totalMemory() / 1024.0F / 1024.0F
						+ "M");
				System.out.println("MemoryError:" + e);
				return;
			}
		}
	}

	/**
	 * 判断网络是否可用
	 * 
	 * @param ctx
	 *            当前上下文
	 * @return
	 */
	public static boolean isOnline(Context ctx) {
		try {
			// A null service or any other exception in these calls is caught below and reported as
			// offline.
			ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
			// Null means there is no default network. isAvailable must also be true, so a network
			// that exists but is unavailable counts as offline.
			if (networkinfo != null && networkinfo.isAvailable()) {
				return true;
			}
			return false;
		} catch (Exception e) {
			return false;
		}

	}

	/**
	 * 得到网络类型
	 * 0-> no network
	 * 1-> wifi
	 * 2-> mobile 
	 * @param context
	 * @return
	 */
	public static int getNetworkState(Context context) {
		// Wi-Fi is checked first, so when both Wi-Fi and mobile are up the result is NETWORN_WIFI;
		// CONNECTING counts as up for both.
		int netWorkType = NETWORN_NONE;
		ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State state = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
			netWorkType = NETWORN_WIFI;
		} else {
			// Mobile info can be null on devices without a mobile radio, so it is checked before
			// its state is read.
			if (connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
				state = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
				if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
					netWorkType = NETWORN_MOBILE;
				}
			}
		}
		return netWorkType;
	}

	/**
	 * Copies the array elements in order into a new ArrayList; an empty array gives an empty list.
	 */
	private static List<Integer> addItems(Integer[] values) {
		List<Integer> results = new ArrayList<Integer>();
		for (Integer value : values) {
			results.add(value);
		}
		return results;
	}

	/**
	 * String counterpart of the Integer overload, with the same order-preserving copy.
	 */
	private static List<String> addItems(String[] values) {
		List<String> results = new ArrayList<String>();
		for (String value : values) {
			results.add(value);
		}
		return results;
	}

	/**
	 * Maps a fraction to an alpha value by rounding, e.g. 0.5 → 127.5 → 128. Values outside 0–1
	 * are not clamped, so 1.2 gives 306.
	 */
	public static int getAlpha(Double scans) {
		int color;
		color = (int) Math.round((scans * 255.0D));
		return color;
	}

	/**
	 * Chooses the unit by threshold, using decimal divisors and at most one decimal place with
	 * grouping: 12,345,678 → "12.3 M", 50,000 → "50 K", 9,999 → "9,999 B". Exactly 10,000,000 is
	 * not above the first bound and becomes "10,000 K".
	 */
	public static String formatByteSize(long sz) {
		DecimalFormat df = new DecimalFormat("#,###.#");
		if (sz > 10000000) {
			return String.format("%s M", new Object[] { df.format(sz / 1E6D) });
		}
		if (sz > 10000) {
			return String.format("%s K", new Object[] { df.format(sz / 1.0E+003D) });
		}
		return String.format("%s B", new Object[] { df.format(sz) });
	}

	/**
	 * Returns the number of direct entries. It returns -1 when the file is not a directory and -2
	 * when listFiles returns null (an I/O error or no read access); formatDesc treats both
	 * negatives alike.
	 */
	public static int countFiles(File f) {
		if (!f.isDirectory()) {
			return -1;
		}
		File[] s = f.listFiles();
		if (s == null) {
			return -2;
		}
		return s.length;
	}

	/**
	 * Builds a one-line description for a file list: empty for the ".." parent entry, the entry
	 * count for directories, and a formatted size for files.
	 */
	public static String formatDesc(File f) {
		if (f.getName().equals("..")) {
			return "";
		}
		if (f.isDirectory()) {
			int fNum = countFiles(f);
			// Both -1 and -2 from countFiles land here and show the no-permission text.
			if (fNum < 0) {
				return "暂无权限";
			}
			// Appends a trailing space unless the count is exactly 1, e.g. 1 → "1 文件" and 3 → "3
			// 文件 ".
			return String.format("%d 文件%s", new Object[] {Integer.valueOf(fNum), fNum != 1 ? " " : ""});
		}
		return formatByteSize(f.length());
	}


	/**
	 * 根据手机的分辨率从 dip 的单位 转成为 px(像素)
	 */
	public static float dip2px(Context context, float dipValue) {
		// Adds 0.5 but returns a float without truncating: with density 2.0, 10 dip gives 20.5.
		// Callers that cast to int get a half-up rounded value, e.g. 10.3 dip → 20.6 + 0.5 = 21.1
		// → 21.
		float scale = context.getResources().getDisplayMetrics().density;
		return (dipValue * scale + 0.5F);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dip
	 */
	public static float px2dip(Context context, float pxValue) {
		// Same half-up offset: with density 2.0, 30 px gives 15.5, which an int cast turns into
		// 15.
		float scale = context.getResources().getDisplayMetrics().density;
		return (pxValue / scale+0.5f);
	}

	/****************************************************************
	 * 判断当前是否已连接wifi
	 * 
	 * @param context
	 *            android应用上下文对象
	 * @return: wifi连接状态
	 ****************************************************************/

	public static boolean isWiFiActive(Context context) {
		// Walks every network the manager reports and returns true at the first one whose
		// upper-cased type name is "WIFI" and that is connected. No match, a null service or a
		// null array gives false.
		int i = 0;
		ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null)
				while (true) {
					if (i >= info.length)
						break;
					if ((info[i].getTypeName().toUpperCase().equals("WIFI"))
							&& (info[i].isConnected()))
						return true;
					i++;
				}
		}
		return false;
	}

	/******************************************************************************
	 * 判断当前WI-FI状态
	 * 
	 * @param context
	 *            android应用上下文对象
	 * @return: true/false 连接/未连接
	 ******************************************************************************/
	public static boolean checkWifiStatus(Context context) {
		boolean wifiConnected = false;
		ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// Only CONNECTED counts, so a Wi-Fi network still CONNECTING gives false here but
			// NETWORN_WIFI in getNetworkState.
			if (info.getState() == NetworkInfo.State.CONNECTED) {
				wifiConnected = true;
			} else {
				wifiConnected = false;
			}
		}
		return wifiConnected;
	}

	/****************************************************************
	 * 判断当前gprs是否已连接
	 * 
	 * @param ctx
	 *            android应用上下文对象
	 * @return: true/false 可用/不可用
	 ****************************************************************/
	public boolean checkGprsStatus(Context ctx) {
		ConnectivityManager connectivity = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Null info, as on devices without mobile data, gives false; only the CONNECTED state
		// counts.
		return (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED);
	}

	/****************************************************************
	 * 检查手机当前联网状态
	 * 
	 * @param context
	 *            android应用上下文对象
	 * @return: ture / false
	 ****************************************************************/

	public static boolean isNetworkAvailable(Context context) {
		// True as soon as any reported network of any type is connected or connecting; any
		// exception is swallowed and reported as false.
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo[] info = connectivity.getAllNetworkInfo();
				if (info != null)
					for (int i = 0; i < info.length; i++)
						if (info[i].isConnectedOrConnecting()) {
							return true;
						}
			}
		} catch (Exception e) {
		}
		return false;
	}

	/****************************************************************
	 * 检查当前网络类型：GPRS(wap、net...)、WI-FI
	 * 
	 * @param context
	 *            android应用上下文对象
	 * @return: 当前网络类型(WIFI/cmwap/...)，或者unknown未知类型
	 ****************************************************************/

	public static String checkNetType(Context context) {
		// Returns "WIFI" for an available Wi-Fi network and otherwise NetworkInfo.getExtraInfo,
		// which may be null. It returns "unknown" when there is no active, available network.
		String type = "unknown";
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isAvailable()) {
				if (info.getTypeName().equalsIgnoreCase("wifi")) {
					type = "WIFI";
				} else {
					type = info.getExtraInfo();
				}
			}
		}
		return type;
	}

	/****************************************************************
	 * 获取SDK版本号
	 * 
	 * @return: SDK版本号
	 ****************************************************************/

	public static String getSdkVersion() {
		// E.g. release "4.4" gives "android-4.4"; this is the user-visible release string, not the
		// API level number.
		String sdkVersion = "android-";
		sdkVersion += Build.VERSION.RELEASE;
		return sdkVersion;
	}

	/****************************************************************
	 * 获取app版本号
	 * 
	 * @param ctx
	 *            android应用上下文对象
	 * @return: app版本号
	 ****************************************************************/
	public static String getAppVersion(Context ctx) {
		// Falls back to "unkonw" only when the package lookup fails; a package with no versionName
		// yields null instead.
		String appVersion = "unkonw";
		PackageManager packageManager = ctx.getPackageManager();
		try {
			PackageInfo pi = packageManager.getPackageInfo(ctx.getPackageName(), 0);
			appVersion = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {

		}
		return appVersion;
	}

	/****************************************************************
	 * 获取手机IMEI
	 * 
	 * @param ctx
	 *            android应用上下文对象
	 * @return: IMEI号
	 ****************************************************************/
	public static String getDeviceIMEI(Context ctx) {
		// Returns whatever getDeviceId reports; on phones this needs the READ_PHONE_STATE
		// permission, and devices without telephony can return null.
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/****************************************************************
	 * 判断当前的屏幕是否锁定
	 * 
	 * @param context
	 *            android应用上下文对象
	 * @return: 是否锁定
	 ****************************************************************/
	public static boolean isScreenLocked(final Context context) {
		// True while the keyguard restricts input, that is, while the lock screen is in effect.
		final KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		return mKeyguardManager.inKeyguardRestrictedInputMode();
	}
	
	/**
	 * Scans running processes for one whose name equals this app's package name and whose
	 * importance is IMPORTANCE_FOREGROUND, stopping at the first match. App processes running
	 * under other names (such as "pkg:remote") are not considered, and a null process list gives
	 * false.
	 */
	public static boolean isAppOnForeground(Context context) {
		boolean isOnForeground = false;
		String packageName = context.getPackageName();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses != null) {
			Iterator<ActivityManager.RunningAppProcessInfo> iterator = appProcesses.iterator();
			while (iterator.hasNext()) {
				ActivityManager.RunningAppProcessInfo appProcess = iterator.next();
				if (appProcess.processName.equals(packageName)) {
					if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
						isOnForeground = true;
						break;
					}
				}
			}
		}
		return isOnForeground;
	}

}
