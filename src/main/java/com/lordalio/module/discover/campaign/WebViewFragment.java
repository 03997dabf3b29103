/*
 * Hosts a JavaScript-enabled WebView inside a swipe-to-refresh layout, loading the "url" argument
 * given through newInstance. Page scripts call native code through the "AndroidNativeClient"
 * bridge, whose messages come back through messageHandler to JsBridge.handleMessage. Native
 * results return to the page through TYClient.callback, driven by EventBus events for login and
 * for favorite, follow, comment, send and share actions. Login and logout copy cookies from the
 * local cookie store into the WebView's CookieManager. File inputs open an image picker, and the
 * picked URIs reach the waiting WebView callback through onActivityResult. Popup windows get their
 * own child WebView, and page start and finish events drive the refresh spinner.
 */
package com.lordalio.module.discover.campaign;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;

import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.WeakReferenceHandler;
import com.lordalio.R;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseFragment2;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.message.jscallback.JSBookFavoritedMessage;
import com.lordalio.message.jscallback.JSCommentPublishedMessage;
import com.lordalio.message.jscallback.JSFollowUserMessage;
import com.lordalio.message.jscallback.JSPumpkinSendMessage;
import com.lordalio.message.jscallback.JSShareToSNSMessage;
import com.lordalio.message.user.UserLoginMessage;
import com.lordalio.message.user.UserLogoutMessage;
import com.lordalio.widget.webview.AppLinkWebViewClient;
import com.lordalio.widget.webview.JsBridge;
import com.lordalio.widget.webview.PageFinishedEvent;
import com.lordalio.widget.webview.PageStartedEvent;
import com.lordalio.widget.webview.WebDownloadListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebViewFragment extends BaseFragment2 {

    @BindView(R.id.webview)
    WebView mWebView;
    @BindView(R.id.swipe_container)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * The pending file-chooser callback for the single-URI flow. It is cleared after one value is
     * delivered.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * The pending callback set by onShowFileChooser. handleFileChooserResult delivers it exactly
     * once and then clears it.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    private static final int FILECHOOSER_REQUESTCODE = 1;
    private String url;
    /**
     * A child WebView created for window.open-style popups. It is null when no popup is open.
     */
    WebView popupWebView = null;
    /**
     * Bridge messages are handled on the main thread. The weak reference to this fragment keeps
     * the handler from holding it alive.
     */
    private Handler messageHandler = new WeakReferenceHandler<Object>(this, new WeakReferenceHandler.IHandlerMessageByRef<Object>() {
        @Override
        public void handleMessageByRef(Object object, Message msg) {
            JsBridge.handleMessage(msg, context, mWebView);
        }
    });

    private void openImageChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Image Chooser"), FILECHOOSER_REQUESTCODE);
    }


    @Override
    public void initView() {
        // These keys are the ones written by newInstance. Without arguments, url stays null.
        if(getArguments() != null){
            url = getArguments().getString("url");
            title = getArguments().getString("title");
        }
    }

    @Override
    protected void inject(AppComponent appComponent) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.webfragment_layout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILECHOOSER_REQUESTCODE) {
            // The result is ignored when no page is waiting for a file.
            if (null == uploadMessage && null == uploadMessageAboveL) return;
            // A cancel or an empty intent gives null, which reports the chooser as cancelled to
            // the page.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
                    : intent.getData();
            // The array callback takes priority. The older single-URI callback gets the plain data
            // URI only if the array callback is absent.
            if(uploadMessageAboveL != null) {
                handleFileChooserResult(requestCode, resultCode, intent);
            } else if(uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserLoginMessage message) {
        // With a callback id, the page is told the login succeeded after cookies are copied.
        // Without one, the page is reloaded so it picks up the new session.
        String callbackid = message.getCallbackId();
        if (StringUtil.isNotEmpty(callbackid)) {
            syncCookies(context, url);
            callJs(callbackid, "true");
        } else {
            mWebView.loadUrl(url);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageFinished(PageFinishedEvent e) {
        // Null checks are needed because events can arrive after the view bindings have been
        // cleared.
        if(mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageStarted(PageStartedEvent e) {
        if(mSwipeRefreshLayout != null) {
            // Posting defers the call to the layout's message queue instead of applying it inside
            // the event.
            mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(true));
        }
    }

    @Override
    public void loadAdSwitch() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.def_red);
        WebSettings webSettings = mWebView.getSettings();
        if (webSettings != null) {
            webSettings.setJavaScriptEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            // Only on API level 10 is the HTTP cache bypassed. Newer levels get wide viewport and
            // pinch zoom without on-screen zoom buttons.
            if(android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD_MR1){
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            }
            if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                webSettings.setBuiltInZoomControls(false);
                webSettings.setUseWideViewPort(true);
                webSettings.setSupportZoom(true);
            }
            webSettings.setDomStorageEnabled(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setAllowContentAccess(true);
            webSettings.setLoadWithOverviewMode(true);
        }

        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setWebViewClient(new AppLinkWebViewClient(context));
        // Page scripts reach JsBridge under the name AndroidNativeClient. Its messages go through
        // messageHandler, which passes them to JsBridge.handleMessage.
        mWebView.addJavascriptInterface(new JsBridge(messageHandler, context), "AndroidNativeClient");
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
            }
            @Override
            public void onCloseWindow(WebView window) {
                // The popup is hidden, detached, destroyed and its reference cleared, so a later
                // popup starts fresh.
                if(popupWebView != null){
                    popupWebView.setVisibility(View.GONE);
                    mWebView.removeView(popupWebView);
                    popupWebView.destroy();
                    popupWebView = null;
                }
            }
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog,
                                          boolean isUserGesture, Message resultMsg) {
                // The popup is added inside the view that opened it and shares this chrome client,
                // so its own popups, dialogs and close requests take the same paths.
                popupWebView = new WebView(view.getContext());
                view.addView(popupWebView);
                WebSettings webSettings = popupWebView.getSettings();
                if (webSettings != null) {
                    webSettings.setJavaScriptEnabled(true);
                }
                popupWebView.setWebViewClient(new AppLinkWebViewClient(context));
                popupWebView.setWebChromeClient(this);
                // Handing the new view to the transport and sending resultMsg tells WebView to
                // load the popup's content into it.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(popupWebView);
                resultMsg.sendToTarget();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                                       final JsResult result) {
                // The dialog cannot be cancelled, so every confirm ends in exactly one call to
                // confirm() or cancel(). Returning true tells WebView the app shows the dialog
                // itself.
                new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setNegativeButton(android.R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    @SensorsDataInstrumented
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        result.cancel();
                                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                    }
                                })
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    @SensorsDataInstrumented
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        result.confirm();
                                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                    }
                                }).setCancelable(false).create().show();
                return true;
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> mUploadMsg, FileChooserParams fileChooserParams){
                // Only one chooser request is kept. The callback waits for onActivityResult with
                // FILECHOOSER_REQUESTCODE.
                uploadMessageAboveL = mUploadMsg;
                openImageChooser();
                return true;
            }
        });
        // Loading happens only after the settings, clients and bridge are in place, so the first
        // page already has them.
        mWebView.loadUrl(url);

        mWebView.setDownloadListener(new WebDownloadListener(context));

        // A swipe reloads the original url, not whatever page the user has navigated to.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    /**
     * The url and title are stored as arguments so initView can read them when the fragment is
     * created again.
     */
    public static WebViewFragment newInstance(String url, String title) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserLogoutMessage message) {
        // Re-syncing after logout clears or rewrites the WebView's cookies to match the local
        // store.
        syncCookies(context, url);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JSBookFavoritedMessage message) {
        handleCallbackBundle(message.getData());
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILECHOOSER_REQUESTCODE) {
            if (null == uploadMessageAboveL) {
                return;
            }
            Uri[] results = null;
            // A multi-select fills one URI per ClipData item. A non-null data string then replaces
            // that with a single-URI array, so single picks always produce a one-element array.
            if (resultCode == Activity.RESULT_OK && data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
            // Null is delivered on cancel, so the page's file input is always released.
            uploadMessageAboveL.onReceiveValue(results);
            uploadMessageAboveL = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JSFollowUserMessage message) {
        handleCallbackBundle(message.getData());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JSCommentPublishedMessage message) {
        handleCallbackBundle(message.getData());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JSPumpkinSendMessage message) {
        handleCallbackBundle(message.getData());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JSShareToSNSMessage message) {
        handleCallbackBundle(message.getData());
    }

    private void handleCallbackBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // The response is inserted into the script as a raw JavaScript expression, while the
        // callback id is quoted as a string.
        String callbackid = bundle.getString("callbackid");
        String respoData = bundle.getString("respoData");
        callJs(callbackid, respoData);
    }

    /**
     * 设置cookie
     */
    public void syncCookies(Context context, String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        // Third-party cookies are enabled for this WebView on Lollipop and later, where the
        // setting exists.
        cookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(mWebView, true);
        }
        List<Cookie> cookies = DatabaseHelper
                .getInstance().getTangYuanDatabase().getCookieDao().getCookieStoreByLocalCookies().getCookies();
        // With no stored cookies, or just one, all existing WebView cookies are removed first.
        // Otherwise existing cookies stay and matching names are overwritten.
        if (cookies == null || cookies.size() <= 1) {
            cookieManager.removeAllCookie();
        }
        cookies = cookies == null ? new ArrayList<>() : cookies;
        for (Cookie cookie : cookies) {
            String urlStr = cookie.getDomain();
            if (urlStr == null) {
                continue;
            }
            // Each cookie is set for its own domain. For example, name a, value b and domain
            // .x.com become "a=b;domain=.x.com". Cookies without a domain are skipped.
            String strCookie = cookie.getName() + "=" + cookie.getValue() + ";domain=" + urlStr;
            cookieManager.setCookie(urlStr, strCookie);
        }
        // Flush persists cookies on Lollipop and later. Older levels use CookieSyncManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * 刷新 webview
     */
    @Override
    public void refresh() {
        mWebView.loadUrl(url);
    }

    private void callJs(String callback, String response) {
        try {
            // For example, callback cb1 with response {"ok":1} loads
            // javascript:TYClient.callback('cb1',{"ok":1}). Any exception is printed and otherwise
            // ignored.
            mWebView.loadUrl("javascript:TYClient.callback('" + callback + "'," + response + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
