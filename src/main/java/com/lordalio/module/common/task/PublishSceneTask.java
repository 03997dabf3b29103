/*
 * Publishes one scene of a story after checking the network, the story's required details and the
 * local write queue. The ActivityAsyncTask base is given a progress text. doInBackground returns
 * the published scene, or null after recording an error message. onPostExecute toasts any message.
 * On success it marks the story published, posts success and story-change events and opens the
 * success screen; on failure it posts a failure event.
 */
package com.lordalio.module.common.task;

import android.content.Context;
import android.os.SystemClock;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteScene;
import com.lordalio.content.db.model.WriteStory;
import com.lordalio.content.net.request.WriteSyncRequest2;
import com.lordalio.content.session.AccountManager;
import com.lordalio.message.zhaomi.ModifyStoryInfoMessage;
import com.lordalio.message.zhaomi.PublishSceneFailedMessage;
import com.lordalio.message.zhaomi.PublishSceneSuccessMessage;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.zhaomi.write.PublishSucceedActivity;
import com.lordalio.module.zhaomi.write.StoryDetailActivity;
import com.lordalio.toast.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class PublishSceneTask extends ActivityAsyncTask<Long, Integer, WriteScene> {

	private Context context;
	private WriteScene scene;
	/**
	 * Counts the remaining queue checks. It is also set to -1 to end the wait loop early.
	 */
	private int retryCount = 3;
	private String errorMessage;

	public PublishSceneTask(Context context, WriteScene scene) {
		super(context, "正在发布...");
		this.context = context;
		this.scene = scene;
	}

	@Override
	protected void onPostExecute(WriteScene result) {
		super.onPostExecute(result);
		if(errorMessage != null){
			ToastUtil.showShortToast(context, errorMessage);
		}
		if (result != null) {
			PublishSceneSuccessMessage publishSceneSuccessMessage = new PublishSceneSuccessMessage();
			// The event carries the scene given to the constructor, not the value publishScene
			// returned.
			publishSceneSuccessMessage.setWriteScene(scene);
			EventBus.getDefault().post(publishSceneSuccessMessage);
			/**修改草稿状态*/
			DatabaseHelper.getInstance().getTangYuanDatabase().getWriteStoryDao().updatePublished(scene.getStory_id(),true);
			/**通知我的作品修改状态*/
			ModifyStoryInfoMessage modifyStoryInfoMessage = new ModifyStoryInfoMessage(DatabaseHelper.getInstance().getTangYuanDatabase().getWriteStoryDao().findByStoryId(scene.getStory_id()));
			EventBus.getDefault().post(modifyStoryInfoMessage);
			PublishSucceedActivity.start(context, scene.getStory_id());
		}else{
			EventBus.getDefault().post(new PublishSceneFailedMessage());
		}
	}

	@Override
	protected WriteScene doInBackground(Long... params) {
		try {
			WriteStory story = DatabaseHelper.getInstance().getTangYuanDatabase().getWriteStoryDao().findByStoryId(scene.getStory_id());
			
			if (!NetworkUtil.isNetworkAvailable(context)) {
				errorMessage = "网络连接异常，请检查网络情况！";
				return null;
			}

			// A story missing its cover, name, summary or genre (genre id 0) opens the story
			// detail screen for this scene, and the publish is aborted.
			if (StringUtil.isEmpty(story.getCover_url()) || StringUtil.isEmpty(story.getName()) || StringUtil.isEmpty(story.getSummary()) || story.getGenre_id() == 0) {
				StoryDetailActivity.launchWithScene(context, story.getId(), scene.getId());
				errorMessage = "请补全故事资料再进行发布!";
				return null;
			}
			
			// 等待队列中该场景的操作结束，最多重试3次
			boolean sceneExist = true;
			// A false from checkQueue ends the loop at once. Otherwise it sleeps one second and
			// decrements. Starting from 3, that is three checks and at most three seconds before
			// giving up.
			do {
				sceneExist = !DatabaseHelper.getInstance().getTangYuanDatabase().getQueueDao().checkQueue(AccountManager.getInstance().getUserId(), "dialog", scene.getId());

				if (sceneExist) retryCount = -1;
				else {
					SystemClock.sleep(1000L);
					retryCount--;
				}
			} while (retryCount > 0);

			// Still blocked after the last check, so it fails with a busy-queue message instead of
			// publishing.
			if (!sceneExist) {
				errorMessage = "有队列正在操作,请稍后再试!";
				return null;
			}

			// A null from publishScene is handled as a failure in onPostExecute.
			return WriteSyncRequest2.getInstance().publishScene(scene.getStory_id(), scene.getId());
		} catch (ErrorMsgException e) {
			e.printStackTrace();
			errorMessage = e.getErrorMsg();
		}
		return null;
	}
}
