/*
 * Draws one circular node of a gesture-lock pattern, with a look that depends on the current Mode.
 * setMode stores the mode and invalidates, so onDraw repaints with that mode's colours. onMeasure
 * takes the shorter measured side and from it derives the centre, the radius and a triangular
 * arrow path. onDraw layers a filled disc, an inner dot scaled by innerRatio and a 4px ring. The
 * arrow appears only in STATUS_FINGER_UP, and only when arrowDegree is not -1. A single Paint is
 * shared by every step, so each step sets its own style and colour before drawing.
 */
package com.lordalio.module.user.vip.widget;

import com.lordalio.R;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

public class GestureLockView extends View {
	/**
	 * Visual states of a node; a new view starts in STATUS_NO_FINGER and changes only through
	 * setMode.
	 */
	enum Mode {
        /**
         * 用户取消触碰
         */
        STATUS_NO_FINGER,

        /**
         * 手指正在触碰GestureView
         */
        STATUS_FINGER_ON,

        /**
         * 手指已经离开GestureView
         */
        STATUS_FINGER_UP,

        /**
         * 密码错误
         */
        STATUS_PASSWORD_ERROR,

        /**
         * 密码正确
         */
        STATUS_PASSWORD_RIGHT;
    }

    private int width;

    private int height;

    private Mode status = Mode.STATUS_NO_FINGER;

    /**
     * Half of this value is taken off the radius, and the arrow tip starts this far plus 2px below
     * the top edge; the constructor overwrites the default.
     */
    private int padding = 4;

    private int centerY;

    private int centerX;

    private int radius;

    /**
     * Fraction of half the side used for both the arrow's height and its half-base, e.g. side 120
     * gives 60 * 0.333 = 19.98px.
     */
    private float arrowRatio = 0.333F;

    /**
     * -1 disables the arrow; any other value is a rotation in degrees about the centre, applied to
     * the upward-pointing triangle.
     */
    private int arrowDegree = -1;

    /**
     * Inner dot radius as a fraction of the outer radius, e.g. radius 58 gives a dot of about
     * 11px.
     */
    private float innerRatio = 0.19F;

    /**
     * These colour fields hold resource ids, not ARGB values; onDraw resolves each one through
     * getResources().getColor every time it paints.
     */
    private int colorNoFingerInner = R.color.gesture_lock_transparent;

    private int colorFingerOnInner = R.color.gesture_lock_finger_touch_ring_blue;

    private int colorFingerOnOuter = R.color.gesture_lock_finger_touch_blue;

    private int colorNoFingerRing = R.color.gesture_lock_white;

    private int colorFingerOnRing = R.color.gesture_lock_finger_touch_ring_blue;

    private int colorErrorOuter = R.color.gesture_lock_error_red;

    private int colorErrorInner = R.color.gesture_lock_error_red_ring;

    private int colorErrorRing = R.color.gesture_lock_error_red_ring;

    private int colorRightOuter = R.color.gesture_lock_finger_touch_blue;

    private int colorRightInner = R.color.gesture_lock_finger_touch_ring_blue;

    private int colorRightRing = R.color.gesture_lock_finger_touch_ring_blue;

    private int colorNoFingerFill = R.color.gesture_lock_transparent;

    /**
     * Resource id with no default; it is set only by the constructor and used only for the
     * finger-up fill.
     */
    private int colorFingerUpFill;
	private Paint paint;
	private Path arrowPath;

    /**
     * Does not invalidate, so a new angle shows only on the next draw.
     */
    public void setArrowDegree(int arrowDegree) {
        this.arrowDegree = arrowDegree;
    }

    /**
     * Both colour arguments must be colour resource ids, because onDraw passes them to
     * getResources().getColor.
     */
    public GestureLockView(Context context, int colorFingerUpFill, int colorNoFingerFill, int padding, int arrowDegree) {
        super(context);

        this.colorFingerUpFill = colorFingerUpFill;
        this.colorNoFingerFill = colorNoFingerFill;
        this.padding = padding;
        this.arrowDegree = arrowDegree;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arrowPath = new Path();

    }

    /**
     * Fills with whatever colour the Paint holds at call time, which in the finger-up case is the
     * inner-dot colour; save/restore keeps the rotation from leaking into later drawing.
     */
    private void drawArrow(Canvas canvas) {
        if (arrowDegree != -1) {
            paint.setStyle(Paint.Style.FILL);
            canvas.save();
            canvas.rotate(arrowDegree, centerX, centerY);
            canvas.drawPath(arrowPath, paint);
            canvas.restore();
        }
    }
    
