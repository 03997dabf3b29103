/*
 * On each draw, paints a dim overlay around a square framing area, L-shaped corner marks and a
 * moving scan line, then schedules a redraw of the frame area after ANIMATION_DELAY ms, so the
 * line keeps moving. getFramingRect derives the square from the current size on every call, and
 * drawViewfinder restarts the line at the top.
 */
package com.ixneren.gluepudding.widget.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Overlay of the scan screen: darkens everything outside a centred square frame, marks the
 * frame's corners and sweeps a scan line through it.
 */
public class ViewfinderView extends View {

    private static final long ANIMATION_DELAY = 20L;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();
    private final int cornerLength;
    private final int cornerWidth;
    /**
     * Position of the line below the frame's top, advanced on each draw.
     */
    private int laserOffset;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        cornerLength = (int) (16 * density);
        cornerWidth = (int) (3 * density);
    }

    /**
     * Restarts the scan line from the top of the frame.
     */
    public void drawViewfinder() {
        laserOffset = 0;
        invalidate();
    }

    public Rect getFramingRect() {
        // The side is 5/8 of the smaller dimension, centred: 1080 by 1920 gives a side of 675, a
        // left of 202 and a top of 622. The same Rect is rewritten on every call, so keep a copy
        // if one is needed.
        int size = Math.min(getWidth(), getHeight()) * 5 / 8;
        int left = (getWidth() - size) / 2;
        int top = (getHeight() - size) / 2;
        frame.set(left, top, left + size, top + size);
        return frame;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect rect = getFramingRect();
        int width = getWidth();
        int height = getHeight();
        paint.setColor(0x60000000);
        // The top band, the two strips beside the frame and the bottom band cover everything
        // outside the frame without overlapping.
        canvas.drawRect(0, 0, width, rect.top, paint);
        canvas.drawRect(0, rect.top, rect.left, rect.bottom, paint);
        canvas.drawRect(rect.right, rect.top, width, rect.bottom, paint);
        canvas.drawRect(0, rect.bottom, width, height, paint);

        paint.setColor(0xFF00CC66);
        // Each corner is two bars of cornerLength by cornerWidth, one horizontal and one vertical.
        canvas.drawRect(rect.left, rect.top, rect.left + cornerLength, rect.top + cornerWidth, paint);
        canvas.drawRect(rect.left, rect.top, rect.left + cornerWidth, rect.top + cornerLength, paint);
        canvas.drawRect(rect.right - cornerLength, rect.top, rect.right, rect.top + cornerWidth, paint);
        canvas.drawRect(rect.right - cornerWidth, rect.top, rect.right, rect.top + cornerLength, paint);
        canvas.drawRect(rect.left, rect.bottom - cornerWidth, rect.left + cornerLength, rect.bottom, paint);
        canvas.drawRect(rect.left, rect.bottom - cornerLength, rect.left + cornerWidth, rect.bottom, paint);
        canvas.drawRect(rect.right - cornerLength, rect.bottom - cornerWidth, rect.right, rect.bottom, paint);
        canvas.drawRect(rect.right - cornerWidth, rect.bottom - cornerLength, rect.right, rect.bottom, paint);

        // Skipped for a zero-size frame, as before layout, which also keeps the modulo off 0.
        if (rect.height() > 0) {
            // Steps by cornerWidth and wraps within the frame: at density 3 the step is 9 px and
            // the line is 9 / 2 + 1 = 5 px thick.
            laserOffset = (laserOffset + cornerWidth) % rect.height();
            int y = rect.top + laserOffset;
            canvas.drawRect(rect.left + cornerWidth, y, rect.right - cornerWidth, y + cornerWidth / 2 + 1, paint);
            // Only the frame area is redrawn, which drives the next step of the loop.
            postInvalidateDelayed(ANIMATION_DELAY, rect.left, rect.top, rect.right, rect.bottom);
        }
    }
}
