/*
 * Handles three kinds of launch in one screen: a WeChat authorization request ("login" or
 * "getOpenId"), a notification tap that routes to a page, and a share described by the "sharedata"
 * bundle. onCreate picks the path from the WX_TYPE extra and whether that bundle exists. For
 * shares, ShareManager first fills shareContent and shareTitle. Then ShareTask or the edit screen
 * uses them, and results come back through onResp, ShareCallback or the task callbacks. Most share
 * outcomes go through sendResult, and the single progressDialog field is shared by both tasks and
 * the result callbacks.
 */
package com.lordalio.wxapi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.sharekit.OAuth2Config;
import com.ixneren.gluepudding.sharekit.ShareClient;
import com.ixneren.gluepudding.sharekit.shareclient.ShareWXListener;
import com.ixneren.gluepudding.sharekit.shareclient.WXShare;
import com.ixneren.gluepudding.util.IntentDataManger;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.ixneren.gluepudding.util.WeakReferenceHandler;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.net.request.ContentApiRequest;
import com.lordalio.toast.ToastUtil;
import com.lordalio.message.jscallback.JSShareToSNSMessage;
import com.lordalio.message.user.withdraw.WeiXinLoginMessage;
import com.lordalio.module.common.task.ShareBookTask;
import com.lordalio.module.common.router.RouteLauncher;
import com.lordalio.module.portlet.HomeActivity;
import com.lordalio.module.share.ShareManager;
import com.lordalio.module.share.ShareTemplateStore;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengAnalytics;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends AnalyticsSupportActivity implements IWXAPIEventHandler {
	/**
	 * Bound only inside initShareView, which runs only for share types 257 and 265; on every other
	 * path both stay null.
	 */
	private TextView titleText = null;
	private EditText contentEdit = null;
	private IWXAPI api;
    private String callbackId = null;// 外部页面回传关键字
    /**
     * Replaced by each ShareTask run and also passed to Tencent.onActivityResultData, so results
     * arriving in onActivityResult reach the listener of the latest share.
     */
    private ShareCallback uiListener;
    /**
     * Overwritten from the WX_TYPE extra and may become null; "login" or "getOpenId" switches
     * onCreate and onResp to the authorization flow, anything else means a share.
     */
    private String wxType ="";
    Bundle shareData = null;
    /**
     * Set only when the object stored under the bundle's data_key is a ReadBook; submitShareRecord
     * prefers it over the bookid fields.
     */
    private ReadBook readBook;
    /**
     * Filled by ShareManager's onContentReady; ShareTask falls back to the bundle's share_title
     * only when shareTitle is empty.
     */
    private String shareContent = null;
    private String shareTitle = null;
    /**
     * Set after a type 262 share hands off to the other app, so that returning to this screen
     * closes it even without a result callback.
     */
    private boolean finishOnResume = false;
    
    /**
     * Binds the title and edit box and sets the title from share_type, then asks ShareManager for
     * content. Types 258, 259, 261 and 262 start ShareTask as soon as content is ready, 265 waits
     * for the user, and any other type only fills the edit box.
     */
    private void initShareView(){
    	titleText = (TextView)findViewById(R.id.title_text);
		contentEdit = (EditText)findViewById(R.id.share_content);
		
		if(shareData == null)
		{
			finish();
			return;
		}
		
		// 257 新浪微博, 258 QQ空间, 259 QQ好友, 260 腾讯微博, 261 微信朋友圈, 262 微信好友, 265 书友动态
		int shareType = shareData.getInt("share_type");
		switch(shareType)
		{
		case 257:
			titleText.setText("分享新浪微博");
			break;
		case 258:
			titleText.setText("分享QQ空间");
			break;
		case 259:
			titleText.setText("分享QQ好友");
			break;
		case 260:
			titleText.setText("分享腾讯微博");
			break;
		case 261:
			titleText.setText("分享微信朋友圈");
			break;
		case 262:
			titleText.setText("分享微信好友");
			break;
		case 265:
			titleText.setText("分享书友动态");
			break;
		}
		if(shareType == 261
				|| shareType == 262
				|| shareType == 259
				|| shareType == 258) {
			
			ShareManager.getInstance(this).share(shareData, new ShareManager.ShareCallback() {
				@Override
				public void onContentReady(String content, String title) {
					shareContent = content;
					shareTitle = title;
					new ShareTask().execute(shareType);
				}
			});
		} else if(shareType != 265) {
			ShareManager.getInstance(this).share(shareData, new ShareManager.ShareCallback() {
				@Override
				public void onContentReady(String content, String title) {
					shareContent = content;
					shareTitle = title;
					 contentEdit.setText(shareContent);
				}
			});
		}
    }

	/**
	 * The four listed request codes go to Tencent.onActivityResultData with the current
	 * uiListener; every result, whatever its code, also goes to the Sina share client's
	 * authcallback.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 10103
				|| requestCode == 10104
				|| requestCode == 10105
				|| requestCode == 10107) {
			Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
		}
		ShareClient.getInstance().getSina_share().authcallback(requestCode, resultCode, data);
	}
	
	/**
	 * Records a share only for the listed share_position values. A non-null readBook selects the
	 * ReadBook constructor. Otherwise a non-blank bookid selects the chapter form when chapterid
	 * is non-blank, else the book-only form. With neither, nothing is sent.
	 */
	private void submitShareRecord() {
		if(shareData == null) {
			return;
		}
		int share_position = shareData.getInt("share_position");
        if( share_position == 520
        		||share_position == 514
        		||share_position == 521
        		||share_position == 529
				||share_position == 519
				||share_position == 513
				||share_position == 516){
			int type = shareData.getInt("share_type");
			String bookid = shareData.getString("bookid");
			String chapterid = shareData.getString("chapterid");
			String bookName = shareData.getString("bookname");
			String chapterName = shareData.getString("chapterName");
			String bookTag=shareData.getString("bookTag");
			String from_page=shareData.getString("from_page");
			if (readBook!=null) {
				ShareBookTask task=new ShareBookTask(type,readBook,chapterid,chapterName,from_page);
				task.execute();
			}else if(StringUtil.isNotBlank(bookid)) {
				if(StringUtil.isNotBlank(chapterid)) {
					ShareBookTask task = new ShareBookTask(type, bookid, bookName, bookTag,chapterid,chapterName);
					task.execute();
				} else {
					ShareBookTask task = new ShareBookTask(type, bookid, bookName, bookTag);
					task.execute();
				}
			}
			
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// mDataKey is set from the bundle before the IntentDataManger lookup below, because that
		// lookup reads it.
		shareData = getIntent().getBundleExtra("sharedata");
		if(shareData!=null){
			String data_key=shareData.getString("data_key");
			mDataKey=data_key;
		}
		if(IntentDataManger.Companion.getInstance().getData(mDataKey) instanceof  ReadBook){
			readBook= (ReadBook) IntentDataManger.Companion.getInstance().getData(mDataKey);
		}
		// The two auth modes differ here only by layout; both send the same SendAuth request below
		// and are told apart again in onResp through wxType.
		wxType = getIntent().getStringExtra("WX_TYPE");
		if(wxType!=null && wxType.equals("login")){
			setContentView(R.layout.wx_login_entry);
		}
		if(wxType!=null && wxType.equals("getOpenId")){
			setContentView(R.layout.wx_get_openid_entry);
		}



		// Without a sharedata bundle the only accepted launch is authorization; any other launch
		// finishes at once.
		if(shareData == null){
			if(wxType != null && (TextUtils.equals(wxType,"login")||TextUtils.equals(wxType,"getOpenId"))){
				final SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "123";

				// A fresh API instance is registered with OAuth2Config.WX_APPID before
				// handleIntent and sendReq, so the auth request goes out under that id and the
				// reply comes back to onResp.
				api = WXAPIFactory.createWXAPI(this, null);
				api.registerApp(OAuth2Config.WX_APPID);

				api.handleIntent(getIntent(), this);
				api.sendReq(req);
			}else {
				finish();
				return;
			}
		}else {

			int shareType = shareData.getInt("share_type");
			// Only types 257 and 265 get the editable share screen; the other types share without
			// showing it.
			if(shareType == 265
					|| shareType == 257){
				setContentView(R.layout.wx_share_main);
				initShareView();
			}
			callbackId = shareData.getString("callbackid");

			//明确来自通知栏, 打开指定页面
			if(getIntent().getStringExtra("platformId") != null) {
				boolean success = false;
				Bundle bundle = getIntent().getExtras();
				Set<String> keys = bundle.keySet();
				for (String key : keys) {
					Object obj = bundle.get(key);
					if (StringUtil.isNotBlank(key) && key.contains("extInfo") && obj != null) {
						String extInfo = obj.toString();
						if (StringUtil.isNotBlank(extInfo)) {
							success = true;
							//进行统计
							if (extInfo.startsWith("typ://chapter/")) {
								String[] params = extInfo.substring(14, extInfo.length()).split("/");
								AppPrefs.getInstance().setReadBookId(params[0], params[1], 0);
							}
							//打开对应地址
							RouteLauncher.launch(getApplicationContext(), extInfo, true);
							break;
						}
					}
				}

				// When no extInfo entry qualifies, the home screen is opened with the
				// NitificationPushTarget extra instead.
				if (!success) {
					Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
					intent.putExtra("NitificationPushTarget", true);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}
				finish();
				return;
			} else {
				//调用微信
				api = WXShare.getinsetnce(this).getwxapi();
				api.handleIntent(getIntent(), this);

				new ShareTemplateStore(this);
				if (shareData == null) {
					finish();
					return;
				}
				// Types 258, 259, 261 and 262 start ShareTask as soon as ShareManager supplies
				// content, with no user step; type 265 waits for the share button.
				if (shareType == 261
						|| shareType == 262
						|| shareType == 259
						|| shareType == 258) {

					ShareManager.getInstance(this).share(shareData, new ShareManager.ShareCallback() {
						@Override
						public void onContentReady(String content, String title) {
							shareContent = content;
							shareTitle = title;
							new ShareTask().execute(shareType);
						}
					});
				} else if (shareType != 265) {
					ShareManager.getInstance(this).share(shareData, new ShareManager.ShareCallback() {
						@Override
						public void onContentReady(String content, String title) {
							shareContent = content;
							shareTitle = title;
							if (contentEdit != null) {
								contentEdit.setText(shareContent);
							}
						}
					});
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	

	/**
	 * Repeats the notification routing of onCreate for a running instance but does not finish
	 * afterwards, then stores the intent and hands it to api.handleIntent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		//明确来自通知栏, 打开指定页面
		if(intent.getStringExtra("platformId") != null) {
			boolean success = false;
			Bundle bundle = intent.getExtras();
			Set<String> keys = bundle.keySet();
			for (String key : keys) {
				Object obj = bundle.get(key);
				if (StringUtil.isNotBlank(key) && key.contains("extInfo") && obj != null) {
					String extInfo = obj.toString();
					if (StringUtil.isNotBlank(extInfo)) {
						success = true;
						//进行统计
						if (extInfo.startsWith("typ://chapter/")) {
							String[] params = extInfo.substring(14, extInfo.length()).split("/");
							AppPrefs.getInstance().setReadBookId(params[0], params[1], 0);
						}
						//打开对应地址
						RouteLauncher.launch(getApplicationContext(), extInfo, true);
						break;
					}
				}
			}

			if (!success) {
				Intent homeIntent = new Intent(getApplicationContext(), HomeActivity.class);
				homeIntent.putExtra("NitificationPushTarget", true);
				homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(homeIntent);
			}
		}
		setIntent(intent);
		api.handleIntent(intent, this);

	}

	@Override
	public void onReq(BaseReq req) {
		// Incoming requests are sent back out through the shared WXShare API instead of being
		// handled here.
		WXShare.getinsetnce(this).getwxapi().sendReq(req);
	}

	@Override
	public void onResp(BaseResp resp) {
		
		// Any exception from dismissing the dialog is printed and ignored, so the result is still
		// delivered below.
		try {
			if(progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
		} catch(Exception ec) {
			ec.printStackTrace();
		}
		
		// Only ERR_OK counts as success; every other listed code, and any unlisted one, leaves
		// issuccess false.
		boolean issuccess = false;
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			issuccess = true;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			break;
		case BaseResp.ErrCode.ERR_UNSUPPORT:
			break;
		case BaseResp.ErrCode.ERR_COMM:
			break;
		case BaseResp.ErrCode.ERR_SENT_FAILED:
			break;
		case BaseResp.ErrCode.ERR_BAN:
			break;
			
			
		}
		
		// In the auth modes the response is cast to SendAuth.Resp, and its code, country and
		// errCode are posted as a WeiXinLoginMessage tagged with wxType; share replies go through
		// sendResult instead.
		if(wxType != null && (TextUtils.equals(wxType,"getOpenId")||TextUtils.equals(wxType,"login"))){
			WeiXinLoginMessage weChatLoginMessage=new WeiXinLoginMessage();
			weChatLoginMessage.action = wxType;
			weChatLoginMessage.code = ((SendAuth.Resp)resp).code;
			weChatLoginMessage.country = ((SendAuth.Resp)resp).country;
			weChatLoginMessage.errCode = ((SendAuth.Resp)resp).errCode;
			EventBus.getDefault().post(weChatLoginMessage);
		}else {
			sendResult(issuccess);
		}
		finish();
	}
	
	/**
	 * Shows the share toast from the Boolean that sendResult puts in msg.obj; toString yields
	 * "true" or "false", which parseBoolean turns back into the flag.
	 */
	Handler handler = new WeakReferenceHandler<>(this, new WeakReferenceHandler.IHandlerMessageByRef<WXEntryActivity>() {
		public void handleMessageByRef(WXEntryActivity outter, Message msg) {
			boolean isSuccess = Boolean.parseBoolean(msg.obj.toString());
			ToastUtil.show(WXEntryActivity.this, isSuccess ? "分享成功" : "分享失败");
		};
	});

	@Override
	public void onResume() {
		super.onResume();
		// finishOnResume is set only by a type 262 share, so coming back from the other app closes
		// this screen.
		if (finishOnResume) {
			finish();
		}
	}

	/**
	 * Cancel just finishes. Share hides the keyboard and rejects blank text with a toast. It then
	 * posts type 265 text through ShareToServerTask and sends every other type through ShareTask.
	 */
	public void onclick(View view) {
		switch (view.getId()) {
			case R.id.btn_cancel:
				finish();
				break;
			case R.id.share:
				InputMethodManager inputManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				if(StringUtil.isBlank(contentEdit.getText().toString()))
				{
					ToastUtil.show(this, "内容不能是空哦!");
					return;
				}
				int shareType = shareData.getInt("share_type");
				if (shareType == 265) {
					new ShareToServerTask().execute(String.valueOf(shareData.getInt("share_position")),
							shareData.getString("bookid"),
							shareData.getString("chapterid"),
							contentEdit.getText().toString()
					);
				} else {
					new ShareTask().execute(shareType);
				}
				break;
		}
	}
	
	/**
	  * 调用微信方法
	  * @param context
	  * @param wxType
	*/
	public static  void startWithWxType( Context context,String wxType){
		// Starts with only WX_TYPE and no sharedata bundle, which onCreate requires for the login
		// and getOpenId flows; any other value makes it finish at once.
		Intent intent = new Intent(context, WXEntryActivity.class);
		intent.putExtra("WX_TYPE", wxType);
		context.startActivity(intent);
	}

	/**
	 * Runs one share of the given type off the main thread. Only type 257 returns its outcome, and
	 * a stopped activity returns false. The other types return null and leave reporting to
	 * uiListener, so onPostExecute then only hides the dialog.
	 */
	@SuppressWarnings("deprecation")
	class ShareTask extends AsyncTask<Integer, Integer, Boolean> {
		String source;
		String type;
		@Override
		protected Boolean doInBackground(Integer... params) {
			if(isActivityStopped) return false;
			
			int sharePosition = shareData.getInt("share_position");
            // iscpi is true only for share_position 531 and is passed to the WeChat and QQ friend
            // shares.
            boolean iscpi = false;
            if(sharePosition == 531)
                iscpi = true;
            
			int shareType = params[0];
			String shareTitle =StringUtil.isEmpty(WXEntryActivity.this.shareTitle)?
					shareData.getString("share_title"):WXEntryActivity.this.shareTitle;  //分享的标题
			
			String shareUrl = shareData.getString("shareurl"); //分享链接
			String imagelocalpath = shareData.getString("imagelocalpath"); //分享图片地址
			String imageUrl = shareData.getString("imageurl"); //分享图片地址
			sharePosition = shareData.getInt("share_position");
			String chapterid = shareData.getString("chapterid");
			String bookid = shareData.getString("bookid");
			source=shareData.getString("shareuisource");
			// source and type feed the share_ok analytics event in onPostExecute; type holds the
			// resolved title.
			type=shareTitle;
			// A new ShareCallback per run; storing it in uiListener lets onActivityResult hand the
			// same instance to Tencent.
			uiListener = new ShareCallback(source,type);
			switch (shareType) {

			case 257:
				// Sina is the only type whose text comes from the edit box and whose result is
				// returned directly.
				String title = contentEdit.getText().toString();
	            return ShareClient.getInstance().share_sina_weibo(title, shareUrl, imagelocalpath,imageUrl);

            case 261:
	            ShareClient.getInstance().share_wx(true, shareTitle, shareContent, shareUrl, imagelocalpath, imageUrl,
	                    uiListener, iscpi);
                break;

            case 259:
	            ShareClient.getInstance().share_qq_friend(shareTitle,
	                    shareContent,
	                    shareUrl,
	                    imagelocalpath,
	                    imageUrl, uiListener,
	                    iscpi);
                break;
            case 258:
	            ShareClient.getInstance().share_qq_qz(
			            shareTitle,
			            shareContent,
			            shareUrl,
			            imageUrl,
			            imagelocalpath, uiListener);
                break;

            // Type 265 hands the edited text to ShareToServerTask and returns null from here.
            case 265:
				new ShareToServerTask().execute(String.valueOf(sharePosition),
						bookid,
						chapterid,
						contentEdit.getText().toString()
				);
                break;
			case 262:
				ShareClient.getInstance().share_wx(false, shareTitle, shareContent, shareUrl, imagelocalpath, imageUrl,
						uiListener, iscpi);
				// Lets onResume close the screen when the user returns from the friend share.
				finishOnResume = true;
                break;

            default:
                break;
			}
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			try {
				if(progressDialog == null) {
					progressDialog = new ProgressDialog(WXEntryActivity.this);
					progressDialog.setMessage("正在分享...");
				}
				progressDialog.show();
			} catch(Exception ec) {}
			
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// A null result means a listener reports the outcome. A non-null result (type 257, or
			// false for a stopped activity) logs share_ok with channel, source and title, sends
			// the result and finishes.
			if(result != null){
				String channelId=((TangYuanApp)WXEntryActivity.this.getApplication()).getChannelId();
				HashMap<String, String> params=new HashMap<String, String>();
				params.put("渠道", channelId);
				params.put("来源", source);
				params.put("类型", type);
				UmengAnalytics.onEventWithParams(WXEntryActivity.this, "share_ok", params);
				sendResult(result);
				finish();
			}
			
			try {
				if(progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
			} catch(Exception ec) {}
		}
	}
	
	/**
	 * Shared by ShareTask, ShareToServerTask, ShareCallback and onResp; null until a task's
	 * onPreExecute creates it.
	 */
	ProgressDialog progressDialog;
	
	/**
	 * Receives outcomes from the Tencent UI SDK (IUiListener) and from the WeChat share client
	 * (ShareWXListener). Success paths report and finish. onError reports failure and finishes,
	 * while sharefail reports failure but leaves the screen open. onCancel finishes unless the
	 * type is 265.
	 */
	class ShareCallback implements IUiListener, ShareWXListener {
		
		String source;
		String type;


		public ShareCallback(String source, String type) {
			super();
			this.source = source;
			this.type = type;
		}

		@Override
		public void onComplete(Object response) {
			String channelId=((TangYuanApp)WXEntryActivity.this.getApplication()).getChannelId();
			HashMap<String, String> params=new HashMap<String, String>();
			params.put("渠道", channelId);
			params.put("来源", source);
			params.put("类型", type);
			UmengAnalytics.onEventWithParams(WXEntryActivity.this, "share_ok", params);

			try {
				if(progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
			} catch(Exception ec) {}
			sendResult(true);
            finish();
		}

		@Override
		public void onError(UiError error) {
            sendResult(false);
            finish();
		}

		@Override
		public void onCancel() {
			try {
				if(progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
			} catch(Exception ec) {}
			
			int shareType = shareData.getInt("share_type");

			if(shareType != 265) {
				finish();
			}
		}

		@Override
		public void shareok() {
			sendResult(true);
			try {
				if(progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
			} catch(Exception ec) {}
			finish();
		}

		@Override
		public void sharefail(String failString) {
			sendResult(false);
			try {
				if(progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
			} catch(Exception ec) {}
		}
	}
	
	/**
	 * Posts the outcome with callbackid for the JS side, records the share only on success, then
	 * queues the toast. isSuccess must be non-null because the ternary and the if unbox it.
	 */
	private void sendResult(Boolean isSuccess) {
		Bundle backData = new Bundle();
		backData.putString("callbackid", callbackId);
		backData.putString("respoData", isSuccess ? "true" : "false");
		
		EventBus.getDefault().post(new JSShareToSNSMessage(isSuccess, backData));
		if(isSuccess) {
			submitShareRecord();
        }
		
		Message msg = new Message();
		msg.obj = isSuccess;
		handler.sendMessage(msg);
	}
	
	/**
	 * Posts the user's text for type 265 shares. The params are share_position, bookid, chapterid
	 * and text, in that order. Positions 520 and 521 use postShareReason with the book only, and
	 * the other listed positions use postShareItemReason with the chapter as well. Any other
	 * position returns false.
	 */
	class ShareToServerTask extends AsyncTask<String, Integer, Boolean> {
		private String errorMessage = null;

		@Override
		protected Boolean doInBackground(String... params) {
			if (isActivityStopped)
				return false;
			boolean result = false;
			try {
				int type = Integer.parseInt(params[0]);
				String bookid = params[1];
				String chapterid = params[2];
				String text = params[3];

				switch (type) {
                case 520:
                case 521:
                    result = ContentApiRequest.getInstance().postShareReason(bookid,text);
                    break;
                case 514:
                case 519:
                case 513:
				case 529:
                    result = ContentApiRequest.getInstance().postShareItemReason(bookid,chapterid,text);
                    break;
				default:
					break;
				}

			} catch (ErrorMsgException e) {
				errorMessage = e.getErrorMsg();
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			try {
				ViewUtil.hideSoftInput(contentEdit);
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(WXEntryActivity.this);
					progressDialog.setMessage("正在分享...");
				}
				progressDialog.show();
			} catch (Exception ec) {
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			try {
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
			} catch (Exception ec) {
			}
			// Success posts the message, records the share and finishes; failure toasts
			// errorMessage and keeps the screen open.
			if (result) {
				EventBus.getDefault().post(new JSShareToSNSMessage(true));
				submitShareRecord();
				ToastUtil.show(WXEntryActivity.this, "分享成功");
				finish();
			} else {
				ToastUtil.show(WXEntryActivity.this, errorMessage);
			}
		}
	}
}
