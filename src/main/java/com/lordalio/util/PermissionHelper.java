package com.lordalio.util;

import android.support.v4.app.FragmentActivity;

import com.lordalio.toast.PermissionUtil;

import io.reactivex.Observer;

/**
 * The permission helpers of {@link PermissionUtil}, under the name part of the code imports.
 */
public class PermissionHelper extends PermissionUtil {

	/** Asks for the permissions; observer gets whether all were granted. */
	public static void request(FragmentActivity activity, Observer<Boolean> observer, String... permissions) {
		requestPermissionsRx(activity, observer, permissions);
	}
}
