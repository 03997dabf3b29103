/*
 * Shows a web page in a WebView and gives the page a JavaScript bridge through which it can ask
 * the app to log in, favour books, follow users, send a gift, write a comment or share. Native
 * results go back to the page by loading a javascript: URL that calls TYClient.callback with the
 * callback id the page supplied. Those results arrive through a message observer that onCreate
 * registers and onDestroy removes. Before each load, cookies from the app's local cookie store are
 * copied into the WebView's CookieManager, and the bridge's account actions first check the URL of
 * the page now shown.
 */
package com.lordalio.module.discover;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.R;
import com.lordalio.common.AppConfig;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.manager.MessageManager;
import com.lordalio.content.manager.PpkinManager;
import com.lordalio.module.comment.NewCommentActivity;
import com.lordalio.module.common.manager.FollowManager;
import com.lordalio.module.common.utils.TargetManager;
import com.lordalio.module.discover.campaign.GeneralWebViewActivity;
import com.lordalio.module.login.AccountLoginActivity;
import com.lordalio.module.reader.handle.ReadOperHandler;
import com.lordalio.module.share.ShareContextListener;
import com.lordalio.module.share.ShareMenuPopWin;
import com.lordalio.util.AndroidUtils;
import com.lordalio.util.StringUtils;

import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

/**
 * The web view client callbacks use the buttons, the progress dialog and webView, so onCreate must
 * run initview and initData before the first page loads.
 */
public class DiscoverWebViewActivity extends ActivityAnalyticsSupported {
	
	/**
	 * The start URL taken from the intent extra. While it is null nothing is loaded and every
	 * observed message is ignored; onDestroy sets it to null.
	 */
	private String url;
	/**
	 * The frame animation on the refresh button, replaced whenever a page starts or an http link
	 * is followed, and stopped in onPageFinished.
	 */
	private AnimationDrawable refresh_anim;	
	private Button refresh;
	private Button forward;
	private Button back;
	WebView webView = null;

	CookieManager cookieManager = null;
	ReadOperHandler fav_book=null;
	FollowManager followManager=null;
	private ShareMenuPopWin shareWin = null;
	private String shareContext=null;
	private String sharetitle=null;
	private String imgUrl=null;
	private String shareUrl=null;
	/**
	 * The callback id from the last snsShare call, handed to the share popup through its listener.
	 */
	private String callbackid=null;
	private View bottomview=null;
	/**
	 * Created on the main thread with the activity. Bridge methods use it to run UI work on that
	 * thread, because WebView calls JavascriptInterface methods on a thread of its own.
	 */
	private Handler mWebviewHandler = new Handler();
	
	private AlertDialog send_ppkin_dialog;
	
	/**
	 * respoData is inserted without quotes, so it must already be a JavaScript expression; for
	 * example id cb1 with data true loads javascript:TYClient.callback('cb1',true).
	 */
	private void js_callback(String callbackid,String respoData){
		webView.loadUrl("javascript:TYClient.callback('"+callbackid+"'," + respoData + ")");
	}
	
	/**
	 * Receives app-wide messages from MessageManager; the constructor argument is passed on
	 * unchanged.
	 */
	private MessageManager.HandlerFilterable mHandler = new MessageManager.HandlerFilterable(184553479) {
		@Override
		public void processMessage(Message msg) {
			if(url!=null){
				switch (msg.what) {
				case 4099:
					// A non-empty obj is taken as a callback id: cookies are copied again and the
					// page is told true. Otherwise the start URL is loaded again, which also
					// copies cookies first.
					if(StringUtils.isNotEmpty((String)msg.obj)){
						synCookies(DiscoverWebViewActivity.this, url);
						js_callback((String)msg.obj,"true");
					}else {
						loadurl(url);
					}
					break;
				// Copies cookies again without reloading or calling back.
				case 4100:
					synCookies(DiscoverWebViewActivity.this, url);
					break;
				case 184549377:
				case 184549378:
				case 184549379:
				case 184549380:
				case 184549381:
				case 184549382:
				case 184549383:
					// pass the operation result back to the page's callback
					Bundle bundle=msg.getData();
					// If the bundle has no callbackid, string concatenation turns the null into
					// the text 'null' inside the JavaScript call.
					String callbackid=bundle.getString("callbackid");
					String respodata=bundle.getString("respoData");
					js_callback(callbackid,respodata);
					break;
				}
			}
		}
	};
	
