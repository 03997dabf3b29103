package com.lordalio.module.common.router;

import android.content.Context;
import android.content.Intent;

import com.lordalio.module.discover.campaign.GeneralWebViewActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 活动站点.
 */
public class ActivityRouteHandler extends UriHandler {

	private static String[] patterns4 = new String[] { "typ://activity/(\\w+)(-\\d+)?" };

	public ActivityRouteHandler() {
		super(patterns4);
	}

	@Override
	public Intent createIntent(Context context, String url) {
		Pattern pattern = findMatchingPattern(url);
		if (pattern != null) {
			Matcher m = pattern.matcher(url);
			if (m.matches()) {
				String activityMark = "";
				if (m.groupCount() > 0) {
					activityMark = m.group(1);
				}
				Intent intent = new Intent(context, GeneralWebViewActivity.class);
				intent.putExtra("activityName", activityMark);
				// The whole address is passed on as well, suffix included.
				intent.putExtra("targerurl", url);
				return intent;
			}
		}
		return null;
	}

}
