package com.lordalio.module.common.router;

import android.content.Context;
import android.content.Intent;

import com.lordalio.module.discover.AppRecommendActivity;

import java.util.regex.Pattern;

public class RecommendAppUriHandler extends UriHandler {
	
	/**
	 * Compared with the matched Pattern's source text, so it must stay identical to the entry in
	 * the array below.
	 */
	private final static String RECOMMEND_APP = "typ://recommendapp";
	
	private static String[] patterns23 = new String[]{
		RECOMMEND_APP
	};
	public RecommendAppUriHandler() {
		super(patterns23);
	}

	@Override
	public Intent createIntent(Context context, String uri) {
		//每日推荐应用列表
		Intent intent = null;
		Pattern matchedPattern = findMatchingPattern(uri);
		if (matchedPattern != null) {
			String pattern = matchedPattern.pattern();
			if (pattern.equals(RECOMMEND_APP)) {
				intent = new Intent(context,AppRecommendActivity.class);
			}
		}
		return intent;
	}

}
