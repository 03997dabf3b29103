package lib.platform.service.client.internal.bridge.delegate;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * Receives the lifecycle of the bridge activity it is attached to.
 */
public interface BridgeListener {
    void onBridgeActivityCreate(Activity activity);

    void onBridgeActivityDestroy();

    boolean onBridgeActivityResult(int requestCode, int resultCode, Intent data);

    void onBridgeConfigurationChanged();

    void onKeyUp(int keyCode, KeyEvent keyEvent);
}
