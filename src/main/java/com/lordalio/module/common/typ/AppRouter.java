/*
 * Maps two fixed navigation URLs to the all-functions screen and the contribute screen. The target
 * is chosen by comparing the pattern text returned by matchPattern with the constants.
 */
package com.lordalio.module.common.typ;

import android.content.Context;
import android.content.Intent;

import com.lordalio.module.discover.contribute.HomepageContributeActivity;
import com.lordalio.module.portlet.AllFunctionActivity;

import java.util.regex.Pattern;

public class AppRouter extends Router {

	public AppRouter() {
		super(ROUTER_TABLE);
	}
	
	/**
	 * Neither pattern contains regex metacharacters or number groups, so no parameters are
	 * extracted.
	 */
	private static final String NAVIGATION_ALL_FUNCTION = "typ://app/navigation/all";
	
	private static final String NAVIGATION_CONTRIBUTE = "typ://app/navigation/contribute";

	private static String[] ROUTER_TABLE = { 
		NAVIGATION_ALL_FUNCTION, NAVIGATION_CONTRIBUTE,
	};

	@Override
	public Intent matchTarget(Context ctx, String url) {
		Intent targetIntent = null;
		Pattern matchedPattern = matchPattern(url);
		if (matchedPattern != null) {
			String regExp = matchedPattern.pattern();
			if (NAVIGATION_ALL_FUNCTION.equals(regExp)) {
				targetIntent = new Intent(ctx, AllFunctionActivity.class);
			} else if(NAVIGATION_CONTRIBUTE.equals(regExp)){
				targetIntent = new Intent(ctx, HomepageContributeActivity.class);
			}
		}
		// Null when matchPattern found no pattern.
		return targetIntent;
	}

}
