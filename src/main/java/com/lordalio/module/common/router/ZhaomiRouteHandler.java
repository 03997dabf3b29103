/*
 * Routes the Zhaomi index link to its home screen and story links to the story screen with the id
 * as the long extra "extra_story_id"; other urls return null.
 */
package com.lordalio.module.common.router;

import android.content.Context;
import android.content.Intent;

import com.lordalio.module.zhaomi.ZhaomiHomeActivity;
import com.lordalio.module.zhaomi.read.StoryIndexActivity;

import java.util.regex.Pattern;

/**
 * 招秘相关的路由信息
 */
public class ZhaomiRouteHandler extends UriHandler {

	private static String[] patterns9 = new String[] { "typ://zhaomi/index", "typ://zhaomi/story/\\d+" };

	public ZhaomiRouteHandler() {
		super(patterns9);
	}

	@Override
	public Intent createIntent(Context context, String url) {
		Pattern pattern = findMatchingPattern(url);
		if(pattern != null){
			String pat = pattern.pattern();
			if(pat.equals("typ://zhaomi/index")){
				return new Intent(context, ZhaomiHomeActivity.class);
			}else if(pat.equals("typ://zhaomi/story/\\d+")){
				String pathId = firstNumber(url); 
				// The id is parsed with Integer.parseInt and then widened, so ids above 2147483647
				// throw NumberFormatException.
				long storyId = Integer.parseInt(pathId);
				Intent it = new Intent(context, StoryIndexActivity.class);
				it.putExtra("extra_story_id", storyId);
				return it;
			}
		}
		return null;
	}
}
