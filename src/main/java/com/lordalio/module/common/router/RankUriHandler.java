package com.lordalio.module.common.router;

import android.content.Context;
import android.content.Intent;

import com.ixneren.gluepudding.util.PackageUtil;
import com.lordalio.module.discover.rank.RankContentActivity;
import com.lordalio.module.discover.rank.RankIndexActivity;
import com.lordalio.module.discover.rank.activity.RankActivity;

import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;

public class RankUriHandler extends UriHandler {
	private static String[] patterns22 = new String[]{
			"typ://rank/list",//推荐榜首页
			"typ://rank/(.+?)/(.+?)",//榜内容页
			"typ://newrank/list\\?(.+)",//推荐榜首页2
			"typ://newrank/(.+?)/(.+?)",//榜内容页
			"typ://rank/list\\?(.+)"//推荐榜首页（action）
		};
		
	public RankUriHandler(){
		super(patterns22);
	}

	@Override
	public Intent createIntent(Context context, String uri) {
		Intent intent = null;
		Pattern matchedPattern = findMatchingPattern(uri);
		if(matchedPattern != null){
			String pattern = matchedPattern.pattern();
			// Stays empty when the uri has no rank_subgroup parameter.
			String subPatternTxt  = "";   // 用于适配新的 二级子分组
			if(PackageUtil.isMainPackage()){
				if(pattern.equals("typ://rank/list")){
					intent = new Intent(context,RankActivity.class);
				}else if(pattern.equals("typ://rank/list\\?(.+)") || pattern.equals("typ://newrank/list\\?(.+)")){
					List<NameValuePair> nameValuePairs = parseQueryParams(uri);
					// If rank_subgroup appears more than once, the last value wins.
					for(NameValuePair pair: nameValuePairs){
						if("rank_subgroup".equals(pair.getName())){
							subPatternTxt = pair.getValue();
						}
					}
					intent = new Intent(context,RankActivity.class);
					intent.putExtra("rank_sub_group_key", subPatternTxt);
				}else if(pattern.equals("typ://rank/(.+?)/(.+?)") || pattern.equals("typ://newrank/(.+?)/(.+?)")){
					List<NameValuePair> nameValuePairs = parseQueryParams(uri);
					for(NameValuePair pair: nameValuePairs){
						if("rank_subgroup".equals(pair.getName())){
							subPatternTxt = pair.getValue();
						}
					}
					String[] rankstring = uri.split("/");
					String rankGroup = rankstring[3];
					String rankType = rankstring[4].split("\\?")[0];
					intent =  RankActivity.createIntent(context,rankGroup,rankType, subPatternTxt);
				}
			}else{
				if(pattern.equals("typ://rank/list")){
					intent = new Intent(context,RankIndexActivity.class);
				}else if(pattern.equals("typ://rank/(.+?)/(.+?)")){
					// Indexes 3 and 4 hold the group and type segments, as in the branch above.
					String[] rankstring = uri.split("/");
					String rankGroup = rankstring[3];
					String rankType = rankstring[4];
					intent =  RankContentActivity.createIntent(context,rankGroup,rankType);
				}
			}
		}
		return intent;
	}

}
