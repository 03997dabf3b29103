package com.lordalio.module.common.typ;

import android.content.Context;
import android.content.Intent;

import com.lordalio.module.portlet.CustomHistoryActivity;

import java.util.regex.Pattern;

public class CustomModulRouter extends Router {

	public CustomModulRouter() {
		super(ROUTER_TABLE);
	}
	

	/**
	 * \w+ accepts letters, digits and underscores but not "-" or ".", so such segments fail to
	 * match.
	 */
	private static final String CUSTOM_MODUL_HISTORY = "typ://customcolumn/\\w+/\\w+";
	
	private static String[] ROUTER_TABLE = { CUSTOM_MODUL_HISTORY };

	@Override
	public Intent matchTarget(Context ctx, String url) {
		Intent targetIntent = null;
		Pattern matchedPattern = matchPattern(url);
		if (matchedPattern != null) {
			String regExp = matchedPattern.pattern();
			if (CUSTOM_MODUL_HISTORY.equals(regExp)) {
				// Entries 2 and 3 of the four word values become the custom id and orientation;
				// the helper is called once for each.
				String customId = getUriWordParams(url,4)[2];
				String orientation = getUriWordParams(url,4)[3];
				targetIntent = new Intent(ctx, CustomHistoryActivity.class);
				targetIntent.putExtra(CustomHistoryActivity.EXTRA_CUSTOM_ID, customId);
				targetIntent.putExtra(CustomHistoryActivity.EXTRA_ORIENTATION, orientation);
			}
		}
		return targetIntent;
	}

}
