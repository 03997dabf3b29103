/*
 * Resolves ranking urls to a ranking list screen or to one ranking's content. Which target screens
 * are used depends on PackageUtil.isMainPackage().
 */
package com.lordalio.module.common.typ;

import android.content.Context;
import android.content.Intent;

import com.lordalio.module.discover.rank.RankActivity;
import com.lordalio.module.discover.rank.RankContentActivity;
import com.lordalio.module.discover.rank.RankIndexActivity;
import com.lordalio.util.PackageUtil;

import java.util.regex.Pattern;

/**
 * 
 * @class RankRouter
 * @description typ:// 排行路由器
 *
 */
public class RankRouter extends Router {

	private static final String RANK_LIST = Router.PREFIX_RANK + "list";  				   //排行列表
	private static final String RANK_DETAIL = Router.PREFIX_RANK + "(.+?)/(.+?)";  		   //排行详情列表 rank/{第一段}/{第二段}
	
	private static String[] ROUTER_TABLE = { 
		RANK_LIST,
		RANK_DETAIL, 
	};
	
	public RankRouter(){
		super(ROUTER_TABLE);
	}
	
	@Override
	public Intent matchTarget(Context ctx, String url) {
		Intent targetIntent = null;
		Pattern matchedPattern = matchPattern(url);
		if(matchedPattern != null){
			String regx = matchedPattern.pattern();
			if(PackageUtil.isMainPackage()){
				//排行列表
				if(regx.equals(RANK_LIST)){
					targetIntent = new Intent(ctx, RankActivity.class);
				//排行详情列表
				}else if(regx.equals(RANK_DETAIL)){
					String[] strs =url.split("/");
					targetIntent = new Intent(ctx, RankActivity.class).putExtra("group_id", strs[3]).putExtra("rank_id", strs[4]);
				}
			}else{
				if(regx.equals(RANK_LIST)){
					targetIntent = new Intent(ctx, RankIndexActivity.class);
				}else if(regx.equals(RANK_DETAIL)){
					String[] strs =url.split("/");
					targetIntent = RankContentActivity.createIntent(ctx,strs[3],strs[4]);
				}
			}
		}
		return targetIntent;
	}
	
}
