package com.ixneren.gluepudding.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings of the push client, kept in the shared preferences file "com.ixneren.gluepudding.push".
 * The server address is the value stored under WS_URL_KEY; without one the client does not
 * connect.
 */
public class PushPreferences {

	public static final String WS_URL_KEY = "com.ixneren.gluepudding.push.WS_URL_KEY";
	public static final String HEARTBEAT_INTERVAL_KEY = "com.ixneren.gluepudding.push.HEARTBEAT_INTERVAL_KEY";
	public static final String RETRY_AFTER_KEY = "com.ixneren.gluepudding.push.RETRY_AFTER_KEY";

	/** Milliseconds between heartbeats: one minute. */
	public static final long DEFAULT_HEARTBEAT_INTERVAL = 60 * 1000L;

	private SharedPreferences preferences() {
		Context context = PushCore.shared().getApplicationContext();
		return context != null ? context.getSharedPreferences("com.ixneren.gluepudding.push", Context.MODE_PRIVATE) : null;
	}

	public String getString(String key, String defaultValue) {
		SharedPreferences prefs = preferences();
		return prefs != null ? prefs.getString(key, defaultValue) : defaultValue;
	}

	public long getLong(String key, long defaultValue) {
		SharedPreferences prefs = preferences();
		return prefs != null ? prefs.getLong(key, defaultValue) : defaultValue;
	}

	public void putLong(String key, long value) {
		SharedPreferences prefs = preferences();
		if (prefs != null) {
			prefs.edit().putLong(key, value).apply();
		}
	}

	/**
	 * The address of the push server (ws:// or wss://), or null when none is set.
	 */
	public String getWsUrl() {
		return getString(WS_URL_KEY, null);
	}

	public long getHeartbeatInterval() {
		return getLong(HEARTBEAT_INTERVAL_KEY, DEFAULT_HEARTBEAT_INTERVAL);
	}

	/**
	 * Seconds since the epoch before which the client must not reconnect; 0 when not set.
	 */
	public long getRetryAfter() {
		return getLong(RETRY_AFTER_KEY, 0);
	}

	public void setRetryAfter(long retryAfter) {
		putLong(RETRY_AFTER_KEY, retryAfter);
	}

	/**
	 * Headers sent with the connection request; none here.
	 */
	public List<BasicNameValuePair> getExtraHeaders() {
		return new ArrayList<BasicNameValuePair>();
	}

	/**
	 * The text sent to the server once the connection is open, which registers this client.
	 */
	public String describeClient() {
		JSONObject json = new JSONObject();
		try {
			Context context = PushCore.shared().getApplicationContext();
			json.put("platform", "android");
			json.put("package", context != null ? context.getPackageName() : "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
