/*
 * Routes essay-contest portal URLs to SolicitDetailInfoActivity, passing the contest number parsed
 * to int.
 */
package com.lordalio.module.common.typ;

import android.content.Context;
import android.content.Intent;

import com.lordalio.module.solicit.SolicitDetailInfoActivity;

import java.util.regex.Pattern;

public class EssaycontestRouter extends Router {

	public EssaycontestRouter() {
		super(ROUTER_TABLE);
	}
	
	// 征文信息详情页
	private static final String ESSAYCONTEST_PORTAL = "typ://essaycontest/portal/\\d+";
	
	private static String[] ROUTER_TABLE = {
		ESSAYCONTEST_PORTAL,
	};

	@Override
	public Intent matchTarget(Context ctx, String url) {
		Intent targetIntent = null;
		Pattern matchedPattern = matchPattern(url);
		if(matchedPattern != null){
			String regExp = matchedPattern.pattern();
			if(ESSAYCONTEST_PORTAL.equals(regExp)){
				String essaycontestId = getUriNumberParam(url);
				targetIntent = new Intent(ctx, SolicitDetailInfoActivity.class);
				// parseInt throws if the number exceeds int range, and the exception is not caught
				// here.
				targetIntent.putExtra("essaycontest_id", Integer.parseInt(essaycontestId));
			}
		}
		return targetIntent;
	}

}
