/*
 * Routes user links: four fixed urls are compared verbatim to open the fans or recommendation tab
 * of the friends screen, the favorited books list or the updated favorites list, and any other url
 * falls back to the user-id pattern for a profile screen. The four fixed screens need a signed-in
 * user, so when one was chosen and isLoggedIn is false the login target is returned instead.
 */
package com.lordalio.module.common.router;

import android.content.Context;
import android.content.Intent;

import com.lordalio.module.bookshlef.FavoritedUpadtingBooksActivity;
import com.lordalio.module.bookshlef.UserFavoritedBooksActivity;
import com.lordalio.module.user.account.UserFriendsActivity;
import com.lordalio.module.user.friend.FriendHomeActivity;

import java.util.regex.Pattern;

/**
 * 用户相关的路由结点.
 */
public class UserRouteHandler extends UriHandler {

	private static String[] patterns2 = new String[] { "typ://user/\\d+", };

	public UserRouteHandler() {
		super(patterns2);
	}

	@Override
	public Intent createIntent(Context context, String url) {
		Intent intent = null;
		if ("typ://user/funs".equals(url)) {
			intent = new Intent(context, UserFriendsActivity.class);
			intent.putExtra("show_which_tab", "tab_fans");
		} else if ("typ://user/favor/books".equals(url)) {
			intent = new Intent(context, UserFavoritedBooksActivity.class);
		} else if ("typ://user/friend/recommend".equals(url)) {
			intent = new Intent(context, UserFriendsActivity.class);
			intent.putExtra("show_which_tab", "tab_recommend");
		} else if ("typ://user/favor/books/updated".equals(url)) {
			intent = new Intent(context, FavoritedUpadtingBooksActivity.class);
		} else {
			// Only urls that equal none of the fixed routes reach the pattern lookup, and the
			// profile uid is passed as a string.
			Pattern pattern = findMatchingPattern(url);
			if (pattern != null && pattern.pattern().equals("typ://user/\\d+")) {
				String uid = firstNumber(url);
				intent = new Intent(context, FriendHomeActivity.class);
				intent.putExtra(FriendHomeActivity.EXTRA_UID, uid);
			}
		}
		//特殊处理，这几个是必须登录才能看到
		boolean shouldBeLogin = "typ://user/funs".equals(url) || "typ://user/favor/books".equals(url) || "typ://user/friend/recommend".equals(url)
				|| "typ://user/favor/books/updated".equals(url);
		// Profile links are not in the login list, so they open without a login check.
		if (shouldBeLogin && intent != null && !isLoggedIn()) {
			return loginTarget(context);
		}
		return intent;
	}
}
