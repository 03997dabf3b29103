/*
 * Maps user links to screens: four fixed paths are compared as whole strings, and only the numeric
 * user-home path goes through pattern matching. Fans and friend recommendations share one friends
 * screen, which is told by the show_which_tab extra which tab to open.
 */
package com.lordalio.module.common.typ;

import android.content.Context;
import android.content.Intent;

import com.lordalio.module.bookshlef.FavoritedUpadtingBooksActivity;
import com.lordalio.module.bookshlef.UserFavoritedBooksActivity;
import com.lordalio.module.user.account.UserFriendsActivity;
import com.lordalio.module.user.friend.FriendHomeActivity;

import java.util.regex.Pattern;

public class UserRouter extends Router {
	
	private static final String USER_HOME = "typ://user/\\d+";
	private static final String USER_FRIENDS_RECOMMEND = "typ://user/friend/recommend";
	private static final String USER_FUNS = "typ://user/funs";
	private static final String USER_FAVORITE_BOOKS = "typ://user/favor/books";
	private static final String USER_FAVORITE_UPDATED = "typ://user/favor/books/updated";
	
	/**
	 * Only USER_HOME is in the table; the fixed paths are caught by the equality checks before
	 * matchPattern runs, so a fixed path with anything appended is no longer caught by them.
	 */
	private static String[] ROUTER_TABLE = {USER_HOME};

	public UserRouter() {
		super(ROUTER_TABLE);
	}

	@Override
	public Intent matchTarget(Context ctx, String typUrl) {
		Intent targetIntent = null;
		
		if(USER_FUNS.equals(typUrl)){
			targetIntent = new Intent(ctx, UserFriendsActivity.class);
			targetIntent.putExtra("show_which_tab", "tab_fans");
		}else if(USER_FAVORITE_BOOKS.equals(typUrl)){
			targetIntent = new Intent(ctx, UserFavoritedBooksActivity.class);
		} else if (USER_FRIENDS_RECOMMEND.equals(typUrl)) {
			targetIntent = new Intent(ctx, UserFriendsActivity.class);
			targetIntent.putExtra("show_which_tab", "tab_recommend");
		} else if (USER_FAVORITE_UPDATED.equals(typUrl)) {
			targetIntent = new Intent(ctx, FavoritedUpadtingBooksActivity.class);
		}else{
			Pattern matchedPattern = matchPattern(typUrl);
			if(matchedPattern == null){
				return targetIntent;
			}
			
			String regx = matchedPattern.pattern();
			
			if(regx.equals(USER_HOME)){
				String userId = getUriNumberParam(typUrl);
				targetIntent = new Intent(ctx, FriendHomeActivity.class);
				targetIntent.putExtra(FriendHomeActivity.EXTRA_UID, userId);
			}
		}
		
		//以下几个特殊处理，因为如果要是没有登陆需要登录
		if(USER_FUNS.equals(typUrl) || USER_FAVORITE_BOOKS.equals(typUrl) ||
				USER_FRIENDS_RECOMMEND.equals(typUrl) ||USER_FAVORITE_UPDATED.equals(typUrl)){
			// Login is checked only after the Intent is built, so for these four paths a
			// signed-out user gets loginTarget's Intent in place of the requested screen, while
			// the user home page opens without this check.
			if(targetIntent != null && !isCurrentUserLogin()){/**如果未登录就跳转登录页**/
				targetIntent = loginTarget(ctx);
			}
		}
		
		return targetIntent;
	}

}
