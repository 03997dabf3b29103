package com.lordalio.module.common.typ;

import android.content.Context;
import android.content.Intent;

import com.lordalio.module.forum.ForumPortletFragmentActivity;
import com.lordalio.module.forum.ThreadDetailActivity;

import java.util.regex.Pattern;

/**
 * 
 * @class ForumRouter
 * @description typ:// 论坛路由器
 *
 */
public class ForumRouter extends Router {

	private static final String FORUM_RECOMMEND_BOARD = PREFIX_FORUM + "official/recommend"; //资讯首页
	private static final String FORUM_OFFICIAL_BOARD = PREFIX_FORUM + "official/board/\\d+";  //官方板块
	private static final String FORUM_THREAD_DETAIL = PREFIX_FORUM + "official/thread/\\d+";  //贴子详情
	private static final String FORUM_OFFICIAL_THREAD = PREFIX_FORUM + "official/thread/\\d+\\?postid=\\d+(&\\w+=\\w+)*";  //官方贴子回复详情 路由
	
	private static String[] ROUTER_TABLE = { 
		FORUM_RECOMMEND_BOARD,
		FORUM_OFFICIAL_BOARD, 
		FORUM_THREAD_DETAIL, 
		FORUM_OFFICIAL_THREAD,
	};
	
	public ForumRouter(){
		super(ROUTER_TABLE);
	}
	
	@Override
	public Intent matchTarget(Context ctx, String url) {
		Intent targetIntent = null;
		Pattern matchedPattern = matchPattern(url);
		if(matchedPattern != null){
			String regx = matchedPattern.pattern();
			if(FORUM_RECOMMEND_BOARD.equals(regx)){        //资讯首页
				targetIntent = new Intent(ctx, ForumPortletFragmentActivity.class);
			}else if(FORUM_OFFICIAL_BOARD.equals(regx)){   //官方板块
				// The board id is the first digit run, since the prefix holds none; an id beyond
				// int range makes parseInt throw.
				String boardId = getUriNumberParam(url);
				targetIntent = new Intent(ctx, ForumPortletFragmentActivity.class);
				targetIntent.putExtra("BoardId", Integer.parseInt(boardId));
			}else if(FORUM_THREAD_DETAIL.equals(regx)){
				String threadId = getUriNumberParam(url);
				targetIntent = new Intent(ctx, ThreadDetailActivity.class);
				targetIntent.putExtra("thread_id", Long.parseLong(threadId));
			}else if(FORUM_OFFICIAL_THREAD.equals(regx)){
				String[] params = getUriNumberParams(url, 2);
				String threadId = params[0];
				String postId = params[1];
				targetIntent = new Intent(ctx, ThreadDetailActivity.class);
				targetIntent.putExtra("thread_id", Long.parseLong(threadId));
				targetIntent.putExtra("post_id", Long.parseLong(postId));
			}else{
				targetIntent = new Intent(ctx, ForumPortletFragmentActivity.class);
			}
		}
		return targetIntent;
	}
	
}
