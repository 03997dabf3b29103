package com.lordalio.module.common.typ;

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

/**
 * 
 * @class StoryRouter
 * @description typ:// 故事路由器
 *
 */
public class StoryRouter extends Router {

	private static final String STORY_UPDATING = Router.PREFIX_STORY + "book/list/updating";             //小说频道 正在连载
	private static final String STORY_EVERYDAY = Router.PREFIX_STORY + "everyday";         			     //每日一荐
	private static final String STORY_BOOKLIST = Router.PREFIX_STORY + "booklist/\\d+";             	//书单分类 最后的数字是书单ID
	private static final String STORY_BOOKLIST_ALL = Router.PREFIX_STORY + "booklist/list";          	//书单全部分类
	private static final String STORY_PUBLICATION = Router.PREFIX_STORY + "publication";               //在线出版
	private static final String STORY_HOTAUTHOR = Router.PREFIX_STORY + "hotauthor";            		 //文唱相随
	private static final String STORY_ACTIVITY = Router.PREFIX_STORY + "activity";                       //活动
	
	/**
	 * Order would matter only if two patterns could match the same url; all seven here are
	 * disjoint, so each url has at most one route.
	 */
	private static String[] ROUTER_TABLE = { 
		STORY_EVERYDAY,                                                 
		STORY_BOOKLIST,
		STORY_BOOKLIST_ALL,
		STORY_HOTAUTHOR,
		STORY_PUBLICATION,
		STORY_ACTIVITY,
		STORY_UPDATING,
	};
	
	public StoryRouter(){
		super(ROUTER_TABLE);
	}
	
	@Override
	public Intent matchTarget(Context ctx, String url) {
		Intent targetIntent = null;
		Pattern matchedPattern = matchPattern(url);
		if(matchedPattern != null){
			String regx = matchedPattern.pattern();
			if(regx.equals(STORY_EVERYDAY)){                               //故事推荐(每日一荐)
				targetIntent = new Intent(ctx, RecommendActivity.class);
			}else if(regx.equals(STORY_BOOKLIST)) { 					  //由书单id获得书单主页
				String booklistId = getUriNumberParam(url);
				targetIntent = new Intent(ctx, BooklistDetailActivity.class);
				targetIntent.putExtra("booklist_id", Integer.parseInt(booklistId));
			}else if(regx.equals(STORY_BOOKLIST_ALL)) {					  //获得全部书单分类
				targetIntent = new Intent(ctx, BooklistGeneralActivity.class);
			}else if(regx.equals(STORY_PUBLICATION)) {					  //在线出版
				targetIntent = new Intent(ctx, TangYuanProductPortletActivity.class);
			}else if(regx.equals(STORY_HOTAUTHOR)){						  //文唱相随
				targetIntent = new Intent(ctx, HotAuthorPortletActivity.class);
			}else if(regx.equals(STORY_ACTIVITY)){						  //活动
				targetIntent = new Intent(ctx, CampaignListActivity.class);
			}else if(regx.equals(STORY_UPDATING)){						  //小说频道-》正在连载
				targetIntent = new Intent(ctx, BookUpdatingActivity.class);
			}
		}
		return targetIntent;
	}
	
}
