/*
 * Horizontal page-turning pager for the reader, built on JazzyViewPager. It adds a slide-and-fade
 * effect for tap-driven turns and injects a custom Scroller through reflection so that the turn
 * duration can be controlled. A private page-change listener records the turn direction from the
 * Jazzy drag state when a page is selected, then reports it to a PageChangedCallback once
 * scrolling goes idle. At the first or last position it instead reports a turn when the book
 * manager says a previous or next part exists. Each callback call is wrapped in
 * removeListener/attachListener, so pager changes made inside the callback do not re-enter the
 * listener.
 */
package com.lordalio.module.reader.readpage.horizontal;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.lordalio.R;
import com.lordalio.module.reader.ReadMainActivity;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.nineoldandroids.view.ViewHelper;

import java.lang.reflect.Field;

public class ReadingViewPager extends JazzyViewPager {

	/**
	 * Directions passed to the callback: DIRECT_LEFT is a forward turn (GOING_RIGHT state, or a
	 * next part at the last page), and DIRECT_RIGHT is a backward turn.
	 */
	public static final int DIRECT_NONE = 0;
	public static final int DIRECT_LEFT = 1;
	public static final int DIRECT_RIGHT = 2;
	
	/**
     * 分页滑动回调接口，主要回调当前分页是否改变
     */
    public interface PageChangedCallback {
    	
    	public void currentPageChanged(int pageType);
    	
    	public void currentPageSelected(int pageType);

    }

    private static final float DEFAULT_SCROLL_SPEED = 1f;
    private static final boolean DEFAULT_IS_CLICKED = false;
    
    private static final int ALPHA_ANIMATION_DURATION = 320;
    
    private float mScrollSpeed;
    private boolean isClicked;
    private int mScrollState;
    private TyViewPagerScroller mScroller;
    private ViewPagerTouchListener mViewPagerTouchListener;

    private ReadMainActivity mActivity;
    private Context mContext;
    private PageChangedCallback callback;
    
    private boolean isScrolling = false;
	private int lastOffsetPixels = -1;
    private boolean pageChanged = false;
    private int scrollDirection = DIRECT_NONE;
    
