package com.lordalio.module.user.remuneration;

import android.content.Context;

import com.ixneren.gluepudding.util.StringUtil;

/**
 * Helpers of the fee screens: amounts in yuan as shown there, and sizes from the xhdpi design.
 */
public class RemunerationUtil {

	private final Context context;

	public RemunerationUtil(Context context) {
		this.context = context;
	}

	/**
	 * A size in px of the xhdpi design (2 px per dp) as px on this screen.
	 */
	public int px2dp2pxWidth(int designPx) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (designPx / 2f * density + 0.5f);
	}

	/**
	 * An amount in yuan with at most two decimals and no trailing zeros: 3.5 gives "3.5", 0.001
	 * gives "0".
	 */
	public static String formateNum(double fee) {
		return StringUtil.formatDouble(fee);
	}
}
