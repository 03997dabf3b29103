/*
 * Turns a tapped item of one scene's popup menu into an action on that scene in the scenes
 * activity: preview, publish, edit scene settings or delete. Deleting first asks for confirmation
 * in a dialog.
 */
package com.lordalio.module.zhaomi.write;

import com.lordalio.content.db.model.WriteScene;
import com.lordalio.module.common.dialog.ActionPopupWindow;
import com.lordalio.module.common.dialog.CommonDialog;
import com.lordalio.module.common.task.PublishSceneTask;
import com.lordalio.module.zhaomi.read.PreViewDialogActivity;

class SceneMenuListener implements ActionPopupWindow.OnIndexClickListener {
    final WriteScene scene;
    final String title;

    final WriteStoryScenesActivity storyActivity;

    SceneMenuListener(WriteStoryScenesActivity activity, WriteScene scene, String title) {
        this.storyActivity = activity;
        this.scene = scene;
        this.title = title;
    }

    @Override
    public void onClick(int index) {
        // Indexes follow the order in which showSceneMenu adds the items: 0 preview, 1 publish, 2
        // settings, 3 delete. Any other index does nothing.
        if (index == 0) {// 预览
            PreViewDialogActivity.launch(storyActivity, storyActivity.storyId, scene.getId(), title);
        } else if (index == 1) {// 发布
            PublishSceneTask task = new PublishSceneTask(storyActivity, scene);
            task.execute();
        } else if (index == 2) {// 设置幕资料
            SceneDetailActivity.start(storyActivity,
                    scene.getStory_id(), scene.getId());
        } else if (index == 3) {// 删除
            CommonDialog.Builder builder = new CommonDialog.Builder(storyActivity);
            builder.setTitle("幕删除后无法恢复，确定要删除？");
            // The delete action is wired to the negative button, so the deletion starts only from
            // that button.
            builder.setNegativeButton("删除",
                    new DeleteSceneConfirmListener(SceneMenuListener.this));
            builder.create().show();
        }
    }
}
