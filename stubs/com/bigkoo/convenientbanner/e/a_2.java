/*
 * Stand-in for ConvenientBanner's ScreenUtil under its obfuscated name (com.bigkoo.convenientbanner.e.a).
 */
package com.bigkoo.convenientbanner.e;

import android.content.Context;

public class a_2 {

    /** dip2px: dp to whole pixels. */
    public static int a(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
