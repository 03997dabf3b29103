/*
 * Follows or unfollows a user on the server, either from native code or on behalf of a JS request,
 * once a login is confirmed. Each public call starts a one-shot AsyncTask: the UI thread shows a
 * blocking progress dialog, the background thread sends the request and posts an EventBus message,
 * and the UI thread then dismisses the dialog, reports to the optional listener and shows a toast.
 * The callbackIds table is the only state shared between the calling thread and the tasks, and a
 * callback id must be stored before its task runs so the task can pick it up.
 */
package com.lordalio.module.common.follow;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.net.request.UserRelationRequest;
import com.lordalio.content.session.AccountManager;
import com.lordalio.message.jscallback.JSFollowUserMessage;
import com.lordalio.message.user.UserFollowMessage;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.toast.ToastUtil;

import java.util.Hashtable;

import org.greenrobot.eventbus.EventBus;

public class UserFollowHelper {
	private Context context;
	private FollowListener listener = null;
	
	/**
	 * Maps a user id to a JS callback id and is read from the background task thread. Each task
	 * removes the entry for its id when it starts, so a later plain follow or unfollow of the same
	 * id posts a UserFollowMessage.
	 */
	private Hashtable<String, String> callbackIds = new Hashtable<String, String>();
	
	public UserFollowHelper(Context context){
		this.context = context;
	}
	
	public void setListener(FollowListener listener){
		this.listener = listener;
	}
	
	/**
	 * Without a login no request is sent; checkLoggedIn opens the login screen instead.
	 */
	public synchronized void unfollow(String id){
		if(checkLoggedIn()){
			new UnfollowTask().execute(id);
		}
	}
	
	public synchronized void follow(String id){
		if(checkLoggedIn()){
			new FollowTask().execute(id);
		}
	}
	
	/**
	 * The id is stored before execute so the task's remove in doInBackground finds it. A second
	 * call for the same user before the first task starts overwrites the earlier callback id.
	 */
	public synchronized void unfollowWithCallback(String id, String callbackId){
		if(checkLoggedIn()){
			callbackIds.put(id, callbackId);
			new UnfollowTask().execute(id);
		}
	}
	
	public synchronized void followWithCallback(String id, String callbackId){
		if(checkLoggedIn()){
			callbackIds.put(id, callbackId);
			new FollowTask().execute(id);
		}
	}
	
	/**
	 * Returns true when a session exists; otherwise it starts the login activity from the held
	 * context and returns false, which makes all four follow methods do nothing.
	 */
	public boolean checkLoggedIn() {
		if (!AccountManager.getInstance().isLoggedIn()) {
			Intent intent = new Intent(context, AccountLoginActivity.class);
			context.startActivity(intent);
			return false;
		}
		return true;
	}
	
	/**
	 * A new instance is created for each request, as an AsyncTask runs only once; the dialog and
	 * error text belong to the task, not the helper.
	 */
	class UnfollowTask extends AsyncTask<String, Integer, Boolean>{
		private TipDialog progressDialog;
		
		private String errorMsg = null;
		
		@Override
		protected Boolean doInBackground(String... params) {
			String userId = params[0];
			// Removed before the request is sent, so the entry is cleared even when the request
			// fails.
			String callbackId = callbackIds.remove(userId);
			try {
				String result = UserRelationRequest.getInstance().unfollow(userId);
				if(callbackId != null){
					//表示来自js调用的，任务同时完成一直以来的消息机制，方便共享使
					Bundle data = new Bundle();
					data.putString("callbackid", callbackId);
					data.putString("respoData", result);
					EventBus.getDefault().post(new JSFollowUserMessage(false, data));
				}else{
					EventBus.getDefault().post(new UserFollowMessage(userId, false));  //标识为未被本用户关注，关注取消成功
				}
				return true;
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				// Kept for onPostExecute, which runs on the UI thread and can show it as a toast.
				this.errorMsg = e.getErrorMsg();
			}
			
			return false;
		}

		@Override
		protected void onPreExecute() {
			if(progressDialog == null){
				progressDialog = new TipDialog(context, "正在操作...");
				progressDialog.setCancelable(false);
			}
			// Showing can throw; the error is printed and the request still goes ahead.
			try {
				progressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The dialog is dismissed only while visible, and failures are swallowed so the
			// listener and toast below still run.
			if(progressDialog != null && progressDialog.isShowing()){
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			if(result){
				if(listener != null){
					listener.onUnfollowResult(true);
				}
				ToastUtil.showShortToast(context, "取消关注成功");
			}else{
				if(listener != null){
					listener.onUnfollowResult(false);
				}
				// A failure without a message shows no toast, but the listener still receives
				// false.
				if (StringUtil.isNotBlank(errorMsg)) {
					ToastUtil.showShortToast(context, errorMsg);
				}
			}
		}
	}
	
	/**
	 * Mirrors UnfollowTask but calls follow, posts true flags, and does not guard show or dismiss
	 * against exceptions.
	 */
	class FollowTask extends AsyncTask<String, Integer, Boolean>{
		private TipDialog progressDialog;
		
		private String errorMsg = null;
		
		@Override
		protected Boolean doInBackground(String... params) {
			String userId = params[0];
			String callbackId = callbackIds.remove(userId);
			try {
				String result = UserRelationRequest.getInstance().follow(userId);
				if(callbackId != null){
					//表示来自js调用的，任务同时完成一直以来的消息机制，方便共享使
					Bundle data = new Bundle();
					data.putString("callbackid", callbackId);
					data.putString("respoData", result);
					EventBus.getDefault().post(new JSFollowUserMessage(true, data));
				}else{
					EventBus.getDefault().post(new UserFollowMessage(userId, true));  //标识为已被本用户关注，关注成功
				}
				return true;
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				this.errorMsg = e.getErrorMsg();
			}
			
			return false;
		}

		@Override
		protected void onPreExecute() {
			if(progressDialog == null){
				progressDialog = new TipDialog(context, "正在操作...");
				progressDialog.setCancelable(false);
			}
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			if(result){
				if(listener != null){
					listener.onFollowResult(true);
				}
				ToastUtil.showShortToast(context, "关注成功");
			}else{
				if(listener != null){
					listener.onFollowResult(false);
				}
				if (StringUtil.isNotBlank(errorMsg)) {
					ToastUtil.showShortToast(context, errorMsg);
				}
			}
		}
	}
	
	public interface FollowListener{
		void onUnfollowResult(boolean success);
		
		void onFollowResult(boolean success);
	}
}
