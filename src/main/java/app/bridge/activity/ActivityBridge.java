/*
 * Keeps a weak reference to the activity given at creation, registers it with the BridgeManager
 * singleton, and finishes it on any activity result; the other callbacks do nothing.
 */
package app.bridge.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import java.lang.ref.WeakReference;

import lib.platform.service.client.internal.bridge.delegate.BridgeListener;

public class ActivityBridge implements BridgeListener {

    /**
     * Weak, so this listener alone does not keep the activity from being garbage collected; null
     * until onBridgeActivityCreate runs.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Yields null both before the create callback and after the activity is collected.
     */
    private Activity getActivity() {
        if (activityRef == null) {
            return null;
        }
        return activityRef.get();
    }

    @Override
    public void onBridgeActivityCreate(Activity activity) {
        activityRef = new WeakReference<>(activity);
        BridgeManager.getInstance().register(activity);
    }

    @Override
    public void onBridgeActivityDestroy() {

    }

    @Override
    public boolean onBridgeActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result closes the hosting activity.
        Activity activity = getActivity();
        if (activity == null) {
            // Reports the result as handled even when no activity is left to finish.
            return true;
        }
        activity.finish();
        return true;
    }

    @Override
    public void onBridgeConfigurationChanged() {

    }

    @Override
    public void onKeyUp(int keyCode, KeyEvent keyEvent) {

    }
}
