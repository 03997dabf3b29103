package com.lordalio.util;

public class DisplayUtil {

	/** dp to pixels at the display density scale. */
	public static int dip2px(int dp, float scale) {
		return (int) (dp * scale + 0.5f);
	}
}
