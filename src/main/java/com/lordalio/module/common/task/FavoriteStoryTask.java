/*
 * Toggles whether a story is favored. The desired state is fixed at construction as the opposite
 * of the current flag, the background step sends one of two requests, and the UI thread stores the
 * returned state locally and announces it.
 */
package com.lordalio.module.common.task;

import android.content.Context;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.ReadStory;
import com.lordalio.content.net.request.StoryNetRequest;
import com.lordalio.message.zhaomi.UserFavStoryMessage;
import com.lordalio.message.zhaomi.UserUnFavStoryMessage;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.toast.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class FavoriteStoryTask extends ActivityAsyncTask<Void, Void, Boolean>{
	Context context;
	ReadStory story;
	boolean favoring;

	public FavoriteStoryTask(Context context, ReadStory readStory) {
		super(context, true);
		this.context = context;
		this.story = readStory;
		// Read once here, so later changes to the story's flag before the task runs do not change
		// which request is sent.
		this.favoring = !readStory.isFavored();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			if (favoring) {
				return StoryNetRequest.getInstance().checkSceneStatus(story.getId());
			} else {
				return StoryNetRequest.getInstance().checkStoryStatus(story.getId());
			}
		} catch (ErrorMsgException e) {
			errorMsg = e.getErrorMsg();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Boolean success) {
		super.onPostExecute(success);
		if(errorMsg != null) {
			ToastUtil.showShortToast(context, errorMsg);
		}
		// The server's reply, not the requested state, becomes the stored flag. A null reply after
		// an error leaves the story and the database untouched.
		if(success != null){
			story.setFavored(success);
			DatabaseHelper.getInstance().getTangYuanDatabase().getReadStoryDao().insertOrUpdateStory(story);
			if(story.isFavored()) {
				EventBus.getDefault().post(new UserFavStoryMessage());
				ToastUtil.showShortToast(context, "收藏成功!");
			} else {
				EventBus.getDefault().post(new UserUnFavStoryMessage());
				ToastUtil.showShortToast(context, "取消收藏成功!");
			}
		}
	}
}
