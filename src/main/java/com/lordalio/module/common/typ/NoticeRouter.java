package com.lordalio.module.common.typ;

import android.content.Context;
import android.content.Intent;

import com.lordalio.content.bean.user.Account;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.module.user.notice.OfficialNoticeListActivity;
import com.lordalio.module.user.notice.UserNoticeListActivity;

import java.util.regex.Pattern;

/**
 * 
 * @class NoticeRouter
 * @description typ:// 通知路由器
 *
 */
public class NoticeRouter extends Router {

	private static final String NOTICE_USER = Router.PREFIX_NOTICE;						//用户个人通知
	private static final String NOTICE_OFFICIAL = Router.PREFIX_NOTICE_OFFICAL + "official";   	//官方通知
	
	private static String[] ROUTER_TABLE = { 
		NOTICE_OFFICIAL,
		NOTICE_USER, 
	};
	
	public NoticeRouter(){
		super(ROUTER_TABLE);
	}
	
	@Override
	public Intent matchTarget(Context ctx, String url) {
		Intent targetIntent = null;
		Pattern matchedPattern = matchPattern(url);
		if(matchedPattern != null){
			if(NOTICE_USER.equals(url)){ 			   //用户个人通知
				targetIntent = new Intent(ctx, UserNoticeListActivity.class);
				targetIntent.putExtra("remind", 1);  //remind=1 区别其他通知
			}else if(NOTICE_OFFICIAL.equals(url)){   //官方通知
				targetIntent = new Intent(ctx, OfficialNoticeListActivity.class);
				// With a stored account the official list gets that account's system reminder
				// count; without one it falls back to 1.
				Account user = AccountManager.getInstance().readAccount();
				if(user != null){
					targetIntent.putExtra("systemremind", user.getFeedSystemRemindCount());
				}else{
					targetIntent.putExtra("systemremind", 1);
				}
			}
		}
		return targetIntent;
	}
	
}
