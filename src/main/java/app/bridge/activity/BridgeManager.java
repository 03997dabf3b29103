package app.bridge.activity;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Knows the bridge activity that was registered last; it is held weakly.
 */
public class BridgeManager {

    private static final BridgeManager INSTANCE = new BridgeManager();
    private WeakReference<Activity> current;

    public static BridgeManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Activity activity) {
        current = new WeakReference<>(activity);
    }
}
