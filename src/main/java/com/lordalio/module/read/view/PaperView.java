/*
 * Draws a page-curl reader into two page bitmaps and turns touches into page turns. initBitmaps
 * allocates the current and next bitmaps, their canvases and the left and right tap thirds.
 * onTouch and onPageTurn draw the outgoing page into currentCanvas and the revealed one into
 * nextCanvas before handing motion to the inherited curl code. The revealed page is an Article
 * page at offset -1, 0 or 1, or the book-end view. onFlipStopped then scrolls the Article and
 * redraws both canvases. isLocked marks the book-end view as the shown page, refresh waits while a
 * finger is down, and EventBus registration follows window attachment.
 */
package com.lordalio.module.read.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ixneren.gluepudding.messages.AdViewMessage;
import com.ixneren.gluepudding.messages.AdViewWaitMessage;
import com.ixneren.gluepudding.messages.ReadViewTouchMessage;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.message.read.BookEndPageViewShowEvent;
import com.lordalio.message.reader.ReadEndPageLayoutMessage;
import com.lordalio.module.read.BaseReadActivity;
import com.lordalio.module.read.reader.Article;
import com.lordalio.module.read.reader.Chapter;
import com.lordalio.toast.ToastUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/***
 *
 * 书籍拟物翻页视图
 *
 */
public class PaperView extends PaperWidget implements View.OnTouchListener {

	/**
	 * Canvas over currentBitmap, the page under the curl. It is null until initBitmaps succeeds
	 * and after recycleBackground, and onTouch ignores touches while it is null.
	 */
	protected Canvas currentCanvas;
	/**
	 * Canvas over nextBitmap, which receives the page the turn reveals.
	 */
	protected Canvas nextCanvas;
	/**
	 * Set true only by an initBitmaps call that allocates both bitmaps; setProgress allocates only
	 * while it is false.
	 */
	private boolean bitmapsReady = false;
	// whether the last turn may show the book-end view
	private boolean isBitmapsReady = false;

	private PointF downPoint = new PointF();

	/**
	 * Becomes true once the finger moves more than 20 pixels from downPoint and stays true until
	 * the next ACTION_DOWN, so a drag that comes back near its start is not a tap.
	 */
	private boolean isDragging = false;
	/**
	 * True once this gesture has drawn both pages for a curl, on its first allowed drag move or on
	 * a tap lift. It keeps pages from being redrawn on every move and drives the turn at
	 * ACTION_UP.
	 */
	private boolean turnStarted = false;

	/**
	 * Left third of the view, with rightArea as the right third, both sized in initBitmaps.
	 * Outside animation mode 34 an unhandled tap here turns back and one in rightArea turns
	 * forward.
	 */
	protected RectF leftArea = new RectF();
	protected RectF rightArea = new RectF();

	/**
	 * These flags are set from the dispatch result at ACTION_DOWN when the book-end, lock or
	 * subscribe view takes the down. Later moves and the lift go to that view instead of turning
	 * the page.
	 */
	protected boolean dTouchHandled;
	protected boolean lockViewTouched;
	protected boolean subscribeViewTouched;
	/**
	 * Set when refresh is called while a finger is down; onFlipStopped then repeats the refresh.
	 */
	private boolean repaintPending = false;

	public PaperView(Context context) {
		super(context);
		// calculateBezierPoints only installs this view as its own OnTouchListener, so onTouch
		// sees every event first.
		calculateBezierPoints();
	}

	public PaperView(Context context, AttributeSet attrs) {
		super(context, attrs);
		calculateBezierPoints();
	}

