/*
 * Runs the store home tab. initView wires the search bar, a pager over channelPages and a title
 * strip over channelTitles. loadAdSwitch asks the presenter for channels, hot words and the ad,
 * whose answers arrive in showChannels, showHotSearchWords and showAd. The pager adapter and title
 * adapter read the fragment's own lists, so updates refill those lists in place and then notify
 * both adapters. resetFlags, setUserVisible and onTabHidden let the host pass tab visibility down
 * to the channel page on show, and resetFlags also rotates the hot word shown as the search hint.
 */
package com.lordalio.module.portlet;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.bar.ImmersionBar;
import com.lordalio.R;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseFragment2;
import com.lordalio.content.bean.portlet.ChannelList;
import com.lordalio.content.bean.portlet.HomePortletAd;
import com.lordalio.content.bean.portlet.ImageLink;
import com.lordalio.content.bean.search.HotSearchWords;
import com.lordalio.module.common.router.RouteLauncher;
import com.lordalio.module.discover.search.GeneralSearchActivity;
import com.lordalio.module.portlet.home.HomePresenterImpl;
import com.lordalio.module.portlet.r.HomeView;
import com.lordalio.umeng.UmengAnalytics;
import com.lordalio.widget.indicator.ViewPagerTitleAdapter;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * Tab 0 of HomeActivity, the store home: a search bar showing a hot search word, a strip of
 * channels over a pager with one HomePortletFragment per channel, and the home ad icon. Request
 * codes 1 (subscribed tags) and 2 (reading preference) come back here from HomeActivity.
 */
public class HomeFragment extends BaseFragment2<HomePresenterImpl> implements HomeView {

    private MagicIndicator channelIndicator;
    private ViewPager channelPager;
    private TextView searchView;
    private ImageView adView;

    private final List<String> channelTitles = new ArrayList<>();
    private final List<String> channelKeys = new ArrayList<>();
    private final List<HomePortletFragment> channelPages = new ArrayList<>();
    private ViewPagerTitleAdapter titleAdapter;
    private PagerAdapter pagerAdapter;

    private List<String> hotWords;
    private int hotWordIndex;

