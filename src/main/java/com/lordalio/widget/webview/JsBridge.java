/*
 * Exposes @JavascriptInterface methods that page script calls to ask the app for login, book
 * favoriting, following, app info, a pumpkin gift, commenting, alerts and an ad dialog. Each
 * method packs its arguments into a Message, with a code from 1 to 12 in what, the callback or
 * message id in obj and other values in a Bundle, and posts it to the given Handler. The static
 * handleMessage then switches on the same codes with a Context and the WebView to start
 * activities, run tasks, show dialogs or call back into the page. Codes must match between the
 * senders and the switch.
 */
package com.lordalio.widget.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.session.SyncManager;
import com.lordalio.module.comment.NewCommentActivity;
import com.lordalio.module.common.task.FavoriteBookTask;
import com.lordalio.module.common.follow.UserFollowHelper;
import com.lordalio.module.discover.campaign.LocationAdDialog;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.toast.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class JsBridge {
	/**
	 * Target for every message; handleMessage runs its work on this Handler's thread rather than
	 * on the thread that calls the interface methods.
	 */
	private Handler handler;
	
	public JsBridge(Handler handler, Context context){
		this.handler = handler;
	}
	
	@JavascriptInterface
	public void login(String callbackId){
		// Code 1; obj carries only the callback id, which handleMessage adds to the login Intent
		// when it is non-empty.
		Message message = handler.obtainMessage();
        message.what = 1;
        message.obj = callbackId;
        message.sendToTarget();
	}
	
	@JavascriptInterface
	public void favorBook(String bookId, String callbackId){
		// Codes 2 and 3 share the same shape and differ only in the boolean that handleMessage
		// passes to FavoriteBookTask.
		Message message = handler.obtainMessage();
        message.what = 2;
        message.obj = callbackId;
        Bundle data = new Bundle();
        data.putString("bookId", bookId);
        message.setData(data);
        message.sendToTarget();
	}
	
	@JavascriptInterface
	public void unfavorBook(String bookId, String callbackId){
		Message message = handler.obtainMessage();
        message.what = 3;
        message.obj = callbackId;
        Bundle data = new Bundle();
        data.putString("bookId", bookId);
        message.setData(data);
        message.sendToTarget();
	}
	
	@JavascriptInterface
	public void appinfo(String callbackId){
		// Builds a single-quoted, pipe-separated string such as
		// 'android|code|name|lordalio|channel', which handleMessage puts as the second argument of
		// the page callback.
		StringBuffer sb = new StringBuffer();
		sb.append("'").append("android").append("|")
		.append("" + TangYuanApp.getInstance().getVersionCode() + "|")
		.append("" + TangYuanApp.getInstance().getVersionName() + "|")
		.append("lordalio").append("|")
		.append(TangYuanApp.getInstance().getChannelId()).append("'");
		
		Message message = handler.obtainMessage();
        message.what = 4;
        message.obj = callbackId;
        Bundle data = new Bundle();
        data.putString("appinfo", sb.toString());
        message.setData(data);
        message.sendToTarget();
	}
	
	@JavascriptInterface
	public void follow(String userId, String callbackId){
		Message message = handler.obtainMessage();
        message.what = 5;
        message.obj = callbackId;
        Bundle data = new Bundle();
        data.putString("userId", userId);
        message.setData(data);
        message.sendToTarget();
	}
	
	@JavascriptInterface
	public void unfollow(String userId, String callbackId){
		Message message = handler.obtainMessage();
        message.what = 6;
        message.obj = callbackId;
        Bundle data = new Bundle();
        data.putString("userId", userId);
        message.setData(data);
        message.sendToTarget();
	}
	
	@JavascriptInterface
	public void sendPumpkin(final String bookId, final String callbackId){
		Message message = handler.obtainMessage();
        message.what = 7;
        message.obj = callbackId;
        Bundle data = new Bundle();
        data.putString("bookId", bookId);
        message.setData(data);
        message.sendToTarget();
	}
	
	@JavascriptInterface
	public void releaseComment(String bookId, String callbackId){
		Message message = handler.obtainMessage();
        message.what = 8;
        message.obj = callbackId;
        Bundle data = new Bundle();
        data.putString("bookId", bookId);
        message.setData(data);
        message.sendToTarget();
	}
	
	@JavascriptInterface
	public void snsShare(String title, String content, String link, String picUrl, String py_share_callback) {
		Message message = handler.obtainMessage();
        message.what = 9;
        // The callback id goes in obj and the bundle holds title, content and link; picUrl is not
        // passed on.
        message.obj = py_share_callback;
        Bundle data = new Bundle();
        data.putString("title", title);
        data.putString("content", content);
        data.putString("link", link);
        message.setData(data);
        message.sendToTarget();
	}
	@JavascriptInterface
	public void snsShare(String title, String content, String link, String imageURL, String lastPartOfUrl, String type) {
		if(StringUtil.isEmpty(lastPartOfUrl)){
		}
	}

	/**
	 * 提示接口
	 * @param msg
	 */

	@JavascriptInterface
	public void alert(String msg){
		Message message = handler.obtainMessage();
        message.what = 10;
        message.obj = msg;
        message.sendToTarget();
	}

	/**
	 * 显示广告对话框
	 * @param id
	 * @param timeout
	 * @param messageId
     */
	@JavascriptInterface
	public void showDialogAd(String id, long timeout, String messageId){
		// The ad id travels under the key "content", and the timeout is stored as a long alongside
		// it.
		Message message = handler.obtainMessage();
		message.what = 12;
		message.obj = messageId;
		Bundle data = new Bundle();
		data.putString("content", id);
		data.putLong("timeout", timeout);
		message.setData(data);
		message.sendToTarget();
	}

	/**
	 * JS回调接口
	 * @param messageId
     */
	@JavascriptInterface
	public void callByArgs(String messageId){
		Message message = handler.obtainMessage();
		message.what = 11;
		message.obj = messageId;
		message.sendToTarget();
	}
	
	/**
	 * Expects a Message built by one of the methods above. Context must be able to start
	 * activities and show dialogs; code 12 also casts it to Activity, so any other Context fails
	 * there. mWebView is used only by codes 4 and 11.
	 */
	public static void handleMessage(Message msg, final Context context, WebView mWebView){
		switch(msg.what){
		case 1:
			String callbackId = (String)msg.obj;
			Intent intent = new Intent(context, AccountLoginActivity.class);
			if(StringUtil.isNotEmpty(callbackId)){
				intent.putExtra("callbackId", callbackId);
			}
			context.startActivity(intent);
			break;
		case 2:
			final ReadBook book = new ReadBook();
			book.setId(msg.getData().getString("bookId"));
			String callbackId2 = (String)msg.obj;
			// FavoriteBookTask receives the callback id as its execute argument; the true flag
			// marks a favorite and the false flag in case 3 removes one.
			FavoriteBookTask favoritBookTask = new FavoriteBookTask(context, book, true, "webView");
			favoritBookTask.execute(new String[]{callbackId2});
			
			break;
		case 3:
			ReadBook unfavoriteBook = new ReadBook();
			unfavoriteBook.setId(msg.getData().getString("bookId"));
			String callbackId3 = (String)msg.obj;
			FavoriteBookTask unfavoriteTask = new FavoriteBookTask(context, unfavoriteBook, false, "webView");
			unfavoriteTask.execute(new String[]{callbackId3});
			break;
		case 4:
			String appinfo = msg.getData().getString("appinfo");
			String callbackId4 = (String)msg.obj;
			try {
				// The callback id is escaped before it goes between single quotes in the
				// javascript: URL; for example, id cb1 gives
				// TYClient.callback('cb1','android|...').
				mWebView.loadUrl("javascript:TYClient.callback('" + escapeJsString(callbackId4) + "'," + appinfo + ")");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 5:
			String userId5 = msg.getData().getString("userId");
			String callbackId5 = (String)msg.obj;
			UserFollowHelper helper = new UserFollowHelper(context);
			helper.followWithCallback(userId5, callbackId5);
			
			break;
		case 6:
			String userId6 = msg.getData().getString("userId");
			String callbackId6 = (String)msg.obj;
			UserFollowHelper unfollowHelper = new UserFollowHelper(context);
			unfollowHelper.unfollowWithCallback(userId6, callbackId6);
			break;
		case 7:
			final String bookId7 = msg.getData().getString("bookId");
			final String callbackId7 = (String)msg.obj;
			// Logged-out users only get the login screen, and the gift is not sent afterwards.
			if(!AccountManager.getInstance().isLoggedIn()){
				Intent loginIntent = new Intent(context, AccountLoginActivity.class);
				context.startActivity(loginIntent);
			}else{
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
		        builder.setMessage("确定要送南瓜么?");   
		        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
		            @Override
		            @SensorsDataInstrumented
					public void onClick(DialogInterface dialog, int which) {
		               dialog.cancel();
		               // Runs only after the user confirms the dialog; the book id and callback id
		               // are passed in that order to match args[0] and args[1].
		               new SendPumpkinTask().execute(new String[]{bookId7, callbackId7});
					   SensorsDataAutoTrackHelper.trackDialog(dialog, which);
		            }  
		        });  
		        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
		            @Override
		            @SensorsDataInstrumented
					public void onClick(DialogInterface dialog, int which) {  
		               dialog.dismiss();
					   SensorsDataAutoTrackHelper.trackDialog(dialog, which);
		            }  
		        });  
		        builder.show();
			}
			break;
		case 8:
			String bookId8 = msg.getData().getString("bookId");
			String callbackId8 = (String)msg.obj;
			if(!AccountManager.getInstance().isLoggedIn()){
				Intent loginIntent = new Intent(context, AccountLoginActivity.class);
				context.startActivity(loginIntent);
			}else{
				intent = new Intent(context, NewCommentActivity.class);
				// Long.parseLong throws NumberFormatException if bookId is not a decimal number.
				intent.putExtra("bookid", Long.parseLong(bookId8));
				intent.putExtra("callbackid", callbackId8);
				context.startActivity(intent);
			}
			break;
		case 9:
			msg.getData().getString("bookId");
			String callbackId9 = (String)msg.obj;
			break;
		case 10: // alert
			String text = (String) msg.obj;
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("").setMessage(text)
					.setPositiveButton("确定", (dialog, which) -> {
                        dialog.dismiss();
						SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }).create().show();
			break;
		case 11:
			// Runs a fixed page function; the message id in obj is not used.
			mWebView.loadUrl("javascript:" + "wave2()");
			break;
		case 12:
			Bundle data = msg.getData();
			final String adId = data.getString("content");
			final long timeout = data.getLong("timeout");
			((Activity)context).runOnUiThread(()->new LocationAdDialog(context, adId, timeout).show());
			break;
		default:
			break;
		}
	}
	
	private static String escapeJsString(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| c == '_' || c == '-' || c == '.') {
				sb.append(c);
			} else {
				// Each char is one UTF-16 unit, so four hex digits always fit; a character outside
				// the BMP becomes two escapes, one per surrogate.
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	/**
	 * Sends the gift off the main thread and shows a toast with the outcome on completion.
	 */
	public static class SendPumpkinTask extends AsyncTask<String, Integer, Boolean>{
		String errorMessage = null;
		@Override
		protected Boolean doInBackground(String... args) {
			String bookId = args[0];
			String py_callback = args[1];
			try{
				// Only ErrorMsgException is caught; its message is kept for the failure toast.
				SyncManager.getInstance().pushAction(bookId, 1, py_callback);
			} catch (ErrorMsgException e) {
				errorMessage = e.getErrorMsg();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Any exception while showing the toast is ignored.
			try {
				if(result){
					ToastUtil.showShortToast(TangYuanApp.getInstance(), "赠送成功");
				}else{
					ToastUtil.showShortToast(TangYuanApp.getInstance(), errorMessage);
				}
			} catch (Exception e) {
			}
		}
	}
}
