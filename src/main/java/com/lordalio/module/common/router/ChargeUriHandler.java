package com.lordalio.module.common.router;

import android.content.Context;
import android.content.Intent;

import com.lordalio.content.session.AccountManager;
import com.lordalio.module.common.CommonDialogs;
import com.lordalio.module.user.coin.UserCoinPortletActivity;

import java.util.regex.Pattern;

public class ChargeUriHandler extends UriHandler {
	private static String[] patterns13 = new String[]{"typ://charge"};

	public ChargeUriHandler() {
		super(patterns13);
	}

	@Override
	public Intent createIntent(Context context, String uri) {
		Intent intent = null;
		Pattern matchedPattern = findMatchingPattern(uri);
		if (matchedPattern != null) {
			String pattern = matchedPattern.pattern();
			if (pattern.equals("typ://charge")) {//充值
				// When logged out, the login dialog is shown here and null is returned, so a
				// caller gets null both for this case and for a uri that matched nothing.
				if(!AccountManager.getInstance().isLoggedIn()){
					CommonDialogs.showLoginDialog(context);
					return null;
				}
				intent = new Intent(context, UserCoinPortletActivity.class);
			}
		}
		return intent;
	}

}
