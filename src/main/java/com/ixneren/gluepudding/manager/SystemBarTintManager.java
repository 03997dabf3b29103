package com.ixneren.gluepudding.manager;

import android.app.Activity;

/**
 * Tints the status and navigation bars of a translucent activity window; the work is done by the
 * served SystemBarTint library.
 */
public class SystemBarTintManager extends com.readystatesoftware.systembartint.SystemBarTintManager {

    public SystemBarTintManager(Activity activity) {
        super(activity);
    }
}
