package com.lordalio.module.common.router;

import android.content.Context;
import android.content.Intent;

import com.lordalio.module.portlet.CustomHistoryActivity;

import java.util.regex.Pattern;

public class CustomColumnUriHandler extends UriHandler {
	
	private final static String CUSTOMCOLUMN_DETAIL = "typ://customcolumn/\\w+/\\w+";
	
	private static String[] patterns14 = new String[]{
		CUSTOMCOLUMN_DETAIL
	};

	public CustomColumnUriHandler() {
		super(patterns14);
	}
	
	@Override
	public Intent createIntent(Context context, String uri) {
		Intent intent = null;
		Pattern matchedPattern = findMatchingPattern(uri);
		if (matchedPattern != null) {
			String pattern = matchedPattern.pattern();
			if (pattern.equals(CUSTOMCOLUMN_DETAIL)) {//定制轨迹页
				
				String customColumnId = wordGroups(uri, 4)[2];
				String horizontal = wordGroups(uri, 4)[3];
				intent = new Intent(context, CustomHistoryActivity.class);
				intent.putExtra(CustomHistoryActivity.EXTRA_CUSTOM_ID, customColumnId);
				intent.putExtra(CustomHistoryActivity.EXTRA_ORIENTATION, horizontal);
			}
		}
		return intent;	
	}

}
