package com.lordalio.module.common.typ;

import android.content.Context;
import android.content.Intent;

import com.lordalio.module.setting.feedback.ChatActivity;

import java.util.regex.Pattern;

/**
 * 
 * @class FeedbackRouter
 * @description typ:// 意见反馈路由器
 *
 */
public class FeedbackRouter extends Router {

	private static final String TOUCH_CONTACT = PREFIX_FEEDBACK; //留下联系方式
	
	private static String[] ROUTER_TABLE = { 
		TOUCH_CONTACT,
	};
	
	public FeedbackRouter(){
		super(ROUTER_TABLE);
	}
	
	@Override
	public Intent matchTarget(Context ctx, String url) {
		Intent targetIntent = null;
		Pattern matchedPattern = matchPattern(url);
		if(matchedPattern != null){
			String regx = matchedPattern.pattern();
			if(TOUCH_CONTACT.equals(regx)){  	//留下联系方式
				// Login state is read each time a url is matched, not when the router is built.
				if(isCurrentUserLogin()){
					targetIntent = new Intent(ctx, ChatActivity.class);
				}else{
					targetIntent = loginTarget(ctx);
				}
			}
		}
		return targetIntent;
	}

}