    /**
     * Shared by the channel pages, so row holders built for one channel serve the others.
     */
    private final RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_modules;
    }

    @Override
    protected void inject(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public void initView() {
        // Top padding equal to the status bar height keeps the content below the status bar.
        rootView.setPadding(0, ImmersionBar.getStatusBarHeight(getActivity()), 0, 0);
        searchView = findView(R.id.tv_home_index_search);
        adView = findView(R.id.iv_home_index_red_package_book);
        channelIndicator = findView(R.id.home_channel_indicator);
        channelPager = findView(R.id.tab_vp);

        searchView.setOnClickListener(v -> {
            UmengAnalytics.onEvent(activity, "home_index_search");
            // The search opens with the hint on show, or with null before any hot words have
            // arrived.
            GeneralSearchActivity.start(activity, currentHotWord());
        });

        pagerAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return channelPages.get(position);
            }

            @Override
            public int getCount() {
                return channelPages.size();
            }

            // FragmentStatePagerAdapter treats every page as unchanged by default. Returning
            // POSITION_NONE for a fragment no longer in channelPages makes the pager drop it after
            // showChannels rebuilds the list.
            @Override
            public int getItemPosition(Object object) {
                int position = channelPages.indexOf(object);
                return position < 0 ? POSITION_NONE : position;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return channelTitles.get(position);
            }
        };
        channelPager.setAdapter(pagerAdapter);

        CommonNavigator navigator = new CommonNavigator(context);
        navigator.setScrollPivotX(0.5f);
        // The title adapter is given channelTitles itself, which is why showChannels clears and
        // refills that list instead of replacing it.
        titleAdapter = new ViewPagerTitleAdapter(channelPager, channelTitles);
        titleAdapter.setTitleTextSize(16);
        navigator.setAdapter(titleAdapter);
        channelIndicator.setNavigator(navigator);
        // Binding makes the strip follow the pager's scrolling and page changes.
        ViewPagerHelper.bind(channelIndicator, channelPager);
    }

    @Override
    public void loadAdSwitch() {
        presenter.loadChannels();
        presenter.loadHotSearchWords();
        presenter.loadAd();
    }

    /**
     * Called with the cached list first and then the fresh one; the pages are rebuilt only when
     * the channels differ.
     */
    @Override
    public void showChannels(ChannelList list) {
        // A callback that arrives before initView, while channelPager is still null, is dropped.
        if (list == null || list.data == null || channelPager == null) {
            return;
        }
        List<String> keys = new ArrayList<>();
        for (ChannelList.Channel channel : list.data) {
            keys.add(channel.unique_key);
        }
        // Channels are compared by their unique keys in order, so a list with the same keys but
        // renamed channels leaves the titles and pages as they are.
        if (keys.equals(channelKeys)) {
            return;
        }
        channelKeys.clear();
        channelKeys.addAll(keys);
        channelTitles.clear();
        channelPages.clear();
        for (ChannelList.Channel channel : list.data) {
            channelTitles.add(channel.name);
            // Every rebuild creates fresh page fragments, one per channel, in the order received.
            channelPages.add(HomePortletFragment.newInstance(channel.unique_key, channel.name));
        }
        pagerAdapter.notifyDataSetChanged();
        titleAdapter.notifyDataSetChanged();
    }

    @Override
    public void showAd(HomePortletAd ad) {
        if (adView == null) {
            return;
        }
        final ImageLink link = ad == null ? null : ad.data;
        // An ad without an image hides the icon, so an icon from an earlier call does not linger.
        if (link == null || TextUtils.isEmpty(link.getImage())) {
            adView.setVisibility(View.GONE);
            return;
        }
        adView.setVisibility(View.VISIBLE);
        ImageLoadUtil.displayImage(adView, link.getImage(), 0);
        // The listener is replaced on each call and captures this link, so a tap always routes to
        // the latest ad's target.
        adView.setOnClickListener(v -> {
            UmengAnalytics.onEvent(activity, "home_index_ad");
            RouteLauncher.launch(activity, link.getTarget());
        });
    }

    @Override
    public void showHotSearchWords(HotSearchWords hotSearchWords) {
        // An empty or missing list keeps whatever words were shown before.
        if (hotSearchWords == null || hotSearchWords.data == null || hotSearchWords.data.isEmpty()) {
            return;
        }
        hotWords = hotSearchWords.data;
        hotWordIndex = 0;
        showHotWord();
    }

    public void complete() {
    }

    public void showError(Exception e) {
    }

    private String currentHotWord() {
        if (hotWords == null || hotWords.isEmpty()) {
            // Returns null when no words have arrived, which leaves the search hint empty.
            return null;
        }
        return hotWords.get(hotWordIndex % hotWords.size());
    }

    private void showHotWord() {
        if (searchView != null) {
            searchView.setHint(currentHotWord());
        }
    }

    private HomePortletFragment currentPage() {
        if (channelPager == null || channelPages.isEmpty()) {
            return null;
        }
        // The pager's current item is used as an index into channelPages, whose order matches the
        // adapter's pages.
        return channelPages.get(channelPager.getCurrentItem());
    }

    public RecyclerView.RecycledViewPool getRecycledViewPool() {
        // The pool is created once with the fragment and outlives channel rebuilds.
        return recycledViewPool;
    }

    /**
     * Passes the visibility of the home tab on to the channel page on show; a page shown with an
     * empty list loads it.
     */
    public void setUserVisible(boolean visible) {
        HomePortletFragment page = currentPage();
        // A page not yet added to the fragment manager is skipped.
        if (page != null && page.isAdded()) {
            page.setUserVisibleHint(visible);
        }
    }

    /**
     * Called whenever the home tab comes back into view: the next hot word is shown and the
     * channel page is told it is visible again.
     */
    public void resetFlags() {
        if (hotWords != null && !hotWords.isEmpty()) {
            // Advances with wrap-around: with 3 words the index goes 0, 1, 2, 0 on successive
            // returns to the tab.
            hotWordIndex = (hotWordIndex + 1) % hotWords.size();
            showHotWord();
        }
        // The page is told it is visible only when this fragment is added and not hidden;
        // otherwise it is told it is not.
        setUserVisible(isAdded() && !isHidden());
    }

    public void onTabHidden() {
        setUserVisible(false);
    }

    /**
     * New subscribed tags or a new reading preference change what the channels show, so the
     * channels are reloaded and the page on show refreshes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is handled the same way; only RESULT_OK with a ready presenter leads
        // to a reload.
        if (resultCode != Activity.RESULT_OK || presenter == null) {
            return;
        }
        presenter.loadChannels();
        // The page on show refreshes now rather than waiting for the reloaded channel list.
        HomePortletFragment page = currentPage();
        if (page != null && page.isAdded()) {
            page.refresh();
        }
    }
}
