/*
 * Handles the delete button of the scene-delete confirmation dialog by starting a background
 * delete task for the menu's scene. The task is given a callback that later removes that scene
 * from the visible list.
 */
package com.lordalio.module.zhaomi.write;

import android.content.DialogInterface;

import com.lordalio.module.common.task.DeleteSceneTask;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DeleteSceneConfirmListener implements DialogInterface.OnClickListener {
    final SceneMenuListener menuListener;

    DeleteSceneConfirmListener(SceneMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(DialogInterface dialog, int which) {
        new DeleteSceneTask(menuListener.storyActivity, menuListener.scene, new DeleteSceneCallback(this)).execute();

        // Records the dialog click for analytics after the delete task has been started.
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }
}
