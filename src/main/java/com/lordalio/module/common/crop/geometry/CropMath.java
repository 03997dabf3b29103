/*
 * Pure static float helpers that shift a value by an origin and then scale it, combine that with a
 * base offset, or derive a scale factor or width-to-height ratio.
 */
package com.lordalio.module.common.crop.geometry;

import android.graphics.Rect;

public class CropMath {

    /**
     * Example: normalizeValue(50, 150, 2) gives (150 - 50) / 2 = 50, while denormalizeValue with
     * the same arguments gives 200.
     */
    public static float normalizeValue(float origin, float value, float scale) {
        return (value - origin) / scale;
    }

    public static float denormalizeValue(float origin, float value, float scale) {
        return (value - origin) * scale;
    }

    /**
     * Example: inverseEdgeOffset(0, 40, 100, 2) gives 100 - 20 = 80, measuring back from the base
     * rather than forward from it.
     */
    public static float inverseEdgeOffset(float origin, float value, float base, float scale) {
        return base - ((value - origin) / scale);
    }

    public static float mapToScaledEdge(float base, float origin, float value, float scale) {
        return ((value - origin) * scale) + base;
    }

    public static float mapFromScaledEdge(float origin, float base, float value, float scale) {
        return base - ((value - origin) * scale);
    }

    public static float scaleToOffset(float origin, float base, float value, float scale) {
        return ((value - origin) / scale) + base;
    }

    /**
     * Ratio of span A to span B; for example, (0, 0, 200, 100) gives 2. Equal startB and endB
     * makes float division yield infinity or NaN.
     */
    public static float computeScale(float startA, float startB, float endA, float endB) {
        return (endA - startA) / (endB - startB);
    }

    /**
     * A 400x300 rect gives about 1.333, and a zero height gives infinity or NaN.
     */
    public static float getAspectRatio(Rect rect) {
        return ((float) rect.width()) / ((float) rect.height());
    }
}
