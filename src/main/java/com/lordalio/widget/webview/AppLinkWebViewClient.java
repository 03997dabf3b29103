package com.lordalio.widget.webview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixneren.gluepudding.sharekit.bind.sinasso.MD5;
import com.lordalio.module.common.router.RouteLauncher;
import com.lordalio.toast.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AppLinkWebViewClient extends WebViewClient {
	private Context context;
	public AppLinkWebViewClient(Context context){
		this.context = context;
	}
	
	/**
	 * Asks the package manager for activities matching the intent, with no flags. A null context
	 * or package manager ends in the caught NullPointerException and yields false.
	 */
	public boolean isIntentResolvable(Context context, Intent intent) {
		try {
	        PackageManager packageManager = context.getPackageManager();
	        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
	        return !activities.isEmpty();
	    } catch (NullPointerException e) {
	        return false;
	    }
	}
	
	@Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // NOTE 加一个流量统计，勿擅自删除
        if (url.startsWith("http://") || url.startsWith("https://")) {
            String uid = MD5.hexdigest("url");

            String javaScript = "";
            javaScript += "var newscript = document.createElement(\"iframe\");";
            javaScript += "newscript.setAttribute(\"style\",\"position: absolute; bottom: -999px; left: -999px; width: 1px; height: 1px; display:none\");";
            javaScript += "newscript.setAttribute(\"src\",\"http://static.novelsite.example/activity/sign/activity_stat.html?source=webview_" + uid + "\");";
            javaScript += "newscript.setAttribute(\"frameborder\",\"0\");";
            javaScript += "document.body.appendChild(newscript);";
            view.loadUrl("javascript:" + javaScript);
        }

        EventBus.getDefault().post(new PageFinishedEvent());
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        EventBus.getDefault().post(new PageStartedEvent());
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Every certificate error cancels the load, so the page never proceeds.
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = "";
        // Below Lollipop the request's string form is used as the URL. Both paths then delegate to
        // the String overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            url = request.getUrl().toString();
        } else {
            url = request.toString();
        }
        return this.shouldOverrideUrlLoading(view, url);
    }

    @Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {

            if (url.startsWith("https://wx.tenpay.com/")) {
                Map<String, String> extraHeaders= new HashMap();
                extraHeaders.put("Referer", "http://h5.paysite.example/pay/result");
                view.loadUrl(url, extraHeaders);

                return true;
            } else if (url.startsWith("http://") || url.startsWith("https://")) {
                view.loadUrl(url);
                return true;
            } else if (url.startsWith("typ://")) {
                RouteLauncher.openUrl(context, url);
                return true;
            } else if (!url.startsWith("file")
                    && isIntentResolvable(context.getApplicationContext(), intent)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                context.startActivity(intent);
                return true;
            } else if (url.startsWith("weixin://")) {
                // A failed start shows a short toast instead of propagating.
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    ToastUtil.showShortToast(context, "无法支付，请安装微信！");
                }
                return true;
            } else if (url.startsWith("alipays://")) {
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else {
                // Returning false lets the WebView load the URL itself. This happens for file
                // URLs, for unmatched schemes, and after the outer catch.
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		return false;
	}

}
