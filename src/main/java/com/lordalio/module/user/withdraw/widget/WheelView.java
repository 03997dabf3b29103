/*
 * Draws a vertical picker wheel of text items and reports the item that settles in the centre
 * band. All items share one scroll offset, offsetY. Touch drags move it directly, a fling runs
 * flinger, and the snap that follows runs springer, with computeScroll applying each scroller's
 * per-frame change through moveOffset. snapToNearest picks the centred item, tells the select
 * listener, and springs that item into the band between the two indicator lines. setScrollState
 * reports dragging, settling and idle. Callers supply items with setData and may place one in the
 * centre with setDefault.
 */
package com.lordalio.module.user.withdraw.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.OverScroller;

import com.lordalio.R;

import java.util.ArrayList;

public class WheelView extends View {
    private OnSelectListener selectListener;
    private OnScrollStateListener scrollListener;
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    /**
     * Runs fling animations; computeScroll prefers it over springer while both are active.
     */
    private OverScroller flinger;
    /**
     * Runs the snap animation with a decelerating interpolator.
     */
    private OverScroller springer;
    private VelocityTracker velocityTracker;
    private Paint indicatorPaint;
    /**
     * Holds itemHeight × visibleCount, the full height the view measures to unless given an exact
     * height; half of it is the centre line. With itemHeight 32 and visibleCount 7 it is 224, so
     * the centre band spans 96 to 128.
     */
    private float halfHeight;
    private float viewWidth;
    private int lineColor = Color.BLACK;
    private float lineWidth = 2;
    /**
     * Widest item text measured at the selected text size; used to lay out the left- and
     * right-aligned columns.
     */
    private float maxTextWidth;
    private float normalTextSize = 14;
    private float selectedTextSize = 22;
    private int itemHeight = 50;
    private int visibleCount = 7;
    /**
     * Shared vertical shift of all items; larger values move items down. moveOffset keeps it
     * within getSpringLimitY, but setOffsetY and setDefault set it directly.
     */
    private int offsetY;
    /**
     * Below 0 aligns text left, above 0 aligns it right, and 0 centres it.
     */
    private int textAlign = 0;
    private ArrayList<WheelItem> items = new ArrayList<>();
    private ArrayList<String> itemTexts = new ArrayList<>();
    private ArrayList<Integer> itemIds;
    private float downY;
    private float lastY;
    private int normalTextColor = Color.BLACK;
    private int selectedTextColor = Color.RED;
    private boolean enabled = true;
    private boolean cyclic = true;
    /**
     * True while initItems rebuilds the list; drawItems skips drawing meanwhile.
     */
    private boolean updating = false;
    private int scrollState = SCROLL_STATE_IDLE;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
        initItems();
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
        initItems();
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        minFlingVelocity = viewConfiguration.getScaledMinimumFlingVelocity();
        // Flings are capped at one eighth of the system maximum velocity.
        maxFlingVelocity = viewConfiguration.getScaledMaximumFlingVelocity() / 8;
        touchSlop = viewConfiguration.getScaledTouchSlop();

        flinger = new OverScroller(context, null);
        springer = new OverScroller(context, new DecelerateInterpolator(2.5f));

        // Attributes are read by position in the WheelView styleable array; when an attribute is
        // missing, its default applies in pixels.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WheelView);
        itemHeight = (int) a.getDimension(11, 32);
        normalTextSize = a.getDimension(8, 14);
        selectedTextSize = a.getDimension(10, 22);
        visibleCount = a.getInt(2, 7);
        normalTextColor = a.getColor(7, Color.BLACK);
        selectedTextColor = a.getColor(9, Color.RED);
        lineColor = a.getColor(3, Color.BLACK);
        lineWidth = a.getDimension(4, 2);
        a.getDimension(5, 48);
        cyclic = a.getBoolean(6, true);
        enabled = a.getBoolean(1, true);
        textAlign = a.getInt(0, 0);
        a.recycle();