	/**
	 * Being offline only shows a toast; the page load is still attempted.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_act);
		if (!AndroidUtils.isOnline(this)) {
			Toast.makeText(getApplicationContext(), "没有网络连接、请检查手机网络设置。",Toast.LENGTH_SHORT).show();
		}
		// Registered before any page loads, so results for early bridge calls can reach the page.
		MessageManager.getInstance().addNewObserver(mHandler);
		
		url=getIntent().getStringExtra(AppConfig.WEBVIEW_ACTION);
		
		initHandler();
		initview();
		initData();

		loadurl(url);
	}
	
	
	/**
	 * Shown as soon as the view is built and dismissed in onPageFinished and in onDestroy.
	 */
	ProgressDialog dialog;
	private void initview(){
		back=(Button)findViewById(R.id.back);
		forward=(Button)findViewById(R.id.forward);
		refresh=(Button)findViewById(R.id.refresh);
		bottomview=findViewById(R.id.bottom);

		
		dialog=new ProgressDialog(this);
		dialog.setMessage("正在加载");
		dialog.show();
		
		// The listener reads the fields each time it is asked, so whatever snsShare stored last is
		// what gets shared. A null link or title falls back to a fixed default.
		shareWin=new ShareMenuPopWin(this, new ShareContextListener() {
			
			@Override
			public String getShareUrl() {
				return shareUrl==null?"http://share.example":shareUrl;
			}
			
			@Override
			public String getShareTitle() {
				return sharetitle==null?"汤圆":sharetitle;
			}
			
			@Override
			public String getShareMessage() {
				return shareContext;
			}
			
			@Override
			public String getShareImageurl() {
				return imgUrl;
			}
			
			@Override
			public String getShareImageLocalPath() {
				return null;
			}
			
			@Override
			public String getChapterUrl() {
				return null;
			}
			
			@Override
			public String getBookId() {
				return null;
			}
			
			@Override
			public String getChapterId() {
				return null;
			}

			@Override
			public String getCallbackId() {
				return callbackid;
			}

			@Override
			public String getChapterTitle() {
				return sharetitle;
			}

			@Override
			public int getSharePosition() {
				return 518;
			}

			@Override
			public String getBookName() {
				return null;
			}

			@Override
			public String getBookSummary() {
				return null;
			}
			
		});
		shareWin.isShowFeed(false);
	}
	
	private void initHandler(){
		followManager=new FollowManager(this);
		
		// The callback handed to the handler ignores its result.
		fav_book=new ReadOperHandler(new ReadOperHandler.OperHandler(){

			@Override
			public void handler(boolean isFaved, String bid) {
				
			}
			
		}, this);
	}
	
