/*
 * Deletes one scene on the server and then, only if the server confirms, from the local database,
 * all in the background. Afterwards the UI thread informs the listener and posts a scene-deleted
 * message plus a local-info-changed message for the scene's story, or else shows the error text.
 */
package com.lordalio.module.common.task;

import android.content.Context;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteScene;
import com.lordalio.content.net.request.WriteSceneRequest;
import com.lordalio.message.zhaomi.WriteSceneDeleteMessage;
import com.lordalio.message.zhaomi.WriteStoryLocalInfoChangedMessage;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.toast.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class DeleteSceneTask extends ActivityAsyncTask<Long, Integer, Boolean>{
	private WriteScene scene;
	private Context context;
	private SceneDeleteListener listener;
	
	private String errorMsg;
	public DeleteSceneTask(Context context, WriteScene scene, SceneDeleteListener listener) {
		super(context);
		this.scene = scene;
		this.context = context;
		this.listener = listener;
	}
	
	@Override
	protected Boolean doInBackground(Long... params) {
		try {
			// A false reply without an exception leaves the local row in place and returns false,
			// so the error branch runs with errorMsg still null.
			boolean isSuc = WriteSceneRequest.getInstance().deleteScene(scene.getStory_id(), scene.getId());
			if (isSuc) {
				DatabaseHelper.getInstance().getTangYuanDatabase().getWriteSceneDao().deleteScene(scene.getStory_id(), scene.getId());
			}
			return isSuc;
		} catch (ErrorMsgException e) {
			e.printStackTrace();
			this.errorMsg = e.getErrorMsg();
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean success) {
		super.onPostExecute(success);
		if (success != null && success) {
			// The listener is called without a null check, so the constructor must receive a
			// non-null one.
			listener.onSceneDeleted(scene);
			WriteSceneDeleteMessage message = new WriteSceneDeleteMessage();
			message.setWriteScene(scene);
			EventBus.getDefault().post(message);
			
			EventBus.getDefault().post(new WriteStoryLocalInfoChangedMessage(scene.getStory_id()));
		}else{
			ToastUtil.showShortToast(context, errorMsg);
		}
	}
	
	public interface SceneDeleteListener{
		void onSceneDeleted(WriteScene deletedScene);
	}
}
