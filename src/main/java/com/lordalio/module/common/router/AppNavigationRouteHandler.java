/*
 * Maps two fixed navigation links to the all-functions screen and the contribute screen, choosing
 * by the source text of the pattern found for the url; any other url yields null.
 */
package com.lordalio.module.common.router;

import android.content.Context;
import android.content.Intent;

import com.lordalio.module.discover.contribute.HomepageContributeActivity;
import com.lordalio.module.portlet.AllFunctionActivity;

import java.util.regex.Pattern;

/**
 * 应用导航相关的路由信息
 */
public class AppNavigationRouteHandler extends UriHandler {

	private static String[] patterns6 = new String[] { "typ://app/navigation/all", "typ://app/navigation/contribute" };

	public AppNavigationRouteHandler() {
		super(patterns6);
	}

	@Override
	public Intent createIntent(Context context, String url) {
		Pattern pattern = findMatchingPattern(url);
		if (pattern != null) {
			String pat = pattern.pattern();
			// The comparison is on pattern source strings, so these literals must stay identical
			// to the entries in patterns6.
			if ("typ://app/navigation/all".equals(pat)) {
				return new Intent(context, AllFunctionActivity.class);
			} else if ("typ://app/navigation/contribute".equals(pat)) {
				return new Intent(context, HomepageContributeActivity.class);
			}
		}
		return null;
	}
}
