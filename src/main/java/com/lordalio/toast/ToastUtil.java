package com.lordalio.toast;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {
	
	/**
	 * One shared toast: each new message cancels the previous one instead of queuing behind it.
	 */
	private static Toast toast;
	
	/**
	 * 从资源读取消息，短暂显示.
	 */
	public static void showToastResource(Context context, int resId) {
		Resources resources = context.getResources();
		showToastWithDuration(context, resources.getText(resId), Toast.LENGTH_SHORT);
	}
	
	/**
	 * 显示消息，短暂显示.
	 */
	public static void showShortToast(Context context, CharSequence text) {
		showToastWithDuration(context, text, Toast.LENGTH_SHORT);
	}
	
	/**
	 * 显示消息，短暂显示 (as showShortToast).
	 */
	public static void show(Context context, CharSequence text) {
		showShortToast(context, text);
	}
	
	/**
	 * 显示消息，长时间显示.
	 */
	public static void showLongToast(Context context, CharSequence text) {
		showToastWithDuration(context, text, Toast.LENGTH_LONG);
	}
	
	public static void showToastWithDuration(Context context, CharSequence text, int duration) {
		if (context == null) {
			// A null context throws, while empty text is silently ignored.
			throw new RuntimeException("ToastUtil Context can not be null");
		}
		if (TextUtils.isEmpty(text)) {
			return;
		}
		if (toast != null) {
			toast.cancel();
		}
		
		if (Looper.myLooper() == Looper.getMainLooper()) {
			makeAndShowToast(context, text, duration);
		} else {
			// Off the main thread the toast is handed to the main thread's looper, so the calling
			// thread goes on and one that has a looper of its own works as well.
			new Handler(Looper.getMainLooper()).post(() -> makeAndShowToast(context, text, duration));
		}
	}

	private static void makeAndShowToast(Context context, CharSequence text, int duration) {
		// Uses the application context so the toast does not hold on to an activity.
		toast = Toast.makeText(context.getApplicationContext(), null, duration);
		toast.setGravity(Gravity.CENTER, 0 , 0);
		toast.setText(text);
		toast.show();

	}
	
}