        halfHeight = itemHeight * visibleCount;
    }

    /**
     * Rebuilds items from itemTexts. Item i gets the id itemIds[i], or i when itemIds is null, and
     * a top of i × itemHeight before the offset is added, so itemIds needs at least as many
     * entries as itemTexts.
     */
    private void initItems() {
        updating = true;

        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(selectedTextSize);
        items.clear();

        for (int i = 0; i < itemTexts.size(); i++) {
            WheelItem item = new WheelItem();
            item.id = itemIds == null ? i : itemIds.get(i);
            item.text = itemTexts.get(i);
            item.itemX = 0;
            item.itemY = itemHeight * i;
            items.add(item);

            maxTextWidth = Math.max(maxTextWidth, textPaint.measureText(itemTexts.get(i)));
        }

        updating = false;
    }

    @Override
    public void computeScroll() {
        // Advances whichever scroller is running, the fling first, and applies only the change
        // since the previous frame to offsetY.
        OverScroller scroller = flinger.isFinished() ? (springer.isFinished() ? null : springer) : flinger;
        if (null == scroller) {
            return;
        }

        scroller.computeScrollOffset();

        int currentScrollY = scroller.getCurrY();
        // Both scrollers start at 0, and lastScrollY is reset to 0 before each one starts, so the
        // first frame measures from the start position.
        if (lastScrollY == 0) {
            lastScrollY = scroller.getStartY();
        }
        moveOffset(currentScrollY - lastScrollY);

        lastScrollY = currentScrollY;
        // Keeps invalidating until the scroller ends; a finished fling hands over to the snap in
        // onScrollerFinished.
        if (scroller.isFinished()) {
            onScrollerFinished(scroller);
        } else {
            invalidate();
        }
    }

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    public static interface OnScrollStateListener {

        public void onScrollStateChanged(WheelView view, int newState);
    }

    public static interface OnSelectListener {
        /**
         * Called with id -1 and a null text when no item is selected.
         */
        public void onItemSelected(int id, String text);
    }

    /**
     * One row of the wheel; its screen top is itemY + offsetY, and itemX is 0 for every item built
     * in initItems.
     */
    private class WheelItem {
        public int id = 0;
        public String text = "";
        public int itemX = 0;
        public int itemY = 0;
        private TextPaint paint;
        private Rect textBounds;

        public void draw(Canvas canvas, int outerWidth) {
            if (paint == null) {
                paint = new TextPaint();
                paint.setAntiAlias(true);
            }

            if (textBounds == null) {
                textBounds = new Rect();
            }

            // The centred item grows from normalTextSize toward selectedTextSize as it nears
            // alignment: size = normal + (selected − normal) × (1 − |distance| / itemHeight). With
            // sizes 14 and 22 and an item 16 px off, it is 14 + 8 × 0.5 = 18.
            if (isAtCenter()) {
                paint.setColor(selectedTextColor);


                float offset = distanceToCenter();
                float demi = offset > 0 ? offset : offset * -1;
                float textSize = normalTextSize + (selectedTextSize - normalTextSize) * (1 - demi / itemHeight);
                paint.setTextSize(textSize);

            } else {
                paint.setColor(normalTextColor);
                paint.setTextSize(normalTextSize);
            }

            // Text is cut with an ellipsis to the view width, and its bounds are measured before
            // the visibility check because isVisible reads textBounds.
            text = (String) TextUtils.ellipsize(text, paint, outerWidth, TextUtils.TruncateAt.END);
            paint.getTextBounds(text, 0, text.length(), textBounds);

            if (!isVisible()) return;
            // Left and right alignment apply only while the widest text fits in the view; each
            // text is then centred inside a column maxTextWidth wide at the left or right padding
            // edge. Otherwise the text is centred across the view. The baseline sits half the text
            // height below the row's middle.
            if (textAlign < 0 && maxTextWidth <= viewWidth) {
                canvas.drawText(
                        text,
                        itemX + getPaddingLeft() + (maxTextWidth - textBounds.width()) / 2f,
                        itemY + offsetY + (itemHeight / 2) + (textBounds.height() / 2),
                        paint);
            } else if (textAlign > 0 && maxTextWidth <= viewWidth) {
                canvas.drawText(
                        text,
                        itemX +
                                (viewWidth - getPaddingRight() - maxTextWidth + (maxTextWidth - textBounds.width()) / 2f),
                        itemY + offsetY + (itemHeight / 2) + (textBounds.height() / 2),
                        paint);
            } else {
                canvas.drawText(
                        text,
                        itemX + viewWidth / 2f - textBounds.width() / 2,
                        itemY + offsetY + (itemHeight / 2) + (textBounds.height() / 2),
                        paint);
            }
        }

        /**
         * An item counts as centred when its top is within half an item of the band top. With
         * itemHeight 32 and a band from 96 to 128, tops from 80 to 112 qualify across the three
         * cases. At 80 and 112 two neighbouring items both qualify, and callers take the first in
         * list order.
         */
        public boolean isAtCenter() {
            if (itemY + offsetY >= halfHeight / 2 - itemHeight / 2 &&
                    itemY + offsetY + itemHeight <= halfHeight / 2 + itemHeight / 2) {
                return true;
            } else if (itemY + offsetY <= halfHeight / 2 - itemHeight / 2 &&
                    itemY + offsetY + itemHeight >= halfHeight / 2) {
                return true;
            } else if (itemY + offsetY <= halfHeight / 2 &&
                    itemY + offsetY + itemHeight >= halfHeight / 2 + itemHeight / 2) {
                return true;
            }

            return false;
        }

        /**
         * Distance to move the item so its top meets the band top; positive means it must move
         * down. An item at top 64 with band top 96 gives 32.
         */
        public float distanceToCenter() {
            return halfHeight / 2 - itemHeight / 2 - (itemY + offsetY);
        }

        /**
         * Visible while its top is not below the view height and its text baseline is not above
         * the top edge.
         */
        public boolean isVisible() {
            return !(itemY + offsetY > halfHeight) && itemY + offsetY + (itemHeight / 2) + (textBounds.height() / 2) >= 0;
        }
    }

    /**
     * Returns the highest and lowest offsetY where the list may rest. Cyclic mode puts the first
     * or last item in the band; otherwise one empty slot lies beyond each end. With 5 items,
     * itemHeight 32 and band top 96, cyclic gives [96, −32] and otherwise [128, −64].
     */
    private int[] getLimitY() {
        int[] limits = new int[2];
        if (cyclic) {
            limits[0] = (int) (halfHeight / 2 - itemHeight / 2);
            limits[1] = (int) (halfHeight / 2 + itemHeight / 2 - getListSize() * itemHeight);
        } else {
            limits[0] = (int) (halfHeight / 2 - itemHeight / 2) + itemHeight;
            limits[1] = (int) (halfHeight / 2 + itemHeight / 2 - (getListSize() + 1) * itemHeight);
        }
        return limits;
    }

    /**
     * Rest limits widened by 1.5 items on each side, which is how far drags and flings may
     * overshoot; the cyclic example above gives [144, −80].
     */
    private int[] getSpringLimitY() {
        int[] limits = new int[2];
        int[] yLimits = getLimitY();

        limits[0] = (int) (yLimits[0] + itemHeight * 1.5);
        limits[1] = (int) (yLimits[1] - itemHeight * 1.5);
        return limits;
    }

    /**
     * Time of the last ACTION_DOWN, used on release to tell a quick tap from a hold.
     */
    private long touchDownTime;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled, events are still consumed but ignored.
        if (!enabled) {
            return true;
        }

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // Movement becomes a drag only once it passes the touch slop from the down point.
                // The move that crosses the slop does not scroll; later moves scroll by the change
                // since the previous move.
                if (scrollState != SCROLL_STATE_DRAGGING) {
                    int touchDiff = (int) Math.abs(y - downY);
                    if (touchDiff > touchSlop) {
                        setScrollState(SCROLL_STATE_DRAGGING);
                    }
                } else {
                    int diff = (int) (y - lastY);
                    drag(diff);
                }
                lastY = y;

                break;
            case MotionEvent.ACTION_DOWN:
                lastY = downY = event.getY();
                touchDownTime = event.getEventTime();

                // A touch stops any running animation. If a fling was running the state goes idle
                // here, while an interrupted spring leaves the state unchanged.
                if (!this.flinger.isFinished()) {
                    this.flinger.forceFinished(true);
                    this.springer.forceFinished(true);
                    setScrollState(SCROLL_STATE_IDLE);

                } else if (!this.springer.isFinished()) {
                    this.flinger.forceFinished(true);
                    this.springer.forceFinished(true);
                }


                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                VelocityTracker velocityTracker = this.velocityTracker;
                // Velocity is in pixels per second, capped at maxFlingVelocity.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getYVelocity();
                if (Math.abs(velocity) > minFlingVelocity) {
                    startFling(velocity);
                    setScrollState(SCROLL_STATE_SETTLING);
                } else {
                    int diff = (int) event.getY();
                    int absDiff = (int) Math.abs(diff - downY);
                    long timeDiff = event.getEventTime() - touchDownTime;
                    // Slow releases snap only if the finger moved past the slop or was held at
                    // least the tap timeout, so a short tap leaves the offset as it is.
                    if (absDiff > touchSlop || timeDiff >= ViewConfiguration.getTapTimeout()) {
                        snapToNearest();
                    }
                    setScrollState(SCROLL_STATE_IDLE);
                }
                // The tracker is released after each gesture and obtained again on the next event.
                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                break;
        }

        return true;
    }

    private void drag(int dy) {
        moveOffset(dy);
        invalidate();
    }

    private int lastScrollY;

    /**
     * The fling runs in scroller space from 0, so its bounds are the room left to the rest limit
     * in the direction of travel, plus 1.5 items of overscroll. Example: offsetY 0 and upper limit
     * 96 with a downward velocity allow 0 to 96, overshooting by up to 48.
     */
    private void startFling(int velocity) {
        lastScrollY = 0;
        int[] yLimits = getLimitY();

        if (velocity > 0) {
            flinger.fling(0, 0, 0, velocity,
                    0, 0, 0, yLimits[0] - offsetY,
                    0, Math.abs(getSpringLimitY()[0] - yLimits[0]));
        } else {
            flinger.fling(0, 0, 0, velocity,
                    0, 0, yLimits[1] - offsetY, 0,
                    0, Math.abs(getSpringLimitY()[1] - yLimits[1]));
        }
        invalidate();
    }


    /**
     * The listener hears only real changes of state.
     */
    private void setScrollState(int newState) {
        if (scrollState == newState) {
            return;
        }
        scrollState = newState;
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(this, newState);
        }
    }

    private synchronized void drawItems(Canvas canvas) {
        if (updating) return;
        for (WheelItem item : items) {
            item.draw(canvas, getMeasuredWidth());
        }
    }

    /**
     * Sets the offset without clamping or redrawing.
     */
    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    private void drawIndicators(Canvas canvas) {
        // The paint is built once, with the line colour and width read at construction.
        if (indicatorPaint == null) {
            indicatorPaint = new Paint();
            indicatorPaint.setColor(lineColor);
            indicatorPaint.setAntiAlias(true);
            indicatorPaint.setStrokeWidth(lineWidth);
        }
        // The two lines mark the top and bottom edges of the centre band.
        canvas.drawLine(
                0,
                halfHeight / 2 - itemHeight / 2,
                viewWidth,
                halfHeight / 2 - itemHeight / 2,
                indicatorPaint);
        canvas.drawLine(
                0,
                halfHeight / 2 + itemHeight / 2,
                viewWidth,
                halfHeight / 2 + itemHeight / 2,
                indicatorPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawIndicators(canvas);
        drawItems(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureMode = MeasureSpec.getMode(heightMeasureSpec);
        // Without an exact height the view is halfHeight tall; the measured width is kept for
        // drawing and alignment.
        if (measureMode != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) halfHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
    }

    /**
     * Keeps the given lists, rebuilds the items and redraws; offsetY is not reset. A null ids list
     * makes each id equal its index.
     */
    public void setData(ArrayList<String> texts, ArrayList<Integer> ids) {
        itemTexts = texts;
        itemIds = ids;
        initItems();
        invalidate();
    }

    /**
     * Places the item at index in the band by setting offsetY to its distance from the band
     * measured at offset 0. For example, index 2 with itemHeight 32 and band top 96 gives 96 − 64
     * = 32. Out-of-range indexes are ignored, and the select listener is not called.
     */
    public void setDefault(int index) {
        if (index > items.size() - 1 || index < 0) return;
        setOffsetY(0);
        float moveLenght = items.get(index).distanceToCenter();
        setOffsetY((int) moveLenght);
        postInvalidate();
    }

    /**
     * At or above the upper limit it returns to that limit, selecting item 0 in cyclic mode and
     * nothing otherwise. At or below the lower limit it returns to that limit, selecting the last
     * item in cyclic mode. In between it aligns the first centred item, or returns to the nearer
     * limit if none is centred. Example, non-cyclic with 5 items: offsetY 120 centres no item, and
     * limit 128 is 8 away against 184, so it springs 8 down.
     */
    private boolean snapToNearest() {
        int index = -1;
        int[] yLimits = getLimitY();
        int diff = 0;

        if (offsetY >= yLimits[0]) {
            diff = yLimits[0] - offsetY;
            if (cyclic) index = 0;
        } else if (offsetY > yLimits[1]) {

            for (int i = 0; i < items.size(); i++)
                if (items.get(i).isAtCenter()) {
                    index = i;
                    diff = (int) items.get(i).distanceToCenter();
                    break;
                }
            if (index == -1) {
                diff = yLimits[0] - offsetY < offsetY - yLimits[1] ? yLimits[0] - offsetY : yLimits[1] - offsetY;
            }
        } else {
            diff = yLimits[1] - offsetY;
            if (cyclic) index = getListSize() - 1;
        }

        // The listener is told on every snap, even with nothing left to move, and gets id −1 with
        // null text when no item is selected.
        if (selectListener != null) {
            if (index == -1) {
                selectListener.onItemSelected(index, null);
            } else {
                selectListener.onItemSelected(items.get(index).id, items.get(index).text);
            }
        }

        // Returns true only when a 500 ms spring was started.
        if (diff != 0) {
            if (!this.flinger.isFinished()) {
                this.flinger.forceFinished(true);
            }
            if (!this.springer.isFinished()) {
                this.springer.forceFinished(true);
            }
            lastScrollY = 0;
            springer.startScroll(0, 0, 0, diff, 500);
            postInvalidate();
            return true;
        }

        return false;
    }

    private void onScrollerFinished(OverScroller scroller) {
        if (scroller == flinger) {
            if (!snapToNearest()) {
                setScrollState(SCROLL_STATE_IDLE);
            } else {
                // While the post-fling spring runs, state reads SETTLING, and it goes idle when
                // that spring ends.
                setScrollState(SCROLL_STATE_SETTLING);
            }
        } else {
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    public int getListSize() {
        if (items == null) return 0;
        return items.size();
    }

    /**
     * Adds dY and clamps offsetY to the spring limits, so drags and flings can overshoot by at
     * most 1.5 items.
     */
    public void moveOffset(int dY) {
        this.offsetY += dY;
        if (this.offsetY > getSpringLimitY()[0]) {
            this.offsetY = getSpringLimitY()[0];
        } else if (this.offsetY < getSpringLimitY()[1]) {
            this.offsetY = getSpringLimitY()[1];
        }
    }

    /**
     * Id of the first centred item in list order, or −1 if none is centred.
     */
    public int getSelectedId() {
        for (WheelItem item : items) {
            if (item.isAtCenter()) {
                return item.id;
            }
        }
        return -1;
    }

    /**
     * Returns an empty string when no item is centred, unlike the null text the select listener
     * receives.
     */
    public String getSelectedText() {
        for (WheelItem item : items) {
            if (item.isAtCenter()) {
                return item.text;
            }
        }
        return "";
    }

    public void setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setOnScrollListener(OnScrollStateListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Only gates onTouchEvent; it does not call View.setEnabled.
     */
    public void setEnable(boolean enable) {
        this.enabled = enable;
    }

}
