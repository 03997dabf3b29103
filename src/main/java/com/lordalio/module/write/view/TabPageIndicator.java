/*
 * Shows one tab per block of stepSize consecutive list rows and ties the tabs to a ListView in
 * both directions. setListView takes over the list's single scroll-listener slot and calls
 * rebuildTabs, which turns the adapter count into range titles, adds one TabView per title and
 * selects the current step. A tab click goes through setCurrentStep, which moves the list to the
 * block's first row and highlights the tab. List scrolling goes through onScroll and
 * getStepForPosition, which highlight the tab for the visible rows, and highlighting posts a
 * runnable that centres the chosen tab in the strip. Scroll events are passed on to any listener
 * set with setOnScrollListener.
 */
package com.lordalio.module.write.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal tab strip that splits the items of a ListView into steps of
 * {@code stepSize} items and keeps the selected tab in sync with the list.
 */
public class TabPageIndicator extends HorizontalScrollView implements ScrollAwareListener {
    /** Title text used when no title is provided by the adapter. */
    private static final CharSequence EMPTY_TITLE = "";


    /**
     * Interface for a callback when the selected tab has been reselected.
     */
    public interface TabReselectedListener {
        /**
         * Callback when the selected tab has been reselected.
         *
         * @param position Step of the reselected tab.
         */
        void onTabReselected(int position);
    }


    /**
     * Holds the tabs in step order, so the child index of a tab equals its step number.
     */
    private final LinearLayout tabContainer;
    /**
     * Width cap applied by TabView.onMeasure; -1 or less means tabs keep their natural width.
     */
    private int maxTabWidth;
    /**
     * List row that setCurrentStep jumps to when non-zero; onScroll and getStepForPosition keep it
     * updated, and a tab click clears it so the jump goes to the block's first row.
     */
    private int scrollPosition;
    /**
     * Pending centring scroll, kept so a newer request or a detach can cancel it and an attach can
     * post it again.
     */
    private Runnable scrollRunnable;
    private ListView listView;
    private AbsListView.OnScrollListener scrollListener;
    private TabReselectedListener reselectedListener;
    private int lastFirstVisibleItem;
    private int scrollDirection = 0;//滚动条滚动的方向  0:向下滚     1:向上滚
    private int currentStep; //当前步骤
    /**
     * Also the divisor in getTitleList and getStepForPosition, so it has to be above zero.
     */
    private int stepSize = 30;//每步项数

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabContainer = new LinearLayout(context);
        addView(tabContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Restyles every tab, giving only the one at position the selected text colour and background,
     * and centres that tab; a position with no tab leaves all tabs unselected and nothing scrolls.
     */
    private void selectTab(int position) {
        int tabCount = tabContainer.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            TabView tab = (TabView)tabContainer.getChildAt(i);
            final boolean isSelected = i == position;
            tab.setSelected(isSelected);
            tab.setTextColor(getResources().getColor(isSelected?R.color.white:R.color.text_gray_3));
            tab.setBackgroundResource(isSelected? R.drawable.bg_btn_read_tag:R.color.alpha);
            if (isSelected) {
                scrollToTab(position);
            }
        }
    }

