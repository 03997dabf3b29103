/*
 * Routes the campus home URL and literature-club URLs to their screens. The matched pattern's text
 * selects the branch, and club ids are parsed to long for the club home and member-audit screens.
 */
package com.lordalio.module.common.typ;

import android.content.Context;
import android.content.Intent;

import com.lordalio.module.campus.CampusLiteraturePortletActivity;
import com.lordalio.module.campus.LiteratureClubApplyAuditActivity;
import com.lordalio.module.campus.LiteratureClubHomeActivity;

import java.util.regex.Pattern;

public class CampusRouter extends Router{

	public CampusRouter() {
		super(ROUTER_TABLE);
	}
	
	//首页
	private static final String CAMPUS_INDEX = "typ://campus";
	//校园文学社主页
	private static final String LITERATURE_CLUB_INDEX = "typ://association/\\d+";
	//校园文学社-社员审核
	private static final String LITERATURE_CLUB_MEMBER_AUDIT = "typ://association/member/applying/\\d+";
	
	private static String[] ROUTER_TABLE = {
		CAMPUS_INDEX, LITERATURE_CLUB_INDEX, LITERATURE_CLUB_MEMBER_AUDIT
	};
	
	@Override
	public Intent matchTarget(Context ctx, String url) {
		Intent targetIntent = null;
		Pattern matchedPattern = matchPattern(url);
		if(matchedPattern != null){
			String regx = matchedPattern.pattern();
			if(CAMPUS_INDEX.equals(regx)) {
				targetIntent = new Intent(ctx, CampusLiteraturePortletActivity.class);
			}else if(LITERATURE_CLUB_INDEX.equals(regx)){
				String clubId = getUriNumberParam(url);
				targetIntent = new Intent(ctx, LiteratureClubHomeActivity.class);
				// parseLong throws on a digit run outside long range; it is not caught here.
				targetIntent.putExtra("LiteratureClubId", Long.parseLong(clubId));
			}else if(LITERATURE_CLUB_MEMBER_AUDIT.equals(regx)){
				String clubId = getUriNumberParam(url);
				targetIntent = new Intent(ctx, LiteratureClubApplyAuditActivity.class);
				targetIntent.putExtra("LiteratureClubId", Long.parseLong(clubId));
			}
		}
		// Null when the URL matched no campus pattern.
		return targetIntent;
	}

}
