/*
 * Keeps a row of text tabs in step with a ViewPager. setupWithViewPager puts a page listener on
 * the pager and a data observer on its adapter, and both paths end in populateTabs or selectTab.
 * populateTabs rebuilds one TextView per page and then selects the pager's current item. selectTab
 * recolours the tabs, records the index in selected, scrolls the chosen tab toward the centre and
 * triggers onDraw, which draws the bar under the tab at selected.
 */
package com.ixneren.gluepudding.widget.tablayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Scrollable strip of tabs for a ViewPager: one tab per page, titled by the pager adapter's page
 * titles and rebuilt when the adapter changes. A tap selects the page; the selected tab is
 * highlighted and underlined.
 */
public class TyTabLayout extends HorizontalScrollView {

    /**
     * Only child of the scroll view. It holds the tabs in page order, so child index i is page i,
     * which selectTab and onDraw rely on.
     */
    private final LinearLayout tabStrip;
    private final Paint indicatorPaint = new Paint();
    /**
     * Pixel sizes come from dp: at density 2 the bar is 4 px tall and each tab has 24 px of side
     * padding.
     */
    private final int indicatorHeight;
    private final int tabPadding;
    private final int selectedColor = Color.BLACK;
    private final int normalColor = Color.GRAY;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    /**
     * Index of the highlighted tab, kept for onDraw. If it has no tab, getChildAt returns null and
     * no bar is drawn.
     */
    private int selected;
    /**
     * Any adapter change, whether new data or invalidation, rebuilds every tab.
     */
    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateTabs();
        }

        @Override
        public void onInvalidated() {
            populateTabs();
        }
    };
    /**
     * Keeps the highlight in step when the page changes by a swipe or by a tab tap.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    public TyTabLayout(Context context) {
        this(context, null);
    }

    public TyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (2 * density);
        tabPadding = (int) (12 * density);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least the view's width. With a weight of 1 on each tab, a
        // short set of tabs shares the full width equally.
        setFillViewport(true);
        // The view group would otherwise skip onDraw, and the bar would never appear.
        setWillNotDraw(false);
        indicatorPaint.setColor(selectedColor);
        tabStrip = new LinearLayout(context);
        addView(tabStrip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Detaches from the previous pager and adapter first, so their events stop reaching this view,
     * then attaches to the new ones. The adapter is read only once, here. A null pager leaves no
     * tabs.
     */
    public void setupWithViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        if (pagerAdapter != null) {
            pagerAdapter.unregisterDataSetObserver(adapterObserver);
        }
        viewPager = pager;
        pagerAdapter = pager == null ? null : pager.getAdapter();
        if (pager != null) {
            pager.addOnPageChangeListener(pageListener);
        }
        if (pagerAdapter != null) {
            pagerAdapter.registerDataSetObserver(adapterObserver);
        }
        populateTabs();
    }

    private void populateTabs() {
        // Discards the old tabs; each rebuild creates fresh views and click listeners.
        tabStrip.removeAllViews();
        int count = pagerAdapter == null ? 0 : pagerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            CharSequence title = pagerAdapter.getPageTitle(i);
            // A page without a title gets a blank tab.
            tab.setText(title == null ? "" : title);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only moves the pager; the highlight then follows through pageListener's
                    // onPageSelected.
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        // Reapplies the highlight to the new views, using the first tab when there is no pager.
        selectTab(viewPager == null ? 0 : viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        selected = position;
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            TextView tab = (TextView) tabStrip.getChildAt(i);
            tab.setTextColor(i == position ? selectedColor : normalColor);
            tab.setSelected(i == position);
        }
        // An index with no tab, as with an empty adapter, skips scrolling.
        final View tab = tabStrip.getChildAt(position);
        if (tab != null) {
            // Centres the tab: with a left of 300, a width of 100 and a view 400 wide, the scroll
            // is 300 - 150 = 150, which puts the tab at 150..250. It is posted, so the offsets are
            // read after this call returns; tabs just built by populateTabs have not been laid out
            // yet.
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
        // Redraws so onDraw moves the bar to the new tab.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabStrip.getChildAt(selected);
        if (tab != null) {
            // Tab offsets are relative to the strip, which starts at 0 in the scrolled content, so
            // the bar moves with its tab and spans the tab's width along the bottom edge.
            canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
        }
    }
}
