/*
 * Draws a scroll thumb over the right edge of an EditText and lets the user drag it to scroll the
 * text. updateThumb is the shared gate and geometry step: onDraw paints the thumb only when it
 * returns true, and onTouchEvent passes each event straight to EditText when it returns false. A
 * touch that starts on the thumb sets dragging, and each move then maps the thumb's place on its
 * track to a scroll offset.
 */
package com.ixneren.gluepudding.widget.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a fast scroll thumb on its right edge while the text is taller than the view:
 * dragging the thumb scrolls the text in proportion.
 */
public class FastScrollEditText extends EditText {

    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF thumbRect = new RectF();
    /**
     * Pixel sizes come from dp. touchWidth is wider than the thumb, so the grab area along the
     * edge is easier to hit.
     */
    private final int thumbWidth;
    private final int thumbHeight;
    private final int touchWidth;
    /**
     * Off until setFastScrollEnabled(true); no thumb is shown before then.
     */
    private boolean fastScrollEnabled;
    private boolean dragging;
    /**
     * Distance from the thumb's top to the finger at touch down, kept so the thumb does not jump
     * under the finger.
     */
    private float dragOffset;

    public FastScrollEditText(Context context) {
        this(context, null);
    }

    public FastScrollEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public FastScrollEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        thumbWidth = (int) (6 * density);
        thumbHeight = (int) (48 * density);
        touchWidth = (int) (32 * density);
        thumbPaint.setColor(0x88000000);
    }

    public void setFastScrollEnabled(boolean enabled) {
        fastScrollEnabled = enabled;
        invalidate();
    }

    /**
     * Text height plus padding, minus view height, never negative: 2000 px of text, 40 px of
     * padding and an 800 px view give a range of 1240.
     */
    private int getScrollRange() {
        Layout layout = getLayout();
        if (layout == null) {
            return 0;
        }
        int content = layout.getHeight() + getTotalPaddingTop() + getTotalPaddingBottom();
        return Math.max(0, content - getHeight());
    }

    private boolean updateThumb() {
        int range = getScrollRange();
        // There is no thumb when it is disabled, when there is nothing to scroll, or when the view
        // is no taller than the thumb. The last case also keeps the track length used in
        // onTouchEvent above zero.
        if (!fastScrollEnabled || range == 0 || getHeight() <= thumbHeight) {
            return false;
        }
        // The thumb moves along a track of view height minus thumb height, in proportion to
        // scrollY over the range, and is shifted by scrollY because the canvas uses scrolled
        // content coordinates. With a height of 800, a thumb of 48 and a scrollY of 620 out of
        // 1240, it sits 376 px down the visible area.
        float top = getScrollY() + (getHeight() - thumbHeight) * (float) getScrollY() / range;
        float right = getScrollX() + getWidth();
        thumbRect.set(right - thumbWidth, top, right, top + thumbHeight);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (updateThumb()) {
            canvas.drawRoundRect(thumbRect, thumbWidth / 2f, thumbWidth / 2f, thumbPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Also ends any drag if the thumb went away mid-gesture.
        if (!updateThumb()) {
            dragging = false;
            return super.onTouchEvent(event);
        }
        // Touch y in content coordinates, so it can be compared with thumbRect.
        float y = event.getY() + getScrollY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (event.getX() >= getWidth() - touchWidth && y >= thumbRect.top && y <= thumbRect.bottom) {
                    dragging = true;
                    dragOffset = y - thumbRect.top;
                    // Stops a scrolling parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // Consumed, so EditText does not receive this gesture.
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // dragOffset is the same in content and view coordinates, so this is the
                    // thumb's top on screen. The fraction of the track is clamped to 0..1 and
                    // scaled to the range: a top of 376 on a 752 px track gives 0.5 and a scroll
                    // of 620.
                    float thumbTop = event.getY() - dragOffset;
                    float fraction = Math.max(0, Math.min(1, thumbTop / (getHeight() - thumbHeight)));
                    scrollTo(getScrollX(), (int) (fraction * getScrollRange()));
                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Swallows the end of a drag so EditText does not receive it.
                if (dragging) {
                    dragging = false;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
