/*
 * Horizontal tab bar of up to three text tabs over a ViewPager, with an underline image that
 * slides under the selected tab. Each setTabTitle call both labels a tab and, when titles arrive
 * in order 0, 1, 2, appends a PullToRefreshListView that becomes that tab's page. The page adapter
 * shares the same list, so it sees each new page after notifyDataSetChanged. Tab clicks only move
 * the pager. The pager reports every change through the inner TabPageChangeListener, which
 * animates the underline, recolors titles, records the current tab and then forwards to an outside
 * listener. Per-tab setters touch only lists that already exist, so titles must be set before
 * modes or listeners.
 */
package com.lordalio.module.discover.rank.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.R;
import com.lordalio.content.bean.rank.Rank;
import com.lordalio.module.emoticon.EmoticonPagerAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 可切换的标签视图，选中状态带有下划线动画
 */
public class RankTabView extends LinearLayout implements View.OnClickListener {

    /**
     * Underline image; its width is set to tabWidth and it is moved with TranslateAnimation rather
     * than relaid out.
     */
    private ImageView indicator;
    /**
     * One flag per tab index 0 to 2, written by setTabLoaded.
     */
    private boolean[] tabLoaded = {false, false, false}; // 各标签加载状态
    /**
     * One list per titled tab, in tab order; it also backs the pager adapter and its size sets
     * tabWidth.
     */
    private List<PullToRefreshListView> listViews = new ArrayList<PullToRefreshListView>();
    private ViewPager pager = null;
    /**
     * Tab the underline currently sits under; onPageSelected reads it to choose where the slide
     * starts.
     */
    private int currTabIndex = 0; // 当前标签索引
    /**
     * Screen width divided by the number of lists, computed in updateIndicatorWidth.
     */
    private int tabWidth; // 单个标签的宽度
    /**
     * Twice tabWidth, which is the x position of the third tab.
     */
    private int indicatorOffset; // 游标偏移量
    private TextView firstTab;
    private TextView secondTab;
    private TextView thirdTab;
    private Context context;
    private EmoticonPagerAdapter tabAdapter;
    private View rootView;
    /**
     * The pager's only registered listener; the outside listener is reached through it.
     */
    private TabPageChangeListener pageChangeDispatcher = new TabPageChangeListener(); // 页面切换事件分发器

    public int getCurrTabIndex() {
        return this.currTabIndex;
    }

    /**
     * Wraps an optional outside page listener. Scroll events pass straight through, while
     * selection first updates the underline and title colors.
     */
    private class TabPageChangeListener implements ViewPager.OnPageChangeListener {

        private ViewPager.OnPageChangeListener listener;

        public void setListener(ViewPager.OnPageChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (listener != null) {
                listener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (listener != null) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        /**
         * Start x comes from currTabIndex and end x from index, using 0, tabWidth and
         * indicatorOffset for tabs 0, 1 and 2. Example: a 1080 px screen with three lists gives
         * tabWidth 360, so moving from tab 2 to tab 1 slides from 720 to 360. The tab left behind
         * gets the default color and the chosen tab the selected color.
         */
        @Override
        public void onPageSelected(int index) {
            Animation animation = null;
            Resources resources = getResources();
            switch (index) {
                case 0:
                    if (currTabIndex == 1) {
                        animation = new TranslateAnimation(
                                tabWidth,
                                0,
                                0, 0);
                        secondTab.setTextColor(getResources().getColor(R.color.rank_tab_default_title_color));
                    } else if (currTabIndex == 2) {
                        animation = new TranslateAnimation(
                                indicatorOffset,
                                0, 0, 0);
                        thirdTab.setTextColor(resources.getColor(R.color.rank_tab_default_title_color));
                    }
                    firstTab.setTextColor(resources.getColor(R.color.rank_tab_selected_title_color));
                    break;
                case 1:
                    if (currTabIndex == 0) {
                        animation = new TranslateAnimation(
                                0,
                                tabWidth,
                                0, 0);
                        firstTab.setTextColor(resources.getColor(R.color.rank_tab_default_title_color));
                    } else if (currTabIndex == 2) {
                        animation = new TranslateAnimation(
                                indicatorOffset,
                                tabWidth,
                                0, 0);
                        thirdTab.setTextColor(resources.getColor(R.color.rank_tab_default_title_color));
                    }
                    secondTab.setTextColor(resources.getColor(R.color.rank_tab_selected_title_color));
                    break;
                case 2:
                    if (currTabIndex == 0) {
                        animation = new TranslateAnimation(
                                0,
                                indicatorOffset,
                                0, 0);
                        firstTab.setTextColor(resources.getColor(R.color.rank_tab_default_title_color));
                    } else if (currTabIndex == 1) {
                        animation = new TranslateAnimation(
                                tabWidth,
                                indicatorOffset,
                                0, 0);
                        secondTab.setTextColor(resources.getColor(R.color.rank_tab_default_title_color));
                    }
                    thirdTab.setTextColor(resources.getColor(R.color.rank_tab_selected_title_color));
                    break;
            }

            // Updated before forwarding, so the outside listener sees the new index through
            // getCurrTabIndex.
            currTabIndex = index;
            // fillAfter keeps the underline at its end x; the next animation starts from the
            // recorded tab's x, matching where it was left.
            animation.setFillAfter(true);
            animation.setDuration(300);
            indicator.startAnimation(animation);
            if (listener != null) {
                listener.onPageSelected(index);
            }
        }
    }

    public RankTabView(Context context) {
        this(context, null);
    }

    public RankTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The inflated layout must be added before initViews, because findViewById only searches this
     * view's children.
     */
    public RankTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        rootView = View.inflate(context, R.layout.layout_vp, null);
        addView(rootView);
        initViews();
    }

