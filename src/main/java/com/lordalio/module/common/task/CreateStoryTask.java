/*
 * Creates a story and its first scene in a single background step. The story is saved on the
 * server and stored locally, and then a scene is created under the id the server returned. On
 * success the UI thread reads the story back from the local database, broadcasts it, closes the
 * current screen and opens the editor on the new scene; on failure it shows the error text.
 */
package com.lordalio.module.common.task;

import android.app.Activity;
import android.content.Context;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteScene;
import com.lordalio.content.db.model.WriteStory;
import com.lordalio.content.net.request.WriteSceneRequest;
import com.lordalio.content.net.request.WriteStoryRequest;
import com.lordalio.message.zhaomi.WriteStoryCreateMessage;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.zhaomi.write.EditSceneContentActivity;
import com.lordalio.toast.ToastUtil;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class CreateStoryTask extends ActivityAsyncTask<String, Integer, WriteScene> {
	public Context context;
	private String storyName,summary,coverUrl;
	private int genreId;
	
	public CreateStoryTask(Context context, String name, int genreId, String summary, String coverUrl) {
		super(context, true);
		this.context = context;
		this.storyName = name;
		this.genreId = genreId;
		this.summary = summary;
		this.coverUrl = coverUrl;
	}
	
	@Override
	protected void onPostExecute(WriteScene result) {
		super.onPostExecute(result);
		if(result == null){
			ToastUtil.showShortToast(context, errorMsg);
		}else{
			WriteStoryCreateMessage message = new WriteStoryCreateMessage();
			// The story is read back from the database row written in doInBackground.
			message.setWriteStory(DatabaseHelper.getInstance().getTangYuanDatabase()
					.getWriteStoryDao().findByStoryId(result.getStory_id()));
			EventBus.getDefault().post(message);
			((Activity)context).finish();
			EditSceneContentActivity.start(context, result.getStory_id(), result.getId(), EditSceneContentActivity.MODE_RESUME, "");
		}
	}

	@Override
	protected WriteScene doInBackground(String... params) {
		try {
			String storyUniqId = UUID.randomUUID().toString().replaceAll("-", "");
			WriteStory story = new WriteStory();
			story.setUniq_id(storyUniqId);
			story.setName(storyName);
			story.setSummary(summary);
			story.setGenre_id(genreId);
			story.setCover_url(coverUrl);
			// Any ErrorMsgException from this point on returns null. If only the scene step fails,
			// the story stays saved both on the server and in the local database.
			story = WriteStoryRequest.getInstance().saveStory(story);
			DatabaseHelper.getInstance().getTangYuanDatabase()
					.getWriteStoryDao().insertOrUpdateServerStory(story);
			
			String sceneUniqId = UUID.randomUUID().toString().replaceAll("-", "");
			WriteScene scene = new WriteScene();
			scene.setUniq_id(sceneUniqId);
			// No id was set on the locally built story, so this is the id from the server's
			// response.
			scene.setStory_id(story.getId());
			scene.setOrder_value(System.currentTimeMillis() / 1000);
			scene = WriteSceneRequest.getInstance().createScene(scene);
			return scene;
		} catch (ErrorMsgException e) {
			e.printStackTrace();
			errorMsg = e.getErrorMsg();
		}
		return null;
	}
}
