/*
 * Dispatches a link to a screen: the scheme, or for typ links the first path segment, picks a
 * Router from RouterFactory, whose matchTarget builds the Intent that is then started. When no
 * Intent results, the caller can ask for an app update prompt instead. The two shorter overloads
 * default both flags to false.
 */
package com.lordalio.module.common.typ;

import android.content.Context;
import android.content.Intent;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.module.common.tasks.UpdateAppTask;
import com.orhanobut.logger.Logger;

public class TypParser {

	public static final String PROTOCOL_TYP   = "typ://";
	public static final String PROTOCOL_HTTP  = "http://";
	public static final String PROTOCOL_HTTPS = "https://";
	
	public static void parseTarget(Context ctx, String targetUrl) {
		parseTarget(ctx, targetUrl, false);
	}

	public static void parseTarget(Context ctx, String targetUrl, boolean fromNotification) {
		parseTarget(ctx, targetUrl, fromNotification, false);
	}
	
	/**
	 * 1、解析appScheme得到前缀，然后根据这个前缀到RouterFactory中找出对应的Router <br/>
	 * 2、如果找不到对应的Router会直接返回null，这时判断needShowUpgradeDialog，<br/>
	 * 如果是true就弹出升级提示，本地没找到对应的activitity，应该就是版本低造成的。<br/>
	 * 
	 * @param ctx
	 * @param targetUrl
	 * @param fromNotification
	 * @param needShowUpgradeDialog 是否需要在找不到的情况下弹出升级提示
	 */
	public static void parseTarget(Context ctx, String targetUrl,  boolean fromNotification, boolean needShowUpgradeDialog) {
		if(StringUtil.isBlank(targetUrl)){
			return;
		}
		String prefix = null;
		if( targetUrl.startsWith(PROTOCOL_HTTP) ){
			prefix = PROTOCOL_HTTP;
		}else if( targetUrl.startsWith(PROTOCOL_HTTPS) ){
			prefix = PROTOCOL_HTTPS;
		}else if( targetUrl.startsWith(PROTOCOL_TYP) ){
			int index = targetUrl.indexOf("/", PROTOCOL_TYP.length());
			if(index > -1){
				prefix = targetUrl.substring(0, index+1);
			}else{
				prefix = targetUrl;
			}
		}else{
			// An unrecognised scheme leaves prefix null, and it is still passed to matchRouter
			// below.
			Logger.e("===TypParse===", "-----> Can\'t Recognize The URI Protocol Type!!!");
		}
		Intent targetIntent = null;
		
		Router matcheRouter = RouterFactory.matchRouter(prefix);
		if(matcheRouter != null){
			targetIntent = matcheRouter.matchTarget(ctx, targetUrl);
		}else{
			Logger.e("===TypParse===", "-----> Can\'t Find a Router to Adapter The URI Prefix!!!");
		}
		
		if(targetIntent != null){
			if(fromNotification){///来自消息通知打开的activity需要有覆盖式集合属性
				// setFlags replaces any flags the router put on the Intent rather than adding to
				// them.
				targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			}
			ctx.startActivity(targetIntent);
		}else if(needShowUpgradeDialog){//本地找不到对应组件应该就是app版本较低，提示升级吧
			new UpdateAppTask(ctx, false, "请您升级最新版本，\n以获得更优质服务").execute();
		}
	}
	
}