	public ReadingViewPager(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public ReadingViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init() {
        // The speed works out to 3 pixels per millisecond for setScrollDurationFromOffset, e.g. a
        // 720 px offset gives 240 ms.
        mScrollSpeed = DEFAULT_SCROLL_SPEED * 3;
        isClicked = DEFAULT_IS_CLICKED;
        mScrollState = OnPageChangeListener.SCROLL_STATE_IDLE;
        setScroller();
        // Installs the page-change listener that drives the callback; removeListener and
        // attachListener toggle this same instance.
        setOnPageChangeListener(pageChangeListener);
    }
	
	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
	}

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The touch listener gets the first chance to claim the gesture before the pager's own
        // drag interception runs.
        if (mViewPagerTouchListener != null && mViewPagerTouchListener.setOnInterceptTouchEvent(event)) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener tl) {
        // A typed reference is kept so onInterceptTouchEvent can consult the listener; any
        // listener is still passed on to the view.
        if (tl instanceof ViewPagerTouchListener)
            mViewPagerTouchListener = (ViewPagerTouchListener) tl;
        super.setOnTouchListener(tl);
    }

    public void removeListener() {
    	setOnPageChangeListener(null);
    }
    
    public void attachListener() {
    	setOnPageChangeListener(pageChangeListener);
    }
    
    public void setPageChangedCallback(PageChangedCallback callback) {
    	this.callback = callback;
    }
    
    public OnPageChangeListener pageChangeListener = new OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int pageState) {
			mScrollState = pageState;
			// 1, 2 and 0 are ViewPager's DRAGGING, SETTLING and IDLE states.
			if (pageState == 1) {  //手指移动
				isScrolling = true;
			}
			else if(pageState == 2) {  //手指抬起，滚动到固定位置
				isScrolling = false;
			} else if(pageState == 0) {
				isScrolling = false;
				
				// Once idle, every attached page gets its alpha and offset reset, so no fade effect is
				// left over.
				for (int i = 0; i < getChildCount(); i++) {
					View view = getChildAt(i);
					ViewHelper.setAlpha(view, 1f);
					ViewHelper.setTranslationX(view, 0);
				}
				
				// A recorded page change reports its direction. Otherwise, resting on the last
				// page with a next part reports a forward turn, and resting on the first page with
				// a previous part reports a backward turn.
				if(pageChanged && callback != null) {
					removeListener();
					callback.currentPageChanged(scrollDirection);
					attachListener();
				} else if(getCurrentItem() == getAdapter().getCount() - 1 && callback != null && ReadMainActivity.getinstance().getBookManager().ishavnext()) {
					removeListener();
					callback.currentPageChanged(DIRECT_LEFT);
					attachListener();
				} else if(getCurrentItem() == 0 && callback != null && ReadMainActivity.getinstance().getBookManager().ishavpre()) {
					removeListener();
					callback.currentPageChanged(DIRECT_RIGHT);
					attachListener();
				}
				
				// The flags are cleared so that a later settle with no new selection reports
				// nothing from this branch.
				pageChanged = false;
				scrollDirection = DIRECT_NONE;
			}
		}

		@Override
		public void onPageSelected(int position) {  //page已经被选择，但是还没有滚动
			// mState is Jazzy's drag direction; moving GOING_RIGHT toward the next page is
			// reported as DIRECT_LEFT.
			if(mState == State.GOING_RIGHT) {
				pageChanged = true;
				scrollDirection = DIRECT_LEFT;
			} else if(mState == State.GOING_LEFT) {
				pageChanged = true;
				scrollDirection = DIRECT_RIGHT;
			} else {
				pageChanged = false;
			}
			// Same reporting order as the idle branch, but through currentPageSelected, which
			// fires as soon as the target page is chosen.
			if(pageChanged && callback != null) {
				removeListener();
				callback.currentPageSelected(scrollDirection);
				attachListener();
			} else if(getCurrentItem() == getAdapter().getCount() - 1 && callback != null && ReadMainActivity.getinstance().getBookManager().ishavnext()) {
				removeListener();
				callback.currentPageSelected(DIRECT_LEFT);
				attachListener();
			} else if(getCurrentItem() == 0 && callback != null && ReadMainActivity.getinstance().getBookManager().ishavpre()) {
				removeListener();
				callback.currentPageSelected(DIRECT_RIGHT);
				attachListener();
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}
    };
    
    @Override
	protected void animateCustomEffect(TransitionEffect effect, int position, float positionOffset, int positionOffsetPixels) {
		// The configured Jazzy transition runs first; the fade below is layered on top of it.
		super.animateCustomEffect(effect, position, positionOffset, positionOffsetPixels);
    	
    	// Offsets that isSmall accepts are snapped to 0, so the outgoing page starts fully opaque.
    	if (isSmall(positionOffset)) positionOffset = 0;
    	
    	// Only tap-driven turns fade. Swipes reset every attached page to fully opaque and unshifted.
    	if (isClicked) {
    		animateStandardAlpha(mLeft, mRight, position, positionOffset);
    	} else {
    		for (int i = 0; i < getChildCount(); i++) {
				View view = getChildAt(i);
				ViewHelper.setAlpha(view, 1f);
				ViewHelper.setTranslationX(view, 0);
			}
    	}
    }
    
    private void animateStandardAlpha(View left, View right, int position, float positionOffset) {
    	// When idle, it snaps to the position instead of animating.
    	if (mState == State.IDLE) {
    		setCurrentItem(position);
    	} else {
    		if (left != null) {
    			manageLayer(left, true);
    			// The left page's x is stored under the tag key while it is fully opaque, and only
    			// once, so it can be restored later.
    			if (ViewHelper.getAlpha(left) - 1 == 0 && left.getTag(R.dimen.book_info_btn_width) == null) {
    				left.setTag(R.dimen.book_info_btn_width, ViewHelper.getX(left));
    			}
    			if(!isClicked) {
    				if(ViewHelper.getAlpha(left) - 1 != 0) {
    					ViewHelper.setAlpha(left, 1);
    				}
    				float originalX = (Float)left.getTag(R.dimen.book_info_btn_width);
    				if(ViewHelper.getX(left) - originalX != 0) {
    					ViewHelper.setX(left, originalX);
    				}
    			} else {
    				// With width 1080 and offset 0.25, the left page gets translationX 270 and
    				// alpha 0.75, which cancels the pager's scroll so the page fades in place.
    				ViewHelper.setTranslationX(left, left.getMeasuredWidth() * (positionOffset));
    				ViewHelper.setAlpha(left, 1 - positionOffset);
    			}
    			// Raised above the right page so the outgoing page draws on top while it fades.
    			left.bringToFront();
    		}
    		
    		if (right != null) {
    			manageLayer(right, true);
    			// Unlike the left page, the stored x is refreshed whenever the right page is
    			// opaque.
    			if (ViewHelper.getAlpha(right) - 1 == 0) {
    				right.setTag(R.dimen.book_info_btn_width, ViewHelper.getX(right));
    			}
    			if(!isClicked) {
    				if(ViewHelper.getAlpha(right) - 1 != 0) {
    					ViewHelper.setAlpha(right, 1);
    				}
    				float originalX = (Float)right.getTag(R.dimen.book_info_btn_width);
    				if(ViewHelper.getX(right) - originalX != 0) {
    					ViewHelper.setX(right, originalX);
    				}
    			} else {
    				// Same example: the right page gets translationX -810 and alpha 0.25, which
    				// moves it from screen x 810 to 0 so it appears under the fading page.
    				ViewHelper.setTranslationX(right, right.getMeasuredWidth() * (positionOffset - 1));
    				ViewHelper.setAlpha(right, positionOffset);
    			}
    		}
    	}
    }
    
    public void setClicked(boolean isClicked) {
    	this.isClicked = isClicked;
    }
    
    public void gotoNextPage() {
    	gotoNextPage(DEFAULT_IS_CLICKED, getMeasuredWidth());
    }
    
    public void gotoNextPage(boolean isClicked) {
    	gotoNextPage(isClicked, getMeasuredWidth());
    }
    
    public void gotoNextPage(boolean isClicked, int nextX) {
    	this.isClicked = isClicked;
    	int currentItem = getCurrentItem();
    	// On the last page with a next part, the callback runs before scrolling. The current item
    	// is read again afterwards because the callback may have replaced the pages or moved the
    	// position.
    	if(getCurrentItem() == getAdapter().getCount() - 1 && callback != null && ReadMainActivity.getinstance().getBookManager().ishavnext()) {
			removeListener();
			callback.currentPageSelected(DIRECT_LEFT);
			attachListener();
			
			setCurrentItem(getCurrentItem()+1, true);
		} else {
			setCurrentItem(currentItem + 1, true);
		}
    }
    
    public void gotoPreviousPage() {
    	gotoPreviousPage(DEFAULT_IS_CLICKED, getMeasuredWidth());
    }
    
    public void gotoPreviousPage(boolean isClicked) {
    	gotoPreviousPage(isClicked, getMeasuredWidth());
    }

	public void gotoPreviousPage(boolean isClicked, int previousX) {
		this.isClicked = isClicked;
		int currentItem = getCurrentItem();
		// Mirror of gotoNextPage: on the first page with a previous part, the callback runs first
		// and the position is read again before stepping back.
		if (getCurrentItem() == 0 && callback != null && ReadMainActivity
				.getinstance().getBookManager().ishavpre()) {
			removeListener();
			callback.currentPageSelected(DIRECT_RIGHT);
			attachListener();

			setCurrentItem(getCurrentItem() - 1, true);
		} else {
			setCurrentItem(currentItem - 1, true);
		}
	}
    
    /***
     * 跳转到特定的页面 如果offset < 0 代表向前跳转
     * 如果offset > 0 代表向后跳转
     * 
     * 将offset取绝对值
     * 向前跳则 将offset取反
     * 向后跳则 为offset
     */
    public void gotoSpecificPage(boolean isClicked, int offset) {
    	// Zero does nothing. A negative offset calls gotoNextPage and a positive one calls
    	// gotoPreviousPage, and each turns exactly one page.
    	if(offset == 0) {
    		return;
    	}
    	if(offset < 0) {  //向前跳
    		gotoNextPage(isClicked, getMeasuredWidth() + offset);
    	} else if(offset > 0) { //向后跳
    		gotoPreviousPage(isClicked, getMeasuredWidth() - offset);
    	}
    }
    
    public boolean isClicked() {
        return isClicked;
    }

    //设置页面切换的过渡动画参数
    private void setScroller() {
    	// Overwrites ViewPager's private mScroller field with a linear TyViewPagerScroller so that
    	// setScrollDuration affects real turns. Any reflection failure is only printed, and the
    	// default scroller stays in use.
    	try {
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            this.mScroller = new TyViewPagerScroller(getContext(),new LinearInterpolator());
            mScroller.set(this, this.mScroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * The same resource id serves as the tag key that holds stored x positions in
     * animateStandardAlpha.
     */
    public static final int ViewTag = R.dimen.book_info_btn_width;
    
    public boolean isScrolling() {
        // True while the injected scroller still has an animation running.
        return !mScroller.isFinished();
    }

    public void setScrollDuration(float distance, float scrollSpeed) {
        // Duration is distance over speed, e.g. 900 px at 3 gives 300 ms; the fraction is
        // truncated.
        setScrollDuration((int) (distance / scrollSpeed));
    }

    public void setScrollDuration(int duration) {
        // A positive value overrides the duration ViewPager picks for later scrolls, and 0 or less
        // restores it.
        mScroller.setDuration(duration);
    }

    public void setScrollDurationFromOffset(float mPositionOffsetPixels) {
        setScrollDuration((int) (mPositionOffsetPixels / mScrollSpeed));
    }

    public void setScrollSpeed(float scrollSpeed) {
        mScrollSpeed = scrollSpeed;
    }

    public int getScrollState() {
        return mScrollState;
    }

    public void setScrollState(int state) {
        mScrollState = state;
    }
   
    public void printDesc() {
        ReadingPageAdapter readingPageAdapter = (ReadingPageAdapter) getAdapter();
        for (int i = 0; i < readingPageAdapter.getCount(); i++) {
            readingPageAdapter.getItemPageView(i);
            readingPageAdapter.getItemView(i);
        }
    }       
}
