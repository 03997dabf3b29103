package com.ixneren.gluepudding.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.ixneren.gluepudding.core.BaseApp;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.UUID;

/**
 * Facts about the device (ids, model, system version, status bar, brightness) and about the
 * app's place on it (foreground, first install).
 */
public class DeviceUtil {

    private static final String PREFS = "device_util";
    private static final String KEY_UNIQUE_ID = "device_unique_id";
    /** The one ANDROID_ID many devices of an early release share. */
    private static final String SHARED_ANDROID_ID = "9774d56d682e549c";

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Runnable screenSleep;

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getMobileModel() {
        return Build.MODEL;
    }

    public static String getDeviceProduct() {
        return Build.PRODUCT;
    }

    public static String getMobileOSVersion() {
        return Build.VERSION.RELEASE;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroid_ID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The IMEI of the given SIM slot, "" where the system does not give it.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context, int slot) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? manager.getImei(slot) : manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException | NullPointerException e) {
            return "";
        }
    }

    public static String getDeviceIMEI(Context context) {
        return getIMEI(context, 0);
    }

    /**
     * An id that stays the same for the device: its ANDROID_ID, or else a random one made on
     * first use and kept.
     */
    public static String getDeviceUniqueId(Context context) {
        String androidId = getAndroid_ID(context);
        if (!StringUtil.isBlank(androidId) && !SHARED_ANDROID_ID.equals(androidId)) {
            return androidId;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_UNIQUE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_UNIQUE_ID, id).commit();
        }
        return id;
    }

    public static String getPhoneUid() {
        return getDeviceUniqueId(BaseApp.getApp());
    }

    public static boolean isExistSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * The system's screen brightness (0-255), defaultValue when it can't be read.
     */
    public static int getScreenBrightness(Context context, int defaultValue) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, defaultValue);
    }

    /**
     * Keeps the activity's screen on for the given milliseconds, counted from this call; then the
     * system's own timeout applies again.
     */
    public static void setScreenSleepTime(final Activity activity, int millis) {
        if (screenSleep != null) {
            handler.removeCallbacks(screenSleep);
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        final WeakReference<Activity> activityRef = new WeakReference<>(activity);
        screenSleep = new Runnable() {
            @Override
            public void run() {
                Activity target = activityRef.get();
                if (target != null) {
                    target.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        };
        handler.postDelayed(screenSleep, millis);
    }

    public static boolean isAppOnForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static boolean isApplicationBroughtToBackground(Context context) {
        return !isAppOnForeground(context);
    }

    /**
     * Background services may be started before Android 8, and later only while the app is in
     * the foreground.
     */
    public static boolean allowStartService() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O || isAppOnForeground(BaseApp.getApp());
    }

    /**
     * True while the installed version is the first one installed, i.e. it was never updated.
     */
    public static boolean isFirstInstall() {
        Context context = BaseApp.getApp();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.firstInstallTime == info.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isNotificationEnabled() {
        return NotificationManagerCompat.from(BaseApp.getApp()).areNotificationsEnabled();
    }
}
