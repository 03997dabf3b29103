/*
 * Shows a book one page at a time in a ring of three PageHView children, turning pages on a
 * horizontal fling or a call to tabPage. Each turn moves curIndex around the ring, asks the shared
 * BookManager for the previous or next PagePart and its PAGETYPE, and passes both to handlerPage.
 * It then scrolls the group by one width with a Scroller that computeScroll drives. handlerPage
 * fills the current child, shows or hides a loading popup, may ask BookManager to load a chapter,
 * and records lastType, which later turns check at chapter boundaries. Construction needs
 * ReadMainActivity's instance to exist, because initView registers with its BookManager before
 * initPageview builds the children.
 */
package com.lordalio.module.reader.readpage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Scroller;
import android.widget.Toast;

import com.lordalio.R;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.module.reader.data.BookManager;
import com.lordalio.module.reader.data.PagePart;
import com.lordalio.util.ViewUtil;
import com.lordalio.widget.LoadingDataTipView;

public class PageHViewGroup extends ViewGroup implements NotifyPageListener{
	public static final int RIGHT = 5;
	public static final int LEFT = 4;
	
	/**
	 * Gesture classes returned by scrollType: horizontal, vertical, or neither (SCROLL_N).
	 */
	final int SCROLL_H = 1;
	final int SCROLL_V = 2;
	final int SCROLL_N = 3;
	final int NOTH = -1;
	
	/**
	 * Minimum travel in pixels along the dominant axis before scrollType counts a gesture as
	 * horizontal or vertical.
	 */
	private int _gap = 30;
	private boolean isPreveiw = false;
	private Scroller scroller;
	private GestureDetector gestureDetector;
	
	/**
	 * Running horizontal offset of the shown page: next adds the view width and previous subtracts
	 * it. onLayout places the current child at this x and the Scroller scrolls to it, so the
	 * viewport lines up with that child.
	 */
	private int gap ;
	
	
	private PopupWindow waitPop = null;
	
	/**
	 * Index of the displayed child among the viewCount children; it wraps from the last index to 0
	 * and back.
	 */
	private int curIndex ;
	
	private boolean isDestroy = false;
	
	private BookManager bookmanager = null;
	
	private int viewCount = 3;
	
	/**
	 * PAGETYPE last passed to handlerPage; previous and next step whole chapters when it is RECENT
	 * or BOOKLAST.
	 */
	BookManager.PAGETYPE lastType = null;
	
	
	
	
	public PageHViewGroup(Context context) {
		super(context);
		initView(context);
		initPageview();
	}
	
	public void setPreview(boolean isPreview){
		isPreveiw = isPreview;
	}
	
	
	public void setOnPageListener(PageChangeListener l){
		pagechangelistener = l;
		
	}
	

