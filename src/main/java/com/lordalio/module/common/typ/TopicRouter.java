package com.lordalio.module.common.typ;

import android.content.Context;
import android.content.Intent;

import com.lordalio.module.discover.DiscoverTopicContentActivity;

import java.util.regex.Pattern;

public class TopicRouter extends Router {
	
	private static final String TOPIC_BOOKS = "typ://topic/\\d+";
	
	private static String[] ROUTER_TABLE = {TOPIC_BOOKS};

	public TopicRouter() {
		super(ROUTER_TABLE);
	}

	@Override
	public Intent matchTarget(Context ctx, String typUrl) {
		
		Intent targetIntent = null;
		
		// A null pattern means nothing in the table matched, so no screen opens.
		Pattern matchedPattern = matchPattern(typUrl);
		if(matchedPattern == null){
			return targetIntent;
		}
		
		String regx = matchedPattern.pattern();
		if(regx.equals(TOPIC_BOOKS)){
			String topicId = getUriNumberParam(typUrl);
			targetIntent = new Intent(ctx, DiscoverTopicContentActivity.class);
			targetIntent.putExtra("topicid", topicId);
		}
		
		return targetIntent;
	}

}
