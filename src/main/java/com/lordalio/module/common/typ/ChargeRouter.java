package com.lordalio.module.common.typ;

import android.content.Context;
import android.content.Intent;

import com.lordalio.content.manager.AccountManager;
import com.lordalio.module.common.CommonDialog;
import com.lordalio.module.user.coin.UserCoinPortletActivity;

import java.util.regex.Pattern;

public class ChargeRouter extends Router{

	public ChargeRouter() {
		super(ROUTER_TABLE);
	}
	
	// 充值
	private static final String CHARGE = "typ://charge";
	
	private static String[] ROUTER_TABLE = {
		CHARGE
	};
	
	@Override
	public Intent matchTarget(Context ctx, String url) {
		Intent targetIntent = null;
		Pattern matchedPattern = matchPattern(url);
		if(matchedPattern != null){
			String regExp = matchedPattern.pattern();
			if(CHARGE.equals(regExp)){
				// When not logged in, the login dialog is a side effect and null is returned, so
				// the caller gets no intent to start.
				if(!AccountManager.getInstance().isLogined() ){
					CommonDialog.showLoginDialog(ctx);
				}else{
					targetIntent = new Intent(ctx, UserCoinPortletActivity.class);
				}
			}
		}
		return targetIntent;
	}

}
