package com.lordalio.module.common.typ;

import android.content.Context;
import android.content.Intent;

import com.lordalio.content.manager.AccountManager;
import com.lordalio.module.common.CommonDialog;
import com.lordalio.module.user.silvercoins.MySilverCoinsActivity;

import java.util.regex.Pattern;

public class SilvercoinRouter extends Router {
	
	/**
	 * The whole url is matched, ignoring case, so any query or extra path makes the match fail.
	 */
	private static final String SILVERCOIN_TASK = "typ://silvercoin/task"; //银币任务
	
	private static String[] ROUTER_TABLE = { 
		SILVERCOIN_TASK,
	};
	
	public SilvercoinRouter(){
		super(ROUTER_TABLE);
	}
	
	@Override
	public Intent matchTarget(Context ctx, String url) {
		
		Intent targetIntent = null;
		Pattern matchedPattern = matchPattern(url);
		
		if(matchedPattern != null){
			
			String regExp = matchedPattern.pattern();
			
			if(SILVERCOIN_TASK.equals(regExp)){  //银币赚取任务
				// When the user is not logged in, a login dialog is shown on ctx as a side effect
				// of matching and null is returned, so the caller gets no intent to start.
				if(!AccountManager.getInstance().isLogined()){
					CommonDialog.showLoginDialog(ctx);
				}else{
					targetIntent = new Intent(ctx, MySilverCoinsActivity.class);
				}
			}
			
		}
		
		return targetIntent;
		
	}

}
