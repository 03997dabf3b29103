/*
 * Drives the bookshelf screen: a cover carousel of recently read books, summary rows for
 * favorites, updated books, recent reads and offline downloads, and one ad slot that is either
 * native or banner. Setup runs from loadAdSwitch, which offsets the root below the status bar,
 * binds views in initViews (which also starts the first ad load) and then wires clicks. onResume
 * reloads the carousel through RecomBooksTask and the badges and counts from the local database.
 * For a logged-in user it also syncs favorite ids through FavoriteSyncTask, which reruns
 * refreshCounts once the new count is stored. The adProxy and adShowing fields are shared by
 * loadAd, its listener, onHiddenChanged and the native ad click.
 */
package com.lordalio.module.bookshlef;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.ad.ADProxyFactory;
import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.ixneren.gluepudding.ad.interfaces.ADListenerAdapter;
import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.bar.ImmersionBar;
import com.lordalio.R;
import com.lordalio.config.AdChannelPicker;
import com.lordalio.config.ReadBottomAdConfig;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseFragment2;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.net.request.FavoriteRequest;
import com.lordalio.content.session.AccountManager;
import com.lordalio.helper.LibActionHelper;
import com.lordalio.helper.StringHelper;
import com.lordalio.helper.analytics.SensorsTracker;
import com.lordalio.module.bookshlef.adapter.CoverFlowAdapter;
import com.lordalio.module.portlet.HomeActivity;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.umeng.UmengAnalytics;
import com.lordalio.verdor.coverflow.FancyCoverFlow;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class BookShelfFragment extends BaseFragment2 {

    private ImageView adLogo;
    private View searchView;
    private TextView emptyHint;
    private FancyCoverFlow coverFlow;
    private TextView favoritesText;
    private TextView updatingText;
    private TextView unreadBadge;
    private TextView recentText;
    private TextView offlineText;
    private TextView offlineBadge;
    private CoverFlowAdapter coverAdapter;

    // 广告
    private ViewGroup bannerContainer;
    private ViewGroup nativeAdContainer;
    private ImageView adIcon;
    private TextView adTitle;

    /**
     * The proxy from the latest loadAd call; onClick reports native ad clicks to whichever proxy
     * is current.
     */
    private ADProxy adProxy;
    /**
     * Set true after each load request and cleared when a native ad loads, is dismissed or fails;
     * onHiddenChanged reloads only while it is false, which keeps a pending load from being
     * doubled.
     */
    private boolean adShowing;


    /**
     * Builds a new proxy on every call and drops the old reference. The listener ignores loads from
     * a proxy that has since been replaced, so it only works with the latest proxy's parameters.
     */
    private void loadAd() {
        if (adProxy != null) {
            adProxy = null;
        }
        // Channel, extra settings and order are all looked up for the same "location_book_shelf"
        // slot, so the proxy is configured per picked channel.
        String channel = AdChannelPicker.pickChannel("location_book_shelf");
        adProxy = ADProxyFactory.create("location_book_shelf", channel, AdChannelPicker.getChannelExtra("location_book_shelf", channel), AdChannelPicker.getChannelOrder("location_book_shelf", channel));
        final ADProxy proxy = adProxy;
        adProxy.setParentView((ViewGroup) getActivity().getWindow().getDecorView());
        adProxy.setListener(new ADListenerAdapter() {
            @Override
            public void onADLoaded(ADData data) {
                super.onADLoaded(data);
                // The callback can arrive after the fragment is detached. getResources() and
                // getActivity() below need a host. A load from a replaced proxy is dropped.
                if (!isAdded() || proxy != adProxy) {
                    return;
                }
                // The proxy's configured type picks the rendering path: "TYPE_NATIVE" fills the
                // icon and title container, "TYPE_BANNER" inserts the SDK view, and any other type
                // shows nothing.
                if (TextUtils.equals(adProxy.getParamers().type, "TYPE_NATIVE")) {
                    // The title label is replaced only when both title and description are
                    // non-empty; they are joined by a newline and styled with the same colors and
                    // sizes 15 and 11 used by every row on this screen.
                    if (!StringUtil.isEmpty(data.getTitle()) && !StringUtil.isEmpty(data.getDesc())) {
                        SpannableString spannableString = StringHelper.buildTitleSpanSized(data.getTitle() + "\n" + data.getDesc(),"#333333", "#999999", 15, 11);
                        adTitle.setText(spannableString);
                    }
                    // The icon is preferred and the large image is the fallback; the container is
                    // shown and the exposure reported only when one of them exists, so an ad with
                    // neither leaves the container as it was.
                    if (!TextUtils.isEmpty(data.getIcon())) {
                        ImageLoadUtil.displayCircleImage(adIcon,data.getIcon(), R.drawable.icon_default_all_shape_oval);
                        nativeAdContainer.setVisibility(View.VISIBLE);
                        adProxy.onExposured(nativeAdContainer);
                        adProxy.bindADView(nativeAdContainer);
                    } else if(!TextUtils.isEmpty(data.getImage())) {
                        ImageLoadUtil.displayCircleImage(adIcon,data.getImage(), R.drawable.icon_default_all_shape_oval);
                        nativeAdContainer.setVisibility(View.VISIBLE);
                        adProxy.onExposured(nativeAdContainer);
                        adProxy.bindADView(nativeAdContainer);
                    }

                    // Resolves the ad_logo name from the proxy parameters to a drawable id in this
                    // app's package at runtime; getIdentifier yields 0 when no drawable has that
                    // name.
                    int logo = getResources().getIdentifier(adProxy.getParamers().ad_logo, "drawable",
                            getActivity().getPackageName());
                    adLogo.setImageResource(logo);
                    adShowing = false;
                } else if (TextUtils.equals(adProxy.getParamers().type, "TYPE_BANNER")) {
                    // The old banner is removed before the new view is added so only one banner
                    // stays in the container; a null view leaves the current banner in place.
                    if (data.getView() != null) {
                        bannerContainer.removeAllViews();
                        bannerContainer.addView(data.getView());
                    }

                }
            }

            @Override
            public void onAdDismiss() {
                // Clearing the flag lets the next onHiddenChanged show load a fresh ad.
                adShowing = false;
            }

            @Override
            public void onAdFailed(String msg) {
                adShowing = false;
            }
        });
        // The proxy and listener are built either way; only the network load depends on the config
        // switch.
        if (ReadBottomAdConfig.isAdEnabled()) {
            adProxy.loadAD(getActivity(), BaseApp.getApp());
        }
        // Set even when the load was skipped, so onHiddenChanged will not retry until a callback
        // clears the flag.
        adShowing = true;
    }

    /**
     * 绑定事件
     */
    private void bindClickListeners() {
        // Each of these views is dispatched by id in onClick below.
        searchView.setOnClickListener(this);
        emptyHint.setOnClickListener(this);
        favoritesText.setOnClickListener(this);
        updatingText.setOnClickListener(this);
        recentText.setOnClickListener(this);
        offlineText.setOnClickListener(this);
        nativeAdContainer.setOnClickListener(this);

        coverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ReadBook item = (ReadBook) parent.getAdapter().getItem(position);
                // Placeholder books added by loadRecomBooks have a null id; a tap on one is only
                // tracked and opens nothing.
                if (item.getId() == null) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }

                //友盟统计开始阅读书
                UmengAnalytics.startReadBook(getActivity(), "bookshelf_coverflow", item);
                SensorsTracker.getInstance().trackEventWithBean("bookShelfCarouselClick", item);

                // The reader receives the book id under the "BookId" extra.
                Intent intent = new Intent(getActivity(), ReadMainActivity.class);
                intent.putExtra("BookId", item.getId());
                startActivity(intent);
                // The click is tracked on both exits of this method.
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    /**
     * Shows the count from updateunreadcount on the unread badge for a logged-in user; the badge
     * is hidden when that count is zero or no one is logged in.
     */
    public void resetFlags() {
        if (AccountManager.getInstance().isLoggedIn()) {
            int unreadCount = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().updateunreadcount();
            if (unreadCount > 0) {
                unreadBadge.setText(unreadCount + "");
                unreadBadge.setVisibility(View.VISIBLE);
            } else {
                unreadBadge.setVisibility(View.GONE);
            }
        } else {
            unreadBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Needs getView() to be non-null, so it can run only once the fragment's view exists; all view
     * fields used elsewhere in this class are assigned here.
     */
    public void initViews() {
        View rootView = getView();
        ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
        searchView = rootView.findViewById(R.id.fragment_book_shelf_title_search_btn);
        emptyHint = (TextView) rootView.findViewById(R.id.fragment_book_shelf_cover_empty_hint_text);
        coverFlow = (FancyCoverFlow) rootView.findViewById(R.id.fragment_book_shelf_cover_flow);
        coverFlow.setSpacing(-20);
        coverAdapter = new CoverFlowAdapter(getActivity());
        coverFlow.setAdapter(coverAdapter);
        favoritesText = (TextView) rootView.findViewById(R.id.fragment_book_shelf_favorites);
        updatingText = (TextView) rootView.findViewById(R.id.fragment_book_shelf_updating);
        unreadBadge = (TextView) rootView.findViewById(R.id.fragment_book_shelf_unreadCount);
        recentText = (TextView) rootView.findViewById(R.id.fragment_book_shelf_recent);
        offlineText = (TextView) rootView.findViewById(R.id.fragment_book_shelf_offline);
        offlineBadge = (TextView) rootView.findViewById(R.id.fragment_book_shelf_offline_badge);
        bannerContainer = rootView.findViewById(R.id.ll_ad_banner);
        nativeAdContainer = rootView.findViewById(R.id.ad_native_container);
        adIcon = rootView.findViewById(R.id.iv_ad_icon);
        adTitle = rootView.findViewById(R.id.tv_ad_title);
        adLogo = rootView.findViewById(R.id.iv_ad_logo);


        // The first ad load starts as soon as the ad views are bound.
        loadAd();
    }


    public void notifyCoverChanged() {
        coverAdapter.notifyDataSetChanged();
    }

    public void refreshCounts() {
        // A string form of the user id serves as the key for the per-user prefs read below.
        String userId = "" + AccountManager.getInstance().getUserId();
        String favoriteCount = "0";
        // A logged-out user always gets a count of "0", so the favorites row shows the login
        // prompt chosen below.
        if (AccountManager.getInstance().isLoggedIn()) {
            favoriteCount = "" + AppPrefs.getInstance().getUserFaveCountId(userId);
        }
        String unfinishedCount = "" + DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getRecomReadCount();
        String loadedCount = "" + DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getLoadedCount();
        String noMoreText = "登录后，可以将喜欢的作品收藏在这里";
        if (AccountManager.getInstance().isLoggedIn()) {
            noMoreText = "暂未收藏任何作品";
        }

        // For example a stored count of 5 gives "全部收藏\n共5本作品", while 0 gives the header plus the
        // empty-state line picked above.
        String favoriteText = Integer.parseInt(favoriteCount) == 0 ? "全部收藏\n" + noMoreText
                : "全部收藏\n共" + favoriteCount + "本作品";
        SpannableString spannableString = StringHelper.buildTitleSpanSized(favoriteText,"#333333", "#999999", 15, 11);
        favoritesText.setText(spannableString);
        // refreshUpdatingText also calls resetFlags, so the unread badge is refreshed along with
        // the counts.
        refreshUpdatingText();

        String recentText = Integer.parseInt(unfinishedCount) == 0 ? "最近阅读\n暂未阅读任何作品"
                : "最近阅读\n共" + unfinishedCount + "本";
        spannableString = StringHelper.buildTitleSpanSized(recentText,"#333333", "#999999", 15, 11);
        this.recentText.setText(spannableString);

        String offlineText = Integer.parseInt(loadedCount) == 0 ? "已离线作品\n暂未下载任何作品"
                : "已离线作品\n共" + loadedCount + "本";

        // With nothing downloaded the badge is hidden; otherwise it is shown only while the
        // per-user isSaveLoadUid flag is set, which a tap on the offline row clears.
        if (Integer.parseInt(loadedCount) == 0) {
            this.offlineBadge.setVisibility(View.GONE);
        } else if (userId != null) {
            boolean isSaveLoadUid = AppPrefs.getInstance().isSaveLoadUid(userId);
            if (isSaveLoadUid) {
                this.offlineBadge.setVisibility(View.VISIBLE);
            } else {
                this.offlineBadge.setVisibility(View.GONE);
            }
        }

        spannableString = StringHelper.buildTitleSpanSized(offlineText,"#333333", "#999999", 15, 11);
        this.offlineText.setText(spannableString);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_book_shelf_title_search_btn:
                SensorsTracker.getInstance().onEventValue("bookShelfSearchClick");

                // Search, favorites and updating pass their navigation as a callback to
                // LibActionHelper.startAction, whereas recent and offline open their screens
                // directly.
                LibActionHelper.startAction(context, new com.toptechs.libaction.a.a_2() {
                    @Override
                    public void call() {
                        getActivity().startActivity(new Intent(getActivity(), BookshelfSearchActivity.class));
                    }
                });
                break;
            case R.id.fragment_book_shelf_cover_empty_hint_text:
                ((HomeActivity) getActivity()).selectTab(0);
                break;
            case R.id.fragment_book_shelf_favorites:
                LibActionHelper.startAction(context, new com.toptechs.libaction.a.a_2() {
                    @Override
                    public void call() {
                        startActivity(new Intent(getActivity(), UserFavoritedBooksActivity.class));
                    }
                });

                break;
            case R.id.fragment_book_shelf_updating:
                LibActionHelper.startAction(context, new com.toptechs.libaction.a.a_2() {
                    @Override
                    public void call() {
                        startActivity(new Intent(getActivity(), FavoritedUpadtingBooksActivity.class));
                    }
                });

                break;
            case R.id.fragment_book_shelf_recent:
                startActivity(new Intent(getActivity(), RecentReadBooksActivity.class));
                break;
            case R.id.fragment_book_shelf_offline:
                startActivity(new Intent(getActivity(), OfflinedBooksActivity.class));
                // Opening the offline list clears the user's flag and hides the badge at once, so
                // later refreshCounts calls keep it hidden until the flag is set again.
                String userId = "" + AccountManager.getInstance().getUserId();
                AppPrefs.getInstance().setSaveLoadUid(userId, false);
                if (this.offlineBadge.getVisibility() == View.VISIBLE) {
                    this.offlineBadge.setVisibility(View.GONE);
                }
                break;
            case R.id.ad_native_container:
                // The click is reported to the current proxy for the native container it was bound
                // to.
                adProxy.onClicked(nativeAdContainer);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // A fresh ad is requested each time the fragment is shown again, unless an earlier request
        // has not yet reported back.
        if (!hidden && !adShowing) {
            loadAd();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter exists only after initViews, so the carousel reload is skipped until then.
        if (coverAdapter != null) {
            new RecomBooksTask().execute("");
        }
        resetFlags();
        refreshCounts();
        // Favorite ids are synced only for a logged-in user; a successful sync refreshes the
        // counts a second time.
        if (AccountManager.getInstance().isLoggedIn()) {
            new FavoriteSyncTask().execute();
        }
    }

    /**
     * The app config changed: the ad is loaded again under the new settings.
     */
    public void refreshConfig() {
        loadAd();
    }

    /**
     * 显示最近有更新的未读作品
     */
    public void refreshUpdatingText() {
        // Names the first book from getUpdateBookListUnRead, for example "X" gives "有更新\n最近更新《X》";
        // when logged out, or when the list is null or empty, the label is just "有更新".
        String updateText = "有更新";
        String updatingText = null;
        if (AccountManager.getInstance().isLoggedIn()) {
            List<ReadBook> list = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getUpdateBookListUnRead();
            if (list != null && list.size() != 0) {
                ReadBook updateBook = list.get(0);
                String bookName = updateBook.getName();
                updatingText = bookName;
            }
        }
        if (updatingText == null) {
            updateText = "有更新";
        } else {
            updateText = "有更新\n" + "最近更新《" + updatingText + "》";
        }
        SpannableString spannableString = StringHelper.buildTitleSpanSized(updateText,"#333333", "#999999", 15, 11);
        this.updatingText.setText(spannableString);
        // Keeps the unread badge consistent with the label just set.
        resetFlags();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_book_shelf;
    }

    @Override
    public void initView() {

    }

    public void initData() {

    }

    /**
     * Acts as this fragment's setup entry point; initViews must precede bindClickListeners,
     * because the listeners are attached to the fields initViews assigns.
     */
    @Override
    public void loadAdSwitch() {
        int statusBarHeight = ImmersionBar.getStatusBarHeight(getActivity());
        // The cast needs the root's layout params to be MarginLayoutParams; the top margin equals
        // the status bar height.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
        params.setMargins(0,statusBarHeight,0,0);

        initViews();
        bindClickListeners();
        setSearchHead(context);
    }

    @Override
    protected void inject(AppComponent appComponent) {

    }

    public void setSearchHead(Context context) {
    }

    /**
     * Always returns a non-null list; for example 1 result gets 2 placeholders with null ids for a
     * total of 3, 0 results stay empty so the empty hint shows, and 3 or more are returned
     * unchanged.
     */
    private List<ReadBook> loadRecomBooks(int wanzhuangCount) {
        List<ReadBook> results = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getRecomReadList(wanzhuangCount);
        if (results == null) {
            results = new ArrayList<ReadBook>();
        }

        //这里假如查询出的数据不够3个，则补足为3个影响封面显示效果
        int resultSize = results.size();
        if (resultSize > 0) {
            if (resultSize < 3) {
                for (int t = 0; t < (3 - resultSize); t++) {
                    ReadBook book = new ReadBook();
                    book.setId(null);
                    results.add(book);
                }
            }
        }
        return results;
    }

    /**
     * The database query runs on a background thread; the adapter and carousel are updated in
     * onPostExecute on the main thread.
     */
    class RecomBooksTask extends AsyncTask<String, Integer, List<ReadBook>> {

        @Override
        protected List<ReadBook> doInBackground(String... params) {
            // The recent-read query is run with a fixed argument of 7.
            return loadRecomBooks(7);
        }

        @Override
        protected void onPostExecute(List<ReadBook> result) {
            coverAdapter.setBooks(result);
            // Moves the carousel to the position the adapter reports as getRealCount, after the
            // new books are set.
            coverFlow.setSelection(coverAdapter.getRealCount());
            // The empty hint appears only when the adapter reports no items, which loadRecomBooks
            // produces only for an empty query result.
            emptyHint.setVisibility(coverAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Fetches the favorite book ids off the main thread, passes them to clearFavBook and stores
     * their count as the user's favorite count; it returns true only when a non-null list came
     * back.
     */
    public class FavoriteSyncTask extends AsyncTask<String, Integer, Boolean> {
        protected Boolean doInBackground(String... params) {
            boolean result = false;

            try {
                List<String> list = FavoriteRequest.getInstance().getFavoriteBookIds();
                if (list != null) {
                    // The list is copied into an array because clearFavBook takes the ids as a
                    // String array.
                    String[] ids = new String[list.size()];
                    list.toArray(ids);
                    DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().clearFavBook(ids);
                    result = true;

                    int count = (list == null) ? 0 : list.size();
                    String userId = "" + AccountManager.getInstance().getUserId();
                    AppPrefs.getInstance().setUserFaveCountId(userId, count);
                }
            } catch (ErrorMsgException e) {
                e.getErrorMsg();
            }
            return result;
        }

        protected void onPostExecute(Boolean result) {
            // refreshCounts then reads the count just stored for this user.
            if (result) {
                refreshCounts();
            }
        }

    }
}
