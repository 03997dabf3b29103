/*
 * Stand-in for FancyCoverFlow (com.coverflow, a repackaged copy of the FancyCoverFlow library; no registry
 * serves it): a Gallery whose items shrink and fade the further they sit from its centre.
 */
package com.coverflow;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Items are only faded and shrunk here, by fixed amounts with no setters; FancyCoverFlow also
 * turns side items about the vertical axis and lets each effect be set.
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {

    public static class LayoutParams extends Gallery.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    private static final float UNSELECTED_ALPHA = 0.3f;
    private static final float UNSELECTED_SCALE = 0.75f;

    public FancyCoverFlow(Context context) {
        super(context);
        setStaticTransformationsEnabled(true);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStaticTransformationsEnabled(true);
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        int width = child.getWidth();
        int height = child.getHeight();
        int coverFlowCenter = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
        int childCenter = child.getLeft() + width / 2;
        int actionDistance = Math.max(1, getWidth() / 2);
        float effectsAmount = Math.min(1f, Math.abs((float) (childCenter - coverFlowCenter) / actionDistance));
        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);
        t.setAlpha(1f - (1f - UNSELECTED_ALPHA) * effectsAmount);
        float scale = 1f - (1f - UNSELECTED_SCALE) * effectsAmount;
        Matrix matrix = t.getMatrix();
        matrix.setScale(scale, scale, width / 2f, height / 2f);
        return true;
    }
}
