/*
 * Adds a solid colour, filled after the parent class's own drawing, over the box inside the view's
 * padding of the library's shadowed layout.
 */
package com.lantarel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * The app's shadowed layout with a background colour of its own, painted over the content area
 * inside the shadow padding.
 */
public class ShadowLayout extends com.lordalio.widget.ShadowLayout {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The paint starts transparent, so nothing shows over the content box until
        // setBackGroundColor is called.
        backgroundPaint.setColor(Color.TRANSPARENT);
    }

    public void setBackGroundColor(int color) {
        backgroundPaint.setColor(color);
        // invalidate makes onDraw run again with the new paint colour.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rectangle runs from padding to padding; e.g. a 300 px wide view with 20 px left and
        // right padding is filled from x 20 to x 280.
        canvas.drawRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom(), backgroundPaint);
    }
}
