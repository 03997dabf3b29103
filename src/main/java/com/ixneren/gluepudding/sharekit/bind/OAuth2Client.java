package com.ixneren.gluepudding.sharekit.bind;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * OAuth 2.0 用户授权客户端接口
 */
public interface OAuth2Client {

	/**
	 * Callers look a client up by type name ("qq", "sina"). They treat a null from readBindLocal
	 * as "not bound".
	 */
	Bundle handleOpenURL(String url);
	
	/**
	 * 返回 OAuth 2.0 登陆类型
	 * @return
	 */
	String getOAuthType();
	
	/**
	 * 返回 OAuth 2.0 登陆界面标题
	 * @return
	 */
	String getAuthTitle();
	
	/**
	 * 返回 OAuth 2.0 登陆界面地址
	 * @return
	 */
	String getAuthUrl();
	
	/**
	 * 启动登陆SSO授权
	 * @param ctx
	 * @param listener
	 */
	void startSsoAuthorize(Context ctx, AuthListener listener);
	
	/**
	 * 启动登陆WEB授权
	 * @param listener
	 */
	void startAuthorize(AuthListener listener);
	
	/**
	 * 注册接收SSO授权成功消息返回
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	void ssoAuthorizeCallBack(int requestCode, int resultCode, Intent data);
	
	/**
	 * SSO、WEB授权成功后获取AccessToken
	 * @param listener
	 * @param values 授权成功后的值
	 */
	void buildAccessToken(AuthListener listener, Bundle values);
	
	/**
	 * 获取已绑定数据
	 * 
	 * @return OAuth2BindData
	 */
	OAuth2BindData readBindLocal();
	
	/**
	 * 保存绑定数据
	 * 
	 * @param values 授权成功后的值
	 */
	void saveBindLocal(Bundle values);
	
	/**
	 * 取消绑定授权
	 */
	void clearBindLocal();
	
	/**
	 * 设置上下文
	 * 
	 * @param context
	 */
	void setContext(Context context);
	
	/**
	 * 获得上下文
	 * 
	 * @return context
	 */
	Context getContext();
}
