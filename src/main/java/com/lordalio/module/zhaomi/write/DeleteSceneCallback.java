/*
 * Removes a scene from the scenes list once the delete task reports it deleted, reaching the
 * adapter through the confirm listener's menu listener and its activity.
 */
package com.lordalio.module.zhaomi.write;

import com.lordalio.content.db.model.WriteScene;
import com.lordalio.module.common.task.DeleteSceneTask;

class DeleteSceneCallback implements DeleteSceneTask.SceneDeleteListener {
    final DeleteSceneConfirmListener confirmListener;

    DeleteSceneCallback(DeleteSceneConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onSceneDeleted(WriteScene scene) {
        confirmListener.menuListener.storyActivity.sceneAdapter.removeScene(scene);
    }
}
