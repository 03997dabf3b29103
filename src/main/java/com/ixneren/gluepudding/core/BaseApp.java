package com.ixneren.gluepudding.core;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.sharekit.bind.sinasso.MD5;
import com.ixneren.gluepudding.util.ChannelUtil;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.DeviceUtil;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.NetworkUtil;

import java.io.File;
import java.io.IOException;

/**
 * Base application: keeps the process-wide instance, the main-thread handler, the version and
 * channel of the package, and a small file cache of server responses keyed by string
 * (under mSdcardDataDir, which initEnv sets).
 */
public class BaseApp extends Application {

	public static BaseApp instance;
	public static boolean isDebug;

	private static Handler mainHandler;

	protected String mSdcardDataDir;
	protected int mNetWorkState;
	protected NetworkService networkService;

	private boolean active;

	public BaseApp() {
		instance = this;
	}

	public static BaseApp getApp() {
		return instance;
	}

	public static Context getContext() {
		return instance;
	}

	public static Handler getMainHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		isDebug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		getMainHandler();
	}

	/**
	 * Sets the cache directory and the network state. Subclasses put the cache elsewhere.
	 */
	public void initEnv() {
		File dir = new File(getCacheDir(), "urlcache");
		if (dir.exists() || dir.mkdirs()) {
			mSdcardDataDir = dir.getAbsolutePath();
		}
		mNetWorkState = NetworkUtil.getNetworkState(this);
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	private PackageInfo getPackageInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public String getVersionName() {
		PackageInfo info = getPackageInfo();
		return info != null ? info.versionName : "";
	}

	public int getVersionCode() {
		PackageInfo info = getPackageInfo();
		return info != null ? info.versionCode : 0;
	}

	/**
	 * The channel is the UMENG_CHANNEL meta-data of the application, "default" without it.
	 */
	public String getChannelId() {
		return ChannelUtil.getChannelName(this);
	}

	public String getDeviceUniqueId() {
		return DeviceUtil.getDeviceUniqueId(this);
	}

	/**
	 * The app_version value sent with logins and bindings, e.g. "android-123".
	 */
	public String getFormatVersionCode() {
		return "android-" + getVersionCode();
	}

	/**
	 * The unique_id value sent with logins and bindings.
	 */
	public String getFormatDeviceUnique() {
		return getDeviceUniqueId();
	}

	private File getUrlCacheFile(String key) {
		String dir = mSdcardDataDir != null ? mSdcardDataDir : new File(getCacheDir(), "urlcache").getAbsolutePath();
		return new File(dir, MD5.hexdigest(key));
	}

	/**
	 * Returns the text stored under the key, or null when nothing is stored.
	 */
	public String getUrlCache(String key) {
		File file = getUrlCacheFile(key);
		if (!file.isFile()) {
			return null;
		}
		try {
			return FileUtil.readTextFile(file);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Stores the text under the key (the value comes first, the key second).
	 */
	public void setUrlCache(String data, String key) {
		if (data == null) {
			return;
		}
		try {
			FileUtil.writeTextFile(getUrlCacheFile(key), data);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * When the text under the key was stored, as "yyyy-MM-dd HH:mm"; "" when nothing is stored.
	 */
	public String getUrlCacheTime(String key) {
		File file = getUrlCacheFile(key);
		if (!file.isFile()) {
			return "";
		}
		return DateFormatUtil.formatDate(file.lastModified(), null);
	}
}