	public PaperView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		calculateBezierPoints();
	}

	/**
	 * Tries three times to allocate an RGB_565 bitmap, calling System.gc after each failure or
	 * OutOfMemoryError, and returns null if every try fails. At 2 bytes per pixel, 1080x1920 needs
	 * about 4 MB.
	 */
	private Bitmap createPageBitmap(int w, int h) {
		for (int i = 0; i < 3; i++) {
			try {
				Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
				if (bmp != null && !bmp.isRecycled()) {
					return bmp;
				}
				System.gc();
			} catch (OutOfMemoryError e) {
				System.gc();
			}
		}
		return null;
	}

	public void initBitmaps(int w, int h) {
		// A zero width or height returns before anything changes, so the existing bitmaps stay in
		// place.
		if (w * h == 0)
			return;

		setViewSize(w, h);

		// Old bitmaps are recycled and nulled before the new ones are allocated, so the two pairs
		// never coexist.
		if (currentBitmap != null && !currentBitmap.isRecycled()) {
			currentBitmap.recycle();
		}
		currentBitmap = null;
		currentCanvas = null;

		if (nextBitmap != null && !nextBitmap.isRecycled()) {
			nextBitmap.recycle();
		}
		nextBitmap = null;
		nextCanvas = null;

		System.gc();

		currentBitmap = createPageBitmap(w, h);
		nextBitmap = createPageBitmap(w, h);

		// On a failed allocation the canvases stay null and bitmapsReady stays false, so onTouch
		// ignores touches and setProgress tries again.
		if (currentBitmap == null || nextBitmap == null) {
			Object[] logParams = new Object[1];
			StringBuilder logBuilder = new StringBuilder();
			logBuilder.append("width: ").append(w).append(", height: ").append(h).append(" ");
			logBuilder.append((currentBitmap == null)).append(" ")
					.append((nextBitmap == null));
			logParams[0] = logBuilder.toString();
			return;
		}

		currentCanvas = new Canvas(currentBitmap);
		nextCanvas = new Canvas(nextBitmap);

		// The tap areas use getWidth and getHeight, not w and h. At width 1080, leftArea spans 0
		// to 360 and rightArea spans 720 to 1080.
		leftArea.left = 0;
		leftArea.top = 0;
		leftArea.bottom = getHeight();
		leftArea.right = getWidth() / 3;

		rightArea.left = getWidth() * 2 / 3;
		rightArea.right = getWidth();
		rightArea.top = 0;
		rightArea.bottom = getHeight();

		bitmapsReady = true;
	}

	protected void calculateBezierPoints() {
		setOnTouchListener(this);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The isRegistered check avoids the EventBus error that a second register of the same
		// subscriber raises.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * Runs on the main thread. It passes the book-end view to drawView with no canvas, then
	 * refresh repaints both pages or defers until the finger lifts.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReadEndPageLayoutChanged(ReadEndPageLayoutMessage event) {
		drawView(bookEndView, null);
		refresh("尾页更新");
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Without a canvas, initBitmaps has not succeeded, and returning false leaves the event
		// unconsumed.
		if (currentCanvas == null || article == null) {
			return false;
		}

		float mouseX = motionEvent.getX();
		float mouseY = motionEvent.getY();
		// This is measured before ACTION_DOWN resets downPoint, so it is only meaningful on
		// ACTION_UP.
		float deltaX = mouseX - downPoint.x;

		// Until the Article has drawn, no turn is possible and every event is consumed. Only a
		// lift on a chapter with status 4 acts: inside messageRect it reloads the chapter,
		// elsewhere it calls onLeftRectClick.
		if (!article.hasDrawn) {
			if (article.getCurrentChapter().getStatus() == 4
					&& motionEvent.getAction() == MotionEvent.ACTION_UP) {
				if (article.getCurrentChapter().messageRect != null
						&& article.getCurrentChapter().messageRect.contains(mouseX, mouseY)) {
					article.getPageLoader().loadChapter(
							article.getCurrentChapter(), null, 0);
				} else {
					if (rectClickCallback != null) {
						rectClickCallback.onLeftRectClick();
					}
				}
			}
			return true;
		}
		// Read on every event with default 34. Mode 34 makes the curl follow the finger; any other
		// value turns pages only at the lift.
		int readerPagerType = AppPrefs.getInstance().getReaderPagerAnim(34);
		EventBus.getDefault().post(new ReadViewTouchMessage());

		// Starts a gesture. downPoint feeds isTapNearStart and deltaX for the rest of it.
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) { // 对屏的按下
			turnStarted = false;
			isDragging = false;

			downPoint.x = motionEvent.getX();
			downPoint.y = motionEvent.getY();
			if (readerPagerType == 34) {
				// updateTouchState and finishAnimation run before updateCorner, so the corner is
				// taken from this down point after any running animation ends.
				updateTouchState(motionEvent);
				finishAnimation();
				updateCorner(motionEvent.getX(), motionEvent.getY());
				handleTouchEvent(motionEvent);
				resetTouchPoint();

				// Only one overlay gets the down: the book-end view when locked, else the lock
				// view for status 5 or the subscribe view for status 6. Its dispatch result sets
				// the flag that routes the rest of the gesture.
				if (isLocked) {
					bookEndView.requestFocus();
					dTouchHandled = bookEndView.dispatchTouchEvent(motionEvent);
					postInvalidate();
				} else if (getCurrentChapter() != null && getCurrentChapter().getStatus() == 5){
					lockViewTouched = getLockView().dispatchTouchEvent(motionEvent);
				} else if (getCurrentChapter() != null && getCurrentChapter().getStatus() == 6){
					subscribeViewTouched = getSubscribeView().dispatchTouchEvent(motionEvent);
				}
			} else {
				// In this mode scrollY is zeroed and updateCorner is not called on the down.
				scrollY = 0;
				finishAnimation();
				handleTouchEvent(motionEvent);
				resetTouchPoint();

				if (isLocked) {
					bookEndView.requestFocus();
					dTouchHandled = bookEndView.dispatchTouchEvent(motionEvent);
					postInvalidate();
				} else if (getCurrentChapter() != null && getCurrentChapter().getStatus() == 5){
					lockViewTouched = getLockView().dispatchTouchEvent(motionEvent);
				} else if (getCurrentChapter() != null && getCurrentChapter().getStatus() == 6) {
					subscribeViewTouched = getSubscribeView().dispatchTouchEvent(motionEvent);
				}
			}

		} else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) { // 移动
			// Moving past 20 pixels makes the gesture a drag and drops any lock or subscribe view
			// claim, so its lift is not taken as a click there.
			if (!isTapNearStart(mouseX, mouseY)) {
				isDragging = true;
				lockViewTouched = false;
				subscribeViewTouched = false;
			}
			if (isDragging) {
				if (readerPagerType == 34) {
					updateTouchState(motionEvent);

					if (dTouchHandled) {
						bookEndView.dispatchTouchEvent(motionEvent);
						postInvalidate();
					} else if (!((isTurningForward() && initShadowDrawables()) || (!isTurningForward() && initPaints()))) {
						// Pages are drawn once per drag, on its first allowed move. currentCanvas
						// gets the shown page, or the book-end view when locked, and nextCanvas
						// gets the page the curl reveals.
						if (!turnStarted) {
							updateCorner(motionEvent.getX(), motionEvent.getY());
							turnStarted = true;

							if (isLocked) {
								drawView(bookEndView, currentCanvas);
							} else {
								article.drawPage(currentCanvas, 0, true);
							}
							if (isTurningForward()) {
								if (rectClickCallback != null) {
									rectClickCallback.onCenterRectClick();
								}
								// When locked, the page before the book-end view is the Article's
								// current page, offset 0; otherwise it is offset -1.
								if (isLocked) {
									article.drawPage(nextCanvas, 0, false);
								} else {
									article.drawPage(nextCanvas, -1, false);
								}
							} else {
								// At the bottom the revealed page is the book-end view; without
								// one the gesture is consumed with turnStarted already true and
								// nothing drawn.
								if (article.isAtBottom()) {
									if (bookEndView == null) {
										return true;
									}
									notifyBookEnd(true);
									drawView(bookEndView, nextCanvas);
								} else {
									article.drawPage(nextCanvas, 1, false);
								}

								if (rectClickCallback != null) {
									rectClickCallback.onRightRectClick();
								}
							}
						}

						handleTouchEvent(motionEvent);
					}
				} else {
					if (isLocked) {
						// Without the curl, each drag move while locked goes to the book-end view,
						// and dTouchHandled takes each move's result.
						dTouchHandled = bookEndView.dispatchTouchEvent(motionEvent);
						postInvalidate();
					} else {
						if (rectClickCallback != null) {
							rectClickCallback.onRightRectClick();
						}
						handleTouchEvent(motionEvent);
					}
				}
			}
		} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
			if (readerPagerType == 34) {
				updateTouchState(motionEvent);
				// An overlay's claim is settled first: the claimed view gets the lift through
				// touchPanel, and its flag is cleared so the next gesture starts clean.
				if (dTouchHandled) {
					isTouching = false;
					touchPanel(bookEndView, motionEvent);
					dTouchHandled = false;
					postInvalidate();
				} else if(lockViewTouched) {
					touchPanel(getLockView(), motionEvent);
					postInvalidate();
					lockViewTouched = false;
					isTouching = false;
				} else if (subscribeViewTouched) {
					touchPanel(getSubscribeView(), motionEvent);
					postInvalidate();
					subscribeViewTouched = false;
					isTouching = false;
				} else {
					// For a short tap with no turn, a hit on Article content (y shifted by its
					// offset) counts as handled unless the chapter status is 5 or 6. A tap in
					// centerRect calls onLeftRectClick and is handled. An unhandled tap starts a
					// turn from the tap point.
					if (isTapNearStart(mouseX, mouseY) && !turnStarted) {
						isTouching = false;
						boolean hitTest = false;
						if (article != null && !isLocked) {
							if (article.hitTest((int)mouseX, (int)mouseY + article.getOffsetY())) {
								if (getCurrentChapter() != null && (getCurrentChapter().getStatus() == 5 || getCurrentChapter().getStatus() == 6)) {
									hitTest = false;
								} else {
									hitTest = true;
								}
							} else {
								if (centerRect.contains((int)mouseX, (int)mouseY)) {
									if (rectClickCallback != null) {
										rectClickCallback.onLeftRectClick();
									}
									hitTest = true;
								}
							}
						}
						// At the bottom with isTurningForward() false, the tap still sets
						// turnStarted, so the block below takes its bottom case.
						if ((!isTurningForward() && article.isAtBottom())) {
							hitTest = true;
							turnStarted = true;
						}
						if (!hitTest) {
							updateCorner(motionEvent.getX(), motionEvent.getY());
							touchPoint.x = mouseX;
							touchPoint.y = mouseY;
							touchPoint = clampPoint(touchPoint);
							turnStarted = true;
						}
					}
					if (turnStarted) {
						if (isTurningForward()) {
							if (rectClickCallback != null) {
								rectClickCallback.onCenterRectClick();
							}

							// At the top with the book-end view not showing there is no earlier
							// page, so the lift is consumed without a turn.
							if (article.isAtTop()) {
								if (isLocked) {
									drawView(bookEndView, currentCanvas);
									article.drawPage(nextCanvas, 0, false);
								} else {
									return true;
								}
							} else {
								if (isLocked) {
									drawView(bookEndView, currentCanvas);
									article.drawPage(nextCanvas, 0, false);
								} else {
									article.drawPage(currentCanvas, 0, true);
									article.drawPage(nextCanvas, -1, false);
								}
							}
						} else {
							if (rectClickCallback != null) {
								rectClickCallback.onRightRectClick();
							}
							// At the bottom while locked there is nothing further. Otherwise the
							// book-end view is drawn as the revealed page and
							// BookEndPageViewShowEvent is posted.
							if (article.isAtBottom()) {
								if (isLocked) {

									return true;
								} else {
									if (bookEndView == null) {
										return true;
									}
									bookEndView.draw(nextCanvas);
									article.drawPage(currentCanvas, 0, false);
									notifyBookEnd(true);
								}
							} else {
								article.drawPage(currentCanvas, 0, false);
								article.drawPage(nextCanvas, 1, false);
							}
						}
						handleTouchEvent(motionEvent);
					}
				}
			} else {
				if (dTouchHandled) {
					isTouching = false;
					touchPanel(bookEndView, motionEvent);
					dTouchHandled = false;
					postInvalidate();
				} else if(lockViewTouched) {
					touchPanel(getLockView(), motionEvent);
					lockViewTouched = false;
					isTouching = false;
				} else if (subscribeViewTouched) {
					touchPanel(getSubscribeView(), motionEvent);
					subscribeViewTouched = false;
					isTouching = false;
				} else {
					finishAnimation();

					// An unhandled tap turns back in leftArea unless at the top and unlocked, and
					// turns forward in rightArea unless locked. A tap in the middle third does
					// nothing; at width 1080 a tap at x=900 calls flipPage(true).
					if (isTapNearStart(mouseX, mouseY)) {
						isTouching = false;
						boolean hitTest = false;
						if (article != null && !isLocked) {
							if (article.hitTest((int)mouseX, (int)mouseY + article.getOffsetY())) {
								if (getCurrentChapter() != null && (getCurrentChapter().getStatus() == 5 || getCurrentChapter().getStatus() == 6)) {
									hitTest = false;
								} else {
									hitTest = true;
								}
							} else {
								if (centerRect.contains((int)mouseX, (int)mouseY)) {
									if (rectClickCallback != null) {
										rectClickCallback.onLeftRectClick();
									}
									hitTest = true;
								}
							}
						}
						if (!hitTest) {
							if (leftArea.contains(mouseX, mouseY)) {
								if (!article.isAtTop() || isLocked) {
									if (rectClickCallback != null) {
										rectClickCallback.onCenterRectClick();
									}
									flipPage(false);
								}
							} else if (rightArea.contains(mouseX, mouseY)) {
								if (!isLocked) {
									if (rectClickCallback != null) {
										rectClickCallback.onRightRectClick();
									}
									flipPage(true);
								}
							}
						}
					} else {
						// A drag turns by direction: a positive deltaX goes back and zero or
						// negative goes forward. A down at x=600 and an up at x=200 gives -400 and
						// flipPage(true).
						if (deltaX > 0) {
							if (!article.isAtTop() || isLocked) {
								if (rectClickCallback != null) {
									rectClickCallback.onCenterRectClick();
								}
								flipPage(false);
							}
						} else {
							if (!isLocked) {
								if (rectClickCallback != null) {
									rectClickCallback.onRightRectClick();
								}
								flipPage(true);
							}
						}
					}
				}
			}
		}
		return true;
	}

	@Override
	public void setOffsetY(int offsetY) {
		// Any offset set from outside leaves the book-end view before repainting.
		isLocked = false;
		article.setOffsetY2(offsetY);
		refresh("PaperView:setOffsetY() ->" + offsetY);
	}

	@Override
	public void onChapterListLoaded(int totalChapters, String bookId,
									ArrayList<Chapter> tempData, int currentChapterIndex,
									int pageIndex, boolean requireSubscribe, boolean isTemp) {
		// Each call replaces the Article, then loads the chapter at pageIndex.
		article = new Article(this, totalChapters, tempData,
				currentChapterIndex, requireSubscribe, isTemp);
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
		// The jump needs a non-empty book id and a loaded Article; otherwise a failure toast is
		// shown.
		if (!TextUtils.isEmpty(bookId) && article != null) {
			article.jumpToChapter(bookId);
		} else {
			ToastUtil.showShortToast(getContext(), "跳转失败!");
		}
	}

	@Override
	public void setProgress(int progress) {
		// Allocates the page bitmaps at the current view size on any call made before initBitmaps
		// has succeeded.
		if (!bitmapsReady) {
			initBitmaps(getWidth(), getHeight());
		} else {
			getHeight();
		}
	}

	/**
	 * Hands a touch to a view drawn into the page (the buy panel, the lock view, the book end), which is never
	 * attached to a window. A view's click on a tap is posted, and Android 7 and later run a detached view's
	 * posts only once it is attached: so at the finger's lift the tapped view is clicked here.
	 */
	private boolean touchPanel(View panel, MotionEvent motionEvent) {
		boolean handled = panel.dispatchTouchEvent(motionEvent);
		if (motionEvent.getAction() == MotionEvent.ACTION_UP && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
				&& !panel.isAttachedToWindow()) {
			View tapped = clickableAt(panel, motionEvent.getX(), motionEvent.getY());
			if (tapped != null) {
				tapped.performClick();
			}
		}
		return handled;
	}

	/** The deepest visible, clickable view of a panel at (x, y) in the view's own coordinates, or null. */
	private static View clickableAt(View view, float x, float y) {
		if (view.getVisibility() != View.VISIBLE || x < 0 || y < 0 || x >= view.getWidth() || y >= view.getHeight()) {
			return null;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Children are scanned from last to first, so the one drawn on top wins. Coordinates
			// move into each child's space by adding the parent's scroll and subtracting the
			// child's position: x 150 with a child at left 100 and no scroll becomes 50.
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				View hit = clickableAt(child, x + group.getScrollX() - child.getLeft(), y + group.getScrollY() - child.getTop());
				if (hit != null) {
					return hit;
				}
			}
		}
		// When no child matches, the view itself is returned only if it is clickable.
		return view.isClickable() ? view : null;
	}

	/**
	 * True within 20 pixels of downPoint, and only before the gesture became a drag. A lift 12 px
	 * right and 16 px down is exactly 20 away and still counts.
	 */
	private boolean isTapNearStart(float mouseX, float mouseY) {
		double distance = Math.hypot(mouseX - downPoint.x, mouseY - downPoint.y);
		return !isDragging && distance <= 20;
	}

	public boolean flipPage(boolean forward) {
		return onPageTurn(forward, true);
	}

	@Override
	public boolean onPageTurn(boolean forward, boolean allowBookEnd) {
		this.isBitmapsReady = allowBookEnd;
		if (isAnimating()) {
			return true;
		}
		if (article == null) {
			return false;
		}

		finishAnimation();

		PointF touch = new PointF(1, 1);
		if (forward) {
			touch.x = getWidth() - 1;
			touch.y = getHeight() - 1;
		}

		touch = clampPoint(touch);
		touchPoint.x = touch.x;
		touchPoint.y = touch.y;
		startPoint.x = touch.x;
		startPoint.y = touch.y;

		updateCorner(touch.x, touch.y);

		int readerPagerType = AppPrefs.getInstance().getReaderPagerAnim(34);
		// With mode 33 or allowBookEnd false, nothing is drawn into nextCanvas; at the top going
		// back, only the current page is drawn.
		boolean allowBookEndDraw = readerPagerType != 33;
		if (!allowBookEnd) {
			allowBookEndDraw = false;
		}

		if (forward) {
			if (article.isAtBottom()) {
				article.drawPage(currentCanvas, 0, true);
				notifyBookEnd(true);
				if (allowBookEndDraw) {
					if (bookEndView == null) {
						return true;
					}
					// Already showing the book-end view at the bottom, the call is consumed with
					// no animation.
					if (isLocked) {
						return true;
					}
					drawView(bookEndView, nextCanvas);
					// isLocked is set before the animation, so later events treat the book-end
					// view as shown.
					isLocked = true;
				}
			} else {
				article.drawPage(currentCanvas, 0, true);
				if (allowBookEndDraw) {
					article.drawPage(nextCanvas, 1, false);
				}
			}
			startAutoFlip(true, allowBookEnd);
			postInvalidate();
			EventBus.getDefault().post(new AdViewMessage(Boolean.TRUE));
			return true;
		}

		// Going back from the top needs the book-end view to be showing; it then reveals the
		// Article's current page.
		if (article.isAtTop()) {
			if (allowBookEndDraw) {
				if (isLocked) {
					drawView(bookEndView, currentCanvas);
					article.drawPage(nextCanvas, 0, false);
				} else {
					return true;
				}
			} else {
				article.drawPage(currentCanvas, 0, true);
			}
		} else {
			if (isLocked) {
				drawView(bookEndView, currentCanvas);
				article.drawPage(nextCanvas, 0, true);
			} else {
				article.drawPage(currentCanvas, 0, true);
				article.drawPage(nextCanvas, -1, false);
			}
		}

		startAutoFlip(false, allowBookEnd);
		postInvalidate();
		EventBus.getDefault().post(new AdViewMessage(Boolean.TRUE));
		return true;
	}

	@Override
	protected void onFlipStopped(int flipType) {
		super.onFlipStopped(flipType);
		((BaseReadActivity) getActivity()).onMenuToggled(false);
		if (flipType > 0) {
			if (article.isAtBottom()) {
				if (bookEndView != null) {
					drawView(bookEndView, currentCanvas);
					isLocked = true;
					((BaseReadActivity) getActivity()).onMenuToggled(true);
				}
			} else {
				isLocked = false;
				article.scrollBy(flipType);
				EventBus.getDefault().post(new AdViewWaitMessage(Boolean.FALSE));
				// Both canvases get the new page, so the next curl starts from matching bitmaps.
				article.drawPage(currentCanvas, 0, true);
				article.drawPage(nextCanvas, 0, true);
			}
		} else {
			// Leaving the book-end view needs no scroll because the Article is still on its last
			// page. Any other zero or negative flip scrolls by flipType.
			if (isLocked) {
				EventBus.getDefault().post(new AdViewWaitMessage(Boolean.FALSE));
				article.drawPage(currentCanvas, 0, true);
			} else {
				article.scrollBy(flipType);
				EventBus.getDefault().post(new AdViewWaitMessage(Boolean.FALSE));
				article.drawPage(currentCanvas, 0, true);
			}
			isLocked = false;
		}
		recordReadChapter();
		// Repeats a refresh that was held back during the touch.
		if (repaintPending) {
			refresh("延时重绘");
		}
	}

	private void notifyBookEnd(boolean atBottom) {
		// Posts only when asked and when the Article really is at the bottom.
		if (atBottom && article.isAtBottom()) {
			EventBus.getDefault().post(new BookEndPageViewShowEvent());
		}
	}

	@Override
	public void refresh(String reason) {
		// While a finger is down the repaint is only recorded for onFlipStopped. Otherwise both
		// canvases get the same page: the book-end view when locked, else the Article page at
		// offset 0.
		if (isTouching) {
			repaintPending = true;
			return;
		}
		repaintPending = false;
		if (reason != null) {
			String message = "PaperView:requestRepaint" + reason;
		}
		Canvas drawCanvas = currentCanvas;
		// Nothing is drawn or invalidated until both canvases exist.
		if (drawCanvas != null && nextCanvas != null) {
			if (bookEndView != null) {
				if (isLocked) {
					drawView(bookEndView, drawCanvas);
					drawView(bookEndView, nextCanvas);
				} else {
					article.drawPage(drawCanvas, 0, true);
					article.drawPage(nextCanvas, 0, false);
				}
			} else {
				article.drawPage(drawCanvas, 0, true);
				article.drawPage(nextCanvas, 0, false);
			}

			postInvalidate();
			String message = "PaperView 刷新View," + "requestRepaint()";
			message += reason == null ? "" : reason;
		}
	}

	/**
	 * Tells whether a turn with isTurningForward() false is blocked: at the bottom, and with a
	 * book-end view only once it is showing.
	 */
	private boolean initPaints() {
		if (bookEndView != null) {
			return article.isAtBottom() && isLocked;
		}
		return article.isAtBottom();
	}

	/**
	 * Tells whether a turn with isTurningForward() true is blocked: at the top, unless the
	 * book-end view is showing.
	 */
	private boolean initShadowDrawables() {
		if (bookEndView != null) {
			return article.isAtTop() && !isLocked;
		}
		return article.isAtTop();
	}

	@Override
	public void recycleBackground() {
		super.recycleBackground();
		if (currentBitmap != null && !currentBitmap.isRecycled()) {
			currentBitmap.recycle();
		}
		currentBitmap = null;

		if (nextBitmap != null && !nextBitmap.isRecycled()) {
			nextBitmap.recycle();
		}
		nextBitmap = null;

		currentCanvas = null;
		nextCanvas = null;
	}

}
