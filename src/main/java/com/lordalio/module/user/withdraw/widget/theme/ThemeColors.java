package com.lordalio.module.user.withdraw.widget.theme;

import android.graphics.Color;

/**
 * Colors and styles used by app.
 */
public abstract class ThemeColors {

    /** Color pallette. */
    public static final int lightGray = Color.parseColor("#DFDFDF");
    public static final int gray = Color.parseColor("#DDDDDD");
    public static final int orange = Color.parseColor("#F7941C");
    public static final int green = Color.parseColor("#20C164");
    public static final int red = Color.parseColor("#E0483D");
    public static final int blue = Color.parseColor("#1452E3");

    /**
     * Holds only the four saturated colors; the two grays are left out.
     */
    public static final int[] COLORS = {
            orange, green, red, blue,
    };

    /**
     * Scale an integer as dp to pixels according to the devices display
     * metrics.
     */
    public static int scaleDimension(final float density, final int dp) {
        // Ensure if 0 value is passed zero is returned
        return dp == 0 ? 0 : (int) (dp * density + 0.5f);
    }

    /** Scale an integer according to the devices display metrics. */
    public static int scaleValue(final float density, final int value) {
        // Ensure if 0 value is passed zero is returned
        return value == 0 ? 0 : (int) (value * density + 0.5f);
    }

    /**
     * Generate a darker variant of any color passed. Using HSV color
     * properties.
     */
    public static int darkenColor(final int color) {
        final float[] hsv = new float[3];
        // HSV holds no alpha and HSVToColor returns an opaque color, so the original alpha is kept
        // here and put back at the end.
        final int alpha = Color.alpha(color);
        Color.colorToHSV(color, hsv);
        // Saturation rises by a tenth but is capped at 1 to stay in HSV range, so 0.95 becomes 1.0
        // rather than 1.045.
        hsv[1] = Math.min(hsv[1] * 1.1f, 1f);
        // Brightness drops by a tenth, e.g. 0.80 becomes 0.72.
        hsv[2] *= 0.90f;
        final int darkerColor = Color.HSVToColor(hsv);
        final int red = Color.red(darkerColor);
        final int green = Color.green(darkerColor);
        final int blue = Color.blue(darkerColor);
        return Color.argb(alpha, red, green, blue);
    }


}
