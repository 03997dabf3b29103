/*
 * Wraps one child view and draws it through a saturation colour filter, either directly or from a
 * bitmap of the rendered children. The cover flow sets saturation and the cache mode. onMeasure
 * sizes the wrapper to its first child, onLayout places every child at the origin and drops the
 * cached bitmap when the bounds change, and dispatchDraw picks between drawing normally and
 * painting a bitmap with the filtered paint.
 */
package com.lordalio.verdor.coverflow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds one item of a {@link FancyCoverFlow} and draws it with the saturation the cover flow
 * sets. With the cache on, the item is drawn once into wrappedViewBitmap and the bitmap is
 * redrawn; setting wrappedViewBitmap to null makes the next draw renew it.
 */
public class FancyCoverFlowItemWrapper extends ViewGroup {

    /**
     * Holds an unfiltered rendering, so a saturation change alone never needs a new bitmap; while
     * the cache is off this field is left untouched.
     */
    public Bitmap wrappedViewBitmap;

    /**
     * FILTER_BITMAP_FLAG smooths the bitmap if the canvas is scaled; this paint carries the
     * saturation filter.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private final ColorMatrix colorMatrix = new ColorMatrix();

    /**
     * 1 is full colour, the identity of ColorMatrix.setSaturation, so no filter is needed until a
     * different value arrives.
     */
    private float saturation = 1;

    private boolean useCache = true;

    public FancyCoverFlowItemWrapper(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    void setSaturation(float saturation) {
        // The filter is rebuilt only on a real change, which avoids a redraw for repeated equal
        // values.
        if (saturation != this.saturation) {
            this.saturation = saturation;
            colorMatrix.setSaturation(saturation);
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        if (child == null) {
            setMeasuredDimension(0, 0);
            return;
        }
        LayoutParams params = child.getLayoutParams();
        // A positive width in the child's own layout params is imposed exactly, for example 200
        // gives exactly 200 whatever the parent offers; otherwise the parent's spec passes
        // through.
        int widthSpec = params != null && params.width > 0
                ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY) : widthMeasureSpec;
        int heightSpec = params != null && params.height > 0
                ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY) : heightMeasureSpec;
        child.measure(widthSpec, heightSpec);
        setMeasuredDimension(child.getMeasuredWidth(), child.getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed) {
            // A bitmap made for the old bounds would no longer match the new size.
            wrappedViewBitmap = null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // With no cache and saturation 1 the filter is the identity, so the children draw straight
        // onto the canvas.
        if (!useCache && saturation == 1) {
            super.dispatchDraw(canvas);
            return;
        }
        // Bitmap.createBitmap throws for a zero or negative dimension.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = wrappedViewBitmap;
        // Without the cache a fresh bitmap is rendered on every draw.
        if (bitmap == null || !useCache) {
            bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            super.dispatchDraw(new Canvas(bitmap));
            if (useCache) {
                wrappedViewBitmap = bitmap;
            }
        }
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }
}
