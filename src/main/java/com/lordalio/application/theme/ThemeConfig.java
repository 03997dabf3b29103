package com.lordalio.application.theme;

import android.content.Context;

/**
 * The reader's day/night settings, as {@link com.lordalio.application.config.ThemeConfig} builds
 * them; kept under this name for the callers that import it from here.
 */
public class ThemeConfig extends com.lordalio.application.config.ThemeConfig {

    public ThemeConfig(Context context) {
        super(context);
    }
}
