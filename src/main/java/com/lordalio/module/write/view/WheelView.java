/*
 * Draws a vertical picker of string labels in which every row keeps a fixed itemY and one shared
 * scrollOffset shifts them all; the row overlapping the band between the two guide lines counts as
 * selected. setItems turns labels and optional ids into WheelItem rows, with badges matched from
 * arrays given earlier to setData. Drags change scrollOffset directly, a fast release starts
 * flingScroller, and computeScroll feeds each scroller step through scrollByOffset, which clamps
 * the offset. When motion ends, settleScroll animates the nearest row into the band with
 * springScroller and reports it to the ItemSelectListener, while notifyScrollState tells the
 * WheelStateListener about idle, drag and fling phases.
 */
package com.lordalio.module.write.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.OverScroller;

import com.lordalio.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WheelView extends View {
	
    private int lineColor = 0xFFDDDDDD;//滚动线的颜色
    private float lineWidth = 1;//滚动线宽
    private float normalTextSize = 20;//默认字体大小
    private float selectedTextSize = 26;//被选中的项字体大小
    /**
     * Field values here are pixel defaults that readAttributes replaces from XML; itemHeight and
     * visibleItems together give visibleHeight.
     */
    private int itemHeight = 50;//每一项的高度 
    private int visibleItems = 5;//可视项
    private int textGravity = Gravity.NO_GRAVITY; // XML中设置左对齐还是右对齐
    private int normalTextColor = 0xFF808080;// 灰色
    private int selectedTextColor = 0xFF253039;// 选中项颜色
    private float textPadding = 0;//文字与两边的间距
    private boolean enabled = true;
    private boolean cyclic = true;
    /**
     * Created on the first touch and released on up or cancel.
     */
    private VelocityTracker velocityTracker;
    private CharSequence[] texts;
    /**
     * Item indexes that get a badge; entry i pairs with texts[i] and extraValues[i].
     */
    private int[] indexes;
    private int[] extraValues;
    private int maxFlingVelocity;
    private int minFlingVelocity;
    private OverScroller flingScroller;//快速滚动
    private OverScroller springScroller;//慢速修正
    /**
     * Last reported AbsListView scroll state; notifyScrollState drops repeats.
     */
    private int scrollState;
    private List<WheelItem> items = new ArrayList<WheelItem>();
    private List<String> labels = new ArrayList<String>(); // 显示的label
    /**
     * May be null, in which case each item's id is its index.
     */
    private List<Long> ids; // 显示的label对应的id
    private float visibleHeight;//可视区域高度
    private Paint linePaint;//画线
    private float downY;//手指按下位置
    private float lastTouchY; //在滚动范围内，上一次的手指的位置
    /**
     * Shared shift added to every item's itemY; larger values move rows down.
     */
    private int scrollOffset;//滚动的距离
    private long downTime;//手指按下的时间
    private boolean scrollInterrupted;//按下时是否打断了滚动
    private int touchSlop;//最小滑动距离
    /**
     * Set while buildItems refills the list, so drawItems skips a half-built list.
     */
    private boolean updating = false;//正在构建数据
    private ItemSelectListener listener;
    private WheelStateListener stateListener;
    /**
     * Scroller position already applied to scrollOffset; reset to 0 whenever a scroller is started
     * from 0.
     */
    private int lastScrollY;
    private float viewWidth;
	/**
	 * Widest label measured at the selected text size, used to align labels as a column.
	 */
	private float maxTextWidth;

    public WheelView(Context context) {
        this(context, null);
    }

    /**
     * Resting range of scrollOffset, top limit first. With itemHeight 50 and 5 visible rows the
     * band spans 100 to 150; with 10 items and cyclic true the range is 100 (first row in the
     * band) to 125 + 25 - 500 = -350 (last row in the band). Otherwise both ends move out by one
     * row, to 150 and -400, so the band can rest on the empty row past either end.
     */
    private int[] getLimitY() {
        int[] ret = new int[2];
        if (cyclic) {
            ret[0] = (int) (visibleHeight / 2 - itemHeight / 2);
            ret[1] = (int) (visibleHeight / 2 + itemHeight / 2 - getListSize() * itemHeight);
        } else {
            ret[0] = (int) (visibleHeight / 2 - itemHeight / 2) + itemHeight;
            ret[1] = (int) (visibleHeight / 2 + itemHeight / 2 - (getListSize() + 1) * itemHeight);
        }
        return ret;
    }

    /**滚动限定y值*/
    private int[] getSpringLimitY() {
        int[] ret = new int[2];
        int[] limit = getLimitY();
        /**itemHeight*1.5是用来定义回弹的距离*/
        ret[0] = (int) (limit[0] + itemHeight*1.5);
        // Same margin past the bottom: -350 - 75 = -425 for the example in getLimitY, against 100
        // + 75 = 175 at the top.
        ret[1] = (int) (limit[1] - itemHeight*1.5);
        return ret;
    }

    @Override
    public void computeScroll() {
        // Drives whichever scroller is running, fling first; the spring is only stepped once the
        // fling has finished or been stopped.
        OverScroller scroller = this.flingScroller;
        if (scroller.isFinished()) {
            scroller = this.springScroller;
            if (scroller.isFinished()) {
                return;
            }
        }
        scroller.computeScrollOffset();
        int currY = scroller.getCurrY();

        // Scrollers are started at y 0 with lastScrollY reset, so the first step takes the start
        // position as its base.
        if (lastScrollY == 0) {
        	lastScrollY = scroller.getStartY();
        }
        // Applies only the change since the previous frame, so scrollers move scrollOffset
        // relative to where the motion began.
        this.scrollByOffset(currY - lastScrollY);
        lastScrollY = currY;
        // Keeps requesting frames until the scroller finishes, then hands over to
        // onScrollerFinished.
        if (scroller.isFinished()) {
            onScrollerFinished(scroller);
        } else {
            invalidate();
        }
    }

    public int getListSize() {
        if (items == null)
            return 0;
        return items.size();
    }

    /**
     * getter,得到选中id
     */
    public long getSelectedId() {
    	// Returns the id of the first centred item; when two neighbours share the centre exactly,
    	// the earlier one wins. -1 when none is centred.
    	for(WheelItem item : items) {
    		if(item.isCentered()) {
    			return item.timeMillis;
    		}
    	}
        return -1;
    }

    /**
     * getter,得到选中text
     */
    public String getSelectedText() {
    	// Returns empty text when no item is centered. The full label is returned, even when
    	// drawing ellipsizes it.
    	for(WheelItem item : items) {
    		if(item.isCentered()) {
    			return item.text;
    		}
    	}
        return "";
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGuideLines(canvas);
        drawItems(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    	super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);//得到测量模式
        if (heightMode != MeasureSpec.EXACTLY) {//高度非精确值时按可视项计算高度
        	// For example 5 visible items of 50 px give an exact 250 px height.
        	heightMeasureSpec = MeasureSpec.makeMeasureSpec((int)visibleHeight, MeasureSpec.EXACTLY);
        }
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	// Cached for the guide lines and for label alignment.
    	viewWidth = this.getMeasuredWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled wheel still consumes every event, so touches do not reach views underneath.
        if (!enabled) {
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downY = lastTouchY = event.getY();
            downTime = event.getEventTime();
            // Remembers whether this touch stopped a running animation, which later forces a
            // settle on release.
            scrollInterrupted = !flingScroller.isFinished() || !springScroller.isFinished();
            
            // Both scrollers are stopped in either case; only stopping a fling reports the idle
            // state.
            if (!flingScroller.isFinished()) {
                flingScroller.forceFinished(true);
                springScroller.forceFinished(true);
                this.notifyScrollState(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            }
            if (!springScroller.isFinished()) {
                flingScroller.forceFinished(true);
                springScroller.forceFinished(true);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            float currY = event.getY();
            // A drag starts only after the finger has moved more than touchSlop from the down
            // point; the move that crosses it changes no offset.
            if (this.scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            	
                if ((int) Math.abs(currY - downY) > touchSlop){ 
                    this.notifyScrollState(AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                }
            } else {

                // Moves by the change since the last event, not since the down point.
                this.moveBy((int) (currY - lastTouchY));
            }
            lastTouchY = currY;
            break;
        case MotionEvent.ACTION_UP:
            // Velocity in pixels per second, capped at maxFlingVelocity.
            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
            int velocityY = (int) velocityTracker.getYVelocity();
            
            if (Math.abs(velocityY) > minFlingVelocity) { // Fling
                this.fling(velocityY);
                this.notifyScrollState(AbsListView.OnScrollListener.SCROLL_STATE_FLING);
            } else {
                int moveDistance = (int) Math.abs((int) event.getY() - downY);
                long clickDurationTime = event.getEventTime() - downTime;
                // A quick, short tap on a resting wheel does not settle. A tap that stopped a
                // scroll, a drag past touchSlop, or a press lasting the tap timeout, snaps the
                // wheel to the nearest item.
                if (scrollInterrupted || moveDistance > touchSlop || clickDurationTime >= ViewConfiguration.getTapTimeout()) {

                    this.settleScroll();
                }
                this.notifyScrollState(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            }
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            // A cancelled gesture always snaps to the nearest item.
            this.settleScroll();
            this.notifyScrollState(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
            break;
        }
        // Returning true keeps the whole gesture coming to this view.
        return true;
    }

    /**
     * 滑动到对应的序号位置
     */
    public void setDefault(int index) {
        // Out-of-range indexes are ignored.
        if (index > items.size() - 1 || index < 0) {
            return;
        } else {
            // Zeroes the offset first because getCenterOffset depends on it; item 3 with
            // itemHeight 50 then needs 100 - 150 = -50, which puts its top on the band top. No
            // listener is told.
            this.setScrollOffset(0);
            this.setScrollOffset((int) items.get(index).getCenterOffset());
            this.postInvalidate();
        }
    }

    /**
     * 设置是否可滑动
     */
    public void setEnable(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 滑动监听
     */
    public void setOnScrollListener(WheelView.WheelStateListener listener) {
        this.stateListener = listener;
    }

    /**
     * 选中项监听
     */
    public void setOnSelectListener(WheelView.ItemSelectListener listener) {
        this.listener = listener;
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        buildItems();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // Flings are capped at an eighth of the platform's maximum velocity.
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity() / 8;
        touchSlop = configuration.getScaledTouchSlop();
        flingScroller = new OverScroller(context, null);//加速滚动
        // The settle animation uses its own decelerating curve, separate from fling physics.
        springScroller = new OverScroller(context, new DecelerateInterpolator(2.5f));//弹回滚动,给定减速样式
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.WheelView);
        // Dimension attributes come back in pixels; the current field values serve as defaults.
        itemHeight = (int) array.getDimension(R.styleable.WheelView_item_height, itemHeight);
        normalTextSize = array.getDimension(R.styleable.WheelView_normal_text_size, normalTextSize);
        selectedTextSize = array.getDimension(R.styleable.WheelView_selected_text_size, selectedTextSize);
        visibleItems = array.getInt(R.styleable.WheelView_visible_items, visibleItems);
        normalTextColor = array.getColor(R.styleable.WheelView_normal_text_color, normalTextColor);
        selectedTextColor = array.getColor(R.styleable.WheelView_selected_text_color, selectedTextColor);
        lineColor = array.getColor(R.styleable.WheelView_line_color, lineColor);
        lineWidth = array.getDimension(R.styleable.WheelView_line_width,lineWidth);
        textPadding = array.getDimension(R.styleable.WheelView_text_padding, textPadding);
        cyclic = array.getBoolean(R.styleable.WheelView_wheel_cyclic, true);
        enabled = array.getBoolean(R.styleable.WheelView_wheel_enabled, true);
        textGravity = array.getInt(R.styleable.WheelView_text_gravity, Gravity.NO_GRAVITY);
        array.recycle();

        // Must follow reading itemHeight and visibleItems, since the band position and every limit
        // derive from it.
        visibleHeight = visibleItems * itemHeight;
    }

    private void buildItems() {
        updating = true;
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(selectedTextSize); // 用于计算最宽的是哪一个
        items.clear();
        maxTextWidth = 0;
        for (int index = 0; index < labels.size(); ++index) {
            // Each label becomes one row at itemY = index * itemHeight; its id is ids.get(index),
            // or the index itself when ids is null, so a given ids list needs an entry per label.
            WheelItem item = new WheelItem();

            // find the extra and set it

            if (indexes != null && indexes.length != 0) {
                // Every matching entry is applied, so a later duplicate index overrides an earlier
                // one; texts and extraValues must be at least as long as indexes.
                for (int i = 0; i < indexes.length; ++i) {
                    if (indexes[i] == index) {
                        item.badgeColor = extraValues[i];
                        item.badge = texts[i];
                    }
                }
            }
            // find the extra end

            item.timeMillis = (this.ids == null) ? index : this.ids.get(index);
            item.text = labels.get(index);
            item.itemX = 0;
            item.itemY = index * itemHeight;
            items.add(item);

            maxTextWidth = Math.max(maxTextWidth, textPaint.measureText(labels.get(index)));
        }
        updating = false;
    }

    /**
     * Applies a drag delta with clamping and redraws at once.
     */
    private void moveBy(int dy) {
        scrollByOffset(dy);
        invalidate();
    }
	/**按速度开始惯性滚动*/
    private void fling(int velocityY) {
    	// Starts from 0 so computeScroll treats the scroller's y as a distance from the current
    	// offset.
    	lastScrollY = 0;
        int[] limit = getLimitY();
        if (velocityY > 0) {
        	// Downward flings may travel up to the top limit, e.g. offset -200 with limit 100
        	// allows 300 px, plus an overscroll equal to the spring margin (75 px at itemHeight
        	// 50).
        	flingScroller.fling(0, 0, 0, velocityY, 0, 0, 0, limit[0] - scrollOffset, 0, Math.abs(getSpringLimitY()[0] - limit[0]));
        } else {
        	// Upward flings are bounded by the distance to the bottom limit, given as a negative
        	// minimum, with the same overscroll margin.
        	flingScroller.fling(0, 0, 0, velocityY, 0, 0, limit[1] - scrollOffset, 0, 0, Math.abs(getSpringLimitY()[1] - limit[1]));
        }
        invalidate();
    }

    /**滑动状态变化*/
    private void notifyScrollState(int newState) {
        // Repeated states are dropped, so the listener sees only changes.
        if (this.scrollState == newState) {
            return;
        }
        this.scrollState = newState;
        if (this.stateListener != null) {
            this.stateListener.onStateChanged(this, newState);
        }
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        buildItems();
    }

    private synchronized void drawItems(Canvas canvas) {
        if (updating) {
            return;
        }
        for (WheelItem item : items) {
            item.drawItem(canvas, this.getMeasuredWidth());
        }
    }

    /**
     * Only stores the arrays; badges appear after the next buildItems, which setItems runs.
     */
    public void setData(int[] indexes, CharSequence[] texts, int[] extraValues) {
        this.indexes = indexes;
        this.texts = texts;
        this.extraValues = extraValues;
    }

    private void drawGuideLines(Canvas canvas) {
        // The paint is built on first draw, so lineColor and lineWidth are read once.
        if (linePaint == null) {
            linePaint = new Paint();
            linePaint.setColor(lineColor);
            linePaint.setAntiAlias(true);
            linePaint.setStrokeWidth(lineWidth);
        }
        // The lines mark the band top and bottom, 100 and 150 px in the 250 px example.
        canvas.drawLine(0, visibleHeight / 2 - itemHeight / 2, viewWidth, visibleHeight / 2 - itemHeight / 2, linePaint);
        canvas.drawLine(0, visibleHeight / 2 + itemHeight / 2, viewWidth, visibleHeight / 2 + itemHeight / 2, linePaint);
    }

    /**
     * Sets the offset without clamping or redrawing; setDefault redraws itself afterwards.
     */
    public void setScrollOffset(int yOffset) {
        this.scrollOffset = yOffset;
    }

    
    /**
     * Picks the snap target and reports it before animating. Past the top limit the wheel returns
     * to it, selecting item 0 only when cyclic; past the bottom limit likewise with the last item;
     * otherwise the first centred item is moved into the band. Returns true only when a spring
     * animation was started.
     */
    private boolean settleScroll() {
        int[] limit = getLimitY();
        int offset = 0;
        int selectedIndex = -1;
        if (scrollOffset >= limit[0]) {
            offset = limit[0] - scrollOffset;
            if (cyclic) {
                selectedIndex = 0;
            }
        } else if (scrollOffset <= limit[1]) {
            offset = limit[1] - scrollOffset;
            if (cyclic) {
                selectedIndex = getListSize() - 1;
            }
        } else {
            for (int i = 0; i < items.size(); ++i) {
                if (items.get(i).isCentered()) {
                    selectedIndex = i;
                    offset = (int) items.get(i).getCenterOffset();
                    break;
                }
            }
        }
        // The listener is told even when no movement is needed, and gets -1 and null when no item
        // was chosen.
        if (listener != null) {
            if (selectedIndex == -1) {
                listener.onItemSelected(-1L, null);
            } else {
                listener.onItemSelected(items.get(selectedIndex).timeMillis, items.get(selectedIndex).text);
            }
        }
        if (offset != 0) {
        	if (!flingScroller.isFinished()) {//是否已经滚动完成
        		flingScroller.forceFinished(true);
            }
            if (!springScroller.isFinished()) {
            	springScroller.forceFinished(true);
            }
            // Reset so computeScroll reads the spring from 0; the 500 ms animation covers exactly
            // offset pixels.
            lastScrollY = 0;
            springScroller.startScroll(0, 0, 0, offset, 500);//修正位移
            postInvalidate();
            return true;
        }
        return false;
    }

    private void onScrollerFinished(OverScroller scroller) {
        // After a fling the wheel settles; if that starts a spring, the state reads as touch
        // scrolling until the spring ends and reports idle.
        if (scroller == flingScroller) {
            if (!this.settleScroll()) {
                this.notifyScrollState(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            } else {
                this.notifyScrollState(AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            }
        } else {
            this.notifyScrollState(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        }
    }

    public void setItems(ArrayList<String> labels, ArrayList<Long> ids) {
        // Replaces the data without resetting scrollOffset, so the new rows appear at the old
        // offset.
        this.labels = labels;
        this.ids = ids;
        buildItems();
        invalidate();
    }

    /**
     * Adds a delta and clamps the result to the overshoot range, e.g. 150 + 50 = 200 becomes 175
     * in the getLimitY example.
     */
    public void scrollByOffset(int offset) {
        this.scrollOffset += offset;

        if (scrollOffset > getSpringLimitY()[0]) {
            scrollOffset = getSpringLimitY()[0];
        } else if (scrollOffset < getSpringLimitY()[1]) {
            scrollOffset = getSpringLimitY()[1];
        }
    }

    public interface WheelStateListener {

        /**
         * Called when the scroll state of the wheel changes.
         *
         * @param view the view that changes its state
         * @param scrollState the new state: 0 idle, 1 touch scrolling, 2 flinging
         */
        void onStateChanged(WheelView view, int scrollState);

    }

    /**
     * Callback invoked when the wheel settles on an item.
     */
    public interface ItemSelectListener {

        /**
         * Called after the scroller stops scrolling
         *
         * @param timeMillis the id of the selected item, or -1 if none
         * @param text the text of the selected item, or null if none
         */
        void onItemSelected(long timeMillis, String text);

    }

    /**
     * One row: its fixed position in the list, id and label, an optional badge, and paint objects
     * reused across draws.
     */
    private class WheelItem {
    	
    	/**每一项的时间毫秒*/
        public long timeMillis = 0;
        /**每一项的文字*/
        public String text = "";
        public int itemX = 0;
        public int itemY = 0;
        
        /**角标内容*/
        public CharSequence badge;
        /**角标颜色*/
        public int badgeColor;
        /**
         * Reused across draws to hold the bounds of the drawn text.
         */
        private Rect textBounds;
        private TextPaint textPaint;

        public WheelItem() {
            
        }

        public void drawItem(Canvas canvas, int drawableWidth) {
            if (textPaint == null) {
            	textPaint = new TextPaint();
            	textPaint.setAntiAlias(true);
            }
            if (textBounds == null) {
            	textBounds = new Rect();
            }
            // Only the centred row grows toward selectedTextSize, scaled by how close its top is
            // to the band top.
            if (this.isCentered()) {
            	textPaint.setColor(selectedTextColor);
                float centerOffset = getCenterOffset();
                if (centerOffset < 0) {
                    centerOffset = -1 * centerOffset;
                }
                // With sizes 20 and 26, itemHeight 50 and a 25 px offset: 20 + 6 * (1 - 0.5) = 23.
                float itemTextSize = normalTextSize + (selectedTextSize - normalTextSize) * (1 - centerOffset / itemHeight);
                textPaint.setTextSize(itemTextSize);// 动态设置字体大小
            } else {
            	textPaint.setColor(normalTextColor);
            	textPaint.setTextSize(normalTextSize);
            }
            
            // Only the ellipsized copy is drawn; text keeps the full label for getSelectedText
            // and the listener.
            String drawnText = (String) TextUtils.ellipsize(text, textPaint, drawableWidth, TextUtils.TruncateAt.END);
            // Bounds are measured before the visibility test because isVisible needs their height.
            textPaint.getTextBounds(drawnText, 0, drawnText.length(), textBounds);
            
            if (!this.isVisible()) {
                return;
            }
            /**按对齐方式绘制文字*/
            float textX;
            // A negative gravity with a column that fits centres each label inside a
            // maxTextWidth-wide column at the left padding; a positive one places that column
            // against the right padding; otherwise each label is centred in the view.
            if (textGravity < 0 && maxTextWidth <= viewWidth) {
            	//textX + TextView内边距 + (TextView宽-子控件宽)/2
                textX = itemX + getPaddingLeft() + (maxTextWidth - textBounds.width())/2f;
            } else if (textGravity > 0 && maxTextWidth <= viewWidth) {
                textX = itemX + (viewWidth - getPaddingRight() - maxTextWidth + ((maxTextWidth - textBounds.width())/2f));
            } else {
                textX = itemX + viewWidth / 2 - textBounds.width() / 2;
            }
            // The baseline sits half a row plus half the text height below the row top, which
            // roughly centres the text vertically.
            canvas.drawText(drawnText, textX, itemY + scrollOffset + itemHeight / 2 + textBounds.height() / 2, textPaint);
            
            if(badge != null){
	            // Badges draw only on the centred row whose id, read as epoch milliseconds, falls
	            // on the same calendar day as now in the default time zone.
	            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
	            Date date = new Date();
	            String today = sdf.format(date);
	            date.setTime(timeMillis);
	            String datestr = sdf.format(date);
	            if(today.equals(datestr) && isCentered()){
	            	textPaint.setColor(badgeColor);
	            	// Drawn right after the label in badgeColor, prefixed by a space.
	            	canvas.drawText(" "+badge, textX + textBounds.width(), itemY + scrollOffset + itemHeight / 2 + textBounds.height() / 2, textPaint);
	            }
            }
        }

        /**
         * The band runs from visibleHeight / 2 - itemHeight / 2 to visibleHeight / 2 + itemHeight
         * / 2. A row counts as centred when it lies inside the band, or when it covers the view
         * centre and reaches the band edge beyond it. With the band at 100-150, a row at 80-130
         * matches and one at 70-120 does not; rows at exactly 75-125 and 125-175 both match.
         */
        public boolean isCentered() {
            if (itemY + scrollOffset >= visibleHeight / 2 - itemHeight / 2// 上边界
                    && itemY + scrollOffset + itemHeight <= visibleHeight / 2 + itemHeight / 2) {//下边界
                return true;
            }
            if (itemY + scrollOffset <= visibleHeight / 2 - itemHeight / 2// 上边界
                    && itemY + scrollOffset + itemHeight >= visibleHeight / 2) {// 下边界
                return true;
            }
            if (itemY + scrollOffset <= visibleHeight / 2// 上边界
                    && itemY + scrollOffset + itemHeight >= visibleHeight / 2 + itemHeight / 2) {// 下边界
                return true;
            }
            return false;
        }

        /**
         * Pixels to add to scrollOffset so the row's top meets the band top; a row at 60 gives 100
         * - 60 = 40.
         */
        public float getCenterOffset() {
        	/**判断滚动距离*/
        	return (visibleHeight / 2 - itemHeight / 2) - (itemY + scrollOffset);
        }

        /**
         * Visible while the row top is not below the view and the text baseline is not above it.
         */
        public boolean isVisible() {
            return itemY + scrollOffset <= visibleHeight && itemY + scrollOffset + itemHeight/2 + textBounds.height()/2 >= 0;
        }

    }
    
}
