/*
 * A GradientDrawable whose fill and border follow ColorStateLists, with an optional circular mode
 * that sets the corner radius to half the shorter side whenever the bounds change. On Lollipop and
 * later the fill list goes straight to GradientDrawable. Before Lollipop the list is kept here,
 * and onStateChange reapplies the color for each new state. The layouts use the fromAttributes
 * factory, which chooses between per-corner radii, one radius and circular mode.
 */
package com.lordalio.widget.roundwidget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;

import com.lordalio.R;

public class RoundDrawable extends GradientDrawable {
    private ColorStateList solidColor;
    private ColorStateList strokeColor;
    /**
     * Defaults to true, so a drawable created with new and never given setCircular is rounded
     * fully. fromAttributes always sets this field.
     */
    private boolean circular = true;
    private int strokeWidth = 0;

    public void setSolidColor(ColorStateList solidColor) {
        if (isLollipopOrLater()) {
            super.setColor(solidColor);
        } else {
            this.solidColor = solidColor;
            // 0 is transparent; it is used when the list is null or has no color for the current
            // state.
            int color = solidColor != null ? solidColor.getColorForState(getState(), 0) : 0;
            setColor(color);
        }
    }

    @Override
    public boolean isStateful() {
        // Must report true for state-dependent lists, otherwise onStateChange would not run for
        // them.
        return (solidColor != null && solidColor.isStateful())
                || (strokeColor != null && strokeColor.isStateful())
                || super.isStateful();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        if (circular) {
            // Example: bounds of 200 by 80 give a radius of 40, a pill shape. This replaces any
            // radius or radii set earlier.
            int half = Math.min(bounds.width(), bounds.height()) / 2;
            setCornerRadius(half);
        }
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        boolean changed = super.onStateChange(stateSet);
        // solidColor is only stored below Lollipop, so this branch runs only there.
        if (solidColor != null) {
            setColor(solidColor.getColorForState(stateSet, 0));
            changed = true;
        }
        // strokeColor is stored on every API level, so whenever it is set the stroke is reapplied
        // here as one color resolved for the new state.
        if (strokeColor != null) {
            int color = strokeColor.getColorForState(stateSet, 0);
            setStroke(strokeWidth, color);
            changed = true;
        }
        return changed;
    }

    public void setBorder(int borderWidth, ColorStateList colorStateList) {
        this.strokeWidth = borderWidth;
        this.strokeColor = colorStateList;
        if (isLollipopOrLater()) {
            super.setStroke(borderWidth, colorStateList);
        } else {
            int color = colorStateList != null ? colorStateList.getColorForState(getState(), 0) : 0;
            setStroke(borderWidth, color);
        }
    }

    private boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public void setCircular(boolean circular) {
        this.circular = circular;
    }

    public static RoundDrawable fromAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Reads each attribute by styleable index into the local named for it. The array is
        // recycled once every value has been copied out.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TYUIRoundButton, defStyleAttr, 0);
        ColorStateList solidColor = a.getColorStateList(0);
        ColorStateList strokeColor = a.getColorStateList(1);
        int strokeWidth = a.getDimensionPixelSize(2, 0);
        boolean circular = a.getBoolean(3, false);
        int radius = a.getDimensionPixelSize(4, 0);
        int radiusTopLeft = a.getDimensionPixelSize(7, 0);
        int radiusTopRight = a.getDimensionPixelSize(8, 0);
        int radiusBottomLeft = a.getDimensionPixelSize(5, 0);
        int radiusBottomRight = a.getDimensionPixelSize(6, 0);
        a.recycle();

        RoundDrawable drawable = new RoundDrawable();
        drawable.setSolidColor(solidColor);
        drawable.setBorder(strokeWidth, strokeColor);
        // Any positive corner radius takes priority over the uniform radius and turns circular
        // mode off. Each corner gets equal x and y radii.
        if (radiusTopLeft > 0 || radiusTopRight > 0 || radiusBottomRight > 0 || radiusBottomLeft > 0) {
            // radii order: top-left, top-right, bottom-right, bottom-left
            float[] radii = new float[8];
            radii[0] = radii[1] = radiusTopLeft;
            radii[2] = radii[3] = radiusTopRight;
            radii[4] = radii[5] = radiusBottomRight;
            radii[6] = radii[7] = radiusBottomLeft;
            drawable.setCornerRadii(radii);
            circular = false;
        } else {
            drawable.setCornerRadius(radius);
            // A positive uniform radius also turns circular off. The circular attribute, which
            // defaults to false, takes effect only with a radius of 0. For example, circular true
            // with radius 0 gives a pill once bounds are set.
            circular = radius > 0 ? false : circular;
        }
        drawable.setCircular(circular);
        return drawable;
    }
}
