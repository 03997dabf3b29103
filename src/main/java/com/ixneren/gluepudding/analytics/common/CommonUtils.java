package com.ixneren.gluepudding.analytics.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.ixneren.gluepudding.sharekit.bind.sinasso.MD5;

import java.util.List;

public class CommonUtils {

	/**
	 * A new id for each call: the MD5 of the device id and the current time, as hex.
	 */
	public static String generateSessionId(String deviceId) {
		return MD5.hexdigest(deviceId + "_" + System.currentTimeMillis() + "_" + System.nanoTime());
	}

	/**
	 * The last known location of any provider; both values are "" when there is none or the
	 * location permission is not granted.
	 */
	public static LatitudeAndLongitude getLatitudeAndLongitude(Context context) {
		LatitudeAndLongitude result = new LatitudeAndLongitude();
		result.latitude = "";
		result.longitude = "";
		boolean granted = context.checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
				|| context.checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED;
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (!granted || manager == null) {
			return result;
		}
		try {
			Location best = null;
			List<String> providers = manager.getProviders(true);
			for (String provider : providers) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
			if (best != null) {
				result.latitude = String.valueOf(best.getLatitude());
				result.longitude = String.valueOf(best.getLongitude());
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return result;
	}
}
