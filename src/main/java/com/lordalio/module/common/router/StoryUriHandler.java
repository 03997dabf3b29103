/*
 * Maps fixed bookstore uris, plus one booklist uri with a numeric id, to their discover screens.
 * Matching is whole-uri and case-insensitive, and the branch is picked by the matched pattern's
 * source text, so each literal in the if chain must equal its array entry exactly.
 */
package com.lordalio.module.common.router;

import android.content.Context;
import android.content.Intent;

import com.lordalio.module.discover.booklist.BooklistDetailActivity;
import com.lordalio.module.discover.booklist.BooklistGeneralActivity;
import com.lordalio.module.discover.campaign.CampaignListActivity;
import com.lordalio.module.discover.hotauthor.HotAuthorPortletActivity;
import com.lordalio.module.discover.product.TangYuanProductPortletActivity;
import com.lordalio.module.discover.story.BookUpdatingActivity;
import com.lordalio.module.discover.story.RecommendActivity;

import java.util.regex.Pattern;

public class StoryUriHandler extends UriHandler {
	
	private static String[] patterns25 = new String[]{
		"typ://story/everyday",//每日推荐
		"typ://story/booklist/\\d+",//榜单
		"typ://story/booklist/list",//榜单列表
		"typ://story/hotauthor",//大神推书
		"typ://story/publication",//唐缘新书馆
		"typ://story/activity",//精彩活动
		"typ://story/book/list/updating"};//今日更新
	
	public StoryUriHandler(){
		super(patterns25);
	}

	@Override
	public Intent createIntent(Context context, String uri) {
		Intent intent = null;
		Pattern matchedPattern = findMatchingPattern(uri);
		if (matchedPattern != null) {
			String pattern = matchedPattern.pattern();
			// The chain need not follow the array's order, since each test is an exact comparison
			// against one source string.
			if (pattern.equals("typ://story/everyday")) {//每日推荐
				intent = new Intent(context, RecommendActivity.class);
			}else if(pattern.equals("typ://story/booklist/\\d+")){//榜单
				String booklistId = firstNumber(uri);
				intent = new Intent(context, BooklistDetailActivity.class);
				intent.putExtra("booklist_id", Integer.parseInt(booklistId));
			}else if(pattern.equals("typ://story/booklist/list")){//榜单列表
				intent = new Intent(context, BooklistGeneralActivity.class);
			}else if(pattern.equals("typ://story/publication")){//唐缘新书馆
				intent = new Intent(context, TangYuanProductPortletActivity.class);
			}else if(pattern.equals("typ://story/hotauthor")){//大神推书
				intent = new Intent(context, HotAuthorPortletActivity.class);
			}else if(pattern.equals("typ://story/activity")){//精彩活动
				intent = new Intent(context, CampaignListActivity.class);
			}else if(pattern.equals("typ://story/book/list/updating")){//今日更新
				intent = new Intent(context, BookUpdatingActivity.class);
			}
		}
		return intent;
	}

}
