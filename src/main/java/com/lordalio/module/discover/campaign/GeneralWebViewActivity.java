/*
 * Shows a web page in a full-screen WebView: either a remote http(s) address from the launching
 * Intent, or a campaign bundle. A bundle is downloaded as a zip, unpacked under the app's files
 * directory and opened as a local index.html. onCreate reads the Intent, builds the views and the
 * web view, then calls loadActivity, which picks the remote or local path and may hand off to
 * ActivityZipTask before anything loads. Pages reach native code through JsBridge, and finished
 * native work comes back as EventBus messages that callJsCallback turns into TYClient.callback
 * calls in the page. Share text, the current page address and pending file-chooser callbacks live
 * in fields shared by the bridge, the web clients and the result handlers.
 */
package com.lordalio.module.discover.campaign;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.sharekit.ShareClient;
import com.ixneren.gluepudding.sharekit.bind.sinasso.MD5;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.XZip;
import com.lordalio.application.TangYuanApp;
import com.lordalio.config.AppConstants;
import com.lordalio.config.StoragePaths;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.net.request.ActivityRequest;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.session.AppConfigManager;
import com.lordalio.content.session.SyncManager;
import com.lordalio.helper.AssetCopier;
import com.lordalio.helper.plugin.WebViewPlugins;
import com.lordalio.message.jscallback.JSBookFavoritedMessage;
import com.lordalio.message.jscallback.JSCommentPublishedMessage;
import com.lordalio.message.jscallback.JSFollowUserMessage;
import com.lordalio.message.jscallback.JSPumpkinSendMessage;
import com.lordalio.message.jscallback.JSShareToSNSMessage;
import com.lordalio.message.user.UserLoginMessage;
import com.lordalio.message.user.UserLogoutMessage;
import com.lordalio.module.comment.NewCommentActivity;
import com.lordalio.module.common.follow.UserFollowHelper;
import com.lordalio.module.common.router.RouteLauncher;
import com.lordalio.module.common.task.FavoriteBookTask;
import com.lordalio.module.share.ShareInfo;
import com.lordalio.module.share.SharePopupWindow;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.BaseTitleBarActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通用的promotion 
 */
public class GeneralWebViewActivity extends BaseTitleBarActivity {
	/**
	 * Created on the UI thread with the activity, so runnables the bridge posts here run on the UI
	 * thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Campaign address from the "targerurl" extra; loadActivity drops its first 15 characters to
	 * get the bundle name and version.
	 */
	String targetUrl = null;
	/**
	 * Starts downloads of the .apk links that shouldOverrideUrlLoading intercepts.
	 */
	private ApkDownloader campaignHelper;

	private TextView titleView;
	private ImageView backButton;
	private ImageView forwardButton;
	private ImageView refreshButton;
	private AnimationDrawable loadingAnimation;
	private String url;
	private String lastUrl;
	/** The page the web view shows, as it reports each page it starts; the bridge's account actions check it. */
	private volatile String pageUrl;
	/**
	 * Pending file-chooser callbacks, one per callback style. Each is cleared after it receives a
	 * value, so the page can open the chooser again; uploadMessageAboveL is the Uri-array form set
	 * by onShowFileChooser.
	 */
	private ValueCallback uploadMessage;
	private ValueCallback<Uri[]> uploadMessageAboveL;
	private String channelId;

	WebView webView = null;
	/**
	 * Child web view created when a page opens a new window; onCloseWindow removes and destroys
	 * it.
	 */
	WebView popupWebView = null;
	UserFollowHelper followHelper = null;
	/**
	 * Shown while the first page loads and dismissed in onPageFinished.
	 */
	ProgressDialog progressDialog;
	private SharePopupWindow shareHelper = null;
	/**
	 * Confirmation dialog of sendPumpkin; PumpkinSendTask dismisses it once the send completes.
	 */
	private AlertDialog dialog;
	
	/**
	 * Written by JsBridge.snsShare and showDialogAd, and read back through the ShareInfo built in
	 * initViews when the share popup sends.
	 */
	private String shareContent = null;
	private String shareTitle = null;
	private String shareIcon = null;
	private String shareUrl = null;
	private String shareDesc = null;
	private View bottomBar = null;
	
