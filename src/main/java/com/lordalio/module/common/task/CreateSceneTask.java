/*
 * Creates a new empty scene for a story on the server in the background, then on the UI thread
 * either opens the scene editor for it and announces the new scene over EventBus, or shows the
 * server's error message.
 */
package com.lordalio.module.common.task;

import android.content.Context;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.db.model.WriteScene;
import com.lordalio.content.net.request.WriteSceneRequest;
import com.lordalio.message.zhaomi.WriteSceneCreateMessage;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.zhaomi.write.EditSceneContentActivity;
import com.lordalio.toast.ToastUtil;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class CreateSceneTask extends ActivityAsyncTask<String, Integer, WriteScene> {
	private Context context;
	private long storyId;
	private String errorMsg;

	public CreateSceneTask(Context context, long storyId) {
		super(context);
		this.context = context;
		this.storyId = storyId;
	}
	
	@Override
	protected void onPostExecute(WriteScene result) {
		super.onPostExecute(result);
		if(result != null){
			EditSceneContentActivity.start(context, storyId, result.getId(), EditSceneContentActivity.MODE_NEW, "");
			WriteSceneCreateMessage message = new WriteSceneCreateMessage(result.getStory_id(), result.getId());
			EventBus.getDefault().post(message);
		}else{
			ToastUtil.showShortToast(context, errorMsg);
		}
	}
	
	@Override
	protected WriteScene doInBackground(String... params) {
		// A random UUID with its dashes removed gives 32 hex characters, used as the client-side
		// unique id.
		String uniq_id = UUID.randomUUID().toString().replaceAll("-", "");
		WriteScene scene = new WriteScene();
		scene.setUniq_id(uniq_id);
		scene.setStory_id(storyId);
		// Seconds, not milliseconds: 1234567 ms becomes 1234.
		scene.setOrder_value(System.currentTimeMillis() / 1000);
		try {
			// The server's copy replaces the local object, so the editor receives the id assigned
			// by the server.
			scene = WriteSceneRequest.getInstance().createScene(scene);
			return scene;
		} catch (ErrorMsgException e) {
			e.printStackTrace();
			errorMsg = e.getErrorMsg();
		}
		return null;
	}
}