	public PageHViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		initPageview();
	}
	
	public void initPageview(){
		for (int i = 0; i < viewCount; i++) {
			PageHView view = new PageHView(getContext());
			view.setLayoutParams( new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
			addView(view);
		}
		
		// curIndex is still 0 here, so the first child gets the opening page, or the FAIL view
		// when there is no current part.
		PagePart part = bookmanager.getcur();
		if(part == null){
			handlerPage(BookManager.PAGETYPE.FAIL, part);
		}else{
			handlerPage(BookManager.PAGETYPE.PAGE, bookmanager.getcur());
		}
	}
	
	
	public void setStyleMode(int smode){
		pagemode = smode;
		
		if (smode == 69633) {
			this.setBackgroundResource(R.color.day_textbg);
		}else{
			this.setBackgroundResource(R.color.night_textbg);
		}
		
		PageHView cview = (PageHView) getCurrView();
		
		// The current child gets the mode unconditionally; the other children get it only when
		// they already hold a page type.
		cview.setMode(pagemode);
		for (int i = 0; i < viewCount; i++) {
			PageHView view = (PageHView)getChildAt(i);
			if(view.getType()!=null){
				view.setMode(smode);
			}
			

		}
		
		
	}
	
	
	int pagemode = 69633;
	private void initView(Context context) {
		
		bookmanager = ReadMainActivity.getinstance().getBookManager();
		bookmanager.setNotifyPageListener(this);
		isDestroy = false;
		// Width of the tap zones used by bookTurnPage: a third of the first value from
		// ViewUtil.getScreen, minus 20.
		margin= ViewUtil.getScreen(context)[0]/3-20;
		scroller = new Scroller(context);
		LoadingDataTipView view = new LoadingDataTipView(context);
		waitPop = new PopupWindow(view,300, 80);
		view.setMessage("正在加载...");
		waitPop.setFocusable(false);
		// Starts with a transparent background; showWaitPop swaps in the reader's background
		// colour before each show.
		waitPop.setBackgroundDrawable(new ColorDrawable( 0x00ffffff));
		gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}
			
			@Override
			public void onShowPress(MotionEvent e) {
				
			}
			
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
					float distanceY) {
					return false;
				 
			}
			
			@Override
			public void onLongPress(MotionEvent e) {
				
			}
			
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
					float velocityY) {
				// Only a fling classified as horizontal turns the page; returning false leaves the
				// event for onTouchEvent to forward to the page.
				int type = scrollType(e1.getX(), e1.getY(), e2.getX(), e2.getY());
				if (type == SCROLL_H) {
					turnHorizontal(e1.getX(), e2.getX());
				}
				return false;
			}
			
			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}
		});
	}
	
	
	
	 private void turnHorizontal(float e1x,float e2x){
		 // Flings are ignored while a turn animation runs, so curIndex and gap advance one step
		 // per scroll.
		 if(scroller.isFinished()){
			// Any exception from closeMenu is swallowed so it cannot stop the page turn.
			try {
				ReadMainActivity.getinstance().closeMenu();
			} catch (Exception e) {
			}
				 if(e2x>e1x){ //向前翻页，向前阅读
					 tabPage(LEFT);
				 }else{
					 // Equal x positions turn nothing.
					 if(e1x>e2x){
						 tabPage(RIGHT);
					 }					
				 }
		 }
	}
	
	
	/**
	 * For example, dx=40 and dy=10 gives SCROLL_H, while dx=20 and dy=5 stays SCROLL_N because 20
	 * < _gap; equal distances always give SCROLL_N.
	 */
	private int scrollType(float e1x,float e1y,float e2x,float e2y) {
		float xgap = Math.abs(e2x - e1x);
		float ygap = Math.abs(e2y - e1y);
		int type = SCROLL_N;
		if (xgap == ygap) {
			type = SCROLL_N;
		} else if (xgap > ygap) {
			if (xgap >= _gap) {
				type = SCROLL_H;
			}
		} else {
			if (ygap >= _gap) {
				type = SCROLL_V;
			}
		}
		return type;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int childCount = getChildCount();
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		for (int index = 0; index < childCount; index++) {
			final View child = getChildAt(index);
			// Each child may use at most the parent's size; super.onMeasure then sets this group's
			// own size.
			child.measure(MeasureSpec.makeMeasureSpec(widthSize,MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST));
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (this.getChildCount() > 0) {
			// Only the current child is laid out, shifted by gap, so scrolling to gap makes it
			// fill the view; the other children keep their earlier bounds.
			this.getChildAt(curIndex).layout(gap, 0, gap + this.getWidth(), this.getHeight());
		}
	}
	
	/**
	 * 移动完成
	 */
	@Override
	public void computeScroll() {
		// Runs during drawing; each step moves the scroll position toward the target and posts
		// another redraw until the Scroller finishes.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}
	
	
	
	public View getCurrView(){
		return this.getChildAt(curIndex);
	}
	

	 
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean b = gestureDetector.onTouchEvent(event);
		// The page gets only touches the detector did not consume, and only when no turn is
		// animating; returning true keeps the rest of the gesture coming here.
		if (getCurrView() instanceof PageHView && !b && scroller.isFinished()) {
			PageHView pageView = (PageHView) getCurrView();
			pageView.handlerTounchEvent(event);
		} 
		return true;
	}



	int margin;// 非滑动状态 左右区域点击的宽度，来翻页
	/**
	 * With margin 340 and width 1080, x<340 turns back, x>740 turns forward, and taps in between
	 * do nothing.
	 */
	private void bookTurnPage(float x){
		if(x < margin){ //向前翻页，向前阅读
			tabPage(LEFT);
		}else if(x > getWidth() -  margin){
			tabPage(RIGHT);
		}
	}

	
	private void showWaitPop() {
		if(!waitPop.isShowing()){
			waitPop.setBackgroundDrawable(new ColorDrawable(Color.parseColor(ReadMainActivity.getPageConfig().bgColor)));
			waitPop.update();
			waitPop.showAtLocation(this, Gravity.CENTER, 0, 0);
		}
	}

	private void dimissWaitPop() {
		if (waitPop.isShowing()) {
			waitPop.dismiss();
		}

	}
	
	PageChangeListener pagechangelistener = null;
	
	int count = 0;
	
	int firClick,secClick;
	
	// 进行上一页或下一页操作，dir 为方向常量
	@SuppressLint("WrongCall")
	public void tabPage(int dir) {
	
		if (this.getFocusedChild() != null
				&& getFocusedChild() == getChildAt(curIndex)) {
			this.getFocusedChild().clearFocus();
		}
		// The turn starts from the Scroller's current x, so a new animation continues from where
		// the last one stopped.
		int sx = scroller.getCurrX();
		
		int pageCount = viewCount;
		
		if (dir == LEFT) {
			// Without a previous page, turning back is still allowed from a BOOKLAST page;
			// otherwise a toast is shown.
			if(bookmanager.ishavpre() == false){
				if(lastType!=null && lastType == BookManager.PAGETYPE.BOOKLAST){ //跳转最后到倒数第二页操作
					previous(sx, pageCount);
				}else{
					Toast.makeText(getContext(), "这是第一章，前面没有了", Toast.LENGTH_SHORT).show();
				}
					
			}
			
			// Checked again after the branch above; the normal backward turn goes through here.
			if(bookmanager.ishavpre()==true){
				previous(sx, pageCount);
			}
			
		} else if (dir == RIGHT) {
			if(bookmanager.ishavnext() == false){
				// Past the last page, turning forward is allowed only when the last type is set,
				// is not BOOKLAST, and BookManager is not in preview.
				if(lastType != null  && lastType != BookManager.PAGETYPE.BOOKLAST &&  bookmanager.ispreivew() == false){ // 跳转 正常倒数第二页到最后一页
					next(sx, pageCount);
				}else{
					
					Toast.makeText(getContext(), "这是最后一章，后面没有了", Toast.LENGTH_SHORT).show();	
				}
				
			}
			if(bookmanager.ishavnext()==true){
				next(sx, pageCount);
			}
		}
		this.requestLayout();
		this.invalidate();
	}




	private void previous(int sx, int pageCount) {
		curIndex -= 1;
		// With three views, curIndex 0 wraps to 2.
		if (curIndex < 0) {
			curIndex = pageCount - 1;
		}
		PagePart part;
		BookManager.PAGETYPE type;
		
		// Because && binds tighter than ||, this holds when lastType is RECENT or BOOKLAST. A
		// RECENT page moves to the previous chapter first; BOOKLAST redisplays the current part as
		// a PAGE.
		if(lastType != null  && lastType == BookManager.PAGETYPE.RECENT || lastType == BookManager.PAGETYPE.BOOKLAST){
			if(lastType != BookManager.PAGETYPE.BOOKLAST){
				bookmanager.updatePreviousChapter();
			}
			
			part = bookmanager.getcur();
			type = BookManager.PAGETYPE.PAGE;
		}else{
			 type = bookmanager.getType(LEFT);
			part = bookmanager.preparePrevious();
		}
		handlerPage(type, part);
		// The page is filled before the scroll starts here, while next starts the scroll first.
		gap -= this.getWidth();
		scroller.startScroll(sx, 0, gap - sx, 0, 300);
	}

	private void next(int sx, int pageCount) {
		curIndex += 1;
		if (curIndex > pageCount - 1) {
			curIndex = 0;
		}
		// With width 1080 and gap 0, gap becomes 1080 and the scroll runs from sx to 1080 over 300
		// ms.
		gap += this.getWidth();
		scroller.startScroll(sx, 0, gap - sx, 0, 300);
		PagePart part;
		BookManager.PAGETYPE type;
		// From a RECENT or BOOKLAST page, moves to the next chapter and shows its current part as
		// an ordinary PAGE.
		if(lastType != null  && lastType == BookManager.PAGETYPE.RECENT || lastType == BookManager.PAGETYPE.BOOKLAST){
			bookmanager.updateNextChapter();
			part = bookmanager.getcur();
			type = BookManager.PAGETYPE.PAGE;
		}else{
			
			type = bookmanager.getType(RIGHT);
			part = bookmanager.preparenext();
		}
		
		handlerPage(type, part);
	}
	
	public void handlerPage(BookManager.PAGETYPE type,PagePart part){
		// After destroy, late load callbacks and turns render nothing.
		if(isDestroy){
			return ;
		}else{
			PageHView page = (PageHView) getChildAt(curIndex);
			switch (type) {
			case PAGE:
			case RECENT:
			case BOOKLAST:
				dimissWaitPop();
				page.showView(type, part);
				// With no page listener set, a shown page still brings up the popup and asks
				// BookManager to load a chapter.
				if(pagechangelistener == null){
					showWaitPop();
					bookmanager.loadchapter();
				}
				
				break;
			// The page is left as is; handlerfinish re-renders it once the chapter arrives.
			case LOADING:
				showWaitPop();
				bookmanager.loadchapter();
				break;
			case FAIL:
				page.showView(type, null);
				dimissWaitPop();
				break;
			default:
				dimissWaitPop();
				break;
			}
			// The mode is applied again because the child may last have been filled under another
			// mode.
			page.setMode(pagemode);
			lastType = type;
		}
			
	}
	
	//外部调用接口
	public void destroy(){
		// Set first so handlerPage ignores anything that arrives while or after the pages are
		// cleared.
		isDestroy = true;
		int childViewCount = this.getChildCount();
		for (int i = 0; i < childViewCount; i++) {
			View view = this.getChildAt(i);
			if (view instanceof PageHView) {
				((PageHView) view).clearPage();
			}
		}
		dimissWaitPop();
	}
	
	
	static final int ANIMATED_SCROLL_GAP = 250;
	
	
	
	static final float MAX_SCROLL_FACTOR = 0.5f;

	@Override
	public void handlerfinish(ReadChapter re) {
		// Posts to updateHandler so rendering runs on the thread that built this view, not the
		// caller's.
		updateHandler.sendEmptyMessage(1);
	}
	Handler updateHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			
			BookManager.PAGETYPE type;
			// The finished chapter is shown as BookManager's current part, typed by its
			// forward-direction lookup.
			type = bookmanager.getType(RIGHT);
			handlerPage(type, bookmanager.getcur());
			
		};
	};
}
