/*
 * Shows one ranking list in a paged, pull-to-refresh recycler view and mixes ads into it.
 * newInstance packs the six identifying strings into arguments, which initView reads back.
 * onRefresh and onLoadMore ask the presenter for a page by size and offset. The presenter answers
 * through showRankList, complete or showError. showRankList tags book rows with tracking fields,
 * appends the page and then requests one ad to be placed a few rows into the new page. Clicks are
 * routed by each row's rankType, and becoming visible triggers a refresh when the parent container
 * reports a different rank id.
 */
package com.lordalio.module.discover.rank.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.ad.ADProxyFactory;
import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.ixneren.gluepudding.ad.interfaces.ADListenerAdapter;
import com.ixneren.gluepudding.core.BaseApp;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseRVFragment;
import com.lordalio.config.AdChannelPicker;
import com.lordalio.config.ReadBottomAdConfig;
import com.lordalio.content.bean.book.BookSourceData;
import com.lordalio.content.bean.portlet.RankList;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.discover.rank.contract.RankListView;
import com.lordalio.module.discover.rank.adapter.RankAdapter;
import com.lordalio.module.discover.rank.presenter.RankListPresenter;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.lordalio.module.zhaomi.read.StoryIndexActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 排行榜单具体页面
 *
 */
public class RankListFragment extends BaseRVFragment<RankListPresenter, RankList.Elements> implements RankListView {


    /**
     * Filled from the fragment arguments in initView; used as presenter query keys, as tracking
     * fields on book rows and as the page source passed to the book screen.
     */
    private String subGroupKey, subGroupName;
    private String rankId, rankName;
    private String groupId, groupName;
    private Random random = new Random();
    /**
     * Between 1 and 4: nextInt(5) yields 0 to 4 and 0 is bumped to 1. It is added to an ad's
     * requested position so the ad lands a few rows into a freshly appended page.
     */
    private int randomOffset;

    @Override
    public int getLayoutId() {
        return R.layout.layout_easy_recyclerview;
    }

    @Override
    protected void inject(AppComponent appComponent) {
        appComponent.inject(this);
    }

    /**
     * Called when a load finishes: hides the loading dialog and stops the pull-to-refresh spinner.
     */
    @Override
    public void complete() {
        dismissDialog();
        mRecyclerView.setRefreshing(false);
    }

