/*
 * Stand-in for MagicIndicator's UIUtil under its obfuscated name (net.lucode.hackware.magicindicator.e.b).
 */
package net.lucode.hackware.magicindicator.e;

import android.content.Context;

public class b {

    /** UIUtil.dip2px: dp to whole pixels. */
    public static int a(Context context, double dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5);
    }
}
