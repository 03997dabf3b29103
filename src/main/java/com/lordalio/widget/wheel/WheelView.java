/*
 * Draws a vertical picker over an adapter of strings and turns touch drags into changes of the
 * chosen item. currentItem is the centred item and scrollOffset is the pixel shift of the drawn
 * rows. scrollBy folds each whole row of drag into setCurrentItem, which notifies the change
 * listeners, and leaves less than half a row in scrollOffset. On release, settle starts the
 * Scroller to run scrollOffset back to zero. computeScroll feeds each step of that animation
 * through the same scrollBy until it ends, and then the scroll listeners are told that scrolling
 * has finished.
 */
package com.lordalio.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel: five rows of the adapter's items, the middle one chosen. Dragging turns it;
 * on release it settles on the nearest item. A cyclic wheel runs on from the last item to the
 * first.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private static final int SETTLE_DURATION = 400;

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint linePaint = new Paint();

	/**
	 * Twice the 18sp text size, so each row holds the text plus the same height again as spacing.
	 * The value is fixed at construction.
	 */
	private final int itemHeight;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private WheelViewAdapter adapter;

	private int currentItem;

	private boolean cyclic;

	private Scroller scroller;

	/**
	 * Pixels by which the rows are drawn above their rest position, where a positive value means
	 * the wheel was dragged toward later items. After each scrollBy call it lies within half a row
	 * either way.
	 */
	private int scrollOffset;

	/**
	 * Scroller position already applied, so computeScroll passes only the change since the
	 * previous frame to scrollBy.
	 */
	private int lastScrollerY;

	private float lastTouchY;

	private boolean scrolling;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, context.getResources().getDisplayMetrics());
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(0xffcccccc);
		// The divider is at least 1 px wide, and it is wider on dense screens: a density of 2
		// gives 2 px.
		linePaint.setStrokeWidth(Math.max(1, context.getResources().getDisplayMetrics().density));
		itemHeight = (int) (textSize * 2);
		scroller = new Scroller(context);
	}

	public void setAdapter(WheelViewAdapter adapter) {
		this.adapter = adapter;
		scrollOffset = 0;
		int count = itemsCount();
		// A shorter adapter would leave currentItem out of range, so it is clamped to the last
		// item through setCurrentItem, which also tells the listeners.
		if (count > 0 && currentItem >= count) {
			setCurrentItem(count - 1);
		}
		invalidate();
	}

	public void setInterpolator(Interpolator interpolator) {
		scroller.forceFinished(true);
		// A new Scroller is built to change the interpolator, and any settle animation still
		// running is cut off first.
		scroller = new Scroller(getContext(), interpolator);
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// Wraps any out-of-range index, negative ones included: with a count of 5, index -1
			// becomes ((-1 % 5) + 5) % 5 = 4, and index 7 becomes 2.
			index = ((index % count) + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int itemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getSuggestedMinimumWidth();
		if (adapter != null) {
			// The width fits the longest text measured in widths of the digit 0, plus four more as
			// margin; for example, a maximum length of 6 gives ten digit widths.
			width = Math.max(width, (int) (textPaint.measureText("0") * (adapter.getMaxTextLength() + 4)));
		}
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = itemsCount();
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		if (count == 0) {
			return;
		}
		Paint.FontMetrics metrics = textPaint.getFontMetrics();
		// Offset from a row's centre line to its text baseline, which centres the text vertically.
		// Ascent is negative, so an ascent of -14 and a descent of 4 give 5.
		float baseline = -(metrics.ascent + metrics.descent) / 2;
		// Draws one extra row beyond each visible edge (half = 3 for five rows), so a row sliding
		// in during a drag is already drawn.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight - scrollOffset;
			// Only the row in slot 0 gets the dark colour, even while it is shifted by the offset.
			textPaint.setColor(i == 0 ? 0xff333333 : 0xff999999);
			canvas.drawText(text, centerX, y + baseline, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || itemsCount() == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastTouchY = event.getY();
			startScrolling();
			// Stops a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			// A finger moving up gives a positive delta, which moves toward later items.
			scrollBy((int) (lastTouchY - event.getY()));
			lastTouchY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			settle();
			return true;
		default:
			return true;
		}
	}

	private void startScrolling() {
		if (!scrolling) {
			scrolling = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void scrollBy(int delta) {
		scrollOffset += delta;
		int count = itemsCount();
		// Each time the offset passes half a row, the item moves on by one and one row is taken
		// off the offset. With itemHeight 100 and an offset of 170, the offset goes 170 to 70 to
		// -30, and the item advances twice.
		while (scrollOffset > itemHeight / 2) {
			// On the last item of a non-cyclic list the offset is capped at half a row instead,
			// which makes the end of the list a hard stop.
			if (!cyclic && currentItem >= count - 1) {
				scrollOffset = Math.min(scrollOffset, itemHeight / 2);
				break;
			}
			scrollOffset -= itemHeight;
			setCurrentItem(currentItem + 1);
		}
		// The same folding applies when dragging toward earlier items, with item 0 as the stop
		// when the wheel is not cyclic.
		while (scrollOffset < -itemHeight / 2) {
			if (!cyclic && currentItem <= 0) {
				scrollOffset = Math.max(scrollOffset, -itemHeight / 2);
				break;
			}
			scrollOffset += itemHeight;
			setCurrentItem(currentItem - 1);
		}
		invalidate();
	}

	private void settle() {
		if (scrollOffset == 0) {
			finishScrolling();
			return;
		}
		lastScrollerY = 0;
		// The scroller runs from 0 to -scrollOffset, and each step goes through scrollBy, so the
		// remaining offset eases back to zero.
		scroller.startScroll(0, 0, 0, -scrollOffset, SETTLE_DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			scrollBy(y - lastScrollerY);
			lastScrollerY = y;
			if (scroller.isFinished()) {
				// Clears any remainder left after the last step, so the resting rows sit exactly
				// in their slots.
				scrollOffset = 0;
				finishScrolling();
			}
			// Requests another frame so that computeScroll runs again while the scroller is still
			// active.
			invalidate();
		}
	}

	private void finishScrolling() {
		// The flag pairs start and finish events, so repeated finish calls, or a tap that never
		// moved, notify the listeners at most once.
		if (scrolling) {
			scrolling = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}
}
