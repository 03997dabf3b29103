/*
 * Stand-in for Tencent MTA statistics (com.tencent.stat; not on Maven Central). Analytics is not rebuilt:
 * nothing is collected or sent.
 * Here: StatService; no lifecycle callbacks are registered, since nothing is counted.
 */
package com.tencent.stat;

import android.app.Application;

public class StatService {

    public static boolean registerActivityLifecycleCallbacks(Application application) {
        return false;
    }
}
