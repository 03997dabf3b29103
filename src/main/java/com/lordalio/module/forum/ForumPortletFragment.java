/*
 * Hosts the forum screen as a tab pager: position 0 lists the official boards, position 1 shows
 * the forum index, and each later position shows the threads of one board. Setup wires the header,
 * tab strip and a local broadcast receiver, then starts a cache read and a network load of the
 * forum index. Both loads end in bindIndexData, which either updates the existing pages in place
 * or rebuilds them along with the pager adapter. pageFragments, pageTitles, indexData and
 * currentTab are shared by these paths, and pager position p ≥ 2 always maps to board p - 2. The
 * header's sort popup and edit button act on the currently selected board tab.
 */
package com.lordalio.module.forum;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.core.ActivityStatusInterFace;
import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.bar.ImmersionBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalio.application.TangYuanApp;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseFragment2;
import com.lordalio.content.bean.forum.ForumIndexData;
import com.lordalio.content.bean.forum.OfficialBoard;
import com.lordalio.content.net.request.ForumApi;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.network.TangYuanNetworkService;
import com.lordalio.content.session.AccountManager;
import com.lordalio.helper.analytics.SensorsTracker;
import com.lordalio.message.forum.ForumThreadListMessage;
import com.lordalio.module.common.CommonDialogs;
import com.lordalio.module.forum.adapter.ForumPagerAdapter;
import com.lordalio.module.forum.board.BaseBoardFragment;
import com.lordalio.module.forum.board.BoardThreadsFragment;
import com.lordalio.module.forum.board.ForumIndexFragment;
import com.lordalio.module.forum.board.OfficialBoardListFragment;
import com.lordalio.module.portlet.HomeActivity;
import com.lordalio.module.user.UserDialogHelper;
import com.lordalio.umeng.UmengAnalytics;
import com.lordalio.widget.NoNetWorkView;
import com.lordalio.widget.indicator.ViewPagerTitleAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import platform.http.callback.HttpCallback;

public class ForumPortletFragment extends BaseFragment2 {

    /**
     * Injected by ForumPortletFragment_ViewBinding; setupTabNavigator ties this tab strip to
     * mTabVp.
     */
    @BindView(R.id.magic_indicator)
    MagicIndicator mMagicIndicator;

    @BindView(R.id.tab_vp)
    ViewPager mTabVp;

    /**
     * Shown only when the host activity is not HomeActivity; tapping it backs out of that
     * activity.
     */
    @BindView(R.id.iv_topbar_left)
    View mBack;

    /**
     * Visible on pages 0 and 1, hidden on board pages by onPageSelected.
     */
    private View normalHeader;
    /**
     * Its text is the current sort label. showSortPopup compares it with the popup items to pick
     * the highlight, and trackSortSelected reports it as "order" while it is visible.
     */
    private TextView sortButton;
    private ImageButton editButton;

    /**
     * Created in showSortPopup together with essenceSortItem, so both stay null until the popup
     * first opens.
     */
    TextView latestSortItem;
    TextView essenceSortItem;

    private ForumPagerAdapter pagerAdapter;

    private ViewPagerTitleAdapter indicatorAdapter;
    /**
     * Last filter picked from the popup, either "all" or "essential".
     */
    private String sortOrder;

    /**
     * Indexed by pager position: 0 is the board list, 1 is the forum index, and from 2 on each
     * entry is the BoardThreadsFragment for board position - 2.
     */
    private ArrayList<BaseBoardFragment> pageFragments = new ArrayList<BaseBoardFragment>();
    private List<String> pageTitles = new ArrayList<String>();
    /**
     * Starts as an empty object rather than null, and is replaced by each bindIndexData call.
     */
    private ForumIndexData indexData = new ForumIndexData();
    /**
     * The same key is used to write the cache in saveIndexCache and to read it in CacheLoadTask.
     * It is the activity class's simple name, so it does not depend on which activity hosts this
     * fragment.
     */
    private String indexCacheKey = ForumPortletFragmentActivity.class.getSimpleName();