    public int getArrowDegree() {
        return arrowDegree;
    }

    @Override
	protected void onDraw(Canvas canvas) {
        // Within each case, later draws cover earlier ones: in STATUS_NO_FINGER the fill covers
        // the inner half of the ring stroke, while in the finger-on, error and right cases the
        // ring is drawn last so it stays on top.
        switch (status) {
            case STATUS_NO_FINGER: {

                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(getResources().getColor(colorNoFingerRing));
                paint.setStrokeWidth(4f);
                canvas.drawCircle(centerX, centerY, radius, paint);

                paint.setStyle(Paint.Style.FILL);
                paint.setColor(getResources().getColor(colorNoFingerFill));
                canvas.drawCircle(centerX, centerY, radius, paint);

                paint.setColor(getResources().getColor(colorNoFingerInner));
                canvas.drawCircle(centerX, centerY, radius * innerRatio, paint);

                break;
            }

            case STATUS_FINGER_ON: {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(getResources().getColor(colorFingerOnOuter));
                canvas.drawCircle(centerX, centerY, radius, paint);

                paint.setStyle(Paint.Style.FILL);
                paint.setColor(getResources().getColor(colorFingerOnInner));
                canvas.drawCircle(centerX, centerY, radius * innerRatio, paint);

                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(getResources().getColor(colorFingerOnRing));
                paint.setStrokeWidth(4f);
                canvas.drawCircle(centerX, centerY, radius, paint);

                break;
            }

            case STATUS_FINGER_UP: {
            	paint.setStyle(Paint.Style.STROKE);
                paint.setColor(getResources().getColor(colorNoFingerFill));
                paint.setStrokeWidth(4f);
                canvas.drawCircle(centerX, centerY, radius, paint);

                paint.setColor(getResources().getColor(colorFingerUpFill));
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(centerX, centerY, radius, paint);

                paint.setStyle(Paint.Style.FILL);
                paint.setColor(getResources().getColor(colorFingerOnInner));
                canvas.drawCircle(centerX, centerY, radius * innerRatio, paint);
                drawArrow(canvas);
                break;
            }

            case STATUS_PASSWORD_ERROR: {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(getResources().getColor(colorErrorOuter));
                canvas.drawCircle(centerX, centerY, radius, paint);

                paint.setColor(getResources().getColor(colorErrorInner));
                canvas.drawCircle(centerX, centerY, radius * innerRatio, paint);

                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(getResources().getColor(colorErrorRing));
                paint.setStrokeWidth(4f);
                canvas.drawCircle(centerX, centerY, radius, paint);

                break;
            }

            case STATUS_PASSWORD_RIGHT: {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(getResources().getColor(colorRightOuter));
                canvas.drawCircle(centerX, centerY, radius, paint);

                paint.setColor(getResources().getColor(colorRightInner));
                canvas.drawCircle(centerX, centerY, radius * innerRatio, paint);

                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(getResources().getColor(colorRightRing));
                paint.setStrokeWidth(4f);
                canvas.drawCircle(centerX, centerY, radius, paint);

                break;
            }

            default: {
                break;
            }
        }
    }

    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super records the measured size from the specs; the geometry below uses only the shorter
        // side, so on a non-square view the circle sits in the top-left square.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);

        width = width < height ? width : height;

        // Example: side 120 and padding 4 give a centre of (60,60) and a radius of 60 - 2 = 58.
        centerX = centerY = width / 2;
        radius = width / 2;
        radius -= (padding / 2);

        // width / 2 is integer division done before the float multiply, so an odd side loses half
        // a pixel.
        float arrowLength = width / 2 * arrowRatio;

        arrowPath.reset();
        // The tip sits at the top centre and the base lies arrowLength below it; e.g. side 120 and
        // padding 4 give a tip at (60,6) and a base from (40.02,25.98) to (79.98,25.98).
        arrowPath.moveTo(width / 2, 2 + padding);
        arrowPath.lineTo(width / 2 - arrowLength, 2 + padding + arrowLength);
        arrowPath.lineTo(width / 2 + arrowLength, 2 + padding + arrowLength);
        arrowPath.close();

        arrowPath.setFillType(Path.FillType.WINDING);
    }

    /**
     * invalidate schedules onDraw, so the new mode's colours appear on the next frame.
     */
    public void setMode(Mode status) {
        this.status = status;
        invalidate();
    }
}
