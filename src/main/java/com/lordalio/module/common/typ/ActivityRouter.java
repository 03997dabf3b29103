package com.lordalio.module.common.typ;

import android.content.Context;
import android.content.Intent;

import com.lordalio.module.discover.campaign.GeneralWebViewActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivityRouter extends Router {
	
	public ActivityRouter(){
		super(ROUTER_TABLE);
	}
	
	private static final String TANGYUAN_ACTIVITY = "typ://activity/(\\w+)(-\\d+)?";
	
	private static String[] ROUTER_TABLE = {
		TANGYUAN_ACTIVITY,
	};

	@Override
	public Intent matchTarget(Context ctx, String url) {
		Intent targetIntent = null;
		Pattern matchedPattern = matchPattern(url);
		if(matchedPattern != null){
			Matcher matcher = matchedPattern.matcher(url);
			// A separate Matcher is needed to read group values; if this full match fails, null is
			// returned.
			if(matcher.matches()){
				String activityName = "";
				if(matcher.groupCount() > 0){
					activityName = matcher.group(1);
				}
				targetIntent = new Intent(ctx, GeneralWebViewActivity.class);
				targetIntent.putExtra("activityName", activityName);
				targetIntent.putExtra("targerurl", url);
			}
		}
		return targetIntent;
	}

}
