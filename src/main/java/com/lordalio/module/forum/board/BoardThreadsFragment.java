/*
 * Shows one forum board's threads in a pull-to-refresh list under a header with the board's logo,
 * name, tip and thread count, and mixes ads into each page. The board index request brings the
 * header and the first page together, and later pages come from loadThreads, each paced by the
 * offset and count the server returns. Both paths pass through addThreads, which drops repeated
 * thread ids, and then hand the threads to the adapter. Index data is cached per board and filter,
 * so it can be shown before the network answers. setFilter and refresh restart from offset 0, and
 * onActivityResult patches a single thread from a returned result.
 */
package com.lordalio.module.forum.board;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lordalio.R;
import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.ad.ADProxyFactory;
import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.ixneren.gluepudding.ad.interfaces.ADListenerAdapter;
import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.application.TangYuanApp;
import com.lordalio.base.AppComponent;
import com.lordalio.config.AdChannelPicker;
import com.lordalio.config.ReadBottomAdConfig;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.forum.ForumThread;
import com.lordalio.content.bean.forum.OfficialBoard;
import com.lordalio.content.bean.forum.OfficialBoardIndexData;
import com.lordalio.content.bean.forum.OfficialForumThread;
import com.lordalio.content.net.request.ForumApi;
import com.lordalio.module.forum.BoardInformationActivity;
import com.lordalio.module.forum.adapter.ForumThreadAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import platform.http.callback.HttpCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * 书友社区子板块帖子列表界面
 */
public class BoardThreadsFragment extends BaseBoardFragment {

    /**
     * Header tips chosen by FragmentID in initView: id 1 picks the first entry and id 4 the last,
     * and higher ids leave tip empty.
     */
    private static final String[] TIPS = new String[]{"灵感交流  畅所欲言 \\(^o^)/~",
            "大浪淘沙掘真金 ↖(^ω^)↗", "认识宝宝，发现更大世界(^∇^)", "让汤圆变得更美好 \\(≧▽≦)/"};
    private PullToRefreshListView listView;
    private View headerView;
    private View infoView;
    private ImageView logoView, arrowView;
    private TextView nameView, tipView, threadCountView;
    private String tip = "";
    private int boardId;
    private ForumThreadAdapter adapter;
    /**
     * Ids of the threads already in threads; addThreads checks it to skip duplicates, and it is
     * cleared whenever the list restarts at offset 0.
     */
    public Set threadIds = new HashSet(20, 1.0f);
    private String filter = "all";
    private OfficialBoardIndexData indexData;
    /**
     * Threads handed to the adapter, rebuilt when offset is 0 and otherwise appended page by page.
     */
    List<OfficialForumThread> threads = new ArrayList<>();
    /**
     * offset is the paging position from the last response and count is the size of the last page;
     * pull-up requests offset + count, so offset 0 and count 10 ask for offset 10 next.
     */
    private int offset, pageSize = 10, count = pageSize;
    private Random random = new Random();

    /**
     * Row of the ad within each page of pageSize rows, from 1 to 4, chosen in initList.
     */
    private int adOffset;
    /**
     * Guards loadIndex so only one index request runs at a time; end clears it.
     */
    private boolean loading;

    @Override
    protected void inject(AppComponent appComponent) {

    }

    @Override
    public void resetFlags() {
        offset = 0;
        loadIndex();
    }

    public int getBoardId() {
        return boardId;
    }

