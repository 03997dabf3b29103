/*
 * Hosts the book, user and tag search result fragments as three pages of a ViewPager, with a
 * MagicIndicator tab strip above them. Everything is built in loadAdSwitch from two lists kept in
 * step: fragments and titles. The pager adapter and the navigator adapter both read these lists
 * when asked, and tapping a title moves the pager to that index. selectTab lets outside code
 * switch pages once the views are bound.
 */
package com.lordalio.module.discover.search.fragment;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import butterknife.BindView;

import com.ixneren.gluepudding.R;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseFragment2;
import com.lordalio.widget.indicator.ScaleTransitionPagerTitleView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.a.a_2;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class SearchContainerFragment extends BaseFragment2 {

    @BindView(R.id.tab_tl_indicator)
    MagicIndicator mTabTlIndicator;
    @BindView(R.id.tab_vp)
    ViewPager mTabVp;

    /**
     * Position i in fragments matches position i in titles; the pager and the tab strip both
     * depend on the two lists having the same length and order.
     */
    protected List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();


    /**
     * Only creates a new instance with no arguments or other setup.
     */
    public static SearchContainerFragment resetFlags() {
        return new SearchContainerFragment();
    }

    @Override
    protected void inject(AppComponent appComponent) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.discover_search_container;
    }

    @Override
    public void initView() {
    }

    @Override
    public void loadAdSwitch() {

        // The page order is fixed here: books, then users, then tags. The titles below are
        // appended in the same order.
        fragments.add(BookSearchFragment.newInstance());
        fragments.add(UserSearchFragment.newInstance());
        fragments.add(TagSearchFragment.newInstance());

        titles.add("小说");
        titles.add("用户");
        titles.add("标签");

        // getCount, getItem and getPageTitle read the lists on every call, so they always reflect
        // what the lists currently hold.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager()) {
                @Override
                public int getCount() {
                    return fragments.size();
                }

                @Override
                public Fragment getItem(int position) {
                    return fragments.get(position);
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return titles.get(position);
                }
            };

        //缓存页面
        mTabVp.setOffscreenPageLimit(5);
        // An offscreen limit of 5 is more than the three pages, so no tab's fragment is torn down
        // while swiping and each one keeps the results it has loaded.
        mTabVp.setAdapter(adapter);


        mTabTlIndicator.setBackgroundColor(getResources().getColor(R.color.white));
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setScrollPivotX(0.5f);
        // The count here comes from fragments while each label comes from titles, so the two lists
        // must stay the same length.
        commonNavigator.setAdapter(new a_2() {
            @Override
            public int a() {
                return fragments == null ? 0 : fragments.size();
            }

            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.a.c getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(net.lucode.hackware.magicindicator.e.b.a(context, 3.0));
                indicator.setLineWidth(net.lucode.hackware.magicindicator.e.b.a(context, 10.0));
                indicator.setRoundRadius(net.lucode.hackware.magicindicator.e.b.a(context, 2.0));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.theme_color));
                return indicator;
            }

            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.a.d a(Context context, final int index) {
                ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context, 1.0f);
                titleView.setText(titles.get(index));
                titleView.setTextSize(14);
                titleView.setNormalColor(Color.parseColor("#DCDCDC"));
                titleView.setSelectedColor(getResources().getColor(R.color.theme_color));
                // index is captured per title, so each tap opens the page at that title's own
                // position.
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTabVp.setCurrentItem(index);
                    }
                });
                return titleView;
            }
        });

        mTabTlIndicator.setNavigator(commonNavigator);
        net.lucode.hackware.magicindicator.c.a(mTabTlIndicator, mTabVp);

    }

    /**
     * mTabVp stays null until the views are bound and becomes null again after unbind, so calls
     * made outside that window are ignored.
     */
    public void selectTab(int index) {
        if (null != mTabVp) {
            mTabVp.setCurrentItem(index);
        }
    }
}
