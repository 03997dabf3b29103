/*
 * Routes the campus portal link and two club links; the club routes read the id with firstNumber,
 * parse it as a long and pass it as "LiteratureClubId" to either the club home or the member
 * application review screen. Anything else returns null.
 */
package com.lordalio.module.common.router;

import android.content.Context;
import android.content.Intent;

import com.lordalio.module.campus.CampusLiteraturePortletActivity;
import com.lordalio.module.campus.LiteratureClubApplyAuditActivity;
import com.lordalio.module.campus.LiteratureClubHomeActivity;

import java.util.regex.Pattern;

/**
 * 校园相关的路由处理结点.
 */
public class CampusRouteHandler extends UriHandler {

	private static String[] patterns11 = new String[] { "typ://campus", "typ://association/\\d+", "typ://association/member/applying/\\d+" };

	public CampusRouteHandler() {
		super(patterns11);
	}

	@Override
	public Intent createIntent(Context context, String url) {
		Pattern pattern = findMatchingPattern(url);
		if(pattern != null){
			String pat = pattern.pattern();
			
			// The campus link carries no id, so it is checked and returned before the club
			// branches.
			if("typ://campus".equals(pat)){
				return new Intent(context, CampusLiteraturePortletActivity.class);
			}
			
			if("typ://association/\\d+".equals(pat)){
				String pathId = firstNumber(url); 
				// Long.parseLong accepts ids beyond the int range that other handlers parse with.
				long clubId = Long.parseLong(pathId);
				Intent it = new Intent(context, LiteratureClubHomeActivity.class);
				it.putExtra("LiteratureClubId", clubId);
				return it;
			}else if("typ://association/member/applying/\\d+".equals(pat)){
				String pathId = firstNumber(url); 
				long clubId = Long.parseLong(pathId);
				Intent it = new Intent(context, LiteratureClubApplyAuditActivity.class);
				it.putExtra("LiteratureClubId", clubId);
				return it;
			}
		}
		return null;
	}

}