    /**
     * Built once by showSortPopup and reused on later opens.
     */
    private PopupWindow sortPopup = null;

    /**
     * Pager position of the selected page, used to index pageFragments and (minus 2) the board
     * list. setupPages overwrites it when the pages are built.
     */
    private int currentTab = 1;

    private NoNetWorkView noNetWorkView;

    /**
     * Board whose tab should open first; -1 (or any value ≤ 0) selects the first board tab.
     */
    private int boardId = -1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {

    }


    /**
     * Runs the whole setup in order. It reads arguments, finds views, wires the navigator (which
     * needs the views initViews found), and registers the receiver. It then starts the cache read
     * and the network load; whichever finishes second updates the pages in place if the board
     * count is unchanged.
     */
    @Override
    public void loadAdSwitch() {
        // Without arguments, as when the fragment is not built through newInstance, boardId stays
        // -1.
        if (getArguments() != null) {
            boardId = getArguments().getInt("BoardId", -1);
        }
        if (activity != null && !(activity instanceof HomeActivity)) {
            mBack.setVisibility(View.VISIBLE);
            ClickUtil.setViewClickListener(mBack, view -> activity.onBackPressed());
        }
        initViews();
        setupTabNavigator();
        registerPublishReceiver();
        loadCachedIndex();
        loadIndexData();
    }

