/*
 * Opens a url in the general web view screen by passing the url string as an extra under
 * AppConfig.WEBVIEW_ACTION.
 */
package com.lordalio.module.common.typ;

import android.content.Context;
import android.content.Intent;

import com.lordalio.config.AppConfig;
import com.lordalio.module.discover.campaign.GeneralWebViewActivity;

/**
 * 
 * @class HttpRouter
 * @description http/https 链接路由器
 */
public class HttpRouter extends Router {
	
	private static final String HTTP_URL = "https?://[\\w/]+";  //预留 http/https匹配路由	
	
	private static String[] ROUTER_TABLE = {
		HTTP_URL, 
	};
	
	public HttpRouter() {
		super(ROUTER_TABLE);
	}

	//在网页中打开链接
	@Override
	public Intent matchTarget(Context ctx, String url) {
		// The pattern table is never consulted here, so every url handed in yields an intent,
		// unlike the typ routers, which return null when nothing matches.
		Intent intent = new Intent(ctx, GeneralWebViewActivity.class);
		intent.putExtra(AppConfig.WEBVIEW_ACTION, url);
		return intent;
	}

}
