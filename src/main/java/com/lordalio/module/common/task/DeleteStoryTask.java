/*
 * Deletes a story on the server in the background. On success the UI thread removes it from the
 * local database, broadcasts the deletion and closes the current Activity; otherwise it shows the
 * error text.
 */
package com.lordalio.module.common.task;

import android.app.Activity;
import android.content.Context;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.net.request.WriteStoryRequest;
import com.lordalio.message.zhaomi.WriteStoryDeleteMessage;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.toast.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class DeleteStoryTask extends ActivityAsyncTask<Long, Integer, Boolean>{
	private long storyId;
	private Context context;
	
	private String errorMsg;
	public DeleteStoryTask(Context context, long storyId) {
		super(context);
		this.context = context;
		this.storyId = storyId;
	}
	
	@Override
	protected Boolean doInBackground(Long... params) {
		try {
			return WriteStoryRequest.getInstance().deleteStory(storyId);
		} catch (ErrorMsgException e) {
			e.printStackTrace();
			this.errorMsg = e.getErrorMsg();
		}
		// Both null here and a false reply fall into the error branch of onPostExecute.
		return null;
	}

	@Override
	protected void onPostExecute(Boolean success) {
		super.onPostExecute(success);
		if(success != null && success) {
			try {
				// Failures of the local delete are only printed, so the message is still posted
				// and the Activity still finishes.
				DatabaseHelper.getInstance().getTangYuanDatabase().getWriteStoryDao().deleteStory(storyId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			WriteStoryDeleteMessage message = new WriteStoryDeleteMessage();
			message.setStory_id(storyId);
			EventBus.getDefault().post(message);
			((Activity)context).finish();
		}else{
			ToastUtil.showShortToast(context, errorMsg);
		}
	}
}
