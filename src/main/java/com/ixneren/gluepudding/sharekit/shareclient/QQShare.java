/*
 * Shares to QQ friends and Qzone through the Tencent SDK, and posts text or picture messages to
 * the QQ open API's microblog endpoints with a stored OAuth token. One instance is kept in a
 * static field, created on the first getinstance call with that call's context and preferences.
 * The token comes from the OAuth2Client for "qq": composeParams turns its stored bind data into
 * request parameters and also sets the SDK's open id. Share calls that open the SDK's UI are
 * posted to the main thread and cast the held context to Activity, so it must be an Activity at
 * that point.
 */
package com.ixneren.gluepudding.sharekit.shareclient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.sharekit.OAuth2Config;
import com.ixneren.gluepudding.sharekit.bind.BaseOpenShareKit;
import com.ixneren.gluepudding.sharekit.bind.OAuth2BindData;
import com.ixneren.gluepudding.sharekit.bind.OAuth2Client;
import com.ixneren.gluepudding.util.SharedPrefUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class QQShare extends BaseShareClient {
	private SharedPrefUtil sharedPref;
	private static QQShare qq;
	private Tencent mTencent;
	private int ERRORCODE = 1;
	private OAuth2Client client;
	boolean isSuccess=false;
	public QQShare(Context ctx, SharedPrefUtil shared) {
		super(ctx);
		sharedPref = shared;
		// The OAuth2Client built here is reused by composeParams, getqqname, redy and share_weibo.
		mTencent = Tencent.createInstance(OAuth2Config.QQ_AppKey,ctx);
		client = BaseOpenShareKit.getOAuth2Client(ctx, "qq", sharedPref);
	}

	/**
	 * Returns an empty Bundle when there is no bind data or its token is empty. Otherwise it adds
	 * the token, app key and user id, and sets that user id as the SDK's open id as a side effect.
	 */
	private Bundle composeParams() {
		Bundle params = new Bundle();
		OAuth2BindData data = client.readBindLocal();
		if (data != null && data.getAccessToken().length() > 0) {
			params.putString("access_token", data.getAccessToken());
			params.putString("oauth_consumer_key",OAuth2Config.QQ_AppKey);
			params.putString("openid", String.valueOf(data.getUid()));
			mTencent.setOpenId(String.valueOf(data.getUid()));
		}
		return params;
	}

	/**
	 * Not synchronized. Later calls return the first instance and ignore their arguments, so its
	 * context stays the first one until updateContext replaces it.
	 */
	public static QQShare getinstance(Context context, SharedPrefUtil shared) {
		if (qq == null) {
			qq = new QQShare(context, shared);
		}
		return qq;
	}

	/**
	 * 用户客户端的回传信息
	 */
	@Override
	public void authcallback(int requestCode, int resultCode, Intent data) {
		// Builds a fresh "qq" client instead of using the field, and forwards the activity result
		// to its SSO handling.
		OAuth2Client client = BaseOpenShareKit.getOAuth2Client(context, "qq", sharedPref);
		client.ssoAuthorizeCallBack(requestCode, resultCode, data);
	}

	/**
	 * 判断用户手机是否认证
	 */
	public boolean checkBind(String t) {
		// Works for any bind type t, not only "qq"; a binding counts when its stored token is
		// non-empty.
		OAuth2Client client = BaseOpenShareKit.getOAuth2Client(context, t, sharedPref);
		OAuth2BindData data = client.readBindLocal();
		if (data == null || data.getAccessToken().length() <= 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 获取程序apk名字
	 */
	public String getApplicationName() {
		// Supplies the appName parameter for the QQ and Qzone share requests.
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = context.getApplicationContext()
					.getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			applicationInfo = null;
		}
		String applicationName = (String) packageManager
				.getApplicationLabel(applicationInfo);
		return applicationName;
	}

	/**
	 * 获取用户名字
	 */
	public String getqqname() {
		// Returns "" when there is no binding, when the request throws, or when Util.checkError
		// rejects the response; otherwise it returns the nickname field.
		String name = "";
		try {
			OAuth2BindData data = client.readBindLocal();
			if (data != null) {
			String server_url = "https://graph.qq.com/user/get_user_info";
			Bundle params = composeParams();
			// The SDK returns the response JSON directly, so this blocks the calling thread until
			// the request completes.
			JSONObject jo = mTencent.request(server_url, params, "GET");
			if(Util.checkError(jo.toString())){
				name= jo.getString("nickname");
			}
			}
		} catch (Exception e) {

		}
		return name;
	}

	/**
	 * Reads the stored binding twice and needs only a non-empty token, with no expiry check.
	 */
	public boolean redy() {
		return client.readBindLocal() != null
				&& client.readBindLocal().getAccessToken().length() > 0;
	}

	public void share_qq_friend(final String title, final String summary, final String targeturl,
			final String localImagePath, final String imageUrl, final IUiListener listen,boolean share_localimage){
		// The local-image branch sends only the image path and app name with req_type 5 and cflag
		// 2, ignoring title, summary, targeturl and imageUrl.
		if(share_localimage){
			final Bundle params = new Bundle();
			params.putString("imageLocalUrl", localImagePath);
			params.putString("appName", this.getApplicationName());
			params.putInt("req_type", 5);
			params.putInt("cflag", 2);
			
			// Posting to the main handler runs the share on the main thread whatever thread calls
			// this; the SDK reports the outcome to listen.
			BaseApp.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                        mTencent.shareToQQ((Activity) context,params,listen);
                }
            });
		}else{
			final Bundle params = new Bundle();  
	          params.putString("title",title);  
	          params.putString("summary", summary);  
	          params.putString("targetUrl",targeturl);  
	          
              // A remote imageUrl wins over localImagePath; with neither set, no image key is
              // sent.
              if(StringUtil.isNotBlank(imageUrl)){
                  params.putString("imageUrl",imageUrl);
              }else{
                  if(StringUtil.isNotBlank(localImagePath))
                      params.putString("imageLocalUrl",localImagePath);
              }
	          
	          params.putString("appName", this.getApplicationName());  
	          params.putInt("req_type", 1);  
	          
	          BaseApp.getMainHandler().post(new Runnable() {
	                @Override
	                public void run() {
	                        mTencent.shareToQQ((Activity) context,params,listen);
	                }
	            });
		}          
          
	}
	  /**
	   * Sends at most one image URL, preferring cloudImageUrl over imageUrl. An empty list is
	   * still put under "imageUrl" when both are blank.
	   */
	  public void share_qz(final String title,  final String summary,final String targeturl,
           final String cloudImageUrl,
           final String imageUrl,final IUiListener listen) {
	      final Bundle params = new Bundle();  
	          params.putInt("req_type", 1);
	          params.putString("title",title);  
	          params.putString("summary", summary);  
	          params.putString("targetUrl",targeturl);  
	          params.putString("appName", this.getApplicationName());  
	          ArrayList<String> img = new ArrayList<String>();
              if(StringUtil.isNotBlank(cloudImageUrl)){
                  img.add(cloudImageUrl);
              }else{
                  if(StringUtil.isNotBlank(imageUrl))
                      img.add(imageUrl);
              }
	          params.putStringArrayList("imageUrl", img);
	          BaseApp.getMainHandler().post(new Runnable() {
	                @Override
	                public void run() {
	                        mTencent.shareToQzone((Activity) context,
	                                        params, listen);
	                }
	            });
		
		
	  }
	/**
	 * 腾讯发送消息
	 */
	public boolean share_weibo(String content, String imageFilePath,String image_url) {
		// content: 调用者需要输入文本信息。
		try {
			// Returns false when there is no binding or any step throws; otherwise it returns
			// Util.checkError on the response text.
			OAuth2BindData data = client.readBindLocal();
			if (data != null) {
				String server_url = "https://graph.qq.com/t/add_pic_t";// 上传带图片的微博：/t/add_pic_t
				Bundle params = composeParams();
				params.putString("content", content);
				File file=null;
				if(imageFilePath!=null)file=new File(imageFilePath); 
				String result;
				// An existing local file goes to the picture endpoint. Otherwise a non-empty
				// image_url is downloaded and sent there. With neither, the text-only endpoint is
				// used.
				if(file==null||!file.exists()){
					if(image_url==null||image_url.length()<=0){
						server_url = "https://graph.qq.com/t/add_t";
						result = mTencent.request(server_url, params, "POST").toString();
					}else{
						server_url = "https://graph.qq.com/t/add_pic_t";
						// Downloaded bytes pass through Util.handlerImage, which may re-encode
						// large images as smaller JPEGs.
						params.putByteArray("pic", Util.urltobytarray(image_url));
						result = mTencent.request(server_url, params, "POST").toString();
					}
				}else{
					// File bytes are shrunk by handlerImage before upload, the same way as
					// downloaded ones.
					params.putByteArray("pic", Util.filetobytarray(file));
					result = mTencent.request(server_url, params, "POST").toString();
				}
				return Util.checkError(result);
			}

		} catch (Exception e) {
		}
		return false;
	}

}
