package com.lordalio.config;

/**
 * The app's ad settings: the ad ids and sizes of {@link com.ixneren.gluepudding.ad.ADConfig}
 * and the global ad switch of {@link ReadBottomAdConfig}.
 */
public class ADConfig extends ReadBottomAdConfig {

	/** Whether ads are shown at all (the server's switch; never for VIP readers or writers). */
	public static boolean getShowAD() {
		return isAdEnabled();
	}
}