    @Override
    public void isAdEnabled() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_forum_portlet;
    }

    @Override
    protected void inject(AppComponent appComponent) {

    }

    @Override
    public void onDestroy() {
        unregisterPublishReceiver();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Results reach only the page at currentTab; before any pages exist they are dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (pageFragments.size() > 0) {
            pageFragments.get(currentTab).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Offsets the root view by the status bar height so the content starts below the status bar.
     */
    private void initViews() {
        int statusBarHeight = ImmersionBar.getStatusBarHeight(getActivity());
        ((ViewGroup.MarginLayoutParams) rootView.getLayoutParams()).setMargins(0,statusBarHeight,0,0);
        final View view = getView();

        noNetWorkView = (NoNetWorkView) view.findViewById(R.id.nonetwork_layout);
        normalHeader = view.findViewById(R.id.portlet_forum_normal_header);
        sortButton = (TextView) view.findViewById(R.id.portlet_header_normal_sort_text);
        editButton = (ImageButton) view.findViewById(R.id.portlet_header_normal_edit_button);

        // Keeps up to 8 pages on each side of the current one alive, so board pages are not
        // rebuilt when the user swipes back.
        mTabVp.setOffscreenPageLimit(8);
    }

    /**
     * Called at setup and again from the no-network view's refresh listener. The loading dialog is
     * shown only while the host activity is not stopped, and the callback's end() hides it again
     * under the same condition.
     */
    private void loadIndexData() {
        final Dialog loadingDialog = new Dialog(getActivity(), R.style.TipDialogStyle);
        loadingDialog.setContentView(R.layout.dialog_common_loading);
        loadingDialog.setCancelable(true);
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msgTextView = (TextView) loadingDialog.findViewById(R.id.textView);
        msgTextView.setText("正在加载...");
        ActivityStatusInterFace activity = (ActivityStatusInterFace) getActivity();
        if (activity != null && !activity.isActivityStopped()) {
            loadingDialog.show();
        }

        ForumApi.getInstance().loadForumIndex(new HttpCallback<ForumIndexData>() {

            @Override
            public void end() {
                super.end();
                ActivityStatusInterFace activity = (ActivityStatusInterFace) getActivity();
                if (activity != null && !activity.isActivityStopped()) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }

            // A null result leaves the views as they are. Otherwise the cache is written before
            // binding, so the next setup's CacheLoadTask can show this data before the network
            // answers.
            @Override
            public void onSuccess(final ForumIndexData data) {
                if (data != null) {
                    noNetWorkView.setVisibility(View.GONE);
                    mTabVp.setVisibility(View.VISIBLE);
                    saveIndexCache(data);
                    // A fragment that has left its activity has no child fragments to bind.
                    if (getActivity() != null) {
                        bindIndexData(data);
                    }
                }
            }
        });
    }

    /**
     * Reads the cached index JSON off the main thread and parses it with Gson; a missing entry or
     * any parse error yields null.
     */
    public class CacheLoadTask extends AsyncTask<String, Integer, ForumIndexData> {
        @Override
        protected ForumIndexData doInBackground(String... params) {
            ForumIndexData result = null;
            try {
                String data = TangYuanApp.getInstance().getUrlCache(indexCacheKey);
                if (data != null) {
                    result = new Gson().fromJson(data, new TypeToken<ForumIndexData>() {
                    }.getType());
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
            return result;
        }

        /**
         * A null result with no network shows the no-network view in place of the pager. With a
         * network available nothing happens here, and the pending network load binds the data.
         */
        @Override
        protected void onPostExecute(ForumIndexData result) {
            try {
                // Binding is skipped once the activity has stopped, and once the fragment has
                // left its activity (the null host throws here).
                if(((ActivityStatusInterFace)getActivity()).isActivityStopped()) {
                    return;
                }
            } catch(Exception e) {
                return;
            }
            if (result != null) {
                bindIndexData(result);
            } else {
                if (!TangYuanNetworkService.getInstance().detectNetworkIsAvailable(BaseApp.getApp())) {
                    noNetWorkView.setVisibility(View.VISIBLE);
                    mTabVp.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The empty params array is unused, since doInBackground reads the key from indexCacheKey.
     */
    private void loadCachedIndex() {
        CacheLoadTask cacheTask = new CacheLoadTask();
        cacheTask.execute(new String[0]);
    }

    /**
     * Pages are kept when their count equals the board count plus 2. For example, 5 boards and 7
     * existing pages means only the board list, the index page and the titles are updated, and the
     * existing thread pages stay. Any other count clears the list, rebuilds all pages and the
     * adapter, and posts ForumThreadListMessage.
     */
    private void bindIndexData(final ForumIndexData data) {
        indexData = data;
        List<OfficialBoard> allBoards = data.getOfficialBoards();
        if (pageFragments.size() == (allBoards.size() + 2)) {
            OfficialBoardListFragment boardFragment;
            if (pageFragments.get(0) instanceof OfficialBoardListFragment) {
                boardFragment = (OfficialBoardListFragment) pageFragments.get(0);
                boardFragment.setBoards(allBoards);
            }
            if (pageFragments.get(1) instanceof ForumIndexFragment) {
                ForumIndexFragment indexFragment = (ForumIndexFragment) pageFragments.get(1);
                indexFragment.setIndexData(data);
            }
            updatePageTitles(allBoards);
        } else {
            pageFragments.clear();

            OfficialBoardListFragment boardFragment = new OfficialBoardListFragment();
            boardFragment.setBoards(allBoards);
            pageFragments.add(boardFragment);

            ForumIndexFragment indexFragment = new ForumIndexFragment();
            pageFragments.add(indexFragment);
            indexFragment.setIndexData(data);

            for (int i = 0; i < allBoards.size(); i++) {
                int boardId = allBoards.get(i).getId();
                // Each thread page gets its own pager position and board id; the board at list
                // index 0 sits at position 2.
                BoardThreadsFragment fragment = BoardThreadsFragment.newInstance(i + 2, boardId);
                pageFragments.add(fragment);
            }
            // setupPages hands pageFragments to the new adapter, so it must run after the list is
            // filled.
            setupPages(allBoards);
            EventBus.getDefault().post(new ForumThreadListMessage(allBoards));
        }
    }

    /**
     * Serializes the index to JSON and stores it under indexCacheKey. A failure is printed and
     * otherwise ignored, so a failed write only means no cached copy next time.
     */
    public void saveIndexCache(ForumIndexData indexInfo) {
        try {
            String json = new Gson().toJson(indexInfo, new TypeToken<ForumIndexData>() {
            }.getType());
            TangYuanApp.getInstance().setUrlCache(json, indexCacheKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The fragment itself is the click listener for the header buttons and, later, the popup
     * items, all handled in onClick.
     */
    private void setupTabNavigator() {
        noNetWorkView.setOnRefreshListener(() -> loadIndexData());

        sortButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        mMagicIndicator.setBackgroundColor(getResources().getColor(R.color.white));

        // 创建adapter和设置监听器
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setScrollPivotX(0.5f);
        // pageTitles is still empty here; setupPages later replaces the titles and notifies this
        // adapter.
        indicatorAdapter = new ViewPagerTitleAdapter(mTabVp, pageTitles);
        indicatorAdapter.setTitleTextSize(18);
        commonNavigator.setAdapter(indicatorAdapter);
        mMagicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mMagicIndicator, mTabVp);

        mTabVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Positions 0 and 1 show the normal header. Board positions show the sort button,
            // labelled from that page's filter, and remember the board as the last one viewed. For
            // example, position 3 is the board at list index 1.
            @Override
            public void onPageSelected(int position) {
                if (1 == position || position == 0) {
                    normalHeader.setVisibility(View.VISIBLE);
                    sortButton.setVisibility(View.GONE);
                } else {
                    normalHeader.setVisibility(View.GONE);
                    sortButton.setVisibility(View.VISIBLE);
                    BoardThreadsFragment boardThreadsFragment = (BoardThreadsFragment) pageFragments.get(position);
                    // Filter "all" gets the latest-reply label; any other filter gets the essence
                    // label.
                    if (boardThreadsFragment.getFilter().equals("all")) {
                        sortButton.setText("最新回复");
                    } else {
                        sortButton.setText("只看精华");
                    }
                    AppPrefs.getInstance().setLastViewBoardId(boardThreadsFragment.getBoardId());
                }
                // Must be set before trackBoardViewed, which reads currentTab to find the board
                // id.
                currentTab = position;
                String pageTitle = (String) pagerAdapter.getPageTitle(position);
                UmengAnalytics.onEventWithParam(TangYuanApp.getInstance(),
                        "threadFragment", "board_title", pageTitle);
                trackBoardViewed(pageTitle);
            }
        });
    }

    /**
     * Handles the edit button, the sort button and the two popup items. Every click, handled or
     * not, is then reported to SensorsData.
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.portlet_header_normal_edit_button:
                UmengAnalytics.onEvent(TangYuanApp.getInstance(), "btn_edit_thread");
                // A user who is not logged in gets the login dialog. A logged-in user who cannot
                // comment gets the bind-phone dialog instead of the editor.
                if (AccountManager.getInstance().isLoggedIn()) {
                    if (AccountManager.getInstance().canComment()) {
                        Intent i = new Intent(getActivity(), ThreadEditActivity.class);
                        // On a board tab the editor is preset to that board. For example,
                        // currentTab 4 presets the board at list index 2.
                        if (currentTab > 1 && indexData != null && indexData.getOfficialBoards() != null) {
                            int boardId = indexData.getOfficialBoards().get(currentTab - 2).getId();
                            i.putExtra("DefaultBoardId", boardId);
                            i.putExtra("DefaultBoardName", getCurrentTabName());
                        }
                        trackSortSelected("点击发帖");
                        startActivity(i);
                    } else {
                        UserDialogHelper.showUserBindPhoneDialog(getActivity());
                    }
                } else {
                    CommonDialogs.showLoginDialog(getActivity());
                }
                break;
            // Each popup item closes the popup, relabels the sort button, and applies the filter
            // to the page at the pager's current item.
            case R.id.forum_portlet_sort_item_latest:
                dismissSortPopup();
                sortButton.setText("最新回复");
                // "all" is the value that onPageSelected checks to choose the latest-reply label.
                sortOrder = "all";
                applySortOrder(sortOrder);
                break;
            case R.id.forum_portlet_sort_item_essence:
                dismissSortPopup();
                sortButton.setText("只看精华");
                sortOrder = "essential";
                applySortOrder(sortOrder);
                break;
            case R.id.portlet_header_normal_sort_text:
                showSortPopup();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Does nothing if the popup was never built or is already closed.
     */
    private void dismissSortPopup() {
        if (sortPopup != null && sortPopup.isShowing()) {
            sortPopup.dismiss();
        }
    }

    /**
     * Delegates to the page at the pager's current item. Before any pages exist it returns without
     * doing anything.
     */
    @Override
    public void refresh() {
        if (pageFragments.size() == 0) {
            return;
        }
        int index = mTabVp.getCurrentItem();
        BaseBoardFragment fragment = pageFragments.get(index);
        fragment.refresh();
    }

    /**
     * The id is stored under "BoardId", which loadAdSwitch reads back.
     */
    public static ForumPortletFragment newInstance(int boardId) {
        ForumPortletFragment f = new ForumPortletFragment();
        Bundle data = new Bundle();
        data.putInt("BoardId", boardId);
        f.setArguments(data);
        return f;
    }

    /**
     * Titles are the two fixed names followed by each board's name, and a new adapter is built
     * each time. With boardId 42 matching the board at list index 1, the pager opens on position
     * 3. A positive id with no matching board leaves the selection untouched, while an id ≤ 0
     * opens position 2, the first board.
     */
    public void setupPages(List<OfficialBoard> boards) {
        String[] titles = new String[boards.size() + 2];
        titles[0] = "板块";
        titles[1] = "热帖推荐";
        for (int i = 0; i < boards.size(); i++) {
            titles[i + 2] = boards.get(i).getName();
        }
        pagerAdapter = new ForumPagerAdapter(getChildFragmentManager(), titles, pageFragments);
        mTabVp.setAdapter(pagerAdapter);
        // Arrays.asList gives a fixed-size list backed by titles, which the indicator adapter then
        // shows.
        pageTitles = Arrays.asList(titles);
        indicatorAdapter.setTitles(pageTitles);
        indicatorAdapter.notifyDataSetChanged();
        if (boardId > 0) {
            for (int i = 0; i < boards.size(); i++) {
                if (boardId == boards.get(i).getId()) {
                    currentTab = i + 2;
                    mTabVp.setCurrentItem(currentTab);
                    break;
                }
            }
        } else {
            currentTab = 2;
            mTabVp.setCurrentItem(currentTab);
        }
    }

    /**
     * Builds the same title layout as setupPages but only updates the existing pager adapter; with
     * no adapter yet it does nothing.
     */
    public void updatePageTitles(List<OfficialBoard> boards) {
        String[] titles = new String[boards.size() + 2];
        titles[0] = "板块";
        titles[1] = "热帖推荐";
        for (int i = 0; i < boards.size(); i++) {
            titles[i + 2] = boards.get(i).getName();
        }
        if (pagerAdapter != null) {
            pagerAdapter.setTitles(titles);
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The action string must match the one checked in threadPublishedReceiver.
     */
    private void registerPublishReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ForumThreadPublihsed");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(threadPublishedReceiver, filter);
    }

    /**
     * Paired with registerPublishReceiver; onDestroy calls it so the receiver does not outlive the
     * fragment.
     */
    private void unregisterPublishReceiver() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(threadPublishedReceiver);
    }

    /**
     * When a thread is published, resets the flags of the page at currentTab. If no page exists
     * yet, the resulting IndexOutOfBoundsException is swallowed.
     */
    private BroadcastReceiver threadPublishedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ForumThreadPublihsed".equals(intent.getAction())) {
                try {
                    BaseBoardFragment boardThreadsFragment = pageFragments.get(currentTab);
                    if (boardThreadsFragment != null) {
                        boardThreadsFragment.resetFlags();
                    }
                } catch (IndexOutOfBoundsException ex) {
                }
            }
        }
    };

    /**
     * The popup is built once. Its width is a third of the screen width (1080 px gives 360 px). It
     * is focusable and closes on outside touches, and closing it restores the window alpha to 1.
     * Each open highlights the current sort, dims the window to 0.5 and records a tracking event.
     */
    private void showSortPopup() {
        if (sortPopup == null) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View contentView = inflater.inflate(R.layout.popwin_forum_thread_sort_menu, null);

            latestSortItem = (TextView) contentView.findViewById(R.id.forum_portlet_sort_item_latest);
            essenceSortItem = (TextView) contentView.findViewById(R.id.forum_portlet_sort_item_essence);

            int[] size = DisplayUtil.getScreenSize(getActivity());
            sortPopup = new PopupWindow(contentView, size[0] / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
            sortPopup.setBackgroundDrawable(new BitmapDrawable());
            sortPopup.setOutsideTouchable(true);
            sortPopup.setFocusable(true);
            latestSortItem.setOnClickListener(this);
            essenceSortItem.setOnClickListener(this);

            sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                    lp.alpha = 1.0f;
                    getActivity().getWindow().setAttributes(lp);
                }
            });
        }

        // The highlight is chosen by matching the sort button's text against the latest item's
        // text.
        if (sortButton.getText().toString().equals(latestSortItem.getText().toString())) {
            latestSortItem.setTextColor(Color.parseColor("#FF6505"));
            essenceSortItem.setTextColor(getResources().getColor(R.color.tangyuan_text_black));
        } else {
            latestSortItem.setTextColor(getResources().getColor(R.color.tangyuan_text_black));
            essenceSortItem.setTextColor(Color.parseColor("#FF6505"));
        }

        // Anchored under the sort button and shifted 20 dp to the left.
        sortPopup.showAsDropDown(sortButton, DisplayUtil.dip2px(getActivity(), -20.0f), 0);
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.5f;
        getActivity().getWindow().setAttributes(lp);

        trackSortSelected("切换排序");

    }

    /**
     * Positions 0 and 1 return the fixed titles and board positions return the board's name; any
     * other value returns an empty string.
     */
    private String getCurrentTabName() {
        String result = "";
        if (currentTab == 0) {
            result = "板块";
        } else if (currentTab == 1) {
            result = "热帖推荐";
        } else if (currentTab > 1 && indexData != null && indexData.getOfficialBoards() != null) {
            result = indexData.getOfficialBoards().get(currentTab - 2).getName();
        }
        return result;
    }

    /**
     * The page at the current item is cast to BoardThreadsFragment. This holds because the popup
     * opens only from the sort button, which is shown only on board pages.
     */
    private void applySortOrder(String order) {
        int index = mTabVp.getCurrentItem();
        BoardThreadsFragment boardThreadsFragment = (BoardThreadsFragment) pageFragments.get(index);
        boardThreadsFragment.setFilter(order);
    }

    @Override
    protected void onUserVisibilityChanged(boolean isVisibleToUser) {
        super.onUserVisibilityChanged(isVisibleToUser);
        // Records a SensorsData event each time the fragment becomes visible.
        if(isVisibleToUser){
            SensorsTracker.getInstance().onEventValue("ForumPortletFragment");
        }
    }

    /**
     * 神策  切换排序 点击发帖
     */
    private void trackSortSelected(String clickAction) {
        // Sends "forumBoardClick". The board id is added only on board tabs, and the order only
        // while the sort button is shown.
        try {
            JSONObject paramsJson = new JSONObject();
            if (indexData != null && currentTab > 1) {
                int boardId = indexData.getOfficialBoards().get(currentTab - 2).getId();
                paramsJson.put("forumBoardId", boardId + "");
            }
            paramsJson.put("forumBoardName", getCurrentTabName());
            paramsJson.put("clickAction", clickAction);
            if(sortButton.getVisibility() == View.VISIBLE) {
                paramsJson.put("order", sortButton.getText());
            }
            SensorsTracker.getInstance().trackEvent("forumBoardClick", paramsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 神策  切换贴吧
     */
    private void trackBoardViewed(String actionBarTitle) {
        // Sends "forumBoardView" with the title from the pager adapter. The board id is added only
        // on board tabs.
        try {
            JSONObject paramsJson = new JSONObject();
            if (indexData != null && currentTab > 1) {
                int boardId = indexData.getOfficialBoards().get(currentTab - 2).getId();
                paramsJson.put("forumBoardId", boardId + "");
            }
            paramsJson.put("forumBoardName", actionBarTitle);
            SensorsTracker.getInstance().trackEvent("forumBoardView", paramsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
