package com.ixneren.gluepudding.sharekit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.ixneren.gluepudding.sharekit.bind.AuthListener;
import com.ixneren.gluepudding.sharekit.bind.BaseOpenShareKit;
import com.ixneren.gluepudding.sharekit.bind.OAuth2BindData;
import com.ixneren.gluepudding.sharekit.bind.OAuth2Client;
import com.ixneren.gluepudding.sharekit.shareclient.QQShare;
import com.ixneren.gluepudding.sharekit.shareclient.ShareWXListener;
import com.ixneren.gluepudding.sharekit.shareclient.SinaShare;
import com.ixneren.gluepudding.sharekit.shareclient.WXShare;
import com.ixneren.gluepudding.util.ClipboardUtil;
import com.ixneren.gluepudding.util.SharedPrefUtil;
import com.tencent.tauth.IUiListener;

/**
 * The app's entry to sign-in and sharing: the platform bindings ("qq", "sina", "wechat") and the
 * share actions, on the screen last given to updateContext.
 */
public class ShareClient {

	private static ShareClient instance;

	private Context context;
	private final SharedPrefUtil sharedPref;
	private QQShare qqShare;
	private SinaShare sinaShare;
	private WXShare wxShare;

	private ShareClient(Context context, SharedPrefUtil sharedPref) {
		this.context = context;
		this.sharedPref = sharedPref;
	}

	public static void init(Context context, SharedPrefUtil sharedPref) {
		instance = new ShareClient(context, sharedPref);
	}

	/**
	 * Null until init has run.
	 */
	public static ShareClient getInstance() {
		return instance;
	}

	/**
	 * Sharing and sign-in run on this screen from now on.
	 */
	public void updateContext(Activity activity) {
		context = activity;
		if (qqShare != null) {
			qqShare.updateContext(activity);
		}
		if (sinaShare != null) {
			sinaShare.updateContext(activity);
		}
		if (wxShare != null) {
			wxShare.updateContext(activity);
		}
	}

	private QQShare getQQ_share() {
		if (qqShare == null) {
			qqShare = QQShare.getinstance(context, sharedPref);
			if (context instanceof Activity) {
				qqShare.updateContext((Activity) context);
			}
		}
		return qqShare;
	}

	public SinaShare getSina_share() {
		if (sinaShare == null) {
			sinaShare = SinaShare.getinsetnce(context, sharedPref);
			if (context instanceof Activity) {
				sinaShare.updateContext((Activity) context);
			}
		}
		return sinaShare;
	}

	private WXShare getWX_share() {
		if (wxShare == null) {
			wxShare = WXShare.getinsetnce(context);
			if (context instanceof Activity) {
				wxShare.updateContext((Activity) context);
			}
		}
		return wxShare;
	}

	/**
	 * Passes a screen's activity result to the platform clients (the answer of an app sign-in).
	 */
	public void authcallback(int requestCode, int resultCode, Intent data) {
		getQQ_share().authcallback(requestCode, resultCode, data);
		getSina_share().authcallback(requestCode, resultCode, data);
	}

	/**
	 * Signs in with the platform's app, or its web page when the app is missing.
	 */
	public void login(String type, AuthListener listener, SharedPrefUtil prefs) {
		OAuth2Client client = BaseOpenShareKit.getOAuth2Client(context, type, prefs);
		client.startSsoAuthorize(context, listener);
	}

	public OAuth2BindData readBind(String type, SharedPrefUtil prefs) {
		return BaseOpenShareKit.getOAuth2Client(context, type, prefs).readBindLocal();
	}

	/**
	 * Whether a token of the platform is stored.
	 */
	public boolean redy(String type, SharedPrefUtil prefs) {
		OAuth2BindData data = readBind(type, prefs);
		return data != null && data.hasData();
	}

	public void saveBindData(String type, SharedPrefUtil prefs, Bundle values) {
		BaseOpenShareKit.getOAuth2Client(context, type, prefs).saveBindLocal(values);
	}

	public String getQQName() {
		return getQQ_share().getqqname();
	}

	public String getWeiboName(String uid) {
		return getSina_share().getWeiboName(uid);
	}

	public void share_copy(String text) {
		if (ClipboardUtil.copyToClipboard(text)) {
			Toast.makeText(context, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Opens the messaging app with the text and the link.
	 */
	public void share_sms(String content, String url) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", content + " " + url);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public Boolean share_sina_weibo(String text, String shareUrl, String imagePath, String imageUrl) {
		return getSina_share().share(text, shareUrl, imagePath, imageUrl);
	}

	public Boolean share_qq_weibo(String content, String imagePath, String imageUrl) {
		return getQQ_share().share_weibo(content, imagePath, imageUrl);
	}

	public void share_qq_friend(String title, String summary, String targetUrl, String localImagePath, String imageUrl,
			IUiListener listener, boolean shareLocalImage) {
		getQQ_share().share_qq_friend(title, summary, targetUrl, localImagePath, imageUrl, listener, shareLocalImage);
	}

	public void share_qq_qz(String title, String summary, String targetUrl, String cloudImageUrl, String imageUrl,
			IUiListener listener) {
		getQQ_share().share_qz(title, summary, targetUrl, cloudImageUrl, imageUrl, listener);
	}

	/**
	 * Sends the share to WeChat (its answer comes back to the app's WXEntryActivity); the listener
	 * hears of a share that could not be sent.
	 */
	public void share_wx(boolean timeline, String title, String description, String targetUrl, String imagePath,
			String imageUrl, ShareWXListener listener, boolean shareLocalImage) {
		boolean sent = getWX_share().share(timeline, title, description, targetUrl, imagePath, imageUrl, listener, shareLocalImage);
		if (!sent && listener != null) {
			listener.sharefail("分享失败");
		}
	}
}
