package com.ixneren.gluepudding.sharekit;

/**
 * Keys and addresses of the sign-in and share platforms. The keys are placeholders of this build.
 */
public class OAuth2Config {

	public static final String QQ_AppKey = "YOUR_QQ_APP_ID";
	public static final String QQ_Callback = "https://oauth.example/qq/callback";
	/** Implicit grant: the token comes back in the fragment of the callback address. */
	public static final String QQ_Authorize = "https://graph.qq.com/oauth2.0/authorize?response_type=token&display=mobile"
			+ "&client_id=" + QQ_AppKey + "&redirect_uri=" + QQ_Callback + "&scope=get_user_info";

	public static final String Sina_AppKey = "YOUR_WEIBO_APP_KEY";
	public static final String Sina_AppSecret = "YOUR_WEIBO_APP_SECRET";
	public static final String Sina_Callback = "https://oauth.example/weibo/callback";
	public static final String Sina_Authorize = "https://api.weibo.com/oauth2/authorize";

	public static final String WX_APPID = "YOUR_WX_APP_ID";
	public static final String WX_AppSecret = "YOUR_WX_APP_SECRET";
}
