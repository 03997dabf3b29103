/*
 * Routes VIP links: the writer level link opens the grade screen, or the login target when
 * isLoggedIn is false, while the writer buy, reader buy and info links all open the same VIP
 * screen only for signed-in accounts and otherwise show a login dialog and return null. Unknown
 * urls return null.
 */
package com.lordalio.module.common.router;

import android.content.Context;
import android.content.Intent;

import com.lordalio.content.session.AccountManager;
import com.lordalio.module.common.CommonDialogs;
import com.lordalio.module.user.vip.MyVipActivityNew;
import com.lordalio.module.user.vip.VipGradeActivity;

/**
 * VIP相关的路由信息.
 */
public class VipRouteHandler extends UriHandler {

	private static String[] patterns5 = new String[] { "typ://vip/writer/level/info", "typ://vip/writer/buy", "typ://vip/reader/buy", "typ://vip/info" };

	public VipRouteHandler() {
		super(patterns5);

	}

	@Override
	public Intent createIntent(Context context, String url) {
		Intent intent = null;

		if ("typ://vip/writer/level/info".equals(url)) {
			intent = new Intent(context, VipGradeActivity.class);
		}

		if ("typ://vip/writer/level/info".equals(url)) {
			if (intent != null && !isLoggedIn()) {
				intent = loginTarget(context);
			}
		} else if ("typ://vip/writer/buy".equals(url)) {
			// This check goes through the account manager rather than isLoggedIn, and the dialog
			// is shown as a side effect of building the intent.
			if (!AccountManager.getInstance().isLoggedIn()) {
				CommonDialogs.showLoginDialog(context);
				return null;
			}
			intent = new Intent(context, MyVipActivityNew.class);
		} else if ("typ://vip/reader/buy".equals(url)) {
			if (!AccountManager.getInstance().isLoggedIn()) {
				CommonDialogs.showLoginDialog(context);
				return null;
			}
			intent = new Intent(context, MyVipActivityNew.class);
		} else if ("typ://vip/info".equals(url)) {
			if (!AccountManager.getInstance().isLoggedIn()) {
				CommonDialogs.showLoginDialog(context);
				return null;
			}
			intent = new Intent(context, MyVipActivityNew.class);
		}
		return intent;
	}

}
