/*
 * Shows a paged list of books for one tag or category, filtered by three choices: finished state,
 * word count and sort order. A choice made in either of two copies of the filter menu (the sticky
 * one pinned over the list, or the header row inside the list) updates the other copy and posts a
 * BookClassificationEvent. searchBooks turns that event into request values for the presenter.
 * Results return through showBookClassification, which clears the list on page 0, appends books
 * and may request an ad row. The scroll listener tracks a running offset that decides which menu
 * state is shown.
 */
package com.lordalio.module.discover.category;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.ad.ADProxyFactory;
import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.ixneren.gluepudding.ad.interfaces.ADListenerAdapter;
import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.widget.recyclerview.adapter.RecyclerArrayAdapter;
import com.lordalio.R;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseRvActivity;
import com.lordalio.config.AdChannelPicker;
import com.lordalio.config.ReadBottomAdConfig;
import com.lordalio.content.bean.book.BookClassificationResult;
import com.lordalio.content.bean.portlet.HomePortletResult;
import com.lordalio.message.search.BookClassificationEvent;
import com.lordalio.module.discover.category.adapter.BookClassificationAdapter;
import com.lordalio.module.discover.category.presenter.BookClassificationPresenterImpl;
import com.lordalio.module.discover.category.contract.BookClassificationView2;
import com.lordalio.module.discover.search.GeneralSearchActivity;
import com.lordalio.widget.classification.BookClassificationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookClassificationActivity extends BaseRvActivity<BookClassificationPresenterImpl, HomePortletResult.BookInfo> implements BookClassificationView2 {
    /**
     * Selected positions in the three label lists; they start at 0, which selects the first label
     * of each list.
     */
    private int finishedIndex;
    private int wordCountIndex;
    private int orderTypeIndex;

    private List<String> finishedLabels;
    private List<String> wordCountLabels;
    private List<String> orderTypeLabels;

    private String tagId;
    /**
     * Request values sent to the presenter; searchBooks derives them from the indices.
     */
    private String finishedValue = "-1";
    private String wordCountValue = "-1";
    private String orderValue = "heat";
    private String title;
    /**
     * Replaced in initViews by the "type" extra, which is null if the extra is absent.
     */
    private String categoryType = "tag";

    @BindView(R.id.book_classification)
    BookClassificationView mBookClassificationMenu;

    @BindView(R.id.book_classification_title)
    TextView mTvBookClassificationVew;

    @BindView(R.id.v_empty)
    View mViewEmpty;

    @BindView(R.id.v_menu_hide_state)
    View mVMenuHideState;//头部半透明的分类menu

    /**
     * Assigned only when the adapter creates the header view.
     */
    BookClassificationView headerMenu;
    private int menuHeight;
    /**
     * Running sum of vertical scroll deltas, compared with menuHeight to choose the menu state.
     */
    private int scrollOffset;


    @Override
    public void complete() {
        // Both the success and error paths stop the progress dialog and the pull-to-refresh
        // indicator.
        dismissProgressDialog();
        mRecyclerView.setRefreshing(false);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // Requests the next page with the current filters unchanged.
        pageIndex++;
        searchBooks(new BookClassificationEvent(finishedIndex, wordCountIndex, orderTypeIndex));
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        pageIndex = 0;
        searchBooks(new BookClassificationEvent(finishedIndex, wordCountIndex, orderTypeIndex));
    }

    /**
     * Receives events posted by either menu, on the main thread, and also serves direct calls from
     * refresh, load-more and initData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void searchBooks(BookClassificationEvent newEvent) {

        finishedIndex = newEvent.finished;
        wordCountIndex = newEvent.wordCount;
        orderTypeIndex = newEvent.orderType;

        // Maps each index to its request value, for example finished index 2 gives "0" and
        // word-count index 4 gives "3". An index with no case leaves the previous value in place.
        switch (newEvent.finished) {
            case 0:
                finishedValue = "-1";
                break;
            case 1:
                finishedValue = "1";
                break;
            case 2:
                finishedValue = "0";
                break;
            default:
                break;
        }

        switch (newEvent.wordCount) {
            case 0:
                wordCountValue = "-1";
                break;
            case 1:
                wordCountValue = "0";
                break;
            case 2:
                wordCountValue = "1";
                break;
            case 3:
                wordCountValue = "2";
                break;
            case 4:

                wordCountValue = "3";
                break;
            default:
                break;
        }

        switch (newEvent.orderType) {
            case 0:
                orderValue = "heat";
                break;
            case 1:
                orderValue = "time";
                break;
            default:
                break;
        }

        // pageIndex is not changed here, so callers set it first: menu listeners and refresh set
        // it to 0, and load-more increments it.
        presenter.loadBooks(pageIndex, categoryType, tagId, title, orderValue, wordCountValue, finishedValue);
        // The summary line uses the same indices to pick labels, so it needs the lists built in
        // initViews. For example indices (1,2,0) select the second finished label, the third
        // word-count label and the first order label.
        mTvBookClassificationVew.setText(String.format("%s状态·%s字数·%s的作品", finishedLabels.get(finishedIndex),
                wordCountLabels.get(wordCountIndex), orderTypeLabels.get(orderTypeIndex)));
    }

    @Override
    public void showError(Exception error) {
        dismissProgressDialog();
        mRecyclerView.setRefreshing(false);
    }


    @Override
    protected void initData() {
        mViewEmpty.setVisibility(View.GONE);
        initAdapterWithZeroView(BookClassificationAdapter.class, true, true, null, false);

        // The header carries the in-list copy of the filter menu and sits above the book rows.
        adapter.addHeader(new HeaderItemView());

        // With all indices at 0 the first request uses "-1", "-1" and "heat".
        searchBooks(new BookClassificationEvent(finishedIndex, wordCountIndex, orderTypeIndex));
    }

    @Override
    protected void initViews() {
        tagId = this.getIntent().getStringExtra("tag_id");
        categoryType = this.getIntent().getStringExtra("type");

        finishedLabels = new ArrayList<>();
        finishedLabels.add("全部");
        finishedLabels.add("完本");
        finishedLabels.add("连载");

        wordCountLabels = new ArrayList<>();
        wordCountLabels.add("全部");
        wordCountLabels.add("2万字以下");
        wordCountLabels.add("2-10万字");
        wordCountLabels.add("10-30万字");
        wordCountLabels.add("30万字以上");

        orderTypeLabels = new ArrayList<>();
        orderTypeLabels.add("最热");
        orderTypeLabels.add("最新");

        // Both menus start with index 0 selected, which matches the initial field values.
        mBookClassificationMenu.setFirstTags(finishedLabels, 0);
        mBookClassificationMenu.setSecondTags(wordCountLabels, 0);
        mBookClassificationMenu.setThirdTags(orderTypeLabels, 0);

        //  分类控件监听
        mBookClassificationMenu.setOnItemClickListener(new BookClassificationView.OnTagSelectedListener() {
            @Override
            public void onTagsSelected(int index1, int index2, int index3) {
                //滚动recyclerview到顶部
                mRecyclerView.getRecyclerView().scrollToPosition(0);


                //请求网络,弹出progress
                pageIndex = 0;
                // Mirrors the choice into the header menu so both menus show the same selection.
                headerMenu.setFirstTags(finishedLabels, index1);
                headerMenu.setSecondTags(wordCountLabels, index2);
                headerMenu.setThirdTags(orderTypeLabels, index3);
                showProgressDialog();//显示菊花圈
                // Posted rather than calling searchBooks directly, so the request goes through the
                // event subscriber.
                EventBus.getDefault().post(new BookClassificationEvent(index1, index2, index3));

            }
        });

        mRecyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy can be negative, so scrolling up lowers the offset.
                scrollOffset = scrollOffset + dy;
                menuHeight = headerMenu.getLayoutHeight();

                // Past the menu's height the translucent bar is shown (state 2); otherwise the
                // sticky menu is hidden (state 1).
                if (scrollOffset >= menuHeight) {
                    updateMenuState(2);
                } else {
                    updateMenuState(1);
                }
                LinearLayoutManager layoutManager = ((LinearLayoutManager) mRecyclerView.getRecyclerView().getLayoutManager());
                //获取第一个可见的ItemPosition
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                // While the header is still the first visible item, the offset is capped at
                // menuHeight, so alpha in state 2 stops growing there. Deeper in the list it is
                // not capped.
                if (firstVisibleItem == 0) {
                    if (scrollOffset > menuHeight) scrollOffset = menuHeight;
                }
                // Keeps overscroll from pushing the offset below zero.
                if (scrollOffset < 0) scrollOffset = 0;
            }
        });
        //点击监听
        ClickUtil.setViewClickListener(mVMenuHideState,v->{
            // Stops the fling first, so further onScrolled calls do not replace the opened menu
            // with another state.
            mRecyclerView.getRecyclerView().stopScroll();
            updateMenuState(0);
        });
    }

    @Override
    protected void initToolbarMenu() {
        title = this.getIntent().getStringExtra("title");
        // An empty title is set as-is; otherwise it is parsed as HTML.
        if(TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setText(Html.fromHtml(title));
        }

        rightIcon.setImageResource(R.drawable.title_search);
        rightIcon.setVisibility(View.VISIBLE);
        ClickUtil.setViewClickListener(rightIcon, view -> GeneralSearchActivity.start(context, ""));
    }

    /**
     * Puts the three extras read by initViews and initToolbarMenu.
     */
    public static void start(Context context, String type, String title, String tagId) {
        Intent intent = new Intent(context, BookClassificationActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("tag_id", tagId);
        context.startActivity(intent);
    }

    // -------------------------------------------------------广告---------------------------------------------------
    private void loadAd(final int beginPos) {

        // No ad request is made when the config reports ads as disabled.
        if (!ReadBottomAdConfig.isAdEnabled()) {
            return;
        }

        String channel = AdChannelPicker.pickChannel("location_tag_list");
        final String channelKey = AdChannelPicker.getChannelExtra("location_tag_list", channel);
        // The ad proxy is created from the channel that AdChannelPicker returns for this list
        // location, along with its extra and params.
        final ADProxy adProxy = ADProxyFactory.create("location_tag_list", channel, channel.equals("CHANNEL_GUANGDIANTONG") ? "YOUR_GDT_APP_ID" : channelKey, AdChannelPicker.getChannelParam("location_tag_list", channel));
        Map<String, String> extInfo = new HashMap<>();
        // Stores the target row as text, one past beginPos. For example beginPos 0 gives "1", and
        // beginPos 20 gives "21".
        extInfo.put("index", beginPos + 1 + "");
        adProxy.getParamers().extrInfo = extInfo;
        ViewGroup parentView = (ViewGroup) getWindow().getDecorView();
        adProxy.setParentView(parentView);
        adProxy.setListener(new ADListenerAdapter() {
            @Override
            public void onADLoaded(ADData ADData) {
               // Reads the position back when the ad arrives, since the list may have changed size
               // while loading.
               int pos = Integer.parseInt(adProxy.getParamers().extrInfo.get("index"));
                // Out-of-range positions are pulled to the last item, or to 0 for an empty list.
                // For example index 21 with 20 books becomes 19.
                if (pos >= adapter.getRealAllData().size()) {
                    pos = adapter.getRealAllData().size() - 1;
                    if (pos < 0) {
                        pos = 0;
                    }
                }

                HomePortletResult.BookInfo adBook = new HomePortletResult.BookInfo();
                adBook.moduleName = "ad_common_image";
                adBook.setAd(true);
                adBook.setImage(ADData.getImage());
                adBook.summary = ADData.getDesc();
                adBook.name = ADData.getTitle();
                adBook.authorName = "广告";
                // The adapter finds this proxy for the row by matching adHashCode with the key
                // given to setAdProxy.
                adBook.adHashCode = adProxy.hashCode();
                // The insert happens only when the position is below the list size, so an empty
                // list gets no ad row.
                if (adapter.getRealAllData() != null && adapter.getRealAllData().size() > pos) {
                    ((BookClassificationAdapter)adapter).setAdProxy(adProxy.hashCode(), adProxy);
                    adapter.insert(adBook, pos);
                    adapter.notifyItemChanged(pos + 1);
                }
                super.onADLoaded(ADData);
            }

            @Override
            public void onAdDismiss() {
                // Rebinds every row after the ad is dismissed.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onAdFailed(String message) {
                super.onAdFailed(message);
            }
        });
        adProxy.loadAD(context, BaseApp.getApp());
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_book_classification;
    }

    @Override
    protected void injectComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public void showBookClassification(BookClassificationResult bookClassificationResult) {
        dismissProgressDialog();
        mRecyclerView.setRefreshing(false);

        // A page-0 result replaces the list instead of appending to it.
        if (pageIndex == 0 && adapter.getCount() != 0) {
            adapter.clear();
        }

        // The ad request uses the count taken before this page is added, so the ad targets the row
        // after that point.
        if (bookClassificationResult.data.books != null && bookClassificationResult.data.books.size() != 0){
                loadAd(adapter.getCount());
        }

        adapter.addAll(bookClassificationResult.data.books);

        // The empty view appears only when the first page has no books.
        if (pageIndex == 0) {
            if (bookClassificationResult.data.books != null && bookClassificationResult.data.books.size() != 0) {
                mViewEmpty.setVisibility(View.GONE);
            } else {
                mViewEmpty.setVisibility(View.VISIBLE);
            }
        } else {
            mViewEmpty.setVisibility(View.GONE);
        }

        // A new first page starts at the top, so the offset is reset and the sticky menu is hidden
        // to match.
        if (pageIndex == 0) {
            mRecyclerView.scrollToPosition(0);
            scrollOffset = 0;
            mBookClassificationMenu.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(int position) {

    }

    class HeaderItemView implements RecyclerArrayAdapter.ItemView {

        @Override
        public View onCreateView(ViewGroup parent) {
            // The inflated view is kept in headerMenu, where the scroll listener and the sticky
            // menu's listener read it.
            headerMenu = (BookClassificationView) LayoutInflater.from(context).inflate(R.layout.header_book_classification_view, parent, false);
            return headerMenu;
        }

        @Override
        public void onBindView(View headerView) {
            headerMenu.setFirstTags(finishedLabels, finishedIndex);
            headerMenu.setSecondTags(wordCountLabels, wordCountIndex);
            headerMenu.setThirdTags(orderTypeLabels, orderTypeIndex);

            headerMenu.setOnItemClickListener(new BookClassificationView.OnTagSelectedListener() {
                @Override
                public void onTagsSelected(int index1, int index2, int index3) {
                    // Same flow as the sticky menu's listener, with the roles of the two menus
                    // swapped.
                    pageIndex = 0;
                    mBookClassificationMenu.setFirstTags(finishedLabels, index1);
                    mBookClassificationMenu.setSecondTags(wordCountLabels, index2);
                    mBookClassificationMenu.setThirdTags(orderTypeLabels, index3);
                    showProgressDialog();//显示菊花圈
                    EventBus.getDefault().post(new BookClassificationEvent(index1, index2, index3));
                }
            });
            // A zero MeasureSpec means UNSPECIFIED, so the header is measured before its first
            // layout pass.
            headerMenu.measure(0, 0);

        }
    }

    /**
     * The states are 0 for the full sticky menu, 1 for no overlay and 2 for the translucent bar.
     * Both overlays are reset first, so only the chosen one shows.
     */
    private void updateMenuState(int state) {
        mBookClassificationMenu.hide();
        mVMenuHideState.setVisibility(View.GONE);
        switch (state) {
            case 0:
                mBookClassificationMenu.show();

                break;
            case 1:
                mBookClassificationMenu.setVisibility(View.GONE);

                break;
            case 2:
                if (menuHeight != 0) {
                    // Alpha grows with scroll depth. For example offset 300 and menuHeight 300
                    // give 300/800 = 0.375. The check on menuHeight skips this when the header has
                    // not been measured.
                    mVMenuHideState.setAlpha((1.0f * (float) scrollOffset) / (menuHeight + 500));
                }

                mVMenuHideState.setVisibility(View.VISIBLE);
                break;
        }
    }



}