    @SuppressLint({ "SetJavaScriptEnabled", "NewApi", "JavascriptInterface" })
	private void initData(){
        webView=(WebView)findViewById(R.id.web_content);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		// On API level 10 the cache is never read. Above 10, wide viewport and zoom are turned on
		// without the built-in zoom controls. Below 10 the default cache mode stays.
		int currentapiVersion = Build.VERSION.SDK_INT;
		if (currentapiVersion == 10) {//2.3设置缓存为不读取本地缓存
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		}
		if(currentapiVersion > 10){
			webView.getSettings().setBuiltInZoomControls(false);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setSupportZoom(true);
		}
		
        webView.setScrollBarStyle(android.view.View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new ActivityWebViewClient());
        // Every @JavascriptInterface method of the inner class becomes callable from page scripts
        // as AndroidNativeClient.
        webView.addJavascriptInterface(new AndroidJavaScriptInterface(), "AndroidNativeClient");

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                new AlertDialog.Builder(DiscoverWebViewActivity.this)
                        .setMessage(message)
                        .setNegativeButton(android.R.string.cancel,
                  				  new DialogInterface.OnClickListener() {
                 					  public void onClick(DialogInterface dialog,
                                               int which) {
                 						  result.cancel();
                                    }
                                })
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        result.confirm();
                                    }
                                })
                        .setCancelable(false)
                        .create()
                        .show();
                return true;
            }
            
        });
    }
    /**
     * Js调用接口
     */
	final class AndroidJavaScriptInterface {

		/**
		 * Js内调用登录接口
		 * @param callBackId 非空时随登录页面传递
		 */
		@JavascriptInterface
		public void login(final String callBackId) {
			// A callback id is added to the login intent only when it is non-empty.
			if (!isAppPage()) return;
			mWebviewHandler.post(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(DiscoverWebViewActivity.this, AccountLoginActivity.class);
					if (StringUtils.isNotEmpty(callBackId)) {
						intent.putExtra("callbackId",callBackId);
					}
					startActivity(intent);
				}
			});
		}
		
		@JavascriptInterface
		public void favorBook(String bookid,String callbackID){
			if (!isAppPage()) return;
			if(fav_book!=null){
				ReadBook book=new ReadBook();
				book.setId(bookid);
				// The book is identified only by its id, given as the string the page passed.
				fav_book.doFav(true,book, callbackID);
			}
		}
		
		@JavascriptInterface
		public void unfavorBook(String bookid,String callbackID){
			if (!isAppPage()) return;
			if(fav_book!=null){
				ReadBook book=new ReadBook();
				book.setId(bookid);
				fav_book.doFav(false, book,callbackID);
			}
		}
		
		@JavascriptInterface
		public void follow(String userId,String callbackId){
			if (!isAppPage()) return;
			// followManager is set in initHandler before the bridge is added, so it is non-null
			// here.
			followManager.addFollow(userId,callbackId);
		}
		
		@JavascriptInterface
		public void unfollow(String userId,String callbackId){
			if (!isAppPage()) return;
			followManager.removeFollow(userId,callbackId);
		}
		
		@JavascriptInterface
		public void sendPumpkin(String bookId,String callbackId){
			if (!isAppPage()) return;
			// When no one is logged in, the login screen opens without a callback id.
			if (!AccountManager.getInstance().isLogined()) {
				Intent intent = new Intent(DiscoverWebViewActivity.this, AccountLoginActivity.class);
				startActivity(intent);
			} else {
				mWebviewHandler.post(new Runnable() {
				@Override
				public void run() {
				// On confirmation the task receives bookId and then callbackId, in the order
				// doInBackground reads them as params[0] and params[1].
				AlertDialog.Builder builder = new AlertDialog.Builder(DiscoverWebViewActivity.this);
				builder.setMessage("确定要送南瓜么?");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						String [] params = {bookId,callbackId};
						new SendPpkinTask().execute(params);
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				send_ppkin_dialog = builder.create();
				send_ppkin_dialog.show();
				}
				});
			}
		}
		
		@JavascriptInterface
		public void releaseComment(String bookId, String callbackId) {
			if (!isAppPage()) return;
			if (!AccountManager.getInstance().isLogined()) {
				Intent intent = new Intent(DiscoverWebViewActivity.this, AccountLoginActivity.class);
				startActivity(intent);
			} else { // 写书评页面，需要带callbackId回调
				Intent intent = new Intent(DiscoverWebViewActivity.this, NewCommentActivity.class);
				// bookId must be a decimal number; otherwise Long.parseLong throws
				// NumberFormatException on the bridge thread.
				intent.putExtra("bookid", Long.parseLong(bookId));
				intent.putExtra("callbackid", callbackId);
				startActivity(intent);
			}	
		}
		
		@JavascriptInterface
		public void snsShare(String title,String content,String link,String imageUrl,String callbackId){
			// The fields are written on the bridge thread and read later on the UI thread by the
			// share listener when the popup shares.
			sharetitle=title;
			shareContext=content;
			shareUrl=link;
			imgUrl=imageUrl;
			callbackid=callbackId;
			
			mWebviewHandler.post(new Runnable() {
				@Override
				public void run() {
			if (shareWin!=null) {
				// The popup is anchored to the bottom bar, centred horizontally at the bottom.
				shareWin.showAtLocation(bottomview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
				}
			});
		}

		
		@JavascriptInterface
		public void alert(String message) {
			mWebviewHandler.post(new Runnable() {
				@Override
				public void run() {
			// Any exception from building or showing the dialog is caught and dropped.
			try {
				new AlertDialog.Builder(DiscoverWebViewActivity.this)
				.setTitle("")
				.setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
			} catch (Exception e) {
				
			}
				}
			});
		}

        @JavascriptInterface
        public void callByArgs(final String args1) {
            // The argument is not used; the call only runs the page function wave2 on the UI
            // thread.
            mWebviewHandler.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:wave2()");
                }
            });
        }
	}
    
	/**
	 * The url parameter is not read. Every stored cookie is copied, so the set does not depend on
	 * the page.
	 */
	public void synCookies(Context context, String url) {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		CookieStore store = DatabaseHelper.getInstance().getTangYuanDatabase().getCookieDao().getCookieStoreByLocalCookies();
		
		List<Cookie> cook=store.getCookies();
		// A null cookie list counts as zero cookies.
		int ck_count=(cook==null?0:cook.size());
		for(int i=0;i<ck_count;i++){
			Cookie c=cook.get(i);		
			String domain=c.getDomain();
			// A leading dot is stripped, so a domain .a.b is set as a.b, and the cookie string
			// reads name=value;domain=a.b.
			if(domain.startsWith(".")){
				domain=domain.substring(1, domain.length());
			}
			String cookie=c.getName()+"="+c.getValue()+";domain="+domain;
			cookieManager.setCookie(domain, cookie);
		}
		// Flushes the copied cookies so the next request carries them.
		CookieSyncManager.getInstance().sync();
    }
	
	private String cur_url;
	/** The page the web view shows, as it reports each page it starts; the bridge's account actions check it. */
	private volatile String pageUrl;
	
	/**
	 * Cookies are copied before the load so the very first request carries the session; a null URL
	 * does nothing.
	 */
	private void loadurl(String url) {
		if(url!=null){
			synCookies(this,url);
		    webView.loadUrl(url);
		}
	}
	
	/** Whether the page shown is one of the app's own: an activity page it unpacked, or a page of its hosts. */
	private boolean isAppPage() {
		// Passes the shown page's URL and the directory of unpacked activity pages under the app's
		// files directory.
		return GeneralWebViewActivity.isAppPage(pageUrl, getFilesDir() + "/lordalio/webroot/activity/");
	}

	private class ActivityWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("http://")) {
				refresh.setBackgroundResource(R.anim.commonloading);
				refresh_anim=(AnimationDrawable) refresh.getBackground();
				refresh_anim.start();				
				
				cur_url=url;
				webView.loadUrl(url);
				
			} else if (url.startsWith("typ://")) { // “typ://”打头的链接，使用标准本地跳转机制
				TargetManager.parseTarget(DiscoverWebViewActivity.this, url, null);
			} else {
				return false;
			}
			return true;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			super.onPageStarted(view, url, favicon);
			// Recorded before the new page's scripts run, so bridge checks see the page that is
			// now loading.
			pageUrl=url;
			refresh.setBackgroundResource(R.anim.commonloading);
			refresh_anim=(AnimationDrawable) refresh.getBackground();		
			refresh_anim.start();	
					
		}		

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			
			// Each button shows pressed when there is no history in its direction, and accepts
			// clicks only when it can move.
			back.setPressed(!webView.canGoBack());
			back.setClickable(webView.canGoBack());
			forward.setPressed(!webView.canGoForward());
			forward.setClickable(webView.canGoForward());
			// Stays null if no page start or http link came first.
			if (refresh_anim!=null) {
				refresh_anim.stop();
				refresh.setBackgroundResource(R.drawable.webview_refresh_selector);
			}
			// Called on every finish; dismissing a dialog that is already closed has no effect.
			dialog.dismiss();
		}
		
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key walks page history first and leaves the activity only when there is none.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
    
	public void onResume() {
		super.onResume();
		// History may have changed while away, so the buttons are reset from the WebView.
		back.setPressed(!webView.canGoBack());
		back.setClickable(webView.canGoBack());
		forward.setPressed(!webView.canGoForward());
		forward.setClickable(webView.canGoForward());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * refresh reloads the page now shown, falling back to the start URL, and does nothing when the
	 * start URL is null.
	 */
	public void onclick(View view) {
		switch (view.getId()) {
		case R.id.close:
			this.finish();
			break;

		case R.id.back:
			webView.goBack();
			break;
		
		case R.id.forward:
			webView.goForward();
			break;
			
		case R.id.refresh:			
			if (url!=null) {
				loadurl(webView.getUrl()!=null ? webView.getUrl() : url);
			}
			break;
			
		}
	}

	protected void onDestroy(){
		// Dismissed before the window goes away so the dialog is not left attached.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
		MessageManager.getInstance().removeObserver(mHandler);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Clears every cookie in the WebView's CookieManager, so the next instance starts from a
        // fresh copy of the local store.
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
        cur_url=null;
        // With url null, any message that still arrives is ignored.
        url=null;
        if (webView != null) {
            webView.destroy();
        }
	}
	
	/**
	 * Sends one gift for a book in the background and reports the outcome with a toast on the UI
	 * thread.
	 */
	class SendPpkinTask extends AsyncTask<String, Integer, Boolean> {

		String errorMsg = null;
		
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// Sends a count of 1 for the book, passing the callback id on. An
				// ErrorMsgException is turned into a false result with its message kept for
				// onPostExecute.
				PpkinManager.getInstance().sendBookPpkin(params[0], 1,params[1]);
			} catch (ErrorMsgException exception) {
				errorMsg = exception.getErrorMsg();
				return false;
			}
			return true;
		}
		
		protected void onPostExecute(Boolean result) {
			try {
				// Guards the case where the confirmation dialog is already closed, as it is after
				// the OK click cancels it.
				if (send_ppkin_dialog != null && send_ppkin_dialog.isShowing()) {
					send_ppkin_dialog.dismiss();
				}
				if (result) {
					Toast.makeText(DiscoverWebViewActivity.this, "赠送成功", Toast.LENGTH_SHORT).show();
				} else {
					// Shows the message kept from the failure; any exception while showing either
					// toast is caught and dropped.
					Toast.makeText(DiscoverWebViewActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
			}
		}
	}
}