    /**
     * Receives one page from the presenter. A first page replaces the list and later pages append.
     * After appending, an ad is requested for the start of the new page.
     */
    @Override
    public void showRankList(final RankList rankList) {
        //增加埋点的备注信息
        if (rankList != null) {
            if (rankList.data != null) {
                List<RankList.Elements> mList = rankList.data.elements;
                if (mList != null && mList.size() > 0) {
                    // Each element's rankType is compared with equals, so every element is
                    // expected to carry a non-null rankType. Only "book" rows get the tracking
                    // labels.
                    for (int i = 0; i < rankList.data.elements.size(); i++) {
                        if (rankList.data.elements.get(i).rankType.equals("book")) {
                            rankList.data.elements.get(i).pageName = "排行榜";
                            rankList.data.elements.get(i).pageType = "排行榜";
                            rankList.data.elements.get(i).pageParameter = subGroupKey;
                            rankList.data.elements.get(i).pageParameterName = subGroupName;
                            rankList.data.elements.get(i).moduleName = groupName;
                            rankList.data.elements.get(i).channelName = rankName;
                            rankList.data.elements.get(i).channelKey = subGroupKey;
                            // This later assignment is the one kept, so channelName ends up
                            // holding subGroupName.
                            rankList.data.elements.get(i).channelName = subGroupName;
                        }

                    }
                }
            }
        }
        // A pageIndex of 0 means refresh or first load, so old rows are dropped before the new
        // ones are added.
        if (adapter.getCount() > 0 && pageIndex == 0) {
            adapter.clear();
        }
        // Row count before appending, which is the position where the new page starts. Example: 20
        // rows already shown with randomOffset 3 asks for the ad at row 23.
        final int size = adapter.getRealAllData().size();
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                adapter.addAll(rankList.data != null ? rankList.data.elements : null);
                // An ad is only requested when the page brought at least one element.
                if (rankList.data != null && rankList.data.elements != null && rankList.data.elements.size() > 0) {
                    loadAd(size);
                }

            }
        });
    }


    /**
     * Offset is pageIndex times pageSize after the increment. Example: with pageSize 20, the first
     * load-more sends pageIndex 1 and offset 20.
     */
    @Override
    public void onLoadMore() {
        super.onLoadMore();
        pageIndex++;
        presenter.loadRankList(subGroupKey, rankId, groupId, pageSize, pageIndex * pageSize);
    }

    /**
     * Resets paging; pageIndex is now 0, so it doubles as offset 0.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        pageIndex = 0;
        presenter.loadRankList(subGroupKey, rankId, groupId, pageSize, pageIndex);
    }

    /**
     * The recycler view gets its RankAdapter here, so the adapter casts in onItemClick and loadAd
     * rely on this having run.
     */
    @Override
    public void loadAdSwitch() {
        initRecyclerView(RankAdapter.class, true, true, false);
        mRecyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
        });
        RecyclerView recyclerView = mRecyclerView.getRecyclerView();
        // Cast assumes the recycler view was given a LinearLayoutManager.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                final int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
                if (adapter != null && adapter.getRealAllData() != null && adapter.getRealAllData().size() > 0) {
                    adapter.getRealAllData().get(firstItemPosition).rankType.equals("ad");
                }
            }
        });
    }

    /**
     * Same cleanup as complete; rows already shown stay in place.
     */
    @Override
    public void showError(Exception exp) {
        dismissDialog();
        mRecyclerView.setRefreshing(false);
    }

    /**
     * Resets paging, draws randomOffset and reads the arguments. Without arguments, the key fields
     * stay null.
     */
    @Override
    public void initView() {
        pageIndex = 0;
        randomOffset = random.nextInt(5);
        if (randomOffset == 0) {
            randomOffset = 1;
        }
        if (getArguments() != null) {
            subGroupKey = getArguments().getString("subGroupKey");
            subGroupName = getArguments().getString("subGroupName");
            rankId = getArguments().getString("rankId");
            rankName = getArguments().getString("rankName");
            groupId = getArguments().getString("groupId");
            groupName = getArguments().getString("groupName");
        }
    }

    /**
     * Bundle keys must match the ones initView reads back.
     */
    public static RankListFragment newInstance(String subGroupKey, String subGroupName, String rankId,
                                               String rankName, String groupId, String groupName) {
        RankListFragment rankListFragment = new RankListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("subGroupKey", subGroupKey);
        bundle.putString("subGroupName", subGroupName);
        bundle.putString("rankId", rankId);
        bundle.putString("rankName", rankName);
        bundle.putString("groupId", groupId);
        bundle.putString("groupName", groupName);
        rankListFragment.setArguments(bundle);
        return rankListFragment;
    }

    /**
     * Routes a tap by the row's rankType; types other than the four listed are ignored. "ad"
     * forwards the click to the proxy that RankAdapter stored under the row's adHashCode. The
     * others open the book, story or user screen with the element id.
     */
    @Override
    public void onItemClick(final int position) {
        final RankList.Elements element = adapter.getItem(position);
        switch (element.rankType) {
            case "ad": {
                ((RankAdapter) adapter).getAd(adapter.getRealAllData().get(position).adHashCode).onClicked(mRecyclerView);
                break;
            }
            case "book": {
                Intent intent = new Intent(activity, BookIndexActivity.class);
                BookSourceData sourceData = new BookSourceData("排行榜", subGroupName, groupName, rankName);
                intent.putExtra("bookid", element.id + "");
                intent.putExtra("page_source", sourceData);
                startActivity(intent);
                break;
            }
            case "story": {
                Intent intent = new Intent(activity, StoryIndexActivity.class);
                intent.putExtra("extra_story_id", (long) element.id);
                startActivity(intent);
                break;
            }
            case "user": {
                Intent intent = new Intent(activity, FriendHomeActivity.class);
                intent.putExtra(FriendHomeActivity.EXTRA_UID, element.id + "");
                startActivity(intent);
                break;
            }
        }

    }

    /**
     * Does nothing when ads are disabled. Otherwise it builds a proxy for the "location_book_rank"
     * slot on a picked channel and stores the wanted row in the proxy's extrInfo map as a string.
     * The listener reads that back once the ad arrives and clamps it to the current list. Example:
     * a wanted row of 23 on a 10-row list becomes 9, and an empty list gives 0.
     */
    private void loadAd(final int index) {
        if (!ReadBottomAdConfig.isAdEnabled()) {
            return;
        }
        String channel = AdChannelPicker.pickChannel("location_book_rank");
        final ADProxy proxy = ADProxyFactory.create(
                "location_book_rank",
                channel,
                AdChannelPicker.getChannelExtra("location_book_rank", channel),
                AdChannelPicker.getChannelOrder("location_book_rank", channel));
        Map<String, String> map = new HashMap<>();
        map.put("index", index + randomOffset + "");
        proxy.getParamers().extrInfo = map;
        // The activity's decor view is handed over as the ad's parent view.
        proxy.setParentView((ViewGroup) activity.getWindow().getDecorView());
        proxy.setListener(new ADListenerAdapter() {
            @Override
            public void onADLoaded(ADData mData) {
                // 拿到广告位置
                int index = Integer.parseInt(proxy.getParamers().extrInfo.get("index"));
                if (index >= adapter.getRealAllData().size()) {
                    index = adapter.getRealAllData().size() - 1;
                    if (index < 0) index = 0;
                }
                ((RankAdapter) adapter).addAd(index, proxy);
                // Full redraw so the inserted ad row appears.
                adapter.notifyDataSetChanged();
                super.onADLoaded(mData);


            }

            @Override
            public void onAdFailed(String code) {
                super.onAdFailed(code);
                String msg = "111111  onAdFailed" + code;
            }

            @Override
            public void onAdDismiss() {
                // Redraws the list when an ad is dismissed.
                adapter.notifyDataSetChanged();
            }
        });

        proxy.loadAD(activity, BaseApp.getApp());
    }

    /**
     * When the page becomes visible, the parent (cast to RankContainerFragment) is asked via
     * resetFlags for the current rank id. A mismatch with this fragment's rankId reloads the list
     * from page 0.
     */
    @Override
    protected void onUserVisibilityChanged(final boolean visible) {
        super.onUserVisibilityChanged(visible);
        if (visible) {
            final RankContainerFragment parent = (RankContainerFragment) getParentFragment();
            if (parent != null) {
                String newRankId = parent.resetFlags();
                if (!rankId.equals(newRankId)) {
                    // 刷新列表
                    onRefresh();
                }
            }
        }
    }
}
