/*
 * Tabbed ranking screen whose tabs come from a rank config that the presenter loads with the
 * argument "7". readIntentExtras starts the load and stores the group, rank and subgroup keys.
 * showRankConfig then builds one RankContainerFragment per subgroup and selects the one that
 * matches rankSubGroupKey. currentIndex is shared by the page listener and the popup menu; the
 * menu's four entries set the rank type of the current fragment. On an error the no-network view
 * appears, and its refresh starts a new load.
 */
package com.lordalio.module.discover.rank.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.lordalio.R;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseTabActivity;
import com.lordalio.content.bean.portlet.RankConfig;
import com.lordalio.content.bean.rank.RankGroup;
import com.lordalio.module.discover.rank.contract.RankConfigView;
import com.lordalio.module.discover.rank.presenter.RankConfigPresenter;
import com.lordalio.module.discover.rank.fragment.RankContainerFragment;
import com.lordalio.widget.NoNetWorkView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class RankActivity extends BaseTabActivity<RankConfigPresenter> implements RankConfigView {
    @BindView(R.id.view_no_net)
    NoNetWorkView mViewNetError;

    /**
     * groupId
     */
    private String groupId;
    /**
     * rankId
     */
    private String rankId;

    /**
     * 排行榜子分组
     */
    private String rankSubGroupKey;

    public TextView dailyView, weeklyView, monthlyView, totalView, rankTypeView;

    private PopupWindow popupWindow;

    /**
     * Public so that other classes can set them, and copied onto the menu entries each time the
     * popup opens. Their default of 0 equals View.VISIBLE.
     */
    public int dailyVisibility, weeklyVisibility, monthlyVisibility, totalVisibility;

    /**
     * Index into fragments of the shown page. It is set by page selection and by showRankConfig.
     */
    private int currentIndex;

    private void loadData() {
        showLoading();
        presenter.loadRankConfig("7");
    }

    @Override
    public void complete() {
        hideLoading();
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Updated before the fragment calls, so later menu clicks target the page that was
                // just selected.
                currentIndex = position;
                ((RankContainerFragment) fragments.get(position)).updateTabVisibility();
                ((RankContainerFragment) fragments.get(position)).updateTitle();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mViewNetError.setOnRefreshListener(new NoNetWorkView.NetErrorRefreshListener() {
            @Override
            public void onRefresh() {
                // Hidden before the reload; showError makes it visible again if the load fails.
                mViewNetError.setVisibility(View.GONE);
                loadData();
            }
        });
    }

    @Override
    protected void readIntentExtras() {
        // The load starts before the extras are read, but showRankConfig uses all three fields, so
        // they must be set by the time the config arrives.
        loadData();
        groupId = getIntent().getStringExtra("group_id");
        rankId = getIntent().getStringExtra("rank_id");
        rankSubGroupKey = getIntent().getStringExtra("rank_sub_group_key");
    }

    @Override
    protected void initTitleBar() {
        // rankTypeView is the same object as the title bar's right text, which opens the menu.
        rankTypeView = tvRight;
        tvTitle.setText("排行榜");
        tvRight.setTextSize(14);
        Drawable drawable = getResources().getDrawable(R.drawable.svg_down_arrow);
        // setCompoundDrawables draws with the drawable's current bounds, so without this line the
        // arrow would have empty bounds and not show.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tvRight.setCompoundDrawablePadding(DisplayUtil.dip2px(this, 2));
        tvRight.setCompoundDrawables(null, null, drawable, null);
        tvRight.setTextColor(getResources().getColor(R.color.white_fff));
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                togglePopupMenu();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void togglePopupMenu() {
        // With no tabs there is no fragment at currentIndex, so the menu is not opened.
        if (fragments.isEmpty()) {
            return;
        }
        // Taken as the popup's expected width, at 20% of the screen width; a 1080 px wide screen
        // gives 216.
        float total = DisplayUtil.getScreenSize(this)[0] * 0.20f;

        // Built only once. The click lambdas read currentIndex when clicked, so they always act on
        // the current page.
        if (popupWindow == null) {
            //加载布局
            View contentView = LayoutInflater.from(this).inflate(R.layout.pop_rank_menu, null);
            dailyView = contentView.findViewById(R.id.rank_menu_daily);
            weeklyView = contentView.findViewById(R.id.rank_menu_weekly);
            monthlyView = contentView.findViewById(R.id.rank_menu_monthly);
            totalView = contentView.findViewById(R.id.rank_menu_total);

            ClickUtil.setViewClickListener(dailyView, v -> {
                ((RankContainerFragment) fragments.get(currentIndex)).setRankType("daily");
                popupWindow.dismiss();
            });

            ClickUtil.setViewClickListener(weeklyView, v -> {
                ((RankContainerFragment) fragments.get(currentIndex)).setRankType("weekly");
                popupWindow.dismiss();
            });

            ClickUtil.setViewClickListener(monthlyView, v -> {
                ((RankContainerFragment) fragments.get(currentIndex)).setRankType("monthly");
                popupWindow.dismiss();
            });

            ClickUtil.setViewClickListener(totalView, v -> {
                ((RankContainerFragment) fragments.get(currentIndex)).setRankType("total");
                popupWindow.dismiss();
            });


            //创建PopupWindow对象，指定宽度和高度
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable is set so that outside taps can dismiss the focusable popup.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // Restores full window alpha on every dismissal: a menu click, an outside tap or the
            // toggle.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.alpha = 1f;
                    getWindow().setAttributes(params);
                }
            });
        }

        // Applied on every open, so changes to the public visibility fields show up the next time.
        dailyView.setVisibility(dailyVisibility);
        weeklyView.setVisibility(weeklyVisibility);
        monthlyView.setVisibility(monthlyVisibility);
        totalView.setVisibility(totalVisibility);

        //显示PopupWindow
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // The x offset moves the popup left by total, right by the anchor's width, and left by
            // 8 dp. With total 216, a width of 150 and 8 dp as 24 px, that gives -216 + 150 - 24 =
            // -90.
            popupWindow.showAsDropDown(tvRight, (int) (-total) + tvRight.getWidth() - DisplayUtil.dip2px(this, 8), 0);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // Dims the activity to half alpha while the popup is showing; the dismiss listener
            // undoes this.
            params.alpha = 0.5f;
            getWindow().setAttributes(params);
        }
    }


    @Override
    protected List<Fragment> createFragments() {
        // Starts empty; showRankConfig fills fragments and titles once the config arrives.
        return new ArrayList<>();
    }

    @Override
    protected List<String> createTitles() {
        return new ArrayList<>();
    }

    @Override
    public void showError(java.lang.Exception e) {
        hideLoading();
        mViewNetError.setVisibility(View.VISIBLE);
    }

    public static Intent createIntent(Context context, String groupId, String rankId, String rankSubGroupKey) {
        Intent intent = new Intent(context, RankActivity.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("rank_id", rankId);
        intent.putExtra("rank_sub_group_key", rankSubGroupKey);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_frame;
    }

    @Override
    protected void inject(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public void showRankConfig(RankConfig model) {
        hideLoading();
        // Cleared first so that a repeat load, such as a retry, does not add the tabs twice.
        fragments.clear();
        titles.clear();
        for (int i = 0; i < model.data.rank_subgroups.size(); i++) {
            String key = model.data.rank_subgroups.get(i).key;
            String name = model.data.rank_subgroups.get(i).name;
            ArrayList<RankGroup> rankGroups = model.data.rank_subgroups.get(i).rank_groups;
            // Only the subgroup that matches the key gets its name and groupId; the others get
            // empty strings. With no match, currentIndex keeps its old value, 0 at first.
            if (rankSubGroupKey != null && rankSubGroupKey.equals(key)) {
                currentIndex = i;
                fragments.add(RankContainerFragment.newInstance(key, name, groupId, rankId, rankGroups));
            } else {
                fragments.add(RankContainerFragment.newInstance(key, "", "", rankId, rankGroups));
            }
            titles.add(name);
        }

        // The adapter is told about the new tabs before the page is selected, so currentIndex is
        // in range.
        pagerAdapter.notifyDataSetChanged();
        mVp.setCurrentItem(currentIndex);
    }
}