    /**
     * Tab 0 starts in the selected color to match currTabIndex 0. An offscreen limit of 3 keeps
     * all three pages alive. The adapter is handed listViews itself, which starts empty.
     */
    private void initViews() {
        indicator = (ImageView) findViewById(R.id.iv_underline);
        firstTab = (TextView) findViewById(R.id.tv_searching_friend);
        firstTab.setTextColor(getResources().getColor(R.color.rank_tab_selected_title_color));
        secondTab = (TextView) findViewById(R.id.my_reply);
        thirdTab = (TextView) findViewById(R.id.my_praise);

        pager = (ViewPager) findViewById(R.id.vp_searching_friend);
        firstTab.setOnClickListener(this);
        secondTab.setOnClickListener(this);
        thirdTab.setOnClickListener(this);
        pager.setOffscreenPageLimit(3);
        pager.setOnPageChangeListener(pageChangeDispatcher);

        tabAdapter = new EmoticonPagerAdapter(listViews);
        pager.setAdapter(tabAdapter);
    }

    /**
     * Must run with at least one list; called before any list exists, the division by zero throws.
     * Example: a 1080 px screen with two lists gives a 540 px underline and indicatorOffset 1080.
     */
    private void updateIndicatorWidth() {
        tabWidth = DisplayUtil.getScreenSize(this.context)[0] / listViews.size();
        indicatorOffset = tabWidth * 2;
        ViewGroup.LayoutParams params = indicator.getLayoutParams();
        params.width = tabWidth;
        indicator.setLayoutParams(params);
    }

    /**
     * Indices without a list are ignored.
     */
    public void setCurrentItem(int item) {
        if (this.listViews.size() > item)
            pager.setCurrentItem(item);
    }

    /**
     * Overrides View.getTag(int), so on this view the argument is a tab index rather than a tag
     * key. It returns the Rank stored as that tab TextView's plain tag, or null for other indices;
     * the cast fails if that tag is not a Rank.
     */
    @Override
    public Rank getTag(int tabIndex) {
        switch (tabIndex) {
            case 0:
                return (Rank) firstTab.getTag();
            case 1:
                return (Rank) secondTab.getTag();
            case 2:
                return (Rank) thirdTab.getTag();
            default:
                return null;
        }
    }

    /**
     * Applied to all three indices; tabs without a list yet are skipped silently.
     */
    public void setMode(PullToRefreshBase.Mode mode) {
        setTabMode(mode, 0);
        setTabMode(mode, 1);
        setTabMode(mode, 2);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        setTabItemClickListener(onItemClickListener, 0);
        setTabItemClickListener(onItemClickListener, 1);
        setTabItemClickListener(onItemClickListener, 2);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeDispatcher.setListener(listener);
    }

    /**
     * Throws IndexOutOfBoundsException for a tab that has no list yet.
     */
    public PullToRefreshListView getListView(int tabIndex) {
        return listViews.get(tabIndex);
    }

    /**
     * Same skip rule as setMode for tabs not yet created.
     */
    public void setOnRefreshListener(PullToRefreshBase.f listener) {
        setTabRefreshListener(listener, 0);
        setTabRefreshListener(listener, 1);
        setTabRefreshListener(listener, 2);
    }

    /**
     * tabIndex must refer to an existing list.
     */
    public void setRefreshing(int tabIndex) {
        listViews.get(tabIndex).l();
    }

