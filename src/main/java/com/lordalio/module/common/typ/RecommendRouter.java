package com.lordalio.module.common.typ;

import android.content.Context;
import android.content.Intent;

import com.lordalio.module.discover.AppRecommendActivity;

import java.util.regex.Pattern;

/**
 * 
 * @class RecommendRouter
 * @description typ:// 推荐应用路由器
 *
 */
public class RecommendRouter extends Router {

	private static final String RECOMMEND_APP = PREFIX_RECOMMEND;  							//应用推荐列表
	
	private static String[] ROUTER_TABLE = { 
		RECOMMEND_APP,
	};
	
	public RecommendRouter(){
		super(ROUTER_TABLE);
	}
	
	@Override
	public Intent matchTarget(Context ctx, String url) {
		Intent targetIntent = null;
		Pattern matchedPattern = matchPattern(url);
		if(matchedPattern != null){
			String regx = matchedPattern.pattern();
			// With a one-entry table this test passes whenever matchPattern returned non-null.
			if(RECOMMEND_APP.equals(regx)){  //应用推荐列表
				targetIntent = new Intent(ctx, AppRecommendActivity.class);
			}
		}
		return targetIntent;
	}
	
}
