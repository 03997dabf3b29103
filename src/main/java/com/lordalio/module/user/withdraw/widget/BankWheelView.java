/*
 * Shows a vertical picker of bank entries that the user drags or flings until one entry rests in
 * the band between two horizontal lines at the middle of the view. Each entry keeps a fixed y of
 * itemHeight times its index, and one shared offset shifts all of them. Touch moves change the
 * offset directly, while a fling scroller and a snap scroller feed per-frame deltas into it
 * through computeScroll. When motion stops, settleToSelection reports the centered entry to the
 * select listener and animates it onto the band, and scroll-state changes go to the scroll
 * listener. The view is built with an empty list, so setItems must supply data before any entries
 * appear.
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
import com.lordalio.content.bean.withdraw.BankBasic;

import java.util.ArrayList;

public class BankWheelView extends View {
	
	public static interface OnSelectListener {
		/**
		 * On item select
		 * 
		 * @param id item id, or -1 when nothing is selected
		 * @param text item text, or null when nothing is selected
		 */
		void onItemSelected(int id, String text);
	}
	
	/**
	 * An entry's on-screen top is y + offset, and every test below compares that top with the band
	 * top at contentHeight / 2 - itemHeight / 2.
	 */
	private class BankItem {
		
		private Rect textBounds;
		private TextPaint textPaint;
		
		public int id = 0;
		public String text = "";
		public boolean recommended = false;
		public int x = 0;
		public int y = 0;

		/**
		 * Paint and bounds are created on the first draw and reused, so the size and color must be
		 * set on every call before measuring.
		 */
		public void drawItem(Canvas canvas, int viewWidth) {
			if(textPaint == null){
				textPaint = new TextPaint();
				textPaint.setAntiAlias(true);
			}
			if(textBounds == null) {
				textBounds = new Rect();
			}
			// 不在中心位置显示默认样式
			if (!isCentered()) {
				textPaint.setColor(normalTextColor);
				textPaint.setTextSize(minTextSize);
			} else {
				textPaint.setColor(selectedTextColor);
				// 文字大小随中心距离变化
				float distanceToCenter = distanceToCenter();
				// The distance is signed, so it is made positive before it scales the size.
				if(distanceToCenter <= 0) {
					// 取绝对值
					distanceToCenter *= -1;
				}
				// Worked example with sizes 14 and 22 and itemHeight 32: distance 0 gives 22 and
				// distance 16 gives 18; since isCentered allows at most 16, a centered entry stays
				// between 18 and 22.
				float size = (maxTextSize - minTextSize) * (1 - distanceToCenter / (float) itemHeight) + minTextSize;
				textPaint.setTextSize(size);
			}
			
			// Only the drawn copy is ellipsized, so getSelectedText and the listener report
			// the full string.
			String shown = TextUtils.ellipsize(text, textPaint, viewWidth, TextUtils.TruncateAt.END).toString();
			// Bounds are measured before the on-screen check because isOnScreen reads
			// textBounds.height().
			textPaint.getTextBounds(shown, 0, shown.length(), textBounds);
			
			if (!isOnScreen()) {
				// 不在可视区域内
				return ;
			}
			// Left alignment centers each text in a column maxTextWidth wide that starts at the
			// left padding, so all entries share one column; if the widest name exceeds the view
			// width, centering is used instead. The baseline is the entry top plus half the item
			// height plus half the text height.
			if (textAlign < 0 && maxTextWidth <= measuredWidth) { // 左对齐
				canvas.drawText(shown, (float) x + getPaddingLeft() + (maxTextWidth - textBounds.width()) / 2,
						(float) y + offset + itemHeight / 2 + textBounds.height() / 2, textPaint);
			} else if (textAlign > 0 && maxTextWidth <= measuredWidth) { // 右对齐
				canvas.drawText(shown,
						(float) x + measuredWidth - getPaddingRight() - maxTextWidth + (maxTextWidth - textBounds.width()) / 2,
						(float) y + offset + itemHeight / 2 + textBounds.height() / 2, textPaint);
			} else { // 居中
				canvas.drawText(shown, (float) x + measuredWidth / 2 - textBounds.width() / 2,
						(float) y + offset + itemHeight / 2 + textBounds.height() / 2, textPaint);
			}
			
			if(recommended){
				if(isCentered()){
					textPaint.setColor(getResources().getColor(R.color.font_color_12));
				}
				// The suffix starts where centered text would end, based on the view width,
				// whatever textAlign is. It uses the resource color only on the centered entry and
				// otherwise keeps normalTextColor.
				canvas.drawText(" (推荐)", 
						(float) x + (viewWidth / 2) + textBounds.width() / 2,
						(float) y + offset + itemHeight / 2 + textBounds.height() / 2, textPaint);
			}
		}
		
		/**
		 * item是否在中心点
		 */
		public boolean isCentered() {
			// With itemHeight 32 and 7 visible items, contentHeight is 224 and the band top is 96.
			// The three branches together accept tops from 80 through 112, so an entry counts as
			// centered within half an item of the band top. At tops 80 and 112 two neighbours both
			// qualify, and callers that scan in order take the earlier one.
			if (y + offset >= contentHeight / 2 - itemHeight / 2 && y + offset + itemHeight <= contentHeight / 2 + itemHeight / 2) {
				return true;
			} else if (y + offset <= contentHeight / 2 - itemHeight / 2 && y + offset + itemHeight >= contentHeight / 2) {
				return true;
			} else if (y + offset <= contentHeight / 2 && y + offset + itemHeight >= contentHeight / 2 + itemHeight / 2) {
				return true;
			} else {
				return false;
			}
		}
		
		/**
		 * item跟中心点的距离
		 */
		public float distanceToCenter() {
			// Positive when the entry is above the band top; adding it to offset puts the entry's
			// top on the band top, and a top of 100 gives -4.
			return contentHeight / 2 - itemHeight / 2 - (y + offset);
		}
		
		/**
		 * item是否在可视区域内
		 */
		public boolean isOnScreen() {
			// An entry is skipped once its top is below the content area or its baseline is above
			// the view's top.
			if (y + offset > contentHeight) {
				return false;
			} else if (y + offset + itemHeight / 2 + textBounds.height() / 2 < 0) {
				return false;
			}
			return true; 
		}
		
	}

	/**
	 * Rebuilt from data by initItems; data is the caller's list reference.
	 */
	private ArrayList<BankItem> items = new ArrayList<BankItem>();
	private ArrayList<BankBasic> data = new ArrayList<BankBasic>();

	private Paint linePaint; // 中间线画笔
	
	private int itemHeight = 50; // 条目高度（包括up,down）
	/**
	 * Equals visibleItems * itemHeight; it is the view height when the height is not exact and the
	 * reference for the center band.
	 */
	private float contentHeight; // 内容高度
	
	private int lineColor = Color.BLACK;
	
	// style color.
	private float lineWidth = 2;
	/**
	 * Width of the widest name at maxTextSize, used for the shared alignment column.
	 */
	private float maxTextWidth;
	private float minTextSize = 14;
	private float maxTextSize = 22;
	
	// select listener
	private OnSelectListener selectListener;
	
	// wheelview dimensions
	private float measuredWidth;

	// number of items shown on screen
	private int visibleItems = 7;

	// text align
	private int textAlign = 0;

	// text color
	private int normalTextColor = Color.BLACK;
	private int selectedTextColor = Color.RED;

	private boolean enabled = true;
	/**
	 * Only changes the scroll limits and what is reported at the ends; entries are laid out once
	 * and do not wrap.
	 */
	private boolean cyclic = true;

	// update flag
	private boolean updating = false;

	// scroller
	private OverScroller scroller;

	private OnScrollListener scrollListener;
	// 0: idle, 1: touch scroll, 2: fling
	private int scrollState = 0;

	private long downTime;
	private int minFlingVelocity;
	private int maxFlingVelocity;

	private VelocityTracker velocityTracker;
	// snap-to-selection scroller
	private OverScroller snapScroller;

	/**
	 * Shared scroll position in pixels; larger values move every entry down.
	 */
	private int offset;
	/**
	 * Last scroller position already applied, so computeScroll adds only the change since the
	 * previous frame; both animations start at 0, so it is reset to 0 before each one.
	 */
	private int lastScrollY;
	private float downY;
	private float lastY;
	private int touchSlop;

	public BankWheelView(Context context) {
		this(context, null);
	}

	public BankWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
		initItems();
	}

	public BankWheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
		initItems();
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		ViewConfiguration configuration = ViewConfiguration.get(context);
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		// Flings are capped at an eighth of the platform maximum velocity.
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity() / 8;
		touchSlop = configuration.getScaledTouchSlop();

		scroller = new OverScroller(context, null);
		// The snap scroller decelerates with factor 2.5, while the fling scroller uses the default
		// interpolation.
		snapScroller = new OverScroller(context, new DecelerateInterpolator(2.5f));
		// 获取xml文件定义的值，否则获取默认值
		TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.WheelView);
		//item之间的间隔
		itemHeight = (int) tArray.getDimension(11, 32.0f);
		//最小字体大小
		minTextSize = tArray.getDimension(8, 14);
		//最大字体大小
		maxTextSize = tArray.getDimension(10, 22);
		//显示多少个items
		visibleItems = tArray.getInt(2, 7);
		// color
		normalTextColor = tArray.getColor(7, Color.BLACK);
		selectedTextColor = tArray.getColor(9, Color.RED);
		lineColor = tArray.getColor(3, Color.BLACK);
		//两条线分割线的宽度
		lineWidth = tArray.getDimension(4, 2);
		// lineSpaceH
		tArray.getDimension(5, 48.0f);

		cyclic = tArray.getBoolean(6, true);
		enabled = tArray.getBoolean(1, true);
		textAlign = tArray.getInt(0, 0);

		tArray.recycle();
		// 可见高度 = itemHeight * 可见条目数量
		contentHeight = (visibleItems * itemHeight);
	}

	/**
	 * Init items
	 */
	private void initItems() {
		// drawItems skips drawing while this is set.
		updating = true;
		TextPaint pTextPaint = new TextPaint();
		pTextPaint.setAntiAlias(true);
		pTextPaint.setTextSize(maxTextSize);
		// The list is rebuilt from scratch; offset is left as it was.
		items.clear();
		maxTextWidth = 0;
		for (int i = 0; i < data.size(); i++) {
			BankItem item = new BankItem();
			item.id = data.get(i).getId();
			item.text = data.get(i).getName();
			item.recommended = data.get(i).isRecommended();
			item.x = 0;
			item.y = itemHeight * i;
			items.add(item);
			// The width is measured at maxTextSize and is recomputed on each setItems call.
			maxTextWidth = Math.max(maxTextWidth, pTextPaint.measureText(data.get(i).getName()));
		}
		updating = false;
	}

	/**
	 * limit Y
	 */
	private int[] getLimitY() {
		// Cyclic example with 5 entries and itemHeight 32: limits are 96 and -32, the offsets that
		// put entry 0 and entry 4 (y 128) on the band top. Non-cyclic adds one item height of
		// travel at each end, giving 128 and -64, where no entry is centered. With an empty list
		// the cyclic limits are 96 and 128.
		int[] limitY = new int[2];
		if (cyclic) {
			limitY[0] = (int) (contentHeight / 2 - itemHeight / 2);
			limitY[1] = (int) (contentHeight / 2 + itemHeight / 2 - (getListSize()) * itemHeight);
		} else {
			limitY[0] = (int) (contentHeight / 2 - itemHeight / 2) + itemHeight;
			limitY[1] = (int) (contentHeight / 2 + itemHeight / 2 - (getListSize() + 1) * itemHeight);
		}
		return limitY;
	}

	/**
	 * limit Y with 1.5 item's height, for spring animations.
	 */
	private int[] getSpringLimitY() {
		int[] springLimitY = new int[2];
		// Adds 1.5 items of overscroll on each side, 48 pixels at itemHeight 32; drags and
		// animation deltas are clamped to these.
		springLimitY[0] = (int) (getLimitY()[0] + itemHeight * 1.5);
		springLimitY[1] = (int) (getLimitY()[1] - itemHeight * 1.5);
		return springLimitY;
	}
	
	@Override
	public void computeScroll() {
		// A running fling takes precedence; the snap scroller is driven only after the fling has
		// finished.
		OverScroller activeScroller = scroller;
		if (activeScroller.isFinished()) {
			activeScroller = snapScroller;
			if (activeScroller.isFinished()) {
				return;
			}
		}
		activeScroller.computeScrollOffset();
		int curY = activeScroller.getCurrY();
		// Zero marks the first frame of a new animation, so the scroller's start position is used
		// as the reference.
		if (lastScrollY == 0) {
			lastScrollY = activeScroller.getStartY();
		}
		applyScrollDelta(curY - lastScrollY);
		lastScrollY = curY;
		if (activeScroller.isFinished()) {
			onScrollerFinished(activeScroller);
		} else {
			invalidate();
		}
	}

	/**
	 * Gets count of items in list
	 */
	public int getListSize() {
		return items == null ? 0 : items.size();
	}

	/**
	 * Gets selected item id
	 */
	public int getSelectedId() {
		// Returns the first centered entry in list order, or -1 when none is centered, as with an
		// empty list.
		for (BankItem item : items) {
			if (item.isCentered()) {
				return item.id;
			}
		}
		return -1;
	}

	/**
	 * Gets selected item text
	 */
	public String getSelectedText() {
		for (BankItem item : items) {
			if (item.isCentered()) {
				return item.text;
			}
		}
		// Returns an empty string here, while the select listener receives null for the same case.
		return "";
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// draw center lines
		drawCenterLines(canvas);
		// draw items
		drawItems(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 获取的高度参数不确定，需要自定义一个高度使draw绘制canvas的时候能够绘制更多内容
		super.onMeasure(widthMeasureSpec,
				// 根据控件的specmode来设定控件的高度，如果不是EXACTLY，高度为默认高度，否则就按照给定的高度
				View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.EXACTLY ? 
				// 自己写的高度记得要在initAttributes里面处理
				MeasureSpec.makeMeasureSpec((int) contentHeight, MeasureSpec.EXACTLY)
				: heightMeasureSpec);
		// Cached for the alignment math and the width of the center lines.
		measuredWidth = getMeasuredWidth();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While disabled, every event is consumed and ignored.
		if(!enabled) {
			return true;
		}
		if(velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = downY = event.getY();
			// on action down,pause animator
			downTime = event.getEventTime();
			// Any running animation is stopped; the state returns to idle only when a fling was
			// running, and an interrupted snap leaves scrollState as it was.
			if (!scroller.isFinished()) {
				// finish fling animation
				scroller.forceFinished(true);
				snapScroller.forceFinished(true);
				setScrollState(0);
			} else if (!snapScroller.isFinished()) {
				// finish snap animation.
				scroller.forceFinished(true);
				snapScroller.forceFinished(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float moveY = event.getY();
			// Once in the touch-scroll state, each move scrolls by the change since the previous
			// event. The move that first crosses the slop only switches the state, and lastY is
			// always updated so no jump follows.
			if (scrollState == 1) {
				scrollBy((int) (moveY - lastY));
			} else if ((int) Math.abs(moveY - downY) > touchSlop) {
				// set scroll state.
				// if don't scrolled, do nothing;
				setScrollState(1);
			}
			lastY = moveY;
			break;
		case MotionEvent.ACTION_UP:
			VelocityTracker velocityTracker = this.velocityTracker;
			// Velocity is in pixels per second, capped at the reduced maximum.
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			int velocityY = (int) velocityTracker.getYVelocity();
			if (Math.abs(velocityY) > minFlingVelocity) {
				fling(velocityY);
				setScrollState(2);
			} else {
				int eventY = (int) event.getY();
				int dy = (int) Math.abs(eventY - downY);
				long time = event.getEventTime() - downTime;
				// A tap, meaning a move within the slop and a press shorter than the tap timeout,
				// leaves the wheel where it is without settling or notifying.
				if (dy <= touchSlop && time < ViewConfiguration.getTapTimeout()) {
				} else {
					settleToSelection();
				}
				setScrollState(0);
			}
			if (this.velocityTracker != null) {
				this.velocityTracker.recycle();
				this.velocityTracker = null;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture still snaps to the nearest entry and notifies the listener.
			settleToSelection();
			setScrollState(0);
			if (this.velocityTracker != null) {
				this.velocityTracker.recycle();
				this.velocityTracker = null;
			}
			break;
		}
		return true;
	}

	/**
	 * set select listener
	 * 
	 * @param selectListener
	 *            listener
	 */
	public void setOnSelectListener(OnSelectListener selectListener) {
		this.selectListener = selectListener;
	}
	
	/**
	 * set scroll listener
	 * 
	 * @param listener
	 *            listener
	 */
	public void setOnScrollListener(OnScrollListener listener) {
		this.scrollListener = listener;
	}

	/**
	 * Set default selection
	 * 
	 * @param position
	 *            : selected item's position
	 */
	public void setDefault(int position) {
		// Positions outside the list are ignored.
		if (position <= (items.size() - 1) && position >= 0) {
			// Offset is zeroed first because distanceToCenter includes the current offset.
			// Position 2 at itemHeight 32 gives 96 - 64 = 32, so the entry's top lands at 64 + 32
			// = 96. The select listener is not called.
			setOffset(0);
			setOffset((int) items.get(position).distanceToCenter());
			postInvalidate();
		}
	}
	
	/**
	 * Draws the two lines around the center item
	 */
	private void drawCenterLines(Canvas canvas) {
		if (linePaint == null) {
			linePaint = new Paint();
			linePaint.setColor(lineColor);
			linePaint.setAntiAlias(true);
			linePaint.setStrokeWidth(lineWidth);
		}

		// The lines sit at the band edges, at 96 and 128 in the 224-pixel example.
		canvas.drawLine(0, contentHeight / 2 - itemHeight / 2, measuredWidth, contentHeight / 2 - itemHeight / 2, linePaint);
		canvas.drawLine(0, contentHeight / 2 + itemHeight / 2, measuredWidth, contentHeight / 2 + itemHeight / 2, linePaint);
	}

	/**
	 * Controls enable status
	 */
	public void setEnable(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Sets wheel items
	 */
	public void setItems(ArrayList<BankBasic> data) {
		// The offset is not reset, so the previous scroll position applies to the new entries.
		this.data = data;
		initItems();
		invalidate();
	}

	/*  Scrolling  */

	private void setScrollState(int newState) {
		// Listeners hear only real changes.
		if (this.scrollState == newState) {
			return;
		}
		this.scrollState = newState;
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(this, newState);
		}
	}
	
	/**
	 * Neither clamps the value nor redraws.
	 */
	public void setOffset(int offset) {
		this.offset = offset;
	}
	
	public void applyScrollDelta(int deltaY) {
		// Clamps to the spring limits; callers must invalidate for the change to show.
		offset += deltaY;
		int[] yLimit = getSpringLimitY();
		if (offset > yLimit[0]) {
			offset = yLimit[0];
		} else if (offset < yLimit[1]) {
			offset = yLimit[1];
		}
	}
	
	private void scrollBy(int deltaY) {
		applyScrollDelta(deltaY);
		invalidate();
	}
	
	private void fling(int velocityY) {
		// Fling positions are relative to the current offset and start at 0. The bound in the
		// fling direction is the distance to the hard limit, with overscroll up to the spring
		// margin. For example, offset 40 with an upper limit of 96 allows 56 pixels downward.
		lastScrollY = 0;
		int[] yLimit = getLimitY();
		if (velocityY > 0) {
			scroller.fling(0, 0, 0, velocityY, 0, 0, 0, yLimit[0] - offset, 0,
					Math.abs(getSpringLimitY()[0] - yLimit[0]));
		} else {
			scroller.fling(0, 0, 0, velocityY, 0, 0, yLimit[1] - offset, 0, 0,
					Math.abs(getSpringLimitY()[1] - yLimit[1]));
		}
		invalidate();
	}
	
	/**
	 * Snap to selection after finger up on WheelView
	 */
	private boolean settleToSelection() {
		int[] yLimit = getLimitY();

		int dy = 0;
		int pos = -1;
		// At or past the upper limit, the wheel snaps back to it; cyclic mode reports entry 0, and
		// non-cyclic mode reports -1.
		if (offset >= yLimit[0]) {
			dy = yLimit[0] - offset;
			if (cyclic && getListSize() > 0) {
				pos = 0;
			}
		} else if (offset > yLimit[1]) {
			// Between the limits, the first centered entry in list order is chosen and moved onto
			// the band top.
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).isCentered()) {
					pos = i;
					dy = (int) items.get(i).distanceToCenter();
					break;
				}
			}
		} else {
			// At or past the lower limit, cyclic mode reports the last entry; with an empty list
			// that index is -1, so the listener gets -1 and null.
			dy = yLimit[1] - offset;
			if (cyclic) {
				pos = getListSize() - 1;
			}
		}

		// The listener fires before any animation starts, even when dy is 0.
		if (selectListener != null) {
			if (pos == -1) {
				selectListener.onItemSelected(pos, null);
			} else {
				selectListener.onItemSelected(items.get(pos).id, items.get(pos).text);
			}
		}
		
		// Any fling is stopped first so computeScroll drives only the 500 ms snap from relative 0
		// to dy.
		if (dy != 0){
			if (!scroller.isFinished()) {
				scroller.forceFinished(true);
			}
			if (!snapScroller.isFinished()) {
				snapScroller.forceFinished(true);
			}
			lastScrollY = 0;
			snapScroller.startScroll(0, 0, 0, dy, 500);
			postInvalidate();
			return true;
		}
		return false;
	}
	
	/**
	 * Updates the scroll state once a scroller has finished
	 */
	private void onScrollerFinished(OverScroller finishedScroller) {
		// When a fling ends, the wheel settles; the state is 1 while the snap runs and 0 if no
		// snap was needed. When a snap ends, the state becomes idle.
		if (finishedScroller == scroller) {
			if (!settleToSelection()) {
				setScrollState(0);
			} else {
				setScrollState(1);
			}
		} else {
			setScrollState(0);
		}
	}
	
	/**
	 * draw items
	 */
	private synchronized void drawItems(Canvas canvas) {
		// Drawing is skipped while initItems rebuilds the list.
		if (updating) {
			return;
		}
		for (BankItem item:items) {
			// The measured width is the limit used to ellipsize each name.
			item.drawItem(canvas, getMeasuredWidth());
		}
	}

	/*  Interfaces   */

	/**
	 * 滚动状态改变时的回调接口。
	 */
	public interface OnScrollListener {
		/**
		 * Receives 0 for idle, 1 for touch scroll or snapping after a fling, and 2 for fling.
		 */
		void onScrollStateChanged(BankWheelView wheelView, int scrollState);
	}
}
