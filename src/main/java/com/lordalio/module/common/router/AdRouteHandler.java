/*
 * Handles the single ad link by loading an ad class through reflection and calling its open-game
 * method with the context; it never builds an intent, so callers always get null and the screen
 * opens as a side effect.
 */
package com.lordalio.module.common.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Method;
import java.util.regex.Pattern;

/**
 * 广告相关的路由结点
 */
public class AdRouteHandler extends UriHandler {

	private static String[] patterns3 = new String[] { "typ://ad/yt/h5game" };

	public AdRouteHandler() {
		super(patterns3);
	}

	@Override
	public Intent createIntent(Context context, String url) {
		Pattern pattern = findMatchingPattern(url);
		if (pattern != null && pattern.pattern().equals("typ://ad/yt/h5game")) {
			// 通过反射调用广告库打开 H5 游戏
			try {
				Class<?> YtAdClazz = Class.forName("com.ixneren.gluepudding.ad.YtAD");
				Object YtAdObj = YtAdClazz.newInstance();
				Method openYTadH5Game = YtAdClazz.getMethod("openYTadH5Game", Activity.class);
				// The context is passed where an Activity is expected, and any reflection failure,
				// including a non-Activity context, is printed and swallowed.
				openYTadH5Game.invoke(YtAdObj, context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