	/**
	 * At most one ad dialog is kept; showDialogAd dismisses the previous one before creating the
	 * next.
	 */
	private LocationAdDialog adDialog;
	private String adUrl;
	private long adDuration;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Plugins see each result first; when one consumes it, the file-chooser handling below is
		// skipped.
		if(WebViewPlugins.getInstance().handleActivityResult(requestCode, resultCode, data)){
			return;
		}

		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 comes from openFileChooser. When the user backs out, data is null or the
		// code is not RESULT_OK, and the callback then gets null, so the page's upload request
		// still ends.
		if (requestCode == 1) {
			if (null == uploadMessage && null == uploadMessageAboveL) {
				return;
			}
			Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
			// The Uri-array callback takes precedence and goes to handleFileChooserResult, which
			// can also read multiple selections.
			if (uploadMessageAboveL != null) {
				handleFileChooserResult(requestCode, resultCode, data);
			} else if (uploadMessage != null) {
				uploadMessage.onReceiveValue(result);
				uploadMessage = null;
			}
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_webview);
		campaignHelper = new ApkDownloader(this);
		channelId = ((TangYuanApp) getApplication()).getChannelId();
		// A missing network only produces a warning; loading still goes ahead.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			ToastUtil.showShortToast(getApplicationContext(), "没有网络连接、请检查手机网络设置。");
		}
		// EventBus rejects registering the same subscriber twice, hence the check.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		followHelper = new UserFollowHelper(this);
		// The "url_ad" extra is used only when the WEBVIEW_ACTION extra is empty. url must be set
		// before initViews, which matches it against the no-title-bar domains.
		url = getIntent().getStringExtra(AppConstants.WEBVIEW_ACTION);
		getIntent().getStringExtra("activityName");
		targetUrl = getIntent().getStringExtra("targerurl");
		if (TextUtils.isEmpty(url)) {
			url = getIntent().getStringExtra("url_ad");
		}
		initViews();
		initWebView();
		// Not forced, so an already unpacked bundle of the right version is opened without
		// downloading.
		loadActivity(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			webView.destroy();
		}
		url = null;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UserLoginMessage message) {
		String id = message.getCallbackId();
		if (StringUtil.isNotEmpty(id)) {
			syncCookies(this, url);
			callJsCallback(id, "true");
		} else {
			loadUrl(url);
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UserLogoutMessage message) {
		syncCookies(this, url);
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(JSBookFavoritedMessage msg) {
		handleJsCallback(msg.getData());
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(JSFollowUserMessage msg) {
		handleJsCallback(msg.getData());
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(JSCommentPublishedMessage msg) {
		handleJsCallback(msg.getData());
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(JSPumpkinSendMessage msg) {
		handleJsCallback(msg.getData());
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(JSShareToSNSMessage msg) {
		handleJsCallback(msg.getData());
	}
	
	private void handleJsCallback(Bundle data) {
		String callbackId = data.getString("callbackid");
		String respoData = data.getString("respoData");
		callJsCallback(callbackId, respoData);
	}
	
	/**
	 * respoData is inserted unquoted, so it must already be a JavaScript expression. "true" gives
	 * TYClient.callback('id',true), and a string must arrive with its own quotes, as appinfo
	 * builds it. Exceptions from loadUrl are printed and swallowed.
	 */
	private void callJsCallback(String callbackid, String respoData) {
		try {
			webView.loadUrl("javascript:TYClient.callback('" + callbackid + "'," + respoData + ")");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same location as buildLocalUrl, but as a plain file path; loadActivity uses it to test
	 * whether a bundle was unpacked.
	 */
	private String getActivityIndexPath(String activity_name) {
		return getFilesDir() + "/storyapp/webroot/activity/" + activity_name + "/" + "index.html";
	}

	/**
	 * Copies the app's stored cookies into the WebView CookieManager. Each becomes
	 * "name=value;domain=d" set under its own domain d, and cookies without a domain are skipped.
	 */
	public void syncCookies(Context context, String url) {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// From Lollipop on, third-party cookies are enabled per web view.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			cookieManager.setAcceptThirdPartyCookies(webView, true);
		}
		List<Cookie> cookies = DatabaseHelper.getInstance()
				.getTangYuanDatabase().getCookieDao()
				.getCookieStoreByLocalCookies().getCookies();
		int cookiesCount = cookies == null ? 0 : cookies.size();
		// 如果cookies为空了，将原来的cookies也清空处理，防止cookie残留问题。
		if (cookiesCount <= 1) {
			cookieManager.removeAllCookie();
		}
		for (int i = 0; i < cookiesCount; i++) {
			Cookie cookie = cookies.get(i);
			String domain = cookie.getDomain();
			if (domain != null) {
				cookieManager.setCookie(domain, cookie.getName() + "="
						+ cookie.getValue() + ";domain=" + domain);
			}
		}
		// Persists the cookies before the next load: flush on Lollipop and later,
		// CookieSyncManager on older systems.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			cookieManager.flush();
		} else {
			CookieSyncManager.getInstance().sync();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Buttons with no history to move through look pressed and ignore clicks. A share popup
		// still open when the user returns from a share target is closed.
		backButton.setPressed(!webView.canGoBack());
		backButton.setClickable(webView.canGoBack());
		forwardButton.setPressed(!webView.canGoForward());
		forwardButton.setClickable(webView.canGoForward());
		if (shareHelper != null && shareHelper.isShowing()) {
			shareHelper.dismiss();
		}
	}

	public void onclick(View view) {
		switch (view.getId()) {
			case R.id.back:
				webView.goBack();
				break;
	
			case R.id.forward:
				webView.goForward();
				break;
	
			// Forces a fresh bundle download for campaigns; an http address is just loaded again.
			case R.id.refresh:
				loadActivity(true);
				break;
	
			case R.id.close:
				finish();
				break;
	
			default:
				break;
		}
	}

	private void loadActivity(boolean force)
	{
		String activityRoot;
		if((url!=null)&&(url.startsWith("http")))
		{
			loadUrl(url);
			return;
		}
		if(targetUrl == null) return;
		String activity_url = targetUrl.substring(15);
		String activity_url_tail = "";
		int datecode = 1;
		int pos = activity_url.lastIndexOf("-");
		if (pos > 0) {
			activity_url_tail = activity_url.substring(pos + 1);
			datecode = Integer.parseInt(activity_url_tail);
			activity_url_tail = activity_url.substring(0, activity_url.lastIndexOf("-"));
		} else {
			activity_url_tail = activity_url;
			datecode = 1;
		}
		// A download is forced when VERSION is missing, when it differs from datecode (unparsable
		// contents count as -1), or when index.html is missing.
		if (FileUtil.sdcardReady(this)) {
			activityRoot = getFilesDir() + "/storyapp/webroot/activity/";
			String path = activityRoot + activity_url_tail + "/VERSION";
			
			File version = new File(path);
			if (version.exists() && version.isFile()) {
				String ver = FileUtil.readFiletoBuffer(path);
				int oldver = -1;
				try
				{
					oldver = Integer.parseInt(ver);
				}catch(NumberFormatException e){
					e.printStackTrace();
				}
				if (datecode != oldver) {
					force = true;
				}
			}else{
				force = true;
			}
			
			File index = new File(getActivityIndexPath(activity_url_tail));
			if(!index.exists()){
				force = true;
			}
			
			// The download runs off the UI thread and the task loads the page itself when done, so
			// the page is loaded below only when no download starts.
			if (force) {
				new ActivityZipTask().execute(this,activity_url,activityRoot,activity_url_tail,String.valueOf(datecode));
			}
		} else
			force = false;
		// When storage is not ready, no download starts and the local address is loaded as it is.
		if (!force) {
			url = buildLocalUrl(activity_url_tail);
			loadUrl(url);
		}
	}
	
	
	/**
	 * Puts the address in the WEBVIEW_ACTION extra, so loadActivity takes the remote path when it
	 * starts with "http".
	 */
	public static void start(Context context, String url) {
		Intent intent = new Intent(context, GeneralWebViewActivity.class);
		intent.putExtra(AppConstants.WEBVIEW_ACTION, url);
		context.startActivity(intent);
	}
	

	/**
	 * Null addresses are ignored. Loads through here refresh cookies first, while loadUrlSafely
	 * alone keeps the current ones, as in-page navigation does.
	 */
	private void loadUrl(String url) {
		if (url == null)
			return;
		syncCookies(this, url);
		loadUrlSafely(url);
	}
	
	/**
	 * Exceptions from loadUrl are printed and swallowed, so a failed load leaves the current page
	 * shown.
	 */
	private void loadUrlSafely(String url) {
		try {
			webView.loadUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi", "JavascriptInterface" })
	private void initWebView() {
		webView = (WebView) findViewById(R.id.wv_webview);
		WebSettings ws = webView.getSettings();
		if (ws != null) {
			ws.setJavaScriptEnabled(true);
			ws.setCacheMode(WebSettings.LOAD_DEFAULT);
			int apiLevel = Build.VERSION.SDK_INT;
			// API level 10 bypasses the cache; above 10 the page gets a wide viewport and zoom,
			// without the built-in zoom controls.
			if (apiLevel == 10) {
				ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
			}
			if (apiLevel > 10) {
				ws.setBuiltInZoomControls(false);
				ws.setUseWideViewPort(true);
				ws.setSupportZoom(true);
			}
			ws.setDomStorageEnabled(true);
			ws.setAllowFileAccess(true);
			ws.setAllowContentAccess(true);
			ws.setLoadWithOverviewMode(true);
		}
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		webView.getSettings().setBlockNetworkImage(false);

		// Plugins set up the web view before this class attaches its own clients and bridge.
		WebViewPlugins.getInstance().setupWebView(webView, getApplicationContext());
		webView.setWebViewClient(new PageWebViewClient());
		// Page scripts reach JsBridge as window.AndroidNativeClient.
		webView.addJavascriptInterface(new JsBridge(), "AndroidNativeClient");
		webView.setWebChromeClient(new WebChromeClient() {
			
			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (titleView != null) {
					titleView.setText(title);
				}
			}

			@Override
			public void onCloseWindow(WebView window) {
				// Closing a window detaches and destroys the popup, so a later onCreateWindow
				// starts from a new view.
				if (popupWebView != null) {
					popupWebView.setVisibility(View.GONE);
					webView.removeView(popupWebView);
					popupWebView.destroy();
					popupWebView = null;
				}
			}
			
			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog,
					boolean isUserGesture, Message resultMsg) {
				// The new view is handed back through the WebViewTransport in resultMsg, and
				// sendToTarget lets the WebView finish opening the window. It shares this chrome
				// client and uses PageWebViewClient, whose onPageStarted leaves pageUrl unchanged
				// for it.
				popupWebView = new WebView(view.getContext());
				view.addView(popupWebView);
				WebSettings ws = popupWebView.getSettings();
				if (ws != null) {
					ws.setJavaScriptEnabled(true);
				}
				popupWebView.setWebViewClient(new PageWebViewClient());
				popupWebView.setWebChromeClient(this);
				WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
				transport.setWebView(popupWebView);
				resultMsg.sendToTarget();
				return true;
			}
			
			@Override
			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result)
            {
                // Returning true makes this dialog the answer to the confirm. Since it cannot be
                // cancelled, each path ends in exactly one of confirm or cancel.
                new AlertDialog.Builder(GeneralWebViewActivity.this)
                .setMessage(message)
                .setNegativeButton(android.R.string.cancel,
                        new AlertDialog.OnClickListener()
                {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which)
                    {
                        result.cancel();
						SensorsDataAutoTrackHelper.trackDialog(dialog, which);
					}
                })
                .setPositiveButton(android.R.string.ok,
                        new AlertDialog.OnClickListener()
                {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which)
                    {
                        result.confirm();
						SensorsDataAutoTrackHelper.trackDialog(dialog, which);
					}
                })
                .setCancelable(false)
                .create()
                .show();
                return true;
            };

			
			public boolean onShowFileChooser(WebView webView,
					ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				if ("image/*".equals(fileChooserParams.getAcceptTypes()[0])) {
					uploadMessageAboveL = filePathCallback;
					GeneralWebViewActivity.this.openFileChooser();
					return true;
				}else{
					if(WebViewPlugins.getInstance().handleFileChooser(webView, filePathCallback, currentActivity, fileChooserParams)){
						return true;
					}else{
						filePathCallback.onReceiveValue(null);
						return true;
					}
				}
			}

		});
		webView.setDownloadListener(new DownloadHandler());
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.tv_title);
		backButton = (ImageView) findViewById(R.id.back);
		forwardButton = (ImageView) findViewById(R.id.forward);
		refreshButton = (ImageView) findViewById(R.id.refresh);
		bottomBar = findViewById(com.umeng.airec.R.id.bottom);
		// Hides the bottom bar when url contains any configured no-title-bar domain. This runs
		// once, so later navigation does not change it.
		List<String> banTitleBarUrls = AppConfigManager.getInstance().getNoTitleBarDomains();
		for (int i = 0; i < banTitleBarUrls.size(); i++) {
			if(url != null && url.contains(banTitleBarUrls.get(i))){
				bottomBar.setVisibility(View.GONE);
			}
		}
		// Appears before any page loads, and onPageFinished dismisses it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载");
		progressDialog.show();
		// The share popup exists only when ShareClient has an instance; without it, snsShare
		// stores its fields but shows nothing.
		if (ShareClient.getInstance() != null) {
			shareHelper = new SharePopupWindow(this, new ShareInfo() {
				@Override
				public String getBookTitle() {
					// Falls back to a fixed title, and below a fixed link, when the page gave
					// none.
					return shareTitle == null ? "StoryApp" : shareTitle;
				}
				
				@Override
				public String getImageLocalPath() {
					// Each call copies the bundled default image into the share temp directory and
					// shares that file.
					String dest = StoragePaths.shareTempDir + File.separator + "img_share_to_sns_default.jpg";
					AssetCopier.copyAssetToFile("img_share_to_sns_default.jpg", dest);
					return dest;
				}
				
				@Override
				public String getChapterUrl() {
					return null;
				}
				
				@Override
				public String getChapterTitle() {
					return null;
				}
				
				@Override
				public String getShareContent() {
					return shareContent;
				}
				
				@Override
				public String getDescription() {
					return shareDesc;
				}
				
				@Override
				public String getBookId() {
					return null;
				}
				
				@Override
				public int getPosition() {
					return 518;
				}
				
				@Override
				public String getCallbackId() {
					return null;
				}
				
				@Override
				public String getShareUrl() {
					return shareUrl == null ? "http://i.storyapp.example" : shareUrl;
				}
				
				@Override
				public String getBookTag() {
					return TAG;
				}
				
				@Override
				public String getBookName() {
					return shareTitle;
				}
				
				@Override
				public String getSummary() {
					return null;
				}

				@Override
				public String getCoverUrl() {
					return shareIcon;
				}

				@Override
				public String getChapterId() {
					return null;
				}
			});
			shareHelper.setFirstCellShown(false);
		}
	}
	
	/**
	 * The pick returns to onActivityResult with request code 1.
	 */
	private void openFileChooser() {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		startActivityForResult(Intent.createChooser(i, "Image Chooser"), 1);
	}

	/**
	 * Takes, in order: a context, the bundle name with version (e.g. "spring-3"), the root
	 * directory, the bare name ("spring") and the version ("3"). The context and name are kept in
	 * fields for onPostExecute.
	 */
	private class ActivityZipTask extends AsyncTask<Object, Object, Boolean> {
		Context context;
		String activityName;

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				// On success the page switches to the unpacked index.html; on failure only a toast
				// appears and nothing loads.
				url = buildLocalUrl(activityName);
				loadUrl(url);
			} else {
				ToastUtil.showShortToast(context, "下载活动失败");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			boolean ret = false;
			try {
				context = (Context) params[0];
				String url = (String) params[1];
				String localPath = (String) params[2];
				File localDir = new File(localPath);
				if (!localDir.exists()) {
					localDir.mkdirs();
				}
				activityName = (String) params[3];
				String version = (String) params[4];
				if (FileUtil.sdcardReady(context)) {
					// The download address is the configured activity base plus "spring-3.zip".
					// The archive is unpacked into the root, VERSION is then written under
					// "spring" with "3", and the zip is deleted, so a second run with the same
					// version finds it current.
					String urlstr = AppPrefs.getInstance()
							.getConfigSystemActivity() + url + ".zip";
					File zip = ActivityRequest.getInstance().downloadFile(urlstr, localPath, url + ".zip");
					if (zip != null && zip.exists()) {
						String zipfile = zip.getPath();
						XZip.UnZipFolder(zipfile, localPath);
						FileUtil.Write(localPath + activityName + "/VERSION",version);
						FileUtil.deleteFile(zipfile);
						ret = true;
					}
				}
			} catch (Exception ex) {
				// Any failure writes the stack trace and each nested cause to a file on external
				// storage, replacing that file's previous contents, and the task reports false.
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				ex.printStackTrace(pw);
				Throwable cause = ex.getCause();
				while (cause != null) {
					cause.printStackTrace(pw);
					cause = cause.getCause();
				}
				String result = sw.toString();
				pw.close();
				String path = Environment.getExternalStorageDirectory()
						.getPath() + "/storyapp_crash_huodong.txt";
				File file = new File(path);
				FileWriter fw = null;
				try {
					if (!file.exists()) {
						file.createNewFile();
						fw = new FileWriter(file);
						fw.write(result);
						fw.flush();
						fw.close();
					} else {
						fw = new FileWriter(file);
						fw.write(result);
						fw.flush();
						fw.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return ret;
		}
	}

	private String buildLocalUrl(String activity_url_tail) {
		return "file:///" + getFilesDir()
				+ "/storyapp/webroot/activity/" + activity_url_tail
				+ "/index.html";
	}

	/** Whether the page shown is one of the app's own: a campaign page it unpacked, or a page of its hosts. */
	private boolean isAppPage() {
		// pageUrl is written on the UI thread by onPageStarted, while bridge methods call this
		// from their own thread; volatile makes the latest value visible there.
		return isAppPage(pageUrl, getFilesDir() + "/storyapp/webroot/activity/");
	}

	/** Whether a page is one of the app's own: a page under localRoot, or a page of its hosts (*.example, lordalio.com). */
	public static boolean isAppPage(String pageUrl, String localRoot) {
		// Null or scheme-less addresses count as foreign. A file address passes only when its
		// path, normalised by File (so "//data/x" becomes "/data/x"), starts with localRoot. An
		// http(s) address passes when its host ends with ".example" or is the listed domain or a
		// subdomain of it.
		Uri page = pageUrl == null ? null : Uri.parse(pageUrl);
		if (page == null || page.getScheme() == null) return false;
		if (page.getScheme().equals("file")) {
			return page.getPath() != null && new File(page.getPath()).getPath().startsWith(localRoot);
		}
		String host = page.getHost();
		return (page.getScheme().equals("http") || page.getScheme().equals("https")) && host != null
				&& (host.endsWith(".example") || host.equals("lordalio.com") || host.endsWith(".lordalio.com"));
	}

	private class PageWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (url.startsWith("http://") || url.startsWith("https://")) {
				String ua = "url";
				String loadsui = MD5.hexdigest(ua);
				String finalScript = "";
				finalScript += "var newscript = document.createElement(\"iframe\");";
				finalScript += "newscript.setAttribute(\"style\",\"position: absolute; bottom: -999px; left: -999px; width: 1px; height: 1px; display:none\");";
				finalScript += "newscript.setAttribute(\"src\",\"http://static.storyapp.example/activity/sign/activity_stat.html?source=webview_"+ loadsui + "\");";
				finalScript += "newscript.setAttribute(\"frameborder\",\"0\");";
				finalScript += "document.body.appendChild(newscript);";
				view.loadUrl("javascript:" + finalScript);
			}

			// Finishing a page re-syncs the navigation buttons, stops the refresh spinner and
			// dismisses the first-load dialog while the activity is not stopped.
			backButton.setPressed(!webView.canGoBack());
			backButton.setClickable(webView.canGoBack());
			forwardButton.setPressed(!webView.canGoForward());
			forwardButton.setClickable(webView.canGoForward());
			if (null != loadingAnimation) {
				loadingAnimation.stop();
				refreshButton.setImageResource(R.drawable.webview_refresh);
			}
			if (null != progressDialog && progressDialog.isShowing() && !isActivityStopped()) {
				progressDialog.dismiss();
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Only the main web view updates pageUrl, so pages in a popup never decide the
			// bridge's checks.
			if (view == webView) pageUrl = url;
			refreshButton.setImageResource(R.anim.anim_loading_webreload);
			loadingAnimation = (AnimationDrawable) refreshButton.getDrawable();
			loadingAnimation.start();
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Any certificate error cancels the load.
			handler.cancel();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			// The request form delegates to the String form, so both paths share one set of rules.
			return shouldOverrideUrlLoading(view, 
					Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? request.getUrl().toString(): request.toString());
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			try {
				if (url.startsWith("https://wx.tenpay.com/")) {
					// Pages under this payment host are loaded with a fixed Referer header instead
					// of the default.
					Map<String,String> extraHeaders = new HashMap<String, String>();  
		            extraHeaders.put("Referer", "http://h5.payportal.example/pay/result");  
		            webView.loadUrl(url, extraHeaders);  
					return true;
				} else if (url.endsWith(".apk")) {
					GeneralWebViewActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							campaignHelper.startDownload(url);
						}
					});
					return true;
				} else if (url.startsWith("http://") || url.startsWith("https://")) { // load the web page
					refreshButton.setImageResource(R.anim.anim_loading_webreload);
					loadingAnimation = (AnimationDrawable) refreshButton.getDrawable();
					loadingAnimation.start();
					lastUrl = url;
					loadUrlSafely(url);
					return true;
				} else if (url.startsWith("typ://")) {
					RouteLauncher.launch(GeneralWebViewActivity.this, url);
					return  true;
				} else if(!url.startsWith("file") && canHandleIntent(getApplicationContext(), intent)){
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					return true;
				} else if (url.startsWith("weixin://")){
					try {
						startActivity(intent);
					} catch (Exception e) {
						ToastUtil.showShortToast(GeneralWebViewActivity.this, "无法支付，请安装微信！");
					}
					return true;
				}else if (url.startsWith("alipays://")) {
					try {
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}  
				// mqq
				else if (url.startsWith("wtloginmqq://ptlogin/qlogin")) {
					try{
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}else {
					// Unmatched addresses return false so the WebView loads them itself; any
					// exception above does the same.
					return false;
				}
			} catch (Exception e) {
				return false;
			}
		}
	}

	private class DownloadHandler implements DownloadListener {
		/**
		 * Each download a page starts is handed to whatever app views its address, not fetched
		 * here.
		 */
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			GeneralWebViewActivity.this.startActivity(intent);
		}
	}
	
	/**
	 * Page JavaScript calls these methods on a WebView thread, not the UI thread, so UI work is
	 * posted to handler or runOnUiThread. favorBook, unfavorBook, follow, unfollow, login,
	 * releaseComment and sendPumpkin first check isAppPage and do nothing for other pages.
	 */
	final class JsBridge {
		@JavascriptInterface
		public void alert(final String text) {
			handler.post(new Runnable() {
				@Override
				public void run() {
			try {
				new AlertDialog.Builder(GeneralWebViewActivity.this).setTitle("")
						.setMessage(text)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							@SensorsDataInstrumented
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								SensorsDataAutoTrackHelper.trackDialog(dialog, which);
							}
						}).create().show();
			} catch (Exception e) {
			}
				}
			});
		}

		@JavascriptInterface
		public void appinfo(final String callbackid) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Builds e.g. 'android|120|3.2.0|storyapp|channel', quotes included, so
					// callJsCallback passes it to the page as a string literal.
					StringBuffer sb = new StringBuffer("'");
					sb.append("android").append("|");
					sb.append(TangYuanApp.getInstance().getVersionCode() + "")
							.append("|");
					sb.append(TangYuanApp.getInstance().getVersionName() + "")
							.append("|");
					sb.append("storyapp").append("|");
					sb.append(channelId).append("'");
					callJsCallback(callbackid, sb.toString());
				}
			});
		}

		@JavascriptInterface
		public void callByArgs(String args) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The argument is not read; each call makes the page run its wave2() function.
					loadUrlSafely("javascript:wave2()");
				}
			});
		}

		@JavascriptInterface
		public void favorBook(String bookid, String callbackid) {
			if (!isAppPage()) return;
			ReadBook book = new ReadBook();
			book.setId(bookid);
			FavoriteBookTask task = new FavoriteBookTask(GeneralWebViewActivity.this, book, true, "webView");
			// The callback id goes to the task, which is expected to report back through a
			// JSBookFavoritedMessage.
			String[] params = { callbackid };
			task.execute(params);
		}

		@JavascriptInterface
		public void follow(String friendid, String callbackid) {
			if (!isAppPage()) return;
			followHelper.followWithCallback(friendid, callbackid);
		}

		@JavascriptInterface
		public void login(final String callbackid) {
			if (!isAppPage()) return;
			handler.post(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(GeneralWebViewActivity.this, AccountLoginActivity.class);
					// An empty callback id is left out, so the login message later triggers a
					// reload instead of a page callback.
					if (StringUtil.isNotEmpty(callbackid)) {
						intent.putExtra("callbackId", callbackid);
					}
					startActivity(intent);
				}
			});
		}

		@JavascriptInterface
		public void releaseComment(String bookid, String callbackid) {
			if (!isAppPage()) return;
			// Logged-out users are sent to login without a callback. Otherwise bookid must parse
			// as a long for the comment screen.
			if (!AccountManager.getInstance().isLoggedIn()) {
				Intent intent = new Intent(GeneralWebViewActivity.this, AccountLoginActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(GeneralWebViewActivity.this, NewCommentActivity.class);
				intent.putExtra("bookid", Long.parseLong(bookid));
				intent.putExtra("callbackid", callbackid);
				startActivity(intent);
			}
		}

		@JavascriptInterface
		public void returnApp() {
			finish();
		}

		@JavascriptInterface
		public void sendPumpkin(final String userId, final String callbackid) {
			if (!isAppPage()) return;
			if (!AccountManager.getInstance().isLoggedIn()) {
				final Intent intent = new Intent(GeneralWebViewActivity.this, AccountLoginActivity.class);
				startActivity(intent);
			} else {
				handler.post(new Runnable() {
				@Override
				public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(GeneralWebViewActivity.this);
				builder.setMessage("确定要送南瓜么?");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						PumpkinSendTask task = new PumpkinSendTask();
						task.execute(userId, callbackid);
						SensorsDataAutoTrackHelper.trackDialog(dialog, id);
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						SensorsDataAutoTrackHelper.trackDialog(dialog, id);
					}
				});
				dialog = builder.create();
				dialog.show();
				}
				});
			}
		}

		@JavascriptInterface
		public void unfavorBook(String bookid, String callbackid) {
			if (!isAppPage()) return;
			ReadBook book = new ReadBook();
			book.setId(bookid);
			FavoriteBookTask task = new FavoriteBookTask(GeneralWebViewActivity.this, book, false, "webView");
			String[] params = { callbackid };
			task.execute(params);
		}

		@JavascriptInterface
		public void unfollow(String friendid, String callbackid) {
			if (!isAppPage()) return;
			followHelper.unfollowWithCallback(friendid, callbackid);
		}
		
		@JavascriptInterface
		public void snsShare(final String title, final String content, final String url, final String imageUrl, final String desc) {
			// Fields are written on the bridge thread and read when the popup shares. This form
			// clears any share-type filter and hides the first cell.
			shareTitle = title;
			shareContent = content;
			shareUrl = url;
			shareIcon = imageUrl;
			shareDesc = desc;
			if (shareHelper != null) {
			   runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					shareHelper.setShareTypes((String[])null);
					shareHelper.setFirstCellShown(false);
					shareHelper.showAtLocation(bottomBar, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}); }
		}
		
		@JavascriptInterface
		public void snsShare(final String title, final String content, final String url, final String imageUrl, final String shareTypes, final String desc) {
			// An empty type list does nothing at all; a comma list such as "a,b" limits the popup
			// to those two types.
			if (StringUtil.isEmpty(shareTypes)) {
				return;
			}
			shareTitle = title;
			shareContent = content;
			shareUrl = url;
			shareIcon = imageUrl;
			shareDesc = desc;
			if (shareHelper != null) {
			   runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					shareHelper.setShareTypes(shareTypes.split(","));
					shareHelper.showAtLocation(bottomBar, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}); }
		}
		
		@JavascriptInterface
		public void showDialogAd(final String url, final long duration, final String shareurl) {
			shareUrl = shareurl;
			adUrl = url;
			adDuration = duration;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (adDialog != null) {
						adDialog.dismiss();
						adDialog = null;
					}
					adDialog = new LocationAdDialog(GeneralWebViewActivity.this, adUrl, adDuration);
					adDialog.show();
				}
			});
		}
	}
	
	/**
	 * 赠送
	 */
	class PumpkinSendTask extends AsyncTask<String, Integer, Boolean> {
		String errorMessage = null;

		@Override
		protected Boolean doInBackground(String... params) {
			String userid = params[0];
			String callbackid = params[1];
			try {
				SyncManager.getInstance().pushAction(userid, 1, callbackid);
			} catch (ErrorMsgException e) {
				errorMessage = e.getErrorMsg();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			try {
				// Dismisses the confirmation dialog only while the activity is not stopped.
				// Exceptions while showing the result are swallowed.
				if (dialog != null && dialog.isShowing() && !isActivityStopped()) {
					dialog.dismiss();
				}
				if (result) {
					ToastUtil.showShortToast(GeneralWebViewActivity.this, "赠送成功");
				} else {
					ToastUtil.showShortToast(GeneralWebViewActivity.this, errorMessage);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * True when at least one activity resolves the Intent; a NullPointerException from the query
	 * counts as false.
	 */
	public boolean canHandleIntent(Context context, Intent intent) {
		boolean result = true;
		try {
			result = !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
		} catch (NullPointerException e) {
			result = false;
		}
		return result;
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode != 1) {
			// Wrong request code
			return;
		}
		if (uploadMessageAboveL == null) {
			// Unexpected callback
			return;
		}
		Uri[] results = null;
		if (resultCode == RESULT_OK) {
			if (intent != null) {
				String dataString = intent.getDataString();
				ClipData clipData = intent.getClipData();
				if (clipData != null) {
					results = new Uri[clipData.getItemCount()];
					for (int i = 0; i < clipData.getItemCount(); i++) {
						ClipData.Item item = clipData.getItemAt(i);
						results[i] = item.getUri();
					}
				}
				if (dataString != null)
					results = new Uri[] { Uri.parse(dataString) };
			}
		}
		uploadMessageAboveL.onReceiveValue(results);
		uploadMessageAboveL = null;
	}
}