    /**
     * 获取ListView分页的标题列表
     */
    public List<CharSequence> getTitleList() {
        List<CharSequence> titleList = new ArrayList<CharSequence>();
        if(listView!=null){
            // Counts only adapter rows, leaving out header and footer views, so titles number the
            // content rows from 1.
            int itemCount = listView.getAdapter().getCount()-listView.getFooterViewsCount()-listView.getHeaderViewsCount();
            // Rounds up so a partial last block still gets a tab: 65 rows with stepSize 30 gives 2
            // full blocks plus 1.
            int step = itemCount/stepSize;
            if(itemCount%stepSize>0){
                step += 1 ;
            }
            for(int i=0;i<step;i++){
                // The last title ends at the real row count instead of a full block, so the 65-row
                // example yields 1-30, 31-60 and 61-65; an empty list yields no titles.
                if(i!=step-1){
                    titleList.add((stepSize*i+1)+"-"+stepSize*(i+1));
                }else{
                    titleList.add((stepSize*i+1)+"-"+itemCount);
                }
            }
        }
        return titleList;
    }

    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            TabView tabView = (TabView)view;
            // Reads the step shown before the jump.
            final int oldSelected = currentStep;
            final int newSelected = tabView.getPosition();
            // Cleared so setCurrentStep jumps to the first row of the clicked block (step times
            // stepSize) rather than to the last scrolled row.
            scrollPosition = 0;
            setCurrentStep(newSelected);
            // The reselect callback fires only when the clicked tab was already current; the jump
            // itself happens either way.
            if (oldSelected == newSelected && reselectedListener != null) {
                reselectedListener.onTabReselected(newSelected);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posts again a centring scroll that was still pending when the view was detached.
        if (scrollRunnable != null) {
            post(scrollRunnable);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an exact width, filling the viewport lets the tab row stretch to the strip's width.
        final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
        setFillViewport(lockedExpanded);
        
        final int childCount = tabContainer.getChildCount();
        // Tabs get a width cap only when there are at least two and the width is bounded: 40% of
        // the width for three or more tabs, half for two, so a 1000 px strip caps three tabs at
        // 400 px each.
        if (childCount > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
        	if(childCount>2) maxTabWidth = (int)(MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
        	else maxTabWidth = MeasureSpec.getSize(widthMeasureSpec)/2;
        } else {
            maxTabWidth = -1;
        }

        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();

        // When an exact width changes, the current step is applied again so the selected tab is
        // re-centred for the new width; this also sets the list selection again.
        if (lockedExpanded && oldWidth != newWidth) {
            setCurrentStep(currentStep);
        }
    }

    /**
     * Last state reported through onScrollStateChanged; onScroll restyles tabs only while it is
     * not idle.
     */
    int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    /**
     * Adapter count, headers and footers included, seen on the previous onScroll; -1 before the
     * first call.
     */
    int lastCount = -1;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        /**判断滚动条 向上滚 还是向下滚*/
        if (firstVisibleItem > lastFirstVisibleItem) {
            scrollDirection = 0;
        } else if(firstVisibleItem < lastFirstVisibleItem){
            scrollDirection = 1;
        }

        int currentCount = view.getAdapter().getCount();//包含HeaderView 和 FooterView
        // Saved before the step is computed: an upward scroll uses it as the row for the step, and
        // a downward scroll overwrites it with the last visible row.
        scrollPosition = firstVisibleItem;
        lastFirstVisibleItem = firstVisibleItem;
        // lastFirstVisibleItem must already hold the new first row here, because
        // getStepForPosition reads it.
        currentStep = getStepForPosition(visibleItemCount);//当前的步骤

        // Tabs are restyled while the user or a fling moves the list, or when the row count
        // changed, so scroll events fired while idle do not move the highlight.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE || lastCount != currentCount) {
            selectTab(currentStep);
        }
        // The first call stores 0, not the count, so the next call with a non-empty list still
        // counts as a change and highlights the starting tab.
        if (lastCount == -1) {
        	lastCount++;
        } else {
        	lastCount = currentCount;
        }
        
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
        this.scrollState = scrollState;
    }
    
    public void setCurrentStep(int item) {
        currentStep = item;
        if (listView != null) {
        	// Jumps to the first row of the block, e.g. step 2 with stepSize 30 goes to row 60,
        	// unless a scrolled row is remembered in scrollPosition.
        	int selectedItemPosition = stepSize * item;
        	
        	if(scrollPosition != 0){
        		selectedItemPosition = scrollPosition;
        	}
        	
            listView.setSelection(selectedItemPosition);
        }
        selectTab(item);
    }

    public void setListView(ListView listView) {
        if (this.listView == listView) {
            return;
        }

        // The previous list is unhooked before the adapter check, so a throw for a list without
        // adapter still leaves the old list without this listener.
        if (this.listView != null) {
            this.listView.setOnScrollListener(null);
        }

        if (listView.getAdapter() == null) {
            throw new IllegalStateException("ListView does not have adapter instance.");
        }

        this.listView = listView;
        // Takes the list's single scroll-listener slot, so other code that needs list scroll
        // events must register through setOnScrollListener on this view.
        listView.setOnScrollListener(this);
        rebuildTabs();
    }