    public String getFilter() {
        return filter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_board_thread_list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The adapter is attached first, so cached data can fill the list before initView reads
        // the arguments and starts the network load.
        super.onActivityCreated(savedInstanceState);
        initList();
        loadCachedBoard();
        initView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 55 brings back one thread's state, and extra_dataset_index picks its entry
        // in threads.
        if (resultCode == 55) {
            int threadIndex = data.getIntExtra("extra_dataset_index", -1);
            if (threads != null && threads.size() > threadIndex) {
                boolean isThreadDeleted = data.getBooleanExtra("extra_delete_thread", false);
                if (isThreadDeleted) {
                    // A deletion lowers the header's count by one; at zero the adapter is emptied,
                    // then the header is redrawn and the thread is dropped from threads.
                    long threadCount = this.indexData.getOfficialBoard().getThreadCount() - 1;
                    this.indexData.getOfficialBoard().setThreadCount(threadCount);
                    if (threadCount == 0) {
                        this.adapter.clear();
                    }
                    showBoard(this.indexData.getOfficialBoard());
                    threads.remove(threadIndex);
                } else {
                    long activeTimeValue = data.getLongExtra("extra_activeTimeValue", 0);
                    boolean liked = data.getBooleanExtra("extra_liked", false);
                    long likeCount = data.getLongExtra("extra_likeCount", 0);
                    long postCount = data.getLongExtra("extra_postCount", 0);
                    boolean isEssential = data.getBooleanExtra("extra_essential", false);
                    boolean isStuck = data.getBooleanExtra("extra_stuck", false);
                    boolean isRecommended = data.getBooleanExtra("extra_recommended", false);
                    OfficialForumThread officialForumThread = threads.get(threadIndex);
                    ForumThread forumThread = officialForumThread.getThreadInfo();
                    // The fields are copied only when at least one differs; stuck is handled on
                    // its own because it changes the order.
                    if (activeTimeValue != forumThread.getActiveTimeValue()
                            || liked != forumThread.isLiked()
                            || likeCount != forumThread.getLikeCount()
                            || postCount != forumThread.getPostCount()
                            || isEssential != forumThread.isEssential()
                            || isRecommended != officialForumThread.isRecommended()) {
                        forumThread.setActiveTimeValue(activeTimeValue);
                        forumThread.setLiked(liked);
                        forumThread.setLikeCount(likeCount);
                        forumThread.setPostCount(postCount);
                        forumThread.setEssential(isEssential);
                        officialForumThread.setRecommended(isRecommended);
                    }
                    if (isStuck != forumThread.isStuck()) {
                        if (isStuck) {
                            //置顶
                            forumThread.setStuck(isStuck);
                            // Pinning moves the thread to the front of threads.
                            threads.remove(threadIndex);
                            threads.add(0, officialForumThread);
                        } else {
                            //取消置顶,数据刷新
                            offset = 0;
                            initView();
                            // The reload started by initView refills the list, so setItems below
                            // is skipped.
                            return;
                        }
                    }
                }
                adapter.setItems(threads);
            }
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        // Scrolls to the top, allows only pull-down and shows the refreshing state; resetFlags
        // then reloads the first page, and loadIndex's end clears the refreshing state.
        listView.getRefreshableView().setSelection(0);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setRefreshing(false);
        resetFlags();
    }

    @Override
    public void initView() {
        // FragmentID counts from 1, so id 1 maps to TIPS[0]; ids past the array leave the tip
        // unchanged.
        int index = getArguments().getInt("FragmentID") - 1;
        if (index < TIPS.length) {
            this.tip = TIPS[index];
        }
        boardId = getArguments().getInt("BoardId");
        loadIndex();
    }

    @Override
    public void loadAdSwitch() {
        // Builds the board header and wires up the pull-to-refresh list; tapping either the info
        // area or the arrow opens board details with this board's id and tip.
        headerView = View.inflate(getActivity(), R.layout.header_board_index, null);
        infoView = headerView.findViewById(R.id.layout_info_header);
        logoView = (ImageView) headerView.findViewById(R.id.iv_logo);
        nameView = (TextView) headerView.findViewById(R.id.tv_name);
        tipView = (TextView) headerView.findViewById(R.id.tv_tip);
        threadCountView = (TextView) headerView.findViewById(R.id.tv_thread_count);
        arrowView = (ImageView) headerView.findViewById(R.id.iv_arrow);
        infoView.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), BoardInformationActivity.class);
                intent.putExtra("BoardInformationID", boardId);
                intent.putExtra("BoardInformationTip", tip);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        arrowView.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), BoardInformationActivity.class);
                intent.putExtra("BoardInformationID", boardId);
                intent.putExtra("BoardInformationTip", tip);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        listView = (PullToRefreshListView) rootView.findViewById(R.id.listview_board_threads);
        listView.getRefreshableView().addHeaderView(headerView);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // These labels belong to the pull-up end (second argument true), which loads more threads.
        listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at offset 0 through the index, which brings the first page
                // together with the board header.
                offset = 0;
                loadIndex();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the page after the last one; offset 10 with count 10 gives
                // offset 20.
                offset += count;
                loadThreads();
            }

        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only ad rows react here, and the click is forwarded to their ADProxy; other rows
                // are only tracked.
                ADProxy proxy = null;
                if (parent.getAdapter()!=null&&(parent.getAdapter().getItem(position) instanceof ADProxy)) {
                    proxy = (ADProxy) parent.getAdapter().getItem(position);
                }
                if (proxy != null) {
                    proxy.onClicked(listView);
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

    }

    /**
     * initView reads these arguments later: FragmentID picks the tip and BoardId the board.
     */
    public static BoardThreadsFragment newInstance(int fragmentId, int boardId) {
        BoardThreadsFragment fragment = new BoardThreadsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("FragmentID", fragmentId);
        bundle.putInt("BoardId", boardId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Fills the header; a count of 12 shows as "(12帖)" next to the name.
     */
    private void showBoard(OfficialBoard board) {
        String logo = board.getLogoUrl();
        long threadCount = board.getThreadCount();
        threadCountView.setText(String.format("(%s帖)", threadCount));
        nameView.setText(board.getName());
        tipView.setText(tip);
        ImageLoadUtil.displayRoundCornerImage(logoView, logo, R.drawable.default_book_bg_small, DisplayUtil.dip2px(context, 10));
    }

    /**
     * Prefix of the cache key; keys are tag + boardId + filter, for example
     * BoardThreadsFragment12all.
     */
    String tag = BoardThreadsFragment.class.getSimpleName();

    /**
     * Stores the index as JSON under the key for this board and filter; a failure is only printed.
     */
    public void saveCache(OfficialBoardIndexData data, int boardId, String filter) {
        try {
            String jsonStr = new Gson().toJson(data, new TypeToken<OfficialBoardIndexData>() {
            }.getType());
            TangYuanApp.getInstance().setUrlCache(jsonStr, tag + boardId + filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the JSON for the current board and filter and passes it to onIndexLoaded as cache
     * data, so it is not saved again; with no cache, data stays null and nothing changes.
     */
    private void loadCachedBoard() {
        try {
            String jsonStr = TangYuanApp.getInstance().getUrlCache(tag + boardId + filter);
            OfficialBoardIndexData data = null;
            if(jsonStr!=null){
                data= new Gson().fromJson(jsonStr, new TypeToken<OfficialBoardIndexData>() {
                }.getType());
            }
            onIndexLoaded(true, data);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads one page at offset, and offset 0 replaces the list. The page's ad is requested with
     * the size before the new threads are added, so it lands adOffset rows into the new page.
     */
    private void loadThreads() {
        ForumApi.getInstance().loadBoardThreadPage(filter, boardId, offset, pageSize, new HttpCallback<Pagination<OfficialForumThread>>() {

            @Override
            public void onSuccess(Pagination<OfficialForumThread> t) {
                listView.onRefreshComplete();
                if (t != null) {
                    if (offset == 0) {
                        threads.clear();
                        threadIds.clear();
                    }
                    loadAd(threads.size());
                    // Offset and count follow the server's reply, and pull-up adds them together
                    // for the next page.
                    offset = t.getOffset();
                    count = t.getCount();
                    addThreads(t.getDataset());
                    if (adapter != null) {
                        adapter.setItems(threads);
                    }
                    // Pull-up stays enabled only while the server reports more pages.
                    listView.setMode(t.isHasMore() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }

            @Override
            public void end() {
                super.end();
                // A failed page ends the pull too.
                listView.onRefreshComplete();
            }
        });
    }

    private void loadIndex() {
        // Offline nothing loads, and whatever is already shown stays in place.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            // A pull that asked for this load ends at once.
            if (listView != null) {
                listView.onRefreshComplete();
            }
            return;
        }
        if (loading) {
            return;
        }
        loading = true;
        // requestFilter keeps the filter this request was sent for, so the reply can be compared
        // with the current one.
        final String requestFilter = filter;
        ForumApi.getInstance().loadBoardIndex(requestFilter, boardId, new HttpCallback<OfficialBoardIndexData>() {

            @Override
            public void onSuccess(OfficialBoardIndexData t) {
                if (!TextUtils.equals(requestFilter, filter)) {
                    // The filter changed while this request was in flight; end loads the current one.
                    return;
                }
                onIndexLoaded(false, t);
            }

            @Override
            public void end() {
                super.end();
                // The guard is cleared before any follow-up, so the reload for a newer filter is
                // not refused.
                loading = false;
                listView.onRefreshComplete();
                if (!TextUtils.equals(requestFilter, filter)) {
                    loadIndex();
                }
            }
        });
    }

    /**
     * Switching the filter starts from the first page with a new adapter, shows any cache for that
     * filter, then fetches it; a request still running for the old filter is dropped and rerun
     * from its end.
     */
    public void setFilter(String filter) {
        this.filter = filter;
        offset = 0;
        initList();
        loadCachedBoard();
        loadIndex();
    }

    private void initList() {
        // nextInt(5) yields 0 to 4 and 0 becomes 1, so adOffset ranges from 1 to 4, with 1 twice
        // as likely.
        adOffset = random.nextInt(5);
        if(adOffset==0){
            adOffset=1;
        }
        adapter = new ForumThreadAdapter(this, false);

        listView.setAdapter(adapter);

        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true) {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Exposes the ad of the page where the first visible row sits. With pageSize 10,
                // adOffset 3, first visible row 12 and 6 rows visible, firstKey is 1 and position
                // 13 is after 12 and before 18, so page 1's ad is exposed.
                int firstKey=firstVisibleItem/pageSize;
                if(firstKey*pageSize+adOffset>firstVisibleItem && firstKey*pageSize+adOffset < firstVisibleItem+visibleItemCount) {
                    adapter.exposeAd(listView, firstKey);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });
    }

    /**
     * Applies index data from the cache or the network, and null data changes nothing. At offset 0
     * the list is rebuilt; otherwise threads are appended.
     */
    private void onIndexLoaded(boolean fromCache, OfficialBoardIndexData data) {
        if (data != null) {
            indexData = data;
            if (offset == 0) {
                threads.clear();
                threadIds.clear();
            }
            showBoard(indexData.getOfficialBoard());
            Pagination<OfficialForumThread> pagination = indexData.getThreads();
            // One ad goes adOffset rows into the page; when the page holds more than 10 threads, a
            // second one goes 10 rows further on.
            loadAd(threads.size());
            if (pagination.getCount()>10) {
                loadAd(threads.size() + 10);
            }
            addThreads(pagination.getDataset());
            offset = pagination.getOffset();
            count = pagination.getCount();
            if (adapter != null) {
                adapter.setItems(threads);
            }
            // Only network data is cached, so replaying the cache does not rewrite it.
            if (!fromCache) {
                saveCache(indexData, boardId, filter);
            }
            listView.setMode(pagination.isHasMore() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    /**
     * Appends only threads whose id is not yet in threadIds, so a thread repeated across pages
     * shows once; a null collection adds nothing.
     */
    private void addThreads(Collection<OfficialForumThread> newThreads) {
        if (newThreads == null) {
            return;
        }
        for (OfficialForumThread thread : newThreads) {
            if (!threadIds.contains(thread.getThreadInfo().getId())) {
                threads.add(thread);
                threadIds.add(thread.getThreadInfo().getId());
            }
        }

    }

    /**
     * Requests one forum list ad, but only when ads are enabled. The target row, index + adOffset,
     * is stored as a string in the ad's extra info and read back when the ad loads.
     */
    private void loadAd(final int index) {
        if (!ReadBottomAdConfig.isAdEnabled()) {
            return;
        }
        String channel = AdChannelPicker.pickChannel("location_forum_list");
        final ADProxy adProxy = ADProxyFactory.create("location_forum_list", channel, AdChannelPicker.getChannelExtra("location_forum_list", channel), AdChannelPicker.getChannelOrder("location_forum_list", channel));
        Map<String, String> indexInfo = new HashMap<>();
        indexInfo.put("index", "" + (index+adOffset));
        adProxy.getParamers().extrInfo = indexInfo;
        adProxy.setParentView((ViewGroup) getActivity().getWindow().getDecorView());
        adProxy.setListener(new ADListenerAdapter() {
            @Override
            public void onADLoaded(ADData data) {
                // Positions past the end clamp to the last index, so 13 with 8 items becomes 7,
                // and to 0 when the list is empty; the ad is then inserted into the adapter's
                // items and recorded in adList.
                int index=Integer.parseInt(adProxy.getParamers().extrInfo.get("index"));
                if(index>=adapter.items.size()) {
                    index = adapter.items.size() - 1;
                    if(index<0){
                        index=0;
                    }
                }
                adapter.items.add(index, adProxy);
                adapter.adList.add(adProxy);
                adapter.notifyDataSetChanged();
                super.onADLoaded(data);
            }

            @Override
            public void onAdDismiss() {
                adapter.notifyDataSetChanged();
            }
        });
        adProxy.loadAD(getActivity(), BaseApp.getApp());
    }

}
