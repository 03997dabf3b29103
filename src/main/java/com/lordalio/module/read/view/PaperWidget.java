/*
 * Draws a page turn between currentBitmap and nextBitmap, choosing a curled fold, an offset slide
 * along one axis, or a plain draw from the pager-animation value in AppPrefs. Touch handling
 * records startPoint and touchPoint, and calcPoints turns touchPoint and the chosen corner into
 * Bézier fold geometry. onDraw then runs drawClippedPage, drawFoldShadow, drawBackFold and
 * drawReflectedFold in that order, and the later three reuse the foldPath built by the first. On
 * release or through startAutoFlip, a Scroller drives touchPoint or scrollX/scrollY; computeScroll
 * copies its position each frame while a Timer task posts invalidations every 30 ms. When the
 * scroller finishes or stopAnimation is called, onFlipStopped receives a direction, and EventBus
 * messages are posted as a flip starts and ends.
 */
package com.lordalio.module.read.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.ixneren.gluepudding.messages.AdViewMessage;
import com.ixneren.gluepudding.messages.AdViewWaitMessage;
import com.lordalio.config.ReadSettingsHolder;
import com.lordalio.content.manager.AppPrefs;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public abstract class PaperWidget extends ReaderView {

    /**
     * Set true by the first ACTION_MOVE in updateTouchState and cleared on ACTION_DOWN;
     * isTapNearStart only counts a gesture as a tap while this is false.
     */
    private boolean isMoved;
    /**
     * Outline of the lifted part of the page. drawClippedPage rebuilds it each frame, and the
     * later draw steps of the same frame use it as a clip, so it must be built first.
     */
    private FoldPath foldPath;
    /**
     * Scratch path that each draw step resets and refills with its own shadow or flap outline
     * before clipping to it.
     */
    private FoldPath shadowPath;
    protected boolean isLocked;
    /**
     * Set by stopAnimation; the flip task reads it on every tick and ends the timer as soon as it
     * is true.
     */
    private boolean isStopped;
    int[] foldShadowColors;
    int[] deepShadowColors;
    GradientDrawable foldShadowDrawableLR;
    GradientDrawable foldShadowDrawableRL;
    GradientDrawable backShadowDrawableLR;
    GradientDrawable backShadowDrawableRL;
    GradientDrawable frontShadowDrawableVBT;
    GradientDrawable frontShadowDrawableVTB;
    GradientDrawable frontShadowDrawableHLR;
    GradientDrawable frontShadowDrawableHRL;
    protected boolean hasBG = false;
    /**
     * Defaults used until setViewSize supplies the real size.
     */
    private int viewWidth = 480;
    private int viewHeight = 800;
    /**
     * The page corner being lifted. updateCorner sets cornerX to viewWidth and cornerY to 0 or
     * viewHeight.
     */
    private int cornerX = 0;
    private int cornerY = 0;
    protected Bitmap currentBitmap = null;
    protected Bitmap nextBitmap = null;
    protected boolean isTouching = false;
    /**
     * Current position of the lifted corner. Touch input clamps it one pixel inside the view, and
     * computeScroll overwrites it with the scroller position during a curl animation.
     */
    protected PointF touchPoint = new PointF();
    /**
     * Where the gesture began. Its quadrant relative to the view centre selects the shadow
     * drawables and their sides, and its half decides the turn direction.
     */
    protected PointF startPoint = new PointF();
    /**
     * Curve A runs along the edge y = cornerY, from bezierStart through bezierControl to
     * crossPointA; bezierVertex is the curve's point at t = 0.5.
     */
    private PointF bezierStart = new PointF();
    private PointF bezierControl = new PointF();
    private PointF bezierVertex = new PointF();
    private PointF crossPointA = new PointF();
    /**
     * Curve B mirrors curve A on the edge x = cornerX, running from bezierStartB through
     * bezierControlB to crossPointB.
     */
    PointF bezierStartB = new PointF();
    PointF bezierControlB = new PointF();
    PointF bezierVertexB = new PointF();
    PointF crossPointB = new PointF();
    float midX;
    float midY;
    /**
     * Rotation in degrees that aligns the vertical gradient strips with the fold; set in
     * drawFoldShadow and reused by drawReflectedFold.
     */
    float cornerAngle;
    /**
     * Length from touchPoint to the corner; it sets the fold shadow width in drawFoldShadow and is
     * one test in canStartTurn.
     */
    float touchToCornerDistance;
    ColorMatrixColorFilter colorMatrixFilter;
    Matrix matrix;
    /**
     * 3x3 matrix with the last entry fixed at 1. Entries 0, 1, 3 and 4 are overwritten each frame
     * with a reflection; the translation entries stay 0 because the pivot is applied by
     * preTranslate and postTranslate.
     */
    float[] matrixValues = new float[]{0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F};
    Paint paint;
    /**
     * With the default 480x800 size this is about 932.9. Gradient strips use it as their length so
     * they still cover the page after the canvas is rotated.
     */
    float diagonalLength = (float) Math.hypot((double) viewWidth, (double) viewHeight);
    Scroller scroller;
    /**
     * At most one timer is kept; cancelTimer clears it before any new one is created.
     */
    private Timer timer = null;
    /**
     * Offsets driven by the scroller in the two non-curl animation modes; onDraw shifts nextBitmap
     * by scrollY.
     */
    protected int scrollX = 0;
    protected int scrollY = 0;
    /**
     * Direction of the first horizontal move in a drag: true when the finger moved right.
     * isTurningForward uses it for a curl drag.
     */
    private boolean canTurnForward = true;
    private boolean isFlipEnded = true;
    PointF downPoint = new PointF();
    /**
     * moveStartPoint.x of 0 means no move has been recorded yet in the current gesture; ACTION_UP
     * resets it to 0.
     */
    PointF moveStartPoint = new PointF();
    /**
     * True when the last gesture ended within 20 px of where it went down with no move events in
     * between.
     */
    private boolean isStartInCorner = false;

    public PaperWidget(Context context) {
        super(context);
        this.init();
    }

    /**
     * Aims the scroller from the current touchPoint to a point past a page edge. Example with
     * viewWidth 480 and touchPoint.x 300: forward gives dx = 480 - 300 + 480 - 1 = 659, ending at
     * x 959; backward gives dx = -(480 + 300) = -780, ending at x -480. The y target is viewHeight
     * - 1 for a bottom corner and 1 for a top corner.
     */
    private void startFlipAnimation(int duration) {
        this.isTouching = true;
        EventBus.getDefault().post(new AdViewWaitMessage(false));
        int dx;
        if (!this.isTurningForward()) {
            dx = -((int) ((float) this.viewWidth + this.touchPoint.x));
        } else {
            dx = (int) ((float) this.viewWidth - this.touchPoint.x + (float) this.viewWidth - 1.0F);
        }

        int dy;
        if (this.cornerY > 0) {
            dy = (int) ((float) (this.viewHeight - 1) - this.touchPoint.y);
        } else {
            dy = (int) (1.0F - this.touchPoint.y);
        }

        this.scroller.startScroll((int) this.touchPoint.x, (int) this.touchPoint.y, dx, dy, duration);
        // Cancelling first keeps a single flip task ticking even if a previous flip is still
        // running.
        this.cancelTimer();
        this.timer = new Timer();
        this.timer.schedule(this.createFlipTask(), 0L, 30L);
    }

    /**
     * Both control points lie on the perpendicular bisector of touchPoint and the corner, where it
     * meets the two edges through the corner. Example with corner (480, 800) and touch (240, 600):
     * mid (360, 700), bezierControl.x = 360 - 100²/120 ≈ 276.67, bezierControlB.y = 700 - 120²/100
     * = 556, bezierStart.x ≈ 276.67 - 101.67 = 175. During touch handling clampPoint keeps
     * touchPoint one pixel inside the view, so neither denominator is zero then.
     */
    private void calcPoints() {
        this.midX = (this.touchPoint.x + (float) this.cornerX) / 2.0F;
        this.midY = (this.touchPoint.y + (float) this.cornerY) / 2.0F;
        this.bezierControl.x = this.midX - ((float) this.cornerY - this.midY) * ((float) this.cornerY - this.midY) / ((float) this.cornerX - this.midX);
        this.bezierControl.y = (float) this.cornerY;
        this.bezierControlB.x = (float) this.cornerX;
        this.bezierControlB.y = this.midY - ((float) this.cornerX - this.midX) * ((float) this.cornerX - this.midX) / ((float) this.cornerY - this.midY);
        this.bezierStart.x = this.bezierControl.x - ((float) this.cornerX - this.bezierControl.x) / 2.0F;
        this.bezierStart.y = (float) this.cornerY;
        // Keep the fold inside the page by pulling the touch point back towards the corner
        if (this.touchPoint.x > 0.0F && this.touchPoint.x < (float) this.viewWidth && (this.bezierStart.x < 0.0F || this.bezierStart.x > (float) this.viewWidth)) {
            // A negative start is replaced by viewWidth minus it, which exceeds viewWidth, so the
            // scaling below always divides by a value larger than the width.
            if (this.bezierStart.x < 0.0F) {
                this.bezierStart.x = (float) this.viewWidth - this.bezierStart.x;
            }

            // Shrinks the horizontal touch-to-corner distance by viewWidth / bezierStart.x and the
            // vertical one by the same ratio, so touchPoint slides along its line to the corner.
            // Example: width 480, touch.x 100, bezierStart.x -60 becomes 540; distanceX 380 scales
            // to 337.78, so touch.x becomes 142.22.
            float distanceX = Math.abs((float) this.cornerX - this.touchPoint.x);
            float scaledX = distanceX * (float) this.viewWidth / this.bezierStart.x;
            this.touchPoint.x = Math.abs((float) this.cornerX - scaledX);
            float scaledY = Math.abs((float) this.cornerX - this.touchPoint.x) * Math.abs((float) this.cornerY - this.touchPoint.y) / distanceX;
            this.touchPoint.y = Math.abs((float) this.cornerY - scaledY);
            // Recomputes the same formulas from the adjusted touchPoint.
            this.midX = (this.touchPoint.x + (float) this.cornerX) / 2.0F;
            this.midY = (this.touchPoint.y + (float) this.cornerY) / 2.0F;
            this.bezierControl.x = this.midX - ((float) this.cornerY - this.midY) * ((float) this.cornerY - this.midY) / ((float) this.cornerX - this.midX);
            this.bezierControl.y = (float) this.cornerY;
            this.bezierControlB.x = (float) this.cornerX;
            this.bezierControlB.y = this.midY - ((float) this.cornerX - this.midX) * ((float) this.cornerX - this.midX) / ((float) this.cornerY - this.midY);
            this.bezierStart.x = this.bezierControl.x - ((float) this.cornerX - this.bezierControl.x) / 2.0F;
        }

        this.bezierStartB.x = (float) this.cornerX;
        // Like bezierStart, bezierStartB lies half the control-to-corner distance beyond its
        // control point; in the example above, 556 - (800 - 556) / 2 = 434.
        this.bezierStartB.y = this.bezierControlB.y - ((float) this.cornerY - this.bezierControlB.y) / 2.0F;
        this.touchToCornerDistance = (float) Math.hypot((double) (this.touchPoint.x - (float) this.cornerX), (double) (this.touchPoint.y - (float) this.cornerY));
        // crossPointA is where the line from touchPoint through bezierControl meets the line
        // joining the two start points; crossPointB does the same through bezierControlB.
        this.crossPointA = this.calcCrossPoint(this.touchPoint, this.bezierControl, this.bezierStart, this.bezierStartB);
        this.crossPointB = this.calcCrossPoint(this.touchPoint, this.bezierControlB, this.bezierStart, this.bezierStartB);
        // The point at t = 0.5 of a quadratic Bézier is (P0 + 2·P1 + P2) / 4, here with P0 the
        // start, P1 the control and P2 the cross point.
        this.bezierVertex.x = (this.bezierStart.x + 2.0F * this.bezierControl.x + this.crossPointA.x) / 4.0F;
        this.bezierVertex.y = (2.0F * this.bezierControl.y + this.bezierStart.y + this.crossPointA.y) / 4.0F;
        this.bezierVertexB.x = (this.bezierStartB.x + 2.0F * this.bezierControlB.x + this.crossPointB.x) / 4.0F;
        this.bezierVertexB.y = (2.0F * this.bezierControlB.y + this.bezierStartB.y + this.crossPointB.y) / 4.0F;
    }

    /**
     * Each gradient is made in both directions because the side of the fold a shadow falls on
     * depends on the quadrant of startPoint. The back pair serves drawReflectedFold, the fold pair
     * drawFoldShadow, and the four front ones the two strips in drawBackFold.
     */
    private void createDrawables() {
        int[] backShadowColors = new int[]{3355443, -1338821837};
        this.backShadowDrawableRL = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, backShadowColors);
        this.backShadowDrawableRL.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        this.backShadowDrawableLR = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, backShadowColors);
        this.backShadowDrawableLR.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        this.foldShadowColors = new int[]{-15658735, 1118481};
        this.foldShadowDrawableRL = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, this.foldShadowColors);
        this.foldShadowDrawableRL.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        this.foldShadowDrawableLR = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, this.foldShadowColors);
        this.foldShadowDrawableLR.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        this.deepShadowColors = new int[]{-2146365167, 1118481};
        this.frontShadowDrawableHLR = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, this.deepShadowColors);
        this.frontShadowDrawableHLR.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        this.frontShadowDrawableHRL = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, this.deepShadowColors);
        this.frontShadowDrawableHRL.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        this.frontShadowDrawableVTB = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, this.deepShadowColors);
        this.frontShadowDrawableVTB.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        this.frontShadowDrawableVBT = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, this.deepShadowColors);
        this.frontShadowDrawableVBT.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }

    private void init() {
        this.foldPath = new FoldPath();
        this.shadowPath = new FoldPath();
        this.createDrawables();
        this.paint = new Paint();
        this.paint.setStyle(Paint.Style.FILL);
        ColorMatrix colorMatrix = new ColorMatrix();
        // Scales red, green and blue by 0.85 and adds 80, and scales alpha by 0.8. Black becomes
        // (80, 80, 80), white gives 296.75, which is clamped to 255, and opaque alpha 255 becomes
        // 204. The result lightens and fades the back of the page drawn in drawReflectedFold.
        colorMatrix.set(new float[]{0.85F, 0.0F, 0.0F, 0.0F, 80.0F, 0.0F, 0.85F, 0.0F, 0.0F, 80.0F, 0.0F, 0.0F, 0.85F, 0.0F, 80.0F, 0.0F, 0.0F, 0.0F, 0.8F, 0.0F});
        this.colorMatrixFilter = new ColorMatrixColorFilter(colorMatrix);
        this.matrix = new Matrix();
        this.scroller = new Scroller(this.getContext());
        // Starts the touch point off the origin so the first geometry pass does not begin from an
        // exact zero.
        this.touchPoint.x = 0.01F;
        this.touchPoint.y = 0.01F;
    }

    /**
     * Runs on the Timer thread, so it only calls postInvalidate. When the scroller is finished or
     * stopAnimation has been called, it cancels itself and the timer and reports -1 if
     * isTurningForward is true, otherwise 1.
     */
    private TimerTask createFlipTask() {
        return new TimerTask() {
            @Override
            public void run() {
                if (!PaperWidget.this.scroller.isFinished() && !PaperWidget.this.isStopped) {
                    PaperWidget.this.postInvalidate();
                    PaperWidget.this.isFlipEnded = false;
                } else {
                    this.cancel();
                    PaperWidget.this.cancelTimer();
                    if (PaperWidget.this.isTurningForward()) {
                        PaperWidget.this.onFlipStopped(-1);
                    } else {
                        PaperWidget.this.onFlipStopped(1);
                    }
                }
            }
        };
    }

    /**
     * Synchronized because the Timer thread and the UI thread both call it.
     */
    private synchronized void cancelTimer() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    /**
     * Branches on the pager-animation value. Mode 1 only copies the scroller into scrollX/scrollY.
     * Mode 35 copies too and ends when scrollX reaches exactly plus or minus viewWidth. Any other
     * mode moves touchPoint along the curl path.
     */
    @Override
    public synchronized void computeScroll() {
        super.computeScroll();
        int anim = AppPrefs.getInstance().getReaderPagerAnim(34);
        if (anim != 1) {
            if (anim != 35) {
                if (this.scroller.computeScrollOffset()) {
                    int currX = this.scroller.getCurrX();
                    int currY = this.scroller.getCurrY();
                    this.touchPoint.x = (float) currX;
                    this.touchPoint.y = (float) currY;
                    // Keeps animating while currX is negative with at least 100 px left before
                    // -viewWidth, or positive with at least 100 px left before 2·viewWidth.
                    // Example with width 480: currX 870 gives 960 - 870 = 90, so the flip ends;
                    // currX -400 gives 80, so it also ends. currX of exactly 0 matches neither
                    // case and ends the flip.
                    if (this.viewWidth + currX >= 100 && currX < 0 || this.viewWidth * 2 - currX >= 100 && currX > 0) {
                        this.postInvalidate();
                    } else {
                        this.finishAnimation();
                    }

                    this.postInvalidate();
                }
            } else if (this.scroller.computeScrollOffset()) {
                this.scrollX = this.scroller.getCurrX();
                this.scrollY = this.scroller.getCurrY();
                if (this.viewWidth + this.scrollX != 0 && this.viewWidth - this.scrollX != 0) {
                    this.postInvalidate();
                } else {
                    this.finishAnimation();
                }
            }
        } else if (this.scroller.computeScrollOffset()) {
            this.scrollX = this.scroller.getCurrX();
            this.scrollY = this.scroller.getCurrY();
            this.postInvalidate();
        }

    }

    /**
     * If the scroller is still running it is aborted and the direction reported, -1 when turning
     * forward and 1 otherwise; otherwise only isFlipEnded is set. AdViewMessage(true) is posted in
     * both cases.
     */
    public void finishAnimation() {
        if (!this.scroller.isFinished()) {
            this.isTouching = false;
            this.scroller.abortAnimation();
            this.cancelTimer();
            if (this.isTurningForward()) {
                this.onFlipStopped(-1);
            } else {
                this.onFlipStopped(1);
            }
        } else {
            this.isFlipEnded = true;
        }
        EventBus.getDefault().post(new AdViewMessage(Boolean.valueOf(true)));
    }

    /**
     * Places the touch point 0.09 px inside the corner so the fold is all but invisible, while
     * cornerX - midX stays at 0.045 and does not become zero.
     */
    protected void resetTouchPoint() {
        this.touchPoint.x = (float) this.cornerX - 0.09F;
        this.touchPoint.y = (float) this.cornerY - 0.09F;
        this.postInvalidate();
    }

    /**
     * Takes effect on the flip task's next tick, within 30 ms.
     */
    public void stopAnimation() {
        this.isStopped = true;
    }

    public boolean isAnimating() {
        return !this.scroller.isFinished();
    }

    public boolean isFlipEnded() {
        return this.isFlipEnded;
    }

    /**
     * In curl mode (34) a tap decides by the half of the view startPoint is in, left half meaning
     * forward, while a drag uses canTurnForward from the first move. Other modes always use the
     * half. With width 480, startPoint.x 240 counts as forward because the test is <= 240.
     */
    public boolean isTurningForward() {
        int anim = AppPrefs.getInstance().getReaderPagerAnim(34);
        if (anim == 34) {
            return this.isStartInCorner ? this.startPoint.x <= (float) (this.viewWidth / 2) : this.canTurnForward;
        } else {
            return this.startPoint.x <= (float) (this.viewWidth / 2);
        }
    }

    public void resetTouching() {
        this.isTouching = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // On API 26 and above the canvas is filled with the int from
        // ReadSettingsHolder.getTextSize() used as a color; older versions delegate to
        // drawBackground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canvas.drawColor(ReadSettingsHolder.getInstance().getTextSize());
        } else {
            this.drawBackground(canvas, 0);
        }

        // Nothing but the background is drawn until both bitmaps are set.
        if (this.currentBitmap != null && this.nextBitmap != null) {
            int anim = AppPrefs.getInstance().getReaderPagerAnim(34);
            // The first frame is always drawn in slide mode
            if (!this.hasBG) {
                anim = 35;
            }

            // Only mode 35 sets hasBG, so until the first mode-35 frame is drawn every mode is
            // handled as 35.
            if (anim != 1) {
                switch (anim) {
                    case 33:
                        canvas.drawBitmap(this.currentBitmap, 0.0F, 0.0F, (Paint) null);
                        break;
                    case 34:
                        // Backward: the current page shows outside the fold and the next page
                        // under it. Forward swaps the two bitmaps. In both cases drawClippedPage
                        // must run first because it builds foldPath.
                        if (!this.isTurningForward()) {
                            this.calcPoints();
                            this.drawClippedPage(canvas, this.currentBitmap, this.foldPath);
                            this.drawFoldShadow(canvas, this.nextBitmap);
                            this.drawBackFold(canvas);
                            this.drawReflectedFold(canvas, this.currentBitmap);
                        } else {
                            // Forward turns pin the touch point 0.1 px above the bottom edge
                            // before the geometry is computed, so only its x follows the finger or
                            // scroller.
                            this.touchPoint.y = (float) viewHeight - 0.1F;
                            this.calcPoints();
                            this.drawClippedPage(canvas, this.nextBitmap, this.foldPath);
                            this.drawFoldShadow(canvas, this.currentBitmap);
                            this.drawBackFold(canvas);
                            this.drawReflectedFold(canvas, this.nextBitmap);
                        }
                        break;
                    case 35:
                        // nextBitmap's left edge is scrollY; startAutoFlip for the next page moves
                        // scrollY from viewWidth to 0, so the page slides in from the right.
                        this.drawBitmapAt(canvas, this.currentBitmap, 0, 0);
                        this.drawBitmapAt(canvas, this.nextBitmap, this.scrollY, 0);
                        hasBG = true;
                        break;
                    default:
                        canvas.drawBitmap(this.currentBitmap, 0.0F, 0.0F, (Paint) null);
                }
            } else {
                // Same as mode 35 but on the vertical axis: nextBitmap's top is scrollY, which
                // startAutoFlip moves from viewHeight to 0 for the next page.
                this.drawBitmapAt(canvas, this.currentBitmap, 0, 0);
                this.drawBitmapAt(canvas, this.nextBitmap, 0, this.scrollY);
            }
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Gives the bookEndView field from ReaderView the same bounds as this view.
        if (this.bookEndView != null) {
            this.bookEndView.layout(left, top, right, bottom);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measures bookEndView with this view's own specs so it can fill the same area.
        if (this.bookEndView != null) {
            this.bookEndView.measure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    /**
     * ACTION_DOWN sets both points, ACTION_MOVE drags touchPoint, and ACTION_UP either snaps the
     * fold back to the corner or starts the flip, using ReadSettingsHolder.getLineHeight() as the
     * scroller duration. It returns false only when canStartTurn rejects the release.
     */
    public boolean handleTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.touchPoint.x = event.getX();
            this.touchPoint.y = event.getY();
            this.startPoint.x = event.getX();
            this.startPoint.y = event.getY();
            // clampPoint changes the point it is given and returns it, so these assignments keep
            // the same objects.
            this.touchPoint = this.clampPoint(this.touchPoint);
            this.startPoint = this.clampPoint(this.startPoint);
            this.isTouching = true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            this.touchPoint.x = x;
            this.touchPoint.y = y;
            this.touchPoint = this.clampPoint(this.touchPoint);
            this.postInvalidate();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            this.isTouching = false;
            // A rejected release puts the fold back 0.09 px inside the corner, as resetTouchPoint
            // does.
            if (!this.canStartTurn(x, y)) {
                this.touchPoint.x = (float) this.cornerX - 0.09F;
                this.touchPoint.y = (float) this.cornerY - 0.09F;
                this.postInvalidate();
                return false;
            }

            this.startFlipAnimation(ReadSettingsHolder.getInstance().getLineHeight());
            this.postInvalidate();
        }

        return true;
    }

    /**
     * cornerX is always the right edge. cornerY is the top when y is at or above half the height
     * (integer division), otherwise the bottom; with height 800, y 400 picks the top.
     */
    public void updateCorner(float x, float y) {
        if (y <= (float) (this.viewHeight / 2)) {
            this.cornerY = 0;
        } else {
            this.cornerY = this.viewHeight;
        }

        this.cornerX = this.viewWidth;
    }

    /**
     * Keeps the point within [1, size - 1] on each axis, changing the argument in place.
     */
    protected PointF clampPoint(PointF point) {
        if (point.x < 1.0F) {
            point.x = 1.0F;
        }

        if (point.x > (float) (this.viewWidth - 1)) {
            point.x = (float) (this.viewWidth - 1);
        }

        if (point.y < 1.0F) {
            point.y = 1.0F;
        }

        if (point.y > (float) (this.viewHeight - 1)) {
            point.y = (float) (this.viewHeight - 1);
        }

        return point;
    }

    /**
     * Intersection of the line through p1 and p2 with the line through p3 and p4.
     */
    public PointF calcCrossPoint(PointF p1, PointF p2, PointF p3, PointF p4) {
        // Uses the slope-intercept form of each line. Example: (0,0)-(2,2) gives slope 1 and
        // offset 0, and (0,2)-(2,0) gives slope -1 and offset 2, so x = 2 / 2 = 1 and y = 1. A
        // vertical line (equal x values) or two parallel lines give a non-finite result.
        PointF crossPoint = new PointF();
        float slope1 = (p2.y - p1.y) / (p2.x - p1.x);
        float offset1 = (p2.y * p1.x - p1.y * p2.x) / (p1.x - p2.x);
        float slope2 = (p4.y - p3.y) / (p4.x - p3.x);
        float offset2 = (p4.y * p3.x - p3.y * p4.x) / (p3.x - p4.x);
        crossPoint.x = (offset2 - offset1) / (slope1 - slope2);
        crossPoint.y = slope1 * crossPoint.x + offset1;
        return crossPoint;
    }

    /**
     * A gesture counts as a tap only when there were no moves and it ended within 20 px of
     * downPoint.
     */
    private boolean isTapNearStart(float x, float y) {
        return !this.isMoved && Math.hypot((double) (x - this.downPoint.x), (double) (y - this.downPoint.y)) <= 20.0D;
    }

    /**
     * foldPath runs from bezierStart along curve A to crossPointA, straight to touchPoint and
     * crossPointB, along curve B to bezierStartB, then to the corner, enclosing the lifted area.
     * The clip then removes that area (XOR before API 26, clipOutPath after), so the bitmap shows
     * only outside it.
     */
    private void drawClippedPage(Canvas canvas, Bitmap bitmap, FoldPath path) {
        if (this.crossPointA.x != Float.NaN && this.crossPointA.y != Float.NaN) {
            this.foldPath.reset();
            this.foldPath.moveTo(this.bezierStart.x, this.bezierStart.y);
            this.foldPath.quadTo(this.bezierControl.x, this.bezierControl.y, this.crossPointA.x, this.crossPointA.y);
            this.foldPath.lineTo(this.touchPoint.x, this.touchPoint.y);
            this.foldPath.lineTo(this.crossPointB.x, this.crossPointB.y);
            this.foldPath.quadTo(this.bezierControlB.x, this.bezierControlB.y, this.bezierStartB.x, this.bezierStartB.y);
            this.foldPath.lineTo((float) this.cornerX, (float) this.cornerY);
            this.foldPath.close();
            canvas.save();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                canvas.clipPath(path, Region.Op.XOR);
            } else {
                canvas.clipOutPath(path);
            }

            canvas.drawBitmap(bitmap, 0.0F, 0.0F, (Paint) null);

            try {
                canvas.restore();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * shadowPath here spans bezierStart, both curve midpoints, bezierStartB and the corner, the
     * part of the lifted area where the page beneath is revealed. The bitmap is drawn inside
     * foldPath intersected with this path.
     */
    private void drawFoldShadow(Canvas canvas, Bitmap bitmap) {
        this.shadowPath.reset();
        this.shadowPath.moveTo(this.bezierStart.x, this.bezierStart.y);
        this.shadowPath.lineTo(this.bezierVertex.x, this.bezierVertex.y);
        this.shadowPath.lineTo(this.bezierVertexB.x, this.bezierVertexB.y);
        this.shadowPath.lineTo(this.bezierStartB.x, this.bezierStartB.y);
        this.shadowPath.lineTo((float) this.cornerX, (float) this.cornerY);
        this.shadowPath.close();
        // Angle of the fold line from bezierControl to bezierControlB, measured against the
        // vertical. With the calcPoints example, atan2(-203.33, -244) is about -140.2 degrees.
        // Rotating about bezierStart turns the vertical gradient strip to lie along the fold.
        this.cornerAngle = (float) Math.toDegrees(Math.atan2((double) (this.bezierControl.x - (float) this.cornerX), (double) (this.bezierControlB.y - (float) this.cornerY)));
        int left = 0;
        int right;
        GradientDrawable drawable;
        // The strip is touchToCornerDistance / 5 wide and lies right of bezierStart when
        // startPoint is in the top half, left of it in the bottom half. A startPoint exactly on a
        // centre line gives no drawable, so only the bitmap is drawn.
        if (this.startPoint.x > (float) (this.viewWidth / 2) && this.startPoint.y < (float) (this.viewHeight / 2)) {
            left = (int) this.bezierStart.x;
            right = (int) (this.bezierStart.x + this.touchToCornerDistance / 5.0F);
            drawable = this.foldShadowDrawableLR;
        } else if (this.startPoint.x > (float) (this.viewWidth / 2) && this.startPoint.y > (float) (this.viewHeight / 2)) {
            left = (int) (this.bezierStart.x - this.touchToCornerDistance / 5.0F);
            right = (int) this.bezierStart.x;
            drawable = this.foldShadowDrawableRL;
        } else if (this.startPoint.x < (float) (this.viewWidth / 2) && this.startPoint.y < (float) (this.viewHeight / 2)) {
            left = (int) this.bezierStart.x;
            right = (int) (this.bezierStart.x + this.touchToCornerDistance / 5.0F);
            drawable = this.foldShadowDrawableLR;
        } else if (this.startPoint.x < (float) (this.viewWidth / 2) && this.startPoint.y > (float) (this.viewHeight / 2)) {
            left = (int) (this.bezierStart.x - this.touchToCornerDistance / 5.0F);
            right = (int) this.bezierStart.x;
            drawable = this.foldShadowDrawableRL;
        } else {
            drawable = null;
            right = 0;
        }

        canvas.save();

        try {
            canvas.clipPath(this.foldPath);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                canvas.clipPath(this.shadowPath, Region.Op.INTERSECT);
            } else {
                canvas.clipPath(this.shadowPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        canvas.drawBitmap(bitmap, 0.0F, 0.0F, (Paint) null);
        canvas.rotate(this.cornerAngle, this.bezierStart.x, this.bezierStart.y);
        if (drawable != null) {
            drawable.setBounds(left, (int) this.bezierStart.y, right, (int) (this.diagonalLength + this.bezierStart.y));
            drawable.draw(canvas);
        }

        canvas.restore();
        // These calls run after restore, so they see the unclipped, unrotated canvas.
        this.foldPath.drawOutline(canvas, -65536);
        this.shadowPath.drawOutline(canvas, -16776961);
    }

    public PaperWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    private void drawBitmapAt(Canvas canvas, Bitmap bitmap, int left, int top) {
        canvas.drawBitmap(bitmap, (float) left, (float) top, (Paint) null);
    }

    /**
     * Draws the back of the lifted flap, a mirrored copy of bitmap, clipped to the quadrilateral
     * from the two curve midpoints through the cross points to touchPoint.
     */
    private void drawReflectedFold(Canvas canvas, Bitmap bitmap) {
        // The back shadow width is the smaller of the distances from each control point to the
        // midpoint between it and its start point. In the calcPoints example that is |225 -
        // 276.67| = 51.67 against |495 - 556| = 61, so 51.67.
        float widthA = Math.abs((float) ((int) (this.bezierStart.x + this.bezierControl.x) / 2) - this.bezierControl.x);
        float widthB = Math.abs((float) ((int) (this.bezierStartB.y + this.bezierControlB.y) / 2) - this.bezierControlB.y);
        float foldWidth = Math.min(widthA, widthB);
        this.shadowPath.reset();
        this.shadowPath.moveTo(this.bezierVertexB.x, this.bezierVertexB.y);
        this.shadowPath.lineTo(this.bezierVertex.x, this.bezierVertex.y);
        this.shadowPath.lineTo(this.crossPointA.x, this.crossPointA.y);
        this.shadowPath.lineTo(this.touchPoint.x, this.touchPoint.y);
        this.shadowPath.lineTo(this.crossPointB.x, this.crossPointB.y);
        this.shadowPath.close();
        GradientDrawable drawable;
        int right;
        int left;
        if (this.startPoint.x > (float) (this.viewWidth / 2) && this.startPoint.y < (float) (this.viewHeight / 2)) {
            left = (int) (this.bezierStart.x - 1.0F);
            right = (int) (this.bezierStart.x + foldWidth + 1.0F);
            drawable = this.backShadowDrawableLR;
        } else if (this.startPoint.x > (float) (this.viewWidth / 2) && this.startPoint.y > (float) (this.viewHeight / 2)) {
            left = (int) (this.bezierStart.x - foldWidth - 1.0F);
            right = (int) (this.bezierStart.x + 1.0F);
            drawable = this.backShadowDrawableRL;
        } else if (this.startPoint.x < (float) (this.viewWidth / 2) && this.startPoint.y < (float) (this.viewHeight / 2)) {
            left = (int) (this.bezierStart.x - 1.0F);
            right = (int) (this.bezierStart.x + foldWidth + 1.0F);
            drawable = this.backShadowDrawableLR;
        } else if (this.startPoint.x < (float) (this.viewWidth / 2) && this.startPoint.y > (float) (this.viewHeight / 2)) {
            left = (int) (this.bezierStart.x - foldWidth - 1.0F);
            right = (int) (this.bezierStart.x + 1.0F);
            drawable = this.backShadowDrawableRL;
        } else {
            drawable = null;
            left = 0;
            right = 0;
        }

        canvas.save();

        try {
            canvas.clipPath(this.foldPath);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                canvas.clipPath(this.shadowPath, Region.Op.INTERSECT);
            } else {
                canvas.clipPath(this.shadowPath);
            }
        } catch (Exception e) {
        }
        // The filter is set only for the mirrored draw and cleared right after, so the shared
        // paint carries no filter into later draws.
        this.paint.setColorFilter(this.colorMatrixFilter);
        // Reflect the page across the fold line to draw its back side
        float length = (float) Math.hypot((double) ((float) this.cornerX - this.bezierControl.x), (double) (this.bezierControlB.y - (float) this.cornerY));
        float cos = ((float) this.cornerX - this.bezierControl.x) / length;
        float sin = (this.bezierControlB.y - (float) this.cornerY) / length;
        this.matrixValues[0] = 1.0F - 2.0F * sin * sin;
        this.matrixValues[1] = 2.0F * sin * cos;
        this.matrixValues[3] = this.matrixValues[1];
        this.matrixValues[4] = 1.0F - 2.0F * cos * cos;
        this.matrix.reset();
        this.matrix.setValues(this.matrixValues);
        this.matrix.preTranslate(-this.bezierControl.x, -this.bezierControl.y);
        this.matrix.postTranslate(this.bezierControl.x, this.bezierControl.y);
        canvas.drawBitmap(bitmap, this.matrix, this.paint);
        this.paint.setColorFilter(null);
        // Rotates by cornerAngle from drawFoldShadow so the back shadow strip, widened by one
        // pixel on each side, lies along the fold line.
        canvas.rotate(this.cornerAngle, this.bezierStart.x, this.bezierStart.y);
        if (drawable != null) {
            drawable.setBounds(left, (int) this.bezierStart.y, right, (int) (this.bezierStart.y + this.diagonalLength));
            drawable.draw(canvas);
        }

        canvas.restore();
    }

    public PaperWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }

    /**
     * Draws two narrow shadow strips on the uncovered page, one along each straight edge of the
     * flap from touchPoint to a control point, both clipped outside foldPath.
     */
    public void drawBackFold(Canvas canvas) {
        double angle;
        // The angle is π/4 minus the direction of the edge from bezierControl to touchPoint; the y
        // difference is flipped for bottom-half starts so the offset below points away from the
        // flap.
        if (this.startPoint.x > (float) (this.viewWidth / 2) && this.startPoint.y < (float) (this.viewHeight / 2)) {
            angle = 0.7853981633974483D - Math.atan2((double) (this.bezierControl.y - this.touchPoint.y), (double) (this.touchPoint.x - this.bezierControl.x));
        } else if (this.startPoint.x > (float) (this.viewWidth / 2) && this.startPoint.y > (float) (this.viewHeight / 2)) {
            angle = 0.7853981633974483D - Math.atan2((double) (this.touchPoint.y - this.bezierControl.y), (double) (this.touchPoint.x - this.bezierControl.x));
        } else if (this.startPoint.x < (float) (this.viewWidth / 2) && this.startPoint.y < (float) (this.viewHeight / 2)) {
            angle = 0.7853981633974483D - Math.atan2((double) (this.bezierControl.y - this.touchPoint.y), (double) (this.touchPoint.x - this.bezierControl.x));
        } else if (this.startPoint.x < (float) (this.viewWidth / 2) && this.startPoint.y > (float) (this.viewHeight / 2)) {
            angle = 0.7853981633974483D - Math.atan2((double) (this.touchPoint.y - this.bezierControl.y), (double) (this.touchPoint.x - this.bezierControl.x));
        } else {
            angle = 0.0D;
        }

        // Offsets touchPoint by a fixed 21.21 px along that angle to get the outer apex of both
        // shadow triangles; the y offset is added for top-half starts and subtracted for
        // bottom-half ones.
        double offsetX = Math.cos(angle) * 21.209999999999997D;
        double offsetY = Math.sin(angle) * 21.209999999999997D;
        float shadowX = (float) ((double) this.touchPoint.x + offsetX);
        float shadowY;
        if (this.startPoint.x > (float) (this.viewWidth / 2) && this.startPoint.y < (float) (this.viewHeight / 2)) {
            shadowY = (float) ((double) this.touchPoint.y + offsetY);
        } else if (this.startPoint.x > (float) (this.viewWidth / 2) && this.startPoint.y > (float) (this.viewHeight / 2)) {
            shadowY = (float) ((double) this.touchPoint.y - offsetY);
        } else if (this.startPoint.x < (float) (this.viewWidth / 2) && this.startPoint.y < (float) (this.viewHeight / 2)) {
            shadowY = (float) ((double) this.touchPoint.y + offsetY);
        } else if (this.startPoint.x < (float) (this.viewWidth / 2) && this.startPoint.y > (float) (this.viewHeight / 2)) {
            shadowY = (float) ((double) this.touchPoint.y - offsetY);
        } else {
            shadowY = 0.0F;
        }

        this.shadowPath.reset();
        this.shadowPath.moveTo(shadowX, shadowY);
        this.shadowPath.lineTo(this.touchPoint.x, this.touchPoint.y);
        this.shadowPath.lineTo(this.bezierControl.x, this.bezierControl.y);
        this.shadowPath.lineTo(this.bezierStart.x, this.bezierStart.y);
        this.shadowPath.close();
        canvas.save();

        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                canvas.clipPath(this.foldPath, Region.Op.XOR);
            } else {
                canvas.clipOutPath(this.foldPath);
            }

            canvas.clipPath(this.shadowPath, Region.Op.INTERSECT);
        } catch (Exception e) {
        }

        // The first strip is 15 px wide on the side of bezierControl facing the page, and it runs
        // back from bezierControl by diagonalLength so it covers the whole edge after rotation.
        int shadowStart = 0;
        int shadowEnd;
        GradientDrawable drawable;
        if (this.startPoint.x > (float) (this.viewWidth / 2) && this.startPoint.y < (float) (this.viewHeight / 2)) {
            shadowStart = (int) this.bezierControl.x;
            shadowEnd = (int) this.bezierControl.x + 15;
            drawable = this.frontShadowDrawableHLR;
        } else if (this.startPoint.x > (float) (this.viewWidth / 2) && this.startPoint.y > (float) (this.viewHeight / 2)) {
            shadowStart = (int) (this.bezierControl.x - 15.0F);
            shadowEnd = (int) this.bezierControl.x + 1;
            drawable = this.frontShadowDrawableHRL;
        } else if (this.startPoint.x < (float) (this.viewWidth / 2) && this.startPoint.y < (float) (this.viewHeight / 2)) {
            shadowStart = (int) this.bezierControl.x;
            shadowEnd = (int) this.bezierControl.x + 15;
            drawable = this.frontShadowDrawableHLR;
        } else if (this.startPoint.x < (float) (this.viewWidth / 2) && this.startPoint.y > (float) (this.viewHeight / 2)) {
            shadowStart = (int) (this.bezierControl.x - 15.0F);
            shadowEnd = (int) this.bezierControl.x + 1;
            drawable = this.frontShadowDrawableHRL;
        } else {
            drawable = null;
            shadowEnd = 0;
        }

        // Rotates about bezierControl so the strip lines up with the edge from bezierControl to
        // touchPoint.
        float rotateDegrees = (float) Math.toDegrees(Math.atan2((double) (this.touchPoint.x - this.bezierControl.x), (double) (this.bezierControl.y - this.touchPoint.y)));
        canvas.rotate(rotateDegrees, this.bezierControl.x, this.bezierControl.y);
        if (drawable != null) {
            drawable.setBounds(shadowStart, (int) (this.bezierControl.y - this.diagonalLength), shadowEnd, (int) this.bezierControl.y);
            drawable.draw(canvas);
        }

        canvas.restore();
        this.shadowPath.reset();
        this.shadowPath.moveTo(shadowX, shadowY);
        this.shadowPath.lineTo(this.touchPoint.x, this.touchPoint.y);
        this.shadowPath.lineTo(this.bezierControlB.x, this.bezierControlB.y);
        this.shadowPath.lineTo(this.bezierStartB.x, this.bezierStartB.y);
        this.shadowPath.close();
        canvas.save();

        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                canvas.clipPath(this.foldPath, Region.Op.XOR);
            } else {
                canvas.clipOutPath(this.foldPath);
            }

            canvas.clipPath(this.shadowPath);
        } catch (Exception e) {
        }

        // Outside the four quadrants the values of the first shadow are kept
        if (this.startPoint.x > (float) (this.viewWidth / 2) && this.startPoint.y < (float) (this.viewHeight / 2)) {
            shadowStart = (int) this.bezierControlB.y;
            shadowEnd = (int) (this.bezierControlB.y + 15.0F);
            drawable = this.frontShadowDrawableVTB;
        } else if (this.startPoint.x > (float) (this.viewWidth / 2) && this.startPoint.y > (float) (this.viewHeight / 2)) {
            shadowStart = (int) (this.bezierControlB.y - 15.0F);
            shadowEnd = (int) (this.bezierControlB.y + 1.0F);
            drawable = this.frontShadowDrawableVBT;
        } else if (this.startPoint.x < (float) (this.viewWidth / 2) && this.startPoint.y < (float) (this.viewHeight / 2)) {
            shadowStart = (int) this.bezierControlB.y;
            shadowEnd = (int) (this.bezierControlB.y + 15.0F);
            drawable = this.frontShadowDrawableVTB;
        } else if (this.startPoint.x < (float) (this.viewWidth / 2) && this.startPoint.y > (float) (this.viewHeight / 2)) {
            shadowStart = (int) (this.bezierControlB.y - 15.0F);
            shadowEnd = (int) (this.bezierControlB.y + 1.0F);
            drawable = this.frontShadowDrawableVBT;
        }

        // Rotates about bezierControlB to line up with the edge from bezierControlB to touchPoint.
        float rotateDegreesB = (float) Math.toDegrees(Math.atan2((double) (this.bezierControlB.y - this.touchPoint.y), (double) (this.bezierControlB.x - this.touchPoint.x)));
        canvas.rotate(rotateDegreesB, this.bezierControlB.x, this.bezierControlB.y);
        // A negative bezierControlB.y is moved down by viewHeight first. When the resulting
        // distance from the origin exceeds diagonalLength, the strip is shifted left by that
        // distance; otherwise it spans diagonalLength ending at bezierControlB.x.
        float controlY = this.bezierControlB.y < 0.0F ? this.bezierControlB.y - (float) this.viewHeight : this.bezierControlB.y;
        int distance = (int) Math.hypot((double) this.bezierControlB.x, (double) controlY);
        if (drawable != null) {
            if ((float) distance > this.diagonalLength) {
                drawable.setBounds((int) (this.bezierControlB.x - 15.0F) - distance, shadowStart, (int) (this.bezierControlB.x + this.diagonalLength) - distance, shadowEnd);
            } else {
                drawable.setBounds((int) (this.bezierControlB.x - this.diagonalLength), shadowStart, (int) this.bezierControlB.x, shadowEnd);
            }

            drawable.draw(canvas);
        }

        canvas.restore();
    }

    /**
     * Must be called with the real size before the geometry means anything; diagonalLength
     * follows, for example about 2202.9 for 1080x1920.
     */
    public void setViewSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
        this.diagonalLength = (float) Math.hypot((double) this.viewWidth, (double) this.viewHeight);
    }

    /**
     * Action values 0, 1 and 2 are MotionEvent's ACTION_DOWN, ACTION_UP and ACTION_MOVE. It
     * records the down position, fixes the drag direction on the first move, and on release works
     * out whether the gesture was a tap.
     */
    public void updateTouchState(MotionEvent event) {
        boolean movedRight;
        int action = event.getAction();
        if (action != 0) {
            if (action != 1) {
                if (action == 2) {
                    this.isMoved = true;
                    // Only the first move of a gesture sets canTurnForward. A move reported at x
                    // exactly 0 leaves the marker unset, so the next move decides instead. No
                    // horizontal change counts as not moving right.
                    if (this.moveStartPoint.x == 0.0F) {
                        this.moveStartPoint.x = event.getX();
                        if (this.moveStartPoint.x - this.downPoint.x > 0.0F) {
                            movedRight = true;
                        } else {
                            movedRight = false;
                        }

                        this.canTurnForward = movedRight;
                    }
                }
            } else {
                // Clearing the marker lets the next gesture decide its direction again.
                this.moveStartPoint.x = 0.0F;
                this.isStartInCorner = this.isTapNearStart(event.getX(), event.getY());
            }
        } else {
            this.isMoved = false;
            this.downPoint.x = event.getX();
            this.downPoint.y = event.getY();
        }

    }

    /**
     * Starts a flip without a drag, with ReadSettingsHolder.getLineHeight() as the duration. If
     * animate is false or the mode is none of 1, 34 or 35, no scroll is started, and onFlipStopped
     * is called at once with 1 for the next page and -1 otherwise.
     */
    public void startAutoFlip(boolean toNextPage, boolean animate) {
        int duration = ReadSettingsHolder.getInstance().getLineHeight();
        int anim = AppPrefs.getInstance().getReaderPagerAnim(34);
        if (animate) {
            if (anim != 1) {
                if (anim != 34) {
                    if (anim == 35) {
                        if (toNextPage) {
                            // scrollX goes from 0 to -viewWidth, which ends the animation in
                            // computeScroll, while scrollY goes from viewWidth to 0 and sets where
                            // onDraw places nextBitmap.
                            this.scroller.startScroll(0, this.viewWidth, -this.viewWidth, -this.viewWidth, duration);
                        } else {
                            this.isTouching = true;
                            this.scroller.startScroll(0, -this.viewWidth, this.viewWidth, this.viewWidth, duration);
                        }
                    }
                } else {
                    // Curl mode starts one-seventh of the size in from a corner. Example 480x800:
                    // stepX 68 and stepY 114. The next page runs from (412, 686) to x -480 and y
                    // 799, and the previous page runs from (68, 114) to x 960 and y 1. These
                    // endpoints meet computeScroll's 100 px cutoffs.
                    int stepX = this.viewWidth / 7;
                    int stepY = this.viewHeight / 7;
                    if (toNextPage) {
                        this.scroller.startScroll(this.viewWidth - stepX, this.viewHeight - stepY, -this.viewWidth * 2 + stepX, stepY - 1, duration);
                    } else {
                        this.scroller.startScroll(stepX, stepY, this.viewWidth * 2 - stepX, 1 - stepY, duration);
                    }
                }
            } else if (toNextPage) {
                // Mode 1 uses viewHeight the same way, so nextBitmap slides up from the bottom as
                // scrollY goes to 0.
                this.scroller.startScroll(0, this.viewHeight, -this.viewHeight, -this.viewHeight, duration);
            } else {
                this.scroller.startScroll(0, -this.viewHeight, this.viewHeight, this.viewHeight, duration);
            }
        }

        this.cancelTimer();
        if (!this.scroller.isFinished()) {
            this.timer = new Timer();
            this.timer.schedule(this.createFlipTask(), 0L, 30L);
            this.isFlipEnded = false;
        } else {
            this.onFlipStopped(toNextPage ? 1 : -1);
        }

    }

    /**
     * The base version only clears the flags and does not use the direction.
     */
    protected void onFlipStopped(int direction) {
        this.isFlipEnded = true;
        this.isTouching = false;
    }

    /**
     * A forward turn is always accepted. Otherwise a release in any corner square, min(width,
     * height) / 8 on a side (60 px for 480x800), is rejected and stored as the new startPoint.
     */
    public boolean canStartTurn(float x, float y) {
        if (this.isTurningForward()) {
            return true;
        }

        int cornerSize = Math.min(this.viewWidth, this.viewHeight) / 8;
        if (x < (float) cornerSize && y < (float) cornerSize) {
            this.startPoint.x = x;
            this.startPoint.y = y;
            return false;
        }

        if (x < (float) cornerSize && y > (float) (this.viewHeight - cornerSize)) {
            this.startPoint.x = x;
            this.startPoint.y = y;
            return false;
        }

        if (x > (float) (this.viewWidth - cornerSize) && y < (float) cornerSize) {
            this.startPoint.x = x;
            this.startPoint.y = y;
            return false;
        }

        if (x > (float) (this.viewWidth - cornerSize) && y > (float) (this.viewHeight - cornerSize)) {
            this.startPoint.x = x;
            this.startPoint.y = y;
            return false;
        }

        boolean canTurn;
        // A fold pulled more than a fifth of the width from its corner (96 px at width 480) turns
        // the page. Otherwise the sum of the signed x and y movement since startPoint decides, and
        // up to 100 px still counts as a turn, so movement toward the top-left gives a small or
        // negative sum and is accepted.
        if (this.touchToCornerDistance > (float) (this.viewWidth / 5)) {
            canTurn = true;
        } else {
            canTurn = false;
        }

        if (!canTurn) {
            int moved = (int) (x - this.startPoint.x) + (int) (y - this.startPoint.y);
            this.startPoint.x = x;
            this.startPoint.y = y;
            if (moved <= 100) {
                canTurn = true;
            } else {
                canTurn = false;
            }
        }

        return canTurn;
    }
}
