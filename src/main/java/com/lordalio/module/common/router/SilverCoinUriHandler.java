package com.lordalio.module.common.router;

import android.content.Context;
import android.content.Intent;

import com.lordalio.content.session.AccountManager;
import com.lordalio.module.common.CommonDialogs;
import com.lordalio.module.user.silvercoins.MySilverCoinsActivity;

import java.util.regex.Pattern;

public class SilverCoinUriHandler extends UriHandler {
	private static String[] patterns24 = new String[]{"typ://silvercoin/task"};

	public SilverCoinUriHandler() {
		super(patterns24);
	}

	@Override
	public Intent createIntent(Context context, String uri) {
		Intent intent = null;
		Pattern matchedPattern = findMatchingPattern(uri);
		if (matchedPattern != null) {
			String pattern = matchedPattern.pattern();
			if (pattern.equals("typ://silvercoin/task")) {//银币任务
				// Logged-out users get the login dialog and a null intent, which a caller cannot
				// tell apart from an unmatched uri by the return value alone.
				if(!AccountManager.getInstance().isLoggedIn()){
					CommonDialogs.showLoginDialog(context);
					return null;
				}
				intent = new Intent(context, MySilverCoinsActivity.class);
			}
		}
		return intent;
	}

}
