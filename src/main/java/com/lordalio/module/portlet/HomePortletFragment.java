/*
 * Shows one home channel as a pull-to-refresh list of modules, keyed by the unique key and title
 * it reads from its arguments. A refresh asks the presenter for the whole portlet, and load-more
 * asks for recommended books at a growing offset. showResult either diffs the first page against
 * the rows already shown or appends the new modules. After a result arrives, ads loaded through
 * ADProxy are spliced into the adapter's list: into the first module's items for a first-page
 * carousel, or as a small ad followed by a big ad on later pages. EventBus messages on the main
 * thread rebind the list or drop an unliked entry, and showPage shares a view pool taken from the
 * parent HomeFragment.
 */
package com.lordalio.module.portlet;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.ad.ADProxyFactory;
import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.ixneren.gluepudding.ad.interfaces.ADListenerAdapter;
import com.ixneren.gluepudding.bean.BaseBean;
import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.DataDiffUtil;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.widget.recyclerview.adapter.BaseViewHolder;
import com.lordalio.R;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseRVFragment;
import com.lordalio.config.AdChannelPicker;
import com.lordalio.config.ReadBottomAdConfig;
import com.lordalio.content.bean.portlet.HomePortletResult;
import com.lordalio.message.user.UserLoginMessage;
import com.lordalio.message.user.UserLogoutMessage;
import com.lordalio.message.user.UserSubscribeTagMessage;
import com.lordalio.module.portlet.adapter.HomePortletAdapter;
import com.lordalio.module.portlet.r.ResultView;
import com.lordalio.module.portlet.home.HomePortletPresenter;
import com.lordalio.toast.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomePortletFragment extends BaseRVFragment<HomePortletPresenter, HomePortletResult.ModuleBean> implements ResultView {

    /**
     * Bound by the generated view binding; the scroll listener shows it whenever the first visible
     * row is not row 0.
     */
    @BindView(R.id.iv_home_portlet_goahead)
    ImageView mIvStrollToTop;
    /**
     * Set in initView to a value from 1 to 4, because a draw of 0 is bumped up to 1.
     */
    private int randomOffset;
    /**
     * Identifies this channel: it is sent with every presenter request, stamped on carousel ad
     * items, and used to pick which fragment acts on a PortletEntry event.
     */
    private String uniqueKey;
    /**
     * Mirrors the button's visibility, and is updated on every scroll callback.
     */
    private boolean showingToTop;
    /**
     * Not owned by this fragment: showPage takes it from the parent HomeFragment, so sibling
     * channel lists reuse the same view holders.
     */
    private RecyclerView.RecycledViewPool recycledViewPool;
    private Random random = new Random();


    /**
     * Called by the presenter when a request ends, and stops the pull-to-refresh spinner.
     */
    @Override
    public void complete() {
        mRecyclerView.setRefreshing(false);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Requests ten items per page, starting at (pageIndex - 1) * 10, and then advances pageIndex.
     * With pageIndex 3 the request starts at offset 20 and pageIndex becomes 4. Without a network
     * a toast is shown and pageIndex stays the same, so the next attempt asks for the same offset.
     */
    @Override
    public void onLoadMore() {
        super.onLoadMore();
        if (NetworkUtil.isNetworkAvailable(context)) {
            presenter.loadRecommendBooks("", (pageIndex - 1) * 10, uniqueKey, title);
            pageIndex++;
        } else {
            ToastUtil.showShortToast(context, "请检查网络是否可用~");
        }
    }

    /**
     * Reloads the whole portlet for this channel; unlike load-more, there is no network check
     * first.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        presenter.loadHomePortlet(uniqueKey, title);
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_portlet_v3;
    }

    /**
     * Any login change forces a full rebind of every row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginChanged(UserLoginMessage e) {
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLogoutChanged(UserLogoutMessage event) {
        adapter.notifyDataSetChanged();
    }

    /**
     * A change to the user's subscribed tags also forces a full rebind.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserSubscribedTags(UserSubscribeTagMessage e) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int position) {

    }

    /**
     * Jumps to the top before reloading, so the new first page is in view when it arrives.
     */
    @Override
    public void refresh() {
        super.refresh();
        scrollToTop();
        onRefresh();
    }

    /**
     * Stops the spinner and clears the base loading flags so that a later refresh or load-more can
     * run.
     */
    @Override
    public void showError(Exception e) {
        resetFlags();
        mRecyclerView.setRefreshing(false);
    }

    /**
     * Every channel fragment receives this event, and only the one whose uniqueKey equals the
     * event's target acts on it. The row is removed from the adapter's data and the removal is
     * announced before the presenter reports the label, so the list updates before the server
     * answers. showStatus hides the dialog afterwards.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unLikeBook(PortletEntry adData) {
        if (adData.target.equals(uniqueKey)) {
            dismissDialog();
            adapter.getRealAllData().remove(adData.position);
            adapter.notifyItemRemoved(adData.position);
            presenter.unlikeBook(adData.label);
        }
    }

    /**
     * Adds an ad image to the carousel, which is the item list of module 0. The list reference is
     * captured when the request starts, so the ad goes into whichever list module 0 held at that
     * moment.
     */
    private void loadCarouselAd() {
        if (ReadBottomAdConfig.isAdEnabled()) {
            if (adapter.getRealAllData() != null && adapter.getRealAllData().size() > 0) {
              final   List<HomePortletResult.BookInfo> carouselItems = adapter.getRealAllData().get(0).data;
                String channel = AdChannelPicker.pickChannel("location_home_carousel_second");
                final ADProxy adProxy = ADProxyFactory.create("location_home_carousel_second", channel, AdChannelPicker.getChannelExtra("location_home_carousel_second", channel), AdChannelPicker.getChannelOrder("location_home_carousel_second", channel));
                // The ad is attached to the host activity's decor view, which requires context to
                // be an Activity.
                adProxy.setParentView((ViewGroup) ((Activity) context).getWindow().getDecorView());
                adProxy.setListener(new ADListenerAdapter() {
                    @Override
                    public void onADLoaded(ADData adData) {
                        super.onADLoaded(adData);
                        // The ad can load after the fragment has been detached.
                        if (!isAdded()) {  //界面未添加时不处理，防止崩溃
                            return;
                        }

                        HomePortletResult.BookInfo bookInfo = new HomePortletResult.BookInfo();
                        bookInfo.channelKey = uniqueKey;
                        bookInfo.moduleName = "ad_banner";
                        bookInfo.setAd(true);
                        // The logo drawable is looked up by its name; getIdentifier returns 0 when
                        // no drawable has that name.
                        int adInt = context.getResources().getIdentifier(adProxy.getParamers().ad_logo, "drawable", context.getPackageName());
                        bookInfo.adResId = adInt;
                        bookInfo.setImage(adData.getImage());
                        bookInfo.adHashCode = adProxy.hashCode();  //此处存的是广告的HashCode
                        // The ad becomes the second carousel slide when the carousel has items
                        // (for example slides A, B, C become A, ad, B, C), and the only slide when
                        // it is empty.
                        carouselItems.add(carouselItems.size() <= 0 ? 0 : 1, bookInfo);

                        ((HomePortletAdapter) adapter).cacheAdProxy(adProxy); //缓存该广告对象

                        // Row 0 is rebound only after a short delay, so the carousel row refreshes
                        // to show the inserted slide.
                        mRecyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyItemChanged(0);
                            }
                        }, 200);
                    }


                    @Override
                    public void onAdClick() {
                        super.onAdClick();
                    }
                });
                // Loading is asynchronous; the list changes only inside onADLoaded.
                adProxy.loadAD(context, BaseApp.getApp());
            }
        }
    }


    /**
     * Jumps without animation.
     */
    private void scrollToTop() {
        mRecyclerView.getRecyclerView().scrollToPosition(0);
    }

    /**
     * Builds the adapter and list here, so every method that touches adapter depends on this
     * having run first. The adapter is given this channel's key and title.
     */
    @Override
    public void loadAdSwitch() {
        initRecyclerView(HomePortletAdapter.class, true, true, false);
        ((HomePortletAdapter) adapter).setChannel(uniqueKey, title);
        // Keeps up to 500 off-screen rows attached instead of recycling them, trading memory for
        // smoother scrolling back.
        mRecyclerView.getRecyclerView().setItemViewCacheSize(500);
        mRecyclerView.getRecyclerView().setDrawingCacheEnabled(true);
        mRecyclerView.getRecyclerView().setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        ClickUtil.setViewClickListener(mIvStrollToTop, view -> {
            scrollToTop();
        });

        // The cast assumes initRecyclerView installed a LinearLayoutManager.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getRecyclerView().getLayoutManager();
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                if (firstVisibleItem != 0) {
                    mIvStrollToTop.setVisibility(View.VISIBLE);
                    showingToTop = true;
                } else {
                    mIvStrollToTop.setVisibility(View.GONE);
                    showingToTop = false;
                }
            }
        });
    }

    /**
     * Reached when the unlike request reports back; it only closes the dialog opened for the
     * unlike.
     */
    @Override
    public void showStatus(BaseBean unlikeBookResult) {
        hideDialog();
    }

    /**
     * The arguments come from newInstance; when they are missing, uniqueKey stays null.
     */
    @Override
    public void initView() {
        if (getArguments() != null) {
            uniqueKey = getArguments().getString("unique_key");
            title = getArguments().getString("title");
        }
        randomOffset = random.nextInt(5);
        if (randomOffset == 0) {
            randomOffset = 1;
        }
    }

    public String getUniqueKey() {
        return uniqueKey;
    }


    /**
     * The key and title go into the arguments Bundle, which the framework keeps when it recreates
     * the fragment, and initView reads them back.
     */
    public static HomePortletFragment newInstance(String uniqueKey, String title) {
        HomePortletFragment fragment = new HomePortletFragment();
        Bundle bundle = new Bundle();
        bundle.putString("unique_key", uniqueKey);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void inject(AppComponent appComponent) {
        appComponent.inject(this);
    }

    /**
     * 加载小广告
     */
    private void loadRecommendAd(final int moduleSize, final int recommendSize) {
        // Inserts a small ad module at index moduleSize + 1, counted in modules shown before this
        // page arrived. The index is stored as text in the proxy's extra info and read back when
        // the ad loads. Only when this insert succeeds is the big ad requested.
        if (ReadBottomAdConfig.isAdEnabled()) {
            if (activity == null) {
                return;
            }
            final ADProxy adProxy;
            String channel = AdChannelPicker.pickChannel("location_homepage_recommend_book");
            adProxy = ADProxyFactory.create("location_homepage_recommend_book", channel, AdChannelPicker.getChannelExtra("location_homepage_recommend_book", channel), AdChannelPicker.getChannelOrder("location_homepage_recommend_book", channel));
            Map<String, String> map = new HashMap<>();
            map.put("index", "" + (moduleSize + 1));
            adProxy.getParamers().extrInfo = map;
            adProxy.setParentView((ViewGroup) (activity.getWindow().getDecorView()));
            adProxy.setListener(new ADListenerAdapter() {
                @Override
                public void onADLoaded(ADData adData) {
                    if (!isAdded()) {  //界面未添加时不处理，防止崩溃
                        return;
                    }
                    // The index is parsed back from the string stored before loading.
                    final int position = Integer.parseInt(adProxy.getParamers().extrInfo.get("index"));

                    int positions = position;
                    // An index past the end is clamped to the last row. For example, index 21 with
                    // 15 rows becomes 14, and an empty list gives 0.
                    if (position >= adapter.getRealAllData().size()) {
                        positions = adapter.getRealAllData().size() - 1;
                        if (positions < 0) {
                            positions = 0;
                        }
                    }
                    HomePortletResult.ModuleBean homePageChannelInfo = new HomePortletResult.ModuleBean();
                    HomePortletResult.BookInfo bookInfo = new HomePortletResult.BookInfo();
                    bookInfo.moduleName = "ad_common_image";
                    bookInfo.setAd(true);
                    bookInfo.setImage(adData.getImage());
                    bookInfo.summary = adData.getDesc();  //广告描述
                    bookInfo.name = adData.getTitle();  //广告标题
                    bookInfo.authorName = "广告";
                    bookInfo.adHashCode = adProxy.hashCode();  //此处存的是广告的HashCode
                    homePageChannelInfo.itemModuleType = "ad_common_image";
                    homePageChannelInfo.data.add(bookInfo);

                    // With an empty list the size check fails and the ad is dropped without being
                    // cached.
                    if (adapter.getRealAllData() != null && adapter.getRealAllData().size() > positions) {
                        adapter.getRealAllData().add(positions, homePageChannelInfo);  //向集合适当的位置添加广告
                        String logMessage = "111111  onADLoaded" + "  " + positions;
                        adapter.notifyItemInserted(positions);
                        ((HomePortletAdapter) adapter).cacheAdProxy(adProxy); //缓存该广告对象
                        // The big ad is chained after the small one, so it is placed against a
                        // list that already holds the small ad.
                        if (recommendSize > 0) {
                            loadBigAd(moduleSize);  //加载大图广告
                        }
                    }
                    super.onADLoaded(adData);
                }


                // A dismissed ad triggers a full rebind so its row can redraw.
                @Override
                public void onAdDismiss() {
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onAdFailed(String msg) {
                    super.onAdFailed(msg);
                    String logMessage = "111111  onAdFailed" + msg;
                }
            });
            // Loading uses the activity field, not context, and returns at once if the activity is
            // gone.
            adProxy.loadAD(activity, BaseApp.getApp());
        }
    }


    /**
     * moduleSize is taken before any new data is added, so ads placed from it are counted against
     * the rows that were there before this page.
     */
    @Override
    public void showResult(HomePortletResult result) {
        mRecyclerView.setRefreshing(false);
        final int moduleSize = adapter.getCount(); //记录模块的数量
        // A first page replacing existing rows is diffed so unchanged modules keep their views;
        // every other case appends.
        if (adapter.getCount() > 0 && pageIndex == 1 && result.data != null && result.data.size() > 0) {
            DataDiffUtil.diffResult(adapter, result.data, new DataDiffUtil.ItemSameCallBack<HomePortletResult.ModuleBean>() {
                @Override
                public boolean isItemSame(HomePortletResult.ModuleBean oldItem, HomePortletResult.ModuleBean newItem) {
                    // Modules count as the same entry when both have the same non-empty
                    // module_type.
                    return oldItem != null && newItem != null && !TextUtils.isEmpty(oldItem.module_type) && !TextUtils.isEmpty(newItem.module_type) && oldItem.module_type.equals(newItem.module_type);
                }

                @Override
                public boolean isContentSame(HomePortletResult.ModuleBean oldItem, HomePortletResult.ModuleBean newItem) {
                    // Contents match only when both modules hold the same number of items and each
                    // pair, compared position by position, has equal non-empty ids; any null or
                    // empty id makes the contents differ.
                    if (oldItem.data.size() == newItem.data.size()) {
                        boolean result = false;
                        for (int j = 0; j < oldItem.data.size(); j++) {
                            if (newItem.data.get(j) != null && oldItem.data.get(j) != null && !TextUtils.isEmpty(oldItem.data.get(j).id) && !TextUtils.isEmpty(newItem.data.get(j).id) && oldItem.data.get(j).id.equals(newItem.data.get(j).id)) {
                                result = true;
                            } else {
                                result = false;
                                break;
                            }
                        }
                        return result;
                    }
                    return false;
                }

            });
        } else {
            // The append is posted, so it runs on a later main-thread pass rather than in the
            // middle of this call.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.addAll(result.data);
                }
            });
        }
        //第一页且首个模块为轮播图时,加载轮播图中的广告
        if (pageIndex == 1 && result != null && result.data != null && result.data.size() > 0 &&
                result.data.get(0) != null && result.data.get(0).itemModuleType != null && result.data.get(0).itemModuleType.equals("carousel")) {
            // The carousel ad is requested after two seconds. If the list is in the middle of a
            // layout pass at that moment, the ad is skipped and not retried.
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!mRecyclerView.getRecyclerView().isComputingLayout()) {
                        if (activity == null || !isAdded()) {  //界面未添加时不请求广告，防止崩溃
                            return;
                        }
                        loadCarouselAd();
                    }
                }
            }, 2000);
        } else if (pageIndex > 1 && result != null && result.data != null && result.data.size() > 0) {
            loadRecommendAd(moduleSize, result.data.size());  //加载小广告
        }
    }

    /**
     * 加载大图广告
     */
    private void loadBigAd(final int moduleSize) {
        // Uses the same flow as loadRecommendAd, with a target index of moduleSize + 7 and the
        // same clamping. For example, with moduleSize 20 the target is 27, and with only 25 rows
        // it is clamped to 24.
        if (ReadBottomAdConfig.isAdEnabled()) {
            if (activity == null) {
                return;
            }
            final ADProxy adProxy;
            String channel = AdChannelPicker.pickChannel("location_homepage_big_ad");
            adProxy = ADProxyFactory.create("location_homepage_big_ad", channel, AdChannelPicker.getChannelExtra("location_homepage_big_ad", channel), AdChannelPicker.getChannelOrder("location_homepage_big_ad", channel));
            Map<String, String> map = new HashMap<>();
            map.put("index", "" + (moduleSize + 7));
            adProxy.getParamers().extrInfo = map;
            adProxy.setParentView((ViewGroup) activity.getWindow().getDecorView());
            adProxy.setListener(new ADListenerAdapter() {
                @Override
                public void onADLoaded(ADData adData) {
                    if (!isAdded()) {  //界面未添加时不处理，防止崩溃
                        return;
                    }
                    final int position = Integer.parseInt(adProxy.getParamers().extrInfo.get("index"));

                    int positions = position;
                    if (position >= adapter.getRealAllData().size()) {
                        positions = adapter.getRealAllData().size() - 1;
                        if (positions < 0) {
                            positions = 0;
                        }
                    }
                    HomePortletResult.ModuleBean homePageChannelInfo = new HomePortletResult.ModuleBean();
                    HomePortletResult.BookInfo bookInfo = new HomePortletResult.BookInfo();
                    bookInfo.moduleName = "ad_big_image";
                    bookInfo.setAd(true);
                    bookInfo.setImage(adData.getImage());
                    bookInfo.summary = adData.getDesc();  //广告描述
                    bookInfo.name = adData.getTitle();  //广告标题
                    bookInfo.authorName = "广告";
                    bookInfo.adHashCode = adProxy.hashCode();  //此处存的是广告的HashCode
                    homePageChannelInfo.itemModuleType = "ad_big_image";
                    homePageChannelInfo.data.add(bookInfo);
                    if (adapter.getRealAllData() != null && adapter.getRealAllData().size() > positions) {
                        adapter.getRealAllData().add(positions, homePageChannelInfo);  //向集合适当的位置添加广告
                        String logMessage = "111111  onADLoaded 大图" + "  " + positions;
                        adapter.notifyItemInserted(positions);
                        ((HomePortletAdapter) adapter).cacheAdProxy(adProxy); //缓存该广告对象
                    }
                    super.onADLoaded(adData);
                }


                @Override
                public void onAdDismiss() {
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onAdFailed(String msg) {
                    super.onAdFailed(msg);
                    String logMessage = "111111  onAdFailed" + msg;
                }
            });
            adProxy.loadAD(activity, BaseApp.getApp());
        }
    }


    /**
     * leftPage is used as the view type to pre-create. When the shared pool holds fewer than
     * recycleSize holders of that type, recycleSize new holders are created, not just the
     * shortfall. The shared pool is then installed on this list.
     */
    @Override
    public void showPage(String index, int leftPage, int recycleSize) {
        final Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof HomeFragment) {
            recycledViewPool = ((HomeFragment) parentFragment).getRecycledViewPool();  //拿到缓存

            if (recycledViewPool != null && recycledViewPool.getRecycledViewCount(leftPage) < recycleSize) {  //预先缓存viewHolder
                prefetchViews(leftPage, recycleSize);
            }
            mRecyclerView.getRecyclerView().setRecycledViewPool(recycledViewPool);
        }
    }

    /**
     * Loads lazily: the first time the page becomes visible with no rows, it refreshes.
     */
    @Override
    protected void onUserVisibilityChanged(boolean isVisibleToUser) {
        super.onUserVisibilityChanged(isVisibleToUser);
        if (isVisibleToUser && adapter.getCount() == 0) {  //拿到这个fragment展示的时候手动加载刷新
            onRefresh();
        }
    }


    /**
     * RecyclerView 使用预加载数据
     *
     * @param viewType   预加载 ViewHolder 的 viewType
     * @param numViewsToLoad 需要缓存的数据
     */
    public void prefetchViews(int viewType, int numViewsToLoad) {
        // Holders are created through the adapter but not bound. They are kept only when a pool
        // exists, so with a null pool they are thrown away.
        for (int i = 0; i < numViewsToLoad; i++) {
            BaseViewHolder holder = adapter.createViewHolder(mRecyclerView.getRecyclerView(), viewType);
            if (recycledViewPool != null && holder != null) {
                recycledViewPool.putRecycledView(holder);
            }
        }
    }
}