    /**
     * Each case appends a list only when listViews has exactly as many entries as the tab index.
     * Repeated calls just relabel, and out-of-order calls add no page. Tab 0 leaves the underline
     * width alone, while tabs 1 and 2 recompute it.
     */
    public void setTabTitle(CharSequence title, int tabIndex) {
        switch (tabIndex) {
            case 0: {
                firstTab.setText(title);
                firstTab.setVisibility(View.VISIBLE);
                if (listViews.size() == 0) {
                    PullToRefreshListView listView = new PullToRefreshListView(this.context);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    listView.setLayoutParams(params);
                    listView.getRefreshableView().setDividerHeight(0);
                    // A transparent selector removes the press highlight on list rows.
                    listView.getRefreshableView().setSelector(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
                    // BOTH allows pulling from the top and from the bottom.
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                    listView.getRefreshableView().setVerticalScrollBarEnabled(false);
                    listViews.add(listView);
                    tabAdapter.notifyDataSetChanged();
                }
                break;
            }
            case 1: {
                secondTab.setText(title);
                // Tab 1 also reveals the separator images on either side of it.
                findViewById(R.id.iv_tab_second_left).setVisibility(View.VISIBLE);
                findViewById(R.id.iv_tab_second_right).setVisibility(View.VISIBLE);
                secondTab.setVisibility(View.VISIBLE);
                if (listViews.size() == 1) {
                    PullToRefreshListView listView = new PullToRefreshListView(this.context);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    listView.setLayoutParams(params);
                    listView.getRefreshableView().setDividerHeight(0);
                    listView.getRefreshableView().setSelector(new ColorDrawable(
                            context.getResources().getColor(android.R.color.transparent)));
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                    listView.getRefreshableView().setVerticalScrollBarEnabled(false);
                    listViews.add(listView);
                    tabAdapter.notifyDataSetChanged();
                }
                updateIndicatorWidth(); // 让tab宽度更新一回
                break;
            }
            case 2: {
                thirdTab.setText(title);
                thirdTab.setVisibility(View.VISIBLE);
                if (listViews.size() == 2) {
                    PullToRefreshListView listView = new PullToRefreshListView(this.context);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    listView.setLayoutParams(params);
                    listView.getRefreshableView().setDividerHeight(0);
                    listView.getRefreshableView().setSelector(new ColorDrawable(
                            context.getResources().getColor(android.R.color.transparent)));
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                    listView.getRefreshableView().setVerticalScrollBarEnabled(false);
                    listViews.add(listView);
                    tabAdapter.notifyDataSetChanged();
                }
                updateIndicatorWidth(); // 让tab宽度更新一回
                break;
            }
        }
    }

    /**
     * Indices above 2 and tabs without a list are ignored.
     */
    public void setTabMode(PullToRefreshBase.Mode mode, int tabIndex) {
        if (tabIndex > 2) {
            return;
        }
        if (this.listViews.size() > tabIndex) {
            this.listViews.get(tabIndex).setMode(mode);
        }
    }

    /**
     * Same bounds rule as setTabMode.
     */
    public void setTabRefreshListener(PullToRefreshBase.f listener, int tabIndex) {
        if (tabIndex > 2) {
            return;
        }
        if (this.listViews.size() > tabIndex) {
            this.listViews.get(tabIndex).setOnRefreshListener(listener);
        }
    }

    /**
     * Same bounds rule as setTabMode.
     */
    public void setTabItemClickListener(AdapterView.OnItemClickListener listener, int tabIndex) {
        if (tabIndex > 2) {
            return;
        }
        if (this.listViews.size() > tabIndex) {
            this.listViews.get(tabIndex).setOnItemClickListener(listener);
        }
    }

    /**
     * Indices above 2 are ignored; the flag array has exactly three slots.
     */
    public void setTabLoaded(boolean loaded, int index) {
        if (index > 2) {
            return;
        }
        tabLoaded[index] = loaded;
    }

    /**
     * Walks only the lists created so far.
     */
    public void refreshAllTabs() {
        for (int i = 0; i < listViews.size(); i++) {
            listViews.get(i).h();
        }
    }

    /**
     * Only moves the pager; the underline and colors follow when the pager fires onPageSelected
     * through the dispatcher. Every click, matched or not, is then reported to the analytics
     * helper.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // 标签被点击时，切换到指定的tab
        switch (v.getId()) {
            case R.id.tv_searching_friend:
                pager.setCurrentItem(0);
                break;
            case R.id.my_reply:
                pager.setCurrentItem(1);
                break;
            case R.id.my_praise:
                pager.setCurrentItem(2);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