    /**
     * Listener that receives every list scroll event after the indicator has handled it.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setOnTabReselectedListener(TabReselectedListener listener) {
        this.reselectedListener = listener;
    }
    
    public void setStepSize(int size) {
    	stepSize = size;
    	// Rebuilds so titles and tab count match the new block size.
    	rebuildTabs();
    }

    private void scrollToTab(final int position) {
        final View tabView = tabContainer.getChildAt(position);
        // Only the latest request survives: an older pending centring scroll is cancelled.
        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }
        scrollRunnable = new Runnable() {
            public void run() {
                // Scrolls so the tab's centre meets the strip's centre: a tab at left 500 px and
                // 100 px wide in a 400 px strip gives 500 - 150 = 350. It runs posted, so widths
                // from the coming layout are used.
                final int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                // Cleared after running so onAttachedToWindow does not replay a finished scroll.
                scrollRunnable = null;
            }
        };
        post(scrollRunnable);
    }

    private void addTab(final int position, CharSequence text, int iconResId) {
        TabView tabView = new TabView(getContext());
        // The stored index is what a click reports as the step.
        tabView.posion = position;
        tabView.setFocusable(true);
        tabView.setOnClickListener(tabClickListener);
        tabView.setText(text);
        tabView.setPadding(DisplayUtil.dip2px(getContext(), 8),
                DisplayUtil.dip2px(getContext(),2),
                DisplayUtil.dip2px(getContext(),8),
                DisplayUtil.dip2px(getContext(),2));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(DisplayUtil.dip2px(getContext(),5),DisplayUtil.dip2px(getContext(),5),DisplayUtil.dip2px(getContext(),5),DisplayUtil.dip2px(getContext(),5));
        tabView.setLayoutParams(layoutParams);
        // An icon id of 0 means no icon; rebuildTabs always passes 0.
        if (iconResId != 0) {
            tabView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        }
        tabContainer.addView(tabView, layoutParams);
    }

    /**
     * TextView for one tab that remembers its step and clamps its width to maxTabWidth.
     */
    private class TabView extends TextView {

        private int posion;

        public TabView(Context context) {
            super(context, null, 0);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Measures once naturally and, only if that exceeds a positive cap, again at exactly
            // the cap width.
            if (maxTabWidth > 0 && getMeasuredWidth() > maxTabWidth) {
                super.onMeasure(MeasureSpec.makeMeasureSpec(maxTabWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        }

        public int getPosition() {
            return posion;
        }
    }

    public void rebuildTabs() {
        // Drops all tabs first, so child indexes restart at 0 and match the new titles.
        tabContainer.removeAllViews();

        List<CharSequence> titles = getTitleList();
        final int titlesSize = titles.size();
        for (int i = 0; i < titlesSize; i++) {
            CharSequence pageTitle = titles.get(i);
            if (pageTitle == null) {
                pageTitle = EMPTY_TITLE;
            }
            addTab(i, pageTitle, 0);
        }

        // Pulls the current step back inside the new tab range, e.g. step 5 with 3 tabs becomes 2,
        // and 0 when there are no tabs.
        if (currentStep >= titlesSize) {
            currentStep = Math.max(titlesSize - 1, 0);
        }

        setCurrentStep(currentStep);
        // Requests a layout so onMeasure recomputes the tab width cap for the new tab count.
        requestLayout();
    }

    /**
     * 根据当前scrollItem 判断当前 滚动条所在的步骤
     */
    public int getStepForPosition(int scrollItem) {
        // Scrolling up (direction 1) keeps scrollPosition, which onScroll set to the first visible
        // row.
        int selectedItem = scrollPosition;
        if (scrollDirection == 0) {
            // Scrolling down uses the last visible content row: first visible 25, 10 visible, 1
            // header and no footer gives 25 + 10 - 1 - 0 - 1 = 33, which is step 33 / 30 = 1 with
            // stepSize 30.
            selectedItem = lastFirstVisibleItem + scrollItem - listView.getHeaderViewsCount() - listView.getFooterViewsCount() - 1;
            scrollPosition = selectedItem;
        }
        return selectedItem/stepSize;
    }

}
