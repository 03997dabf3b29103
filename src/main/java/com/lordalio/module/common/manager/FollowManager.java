/*
 * Sends follow and unfollow requests for a user on background tasks. It first checks login and
 * opens the login screen when nobody is signed in. Each task shows a non-cancelable loading dialog
 * and calls FriendJAO off the main thread. It then posts an EventBus message: JSFollowUserMessage
 * when a JS callback id is waiting for that user, otherwise UserFollowMessage. Back on the main
 * thread the task dismisses the dialog, reports the outcome to the shared FollowCallback and shows
 * a toast.
 */
package com.lordalio.module.common.manager;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.FriendJAO;
import com.lordalio.message.jscallback.JSFollowUserMessage;
import com.lordalio.message.user.UserFollowMessage;
import com.lordalio.module.common.dialog.LoadingDialog;
import com.lordalio.module.user.account.AccountLoginActivity;

import de.greenrobot.event.EventBus;

import java.util.Hashtable;

public class FollowManager {
	
	/**
	 * One listener shared by every task; whichever listener is set when a task finishes gets its
	 * result, and null skips that step while events and toasts still happen.
	 */
	private FollowCallback callback = null;

	private Context context;
	
	/**
	 * Maps a userId to a JS callback id, and a later request for the same user overwrites the id.
	 * A result takes its entry out of the map, so later single-argument calls for that user post
	 * UserFollowMessage.
	 */
	private Hashtable<String, String> followCallbackMap = new Hashtable<String, String>();

	public FollowManager(Context context){
		this.context = context;
	}
	
	public void setFollowListener(FollowCallback callback){
		this.callback = callback;
	}
	

	/**
	 * No callback id is stored here, but if an earlier two-argument call left an id for the same
	 * user, this task's success still takes it and posts JSFollowUserMessage.
	 */
	public synchronized void addFollow(String userId) {
		if(isUserLogin()){
			new FollowSomeoneTask().execute(userId);
		}
	}

	public synchronized void removeFollow(String userId){
		if(isUserLogin()){
			new DiscardFollowTask().execute(userId);
		}
	}
	
	public synchronized void addFollow(String userId, String callbackid) {
	    if (isUserLogin()) {
	        // The id is stored before the task starts so that doInBackground can find it after the
	        // request returns; with two pending calls for one user, the first task to succeed
	        // takes the later id.
	        followCallbackMap.put(userId, callbackid);
	        new FollowSomeoneTask().execute(userId);
	    }
	}

	public synchronized void removeFollow(String userId, String callbackid) {
	    if (isUserLogin()) {
	        followCallbackMap.put(userId, callbackid);
	        new DiscardFollowTask().execute(userId);
	    }
	}
	
	class FollowSomeoneTask extends AsyncTask<String,Integer,Boolean>{
		
		private LoadingDialog progressDialog;
		
		private String errorMsg = null;

		@Override
		protected void onPreExecute() {
			if(progressDialog == null){
				progressDialog = new LoadingDialog(context, "正在操作...");
				progressDialog.setCancelable(false);
			}
			progressDialog.show();
			
		}

		@Override
		protected Boolean doInBackground(String... params) {
		    String userId = params[0];
			try {
				String result = FriendJAO.getInstance().followUser(userId);
				// The entry is removed only after followUser returns; if it throws
				// ErrorMsgException the entry stays and goes to the next successful request for
				// that user.
				String jsCallbackId = followCallbackMap.remove(userId);
				if (jsCallbackId != null) {
				    Bundle data = new Bundle();
				    data.putString("callbackid", jsCallbackId);
				    data.putString("respoData", result);
				    EventBus.getDefault().post(new JSFollowUserMessage(true, data));
				} else {
				    EventBus.getDefault().post(new UserFollowMessage(userId, true));
				}
				return true;
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				// The message is kept for onPostExecute, which runs on the main thread and shows
				// it as a toast; the task then returns false.
				errorMsg = e.getErrorMsg();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean isSuccess) {
			
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			
			if (isSuccess) {
				if (callback != null) {
					callback.addFollow(true);
				}
				Toast.makeText(context, "关注成功", Toast.LENGTH_SHORT).show();
			} else {
				if (callback != null) {
					callback.addFollow(false);
				}
				// A failure with a blank message gets only the callback, no toast.
				if (StringUtil.isNotBlank(errorMsg)) {
					Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
		
	}
	
	class DiscardFollowTask extends AsyncTask<String,Integer,Boolean>{
		
		private LoadingDialog progressDialog;
		
		private String errorMsg = null;

		@Override
		protected void onPreExecute() {
			if(progressDialog == null){
				progressDialog = new LoadingDialog(context, "正在操作...");
				progressDialog.setCancelable(false);
			}
			// An exception while showing the dialog is printed and the unfollow request still
			// runs.
			try {
				progressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}

		@Override
		protected Boolean doInBackground(String... params) {
			String userId = params[0];
			try {
				String result = FriendJAO.getInstance().discardFollow(userId);
				String jsCallbackId = followCallbackMap.remove(userId);
				if (jsCallbackId != null) {
					Bundle data = new Bundle();
					data.putString("callbackid", jsCallbackId);
					data.putString("respoData", result);
					EventBus.getDefault().post(new JSFollowUserMessage(false, data));
				} else {
					EventBus.getDefault().post(new UserFollowMessage(userId, false));
				}
				return true;
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean isSuccess) {
			if(progressDialog != null && progressDialog.isShowing()){
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (isSuccess) {
				if(callback != null){
					callback.removeFollow(true);
				}
				Toast.makeText(context, "取消关注成功", Toast.LENGTH_SHORT).show();
			}else{
				if(callback != null){
					callback.removeFollow(false);
				}
				if(StringUtil.isNotBlank(errorMsg)){
					Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
				}
			}
		}
		
	}
	
	/**
	 * Returns false and starts AccountLoginActivity when no account is logged in, so the add and
	 * remove methods then send nothing and store no callback id.
	 */
	public boolean isUserLogin() {
		if(!AccountManager.getInstance().isLogined()){
			Intent intent = new Intent(context, AccountLoginActivity.class);
			context.startActivity(intent);
			return false;
		}
		return true;
	}
	
	public interface FollowCallback{
		public void addFollow(boolean isSuccess);
		public void removeFollow(boolean isSuccess);
	}
}
