package com.ixneren.gluepudding.analytics.entry;

import com.ixneren.gluepudding.analytics.common.Constants;

/**
 * One line of the analytics log: the common fields, separated by tabs.
 */
public class BaseLogEntry {

	protected String type;
	protected String sessionId;
	protected String time;
	protected String network;
	protected String longitude;
	protected String latitude;
	/** 1 when a user is logged in, else 0. */
	protected int isLogin;
	protected long userId;

	public void setType(String type) {
		this.type = type;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	/**
	 * type, sessionId, time, network, longitude, latitude, isLogin and userId, tab separated.
	 * Subclasses append their own fields.
	 */
	public String format2DataString() {
		return join(type, sessionId, time, network, longitude, latitude, String.valueOf(isLogin), String.valueOf(userId));
	}

	protected static String join(String... fields) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < fields.length; i++) {
			if (i > 0) {
				sb.append(Constants.DATA_FIELD_SEPARATOR);
			}
			sb.append(fields[i] == null ? "" : fields[i]);
		}
		return sb.toString();
	}
}
