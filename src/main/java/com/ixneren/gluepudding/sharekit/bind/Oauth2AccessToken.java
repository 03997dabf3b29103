package com.ixneren.gluepudding.sharekit.bind;

/**
 * An access token and when it expires.
 */
public class Oauth2AccessToken {

	private String token = "";
	private String refreshToken = "";
	/** Milliseconds since the epoch; 0 means it does not expire. */
	private long expiresTime = 0;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	/**
	 * @param expiresIn seconds from now, e.g. "7200"; null or "0" means no expiry
	 */
	public void setExpiresIn(String expiresIn) {
		if (expiresIn != null && !expiresIn.equals("0")) {
			try {
				expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
			} catch (NumberFormatException e) {
				expiresTime = System.currentTimeMillis();
			}
		} else {
			expiresTime = 0;
		}
	}

	public boolean isSessionValid() {
		return token != null && token.length() > 0
				&& (expiresTime == 0 || System.currentTimeMillis() < expiresTime);
	}
}
