/*
 * Keeps the article's scroll offset as the view's own scrollY, and passes it to the article
 * through setOffsetY2 after each drag step, animation frame and jump. Drags follow the finger, a
 * release after a drag starts a Scroller fling, and page turns animate by one view height. All of
 * them are bounded by clampScroll against the height given to setProgress. Page turns and chapter
 * jumps need the Article that onChapterListLoaded builds; until it exists, the loading text is
 * drawn.
 */
package com.lordalio.module.read.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.lordalio.module.read.reader.Article;
import com.lordalio.module.read.reader.Chapter;
import com.lordalio.toast.ToastUtil;

import java.util.ArrayList;

/**
 * The reader for vertical scrolling: the chapters one under another, moved by dragging and
 * flinging. The view's scroll position is the article's offset, so the article draws in its own
 * coordinates. A tap on a picture opens it, a tap in the middle third opens the menu, and taps
 * in the top or bottom third scroll back or on by a screen.
 */
public class YViewBiz extends ReaderView {

	private final Scroller scroller;
	private final int touchSlop;
	private VelocityTracker velocityTracker;
	/** The article's total height, given through setProgress. */
	private int contentHeight;
	private float downX;
	private float downY;
	private float lastY;
	private boolean dragging;

	public YViewBiz(Context context) {
		super(context);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public YViewBiz(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (article == null) {
			drawLoadingText(canvas);
			return;
		}
		article.draw(canvas, getScrollY());
	}

	@Override
	public void setProgress(int contentHeight) {
		this.contentHeight = contentHeight;
	}

	private int clampScroll(int offset) {
		// Keeps scrollY in 0..contentHeight - height. With contentHeight 3000 and a height of
		// 1000, 2500 becomes 2000 and -40 becomes 0. Content shorter than the view pins the offset
		// at 0.
		return Math.max(0, Math.min(offset, Math.max(0, contentHeight - getHeight())));
	}

	@Override
	public void setOffsetY(int offset) {
		// Stops any running fling or page turn first, so the next animation frame cannot pull the
		// view away from the jump.
		scroller.forceFinished(true);
		scrollTo(0, clampScroll(offset));
		if (article != null) {
			article.setOffsetY2(getScrollY());
		}
		postInvalidate();
	}

	@Override
	public boolean onPageTurn(boolean isNext, boolean click) {
		if (article == null) {
			return false;
		}
		int target = clampScroll(getScrollY() + (isNext ? getHeight() : -getHeight()));
		// Returns false when the view is already at the top or bottom, so callers can tell that no
		// turn happened.
		if (target == getScrollY()) {
			return false;
		}
		scroller.forceFinished(true);
		scroller.startScroll(0, getScrollY(), 0, target - getScrollY());
		postInvalidate();
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(0, clampScroll(scroller.getCurrY()));
			if (article != null) {
				article.setOffsetY2(getScrollY());
			}
			postInvalidate();
		} else if (!dragging) {
			recordReadChapter();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			downX = event.getX();
			downY = event.getY();
			lastY = downY;
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			// Only vertical travel past the touch slop starts a drag; anything less ends as a tap
			// on release.
			if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				// Scrolls by the finger's travel since the last event: moving up 30 px raises
				// scrollY by 30.
				scrollTo(0, clampScroll(getScrollY() + (int) (lastY - event.getY())));
				if (article != null) {
					article.setOffsetY2(getScrollY());
				}
				lastY = event.getY();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000);
				// The velocity is in pixels per second and is negated, because a finger moving up
				// (negative velocity) must scroll the article down.
				scroller.fling(0, getScrollY(), 0, (int) -velocityTracker.getYVelocity(), 0, 0, 0,
						Math.max(0, contentHeight - getHeight()));
				postInvalidate();
			} else {
				onTap((int) downX, (int) downY);
			}
			dragging = false;
			velocityTracker.recycle();
			velocityTracker = null;
			return true;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			velocityTracker.recycle();
			velocityTracker = null;
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	private void onTap(int x, int y) {
		// The tap is turned from view coordinates into article coordinates for the hit test. A tap
		// that hits a picture is consumed before the zones are checked.
		if (article != null && article.hitTest(x, y + getScrollY())) {
			return;
		}
		// Outside centerRect, only the top and bottom thirds turn a screen; a tap in the middle
		// band beside the centre rectangle does nothing.
		if (centerRect.contains(x, y)) {
			if (rectClickCallback != null) {
				rectClickCallback.onCenterRectClick();
			}
		} else if (y < getHeight() / 3) {
			onPageTurn(false, true);
		} else if (y > getHeight() * 2 / 3) {
			onPageTurn(true, true);
		}
	}

	@Override
	public void onChapterListLoaded(int totalChapters, String bookId, ArrayList<Chapter> tempData,
			int currentChapterIndex, int pageIndex, boolean requireSubscribe, boolean isTemp) {
		article = new Article(this, totalChapters, tempData, currentChapterIndex, requireSubscribe, isTemp);
		article.loadChapter(bookId, pageIndex);
	}

	@Override
	public void onChaptersChanged(int chapterIndex, ArrayList<Chapter> chapters) {
		if (article != null) {
			article.updateChapters(chapterIndex, chapters);
		}
	}

	@Override
	public void onChapterChanged(String bookId, int chapterIndex) {
		// A jump needs a book id and a loaded article; otherwise only a short failure toast is
		// shown.
		if (!TextUtils.isEmpty(bookId) && article != null) {
			article.jumpToChapter(bookId);
		} else {
			ToastUtil.showShortToast(getContext(), "跳转失败!");
		}
	}
}
