/*
 * Renders the home feed as a list of server-defined modules, each bound by its own inner view
 * holder. getViewType maps a module's itemModuleType string to a number, and OnCreateViewHolder
 * maps that number to a holder class and layout, so a new module kind needs a case in both
 * switches. Each holder's setData fills its views from the module's data list and wires taps to
 * openBookDetail or RouteLauncher, while exposure and click analytics go through the shared
 * reportBookExposure, UmTracker and trackEvent helpers. Ad items are drawn from a static map of
 * ADProxy objects that cacheAdProxy must fill before such items are bound.
 */
package com.lordalio.module.portlet.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.messages.HomeBannerChangeEvent;
import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.DeviceUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.image.ImageUtil;
import com.ixneren.gluepudding.widget.banner.CustomerBanner;
import com.ixneren.gluepudding.widget.recyclerview.adapter.BaseViewHolder;
import com.ixneren.gluepudding.widget.recyclerview.adapter.RecyclerArrayAdapter;
import com.ixneren.gluepudding.widget.recyclerview.decoration.SpaceItemDecoration;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshHorizontalScrollView;
import com.lordalio.content.bean.book.BookSourceData;
import com.lordalio.content.bean.portlet.HomePortletResult;
import com.lordalio.content.bean.portlet.ImageLink;
import com.lordalio.content.bean.portlet.TextLink;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.helper.analytics.ElementInfo;
import com.lordalio.helper.analytics.EventReporter;
import com.lordalio.helper.analytics.SensorsTracker;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.common.router.RouteLauncher;
import com.lordalio.module.common.util.ScreenUtil;
import com.lordalio.module.discover.contribute.HomepageContributeActivity;
import com.lordalio.module.discover.subscribetag.SubscribeTagActivity;
import com.lordalio.module.portlet.PortletEntry;
import com.lordalio.module.portlet.SexPreferenceSettingActivity;
import com.lordalio.module.portlet.customview.NavigationView;
import com.lordalio.module.portlet.customview.NoticeView;
import com.lordalio.module.portlet.customview.RewardBoothView;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.module.user.level.widget.CircleImageView;
import com.lordalio.umeng.UmTracker;
import com.lordalio.umeng.UmengAnalytics;
import com.lordalio.widget.ExposureLayout;
import com.lantarel.ShadowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The holders are inner classes so they can read the screen-derived sizes kept here;
 * LoginGuideViewHolder is the exception, being static, and it uses only its own views and the
 * account and preference singletons.
 */
public class HomePortletAdapter extends RecyclerArrayAdapter<HomePortletResult.ModuleBean> {

    /**
     * Keyed by ADProxy.hashCode() in cacheAdProxy and read with a BookInfo's adHashCode, so an ad
     * item must carry the hash of the proxy cached for it. Being static, the map is shared by
     * every adapter instance and stays null until the first cacheAdProxy call.
     */
    private static Map<Integer, ADProxy> adProxyCache;
    /**
     * Kept for click listeners that route or log events; the holders otherwise use the mContext of
     * their base class.
     */
    private Context context;
    /**
     * Set through setChannel and read only by InterestViewHolder for its show and click events;
     * every other holder takes channel data from the items themselves.
     */
    private String channelName;
    private String channelKey;
    /**
     * Pixel size of R.dimen.common_margin_large, truncated to int; the width formulas in the
     * holders subtract multiples of it for the gaps between columns.
     */
    private int margin;
    private int bookWidth;
    private int screenWidth;

    public HomePortletAdapter(Context context) {
        super(context);
        this.context = context;
        // Taken once from the first entry of DisplayUtil.getScreenSize; every proportional size in
        // the holders scales from it, and nothing in this class recomputes it afterwards.
        screenWidth = DisplayUtil.getScreenSize(context)[0];
        margin = (int) context.getResources().getDimension(R.dimen.common_margin_large);
        // Width for a row showing three and a half covers: the screen minus 2.5 margins, split
        // into 3.5 parts. With screenWidth 1080 and margin 48 this is (1080 − 120) / 3.5 ≈ 274.29,
        // truncated to 274.
        bookWidth = (int) ((screenWidth - margin * 2.5) / 3.5);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new BannerHolder(parent, R.layout.item_home_portlet_top_banner);
            case 2:
                return new NoticeViewViewHolder(parent, R.layout.item_home_portlet_notice);
            case 3:
                return new NavigationViewHolder2(parent, R.layout.item_home_portlet_navigation_2);
            case 4:
                return new RollingViewHolder(parent, R.layout.item_home_portlet_rolling);
            // customcolumn and rank modules share the horizontally scrolling book row.
            case 5:
            case 6:
                return new HorizontalScrollViewViewHolder(parent, R.layout.item_home_portlet_horizontal_scroll);
            case 7:
                return new SeparatedViewHolder(parent, R.layout.item_home_portlet_separated);
            // Six module kinds share the three-column grid holder; TagColumnHolder itself only
            // special-cases cold_start_column when deciding whether to show its header.
            case 8:
            case 21:
            case 23:
            case 24:
            case 26:
            case 27:
                return new TagColumnHolder(parent, R.layout.item_home_portlet_tag_column);
            case 9:
                return new InterestViewHolder(parent, R.layout.item_home_portlet_interest);
            case 10:
                return new IndividuationViewHolder(parent, R.layout.item_home_portlet_individuation);
            case 11:
                return new ContributeViewHolder(parent, R.layout.item_home_portlet_contribute);
            // hot_book_select reuses the one-plus-three layout of one_four.
            case 12:
            case 22:
                return new OneThreeViewHolder(parent, R.layout.item_home_portlet_one_three_book);
            case 13:
                return new FourBookViewHolder(parent, R.layout.item_home_portlet_four_book);
            case 14:
                return new BigImageViewHolder(parent, R.layout.item_home_portlet_big_image);
            case 15:
                return new OneBookViewHolder(parent, R.layout.item_home_portlet_one_book);
            case 16:
                return new IdolRankViewHolder(parent, R.layout.item_home_portlet_vertical_energy);

            case 17:
                return new VerticalBookViewHolder(parent, R.layout.item_home_portlet_vertical_books);
            case 18:
                return new OtherBannerHolder(parent, R.layout.item_home_portlet_banner);
            case 19:
                return new LoginGuideViewHolder(parent, R.layout.item_home_portlet_login_guide);
            case 20:
                return new MultipleRankViewHolder(parent, R.layout.item_home_portlet_customcolumn);
            case 25:
                return new HotRanksViewHolder(parent, R.layout.item_home_portlet_hot_ranks);
            // ad_big_image and ad_common_image modules use the same holders as bigImage and
            // onebook; the ad handling lives inside those holders.
            case 9998:
                return new BigImageViewHolder(parent, R.layout.item_home_portlet_big_image);
            case 9999:
                return new OneBookViewHolder(parent, R.layout.item_home_portlet_one_book);
            default:
                return new DefaultViewHolder(parent, R.layout.item_home_portlet_unknown);
        }
    }

    @Override
    public int getViewType(int position) {
        String moduleType = getItem(position).itemModuleType;
        switch (moduleType) {
            case "carousel":
                // A carousel becomes type 1 only when it is the adapter's first item; a carousel
                // anywhere else, e.g. position 3, becomes type 18 and is drawn by
                // OtherBannerHolder with its own proportion default and slower turning.
                if (position == 0) {
                    return 1;
                } else {
                    return 18;
                }
            case "announcement":
                return 2;
            case "navigation":
                return 3;
            case "rolling":
                return 4;
            case "customcolumn":
                return 5;
            case "rank":
                return 6;
            case "separated":
                return 7;
            case "tag_column":
                return 8;
            case "individuation":
                return 10;
            case "interest":
                return 9;
            case "contribute":
                return 11;
            case "two_two":
                return 13;
            case "one_four":
                return 12;
            case "bigImage":
                return 14;
            case "onebook":
                return 15;
            case "tag_energy_customcolumn":
                return 16;
            case "vertical_books":
                return 17;
            case "ad_common_image":
                return 9999;
            case "ad_big_image":
                return 9998;
            case "multiple_rank":
                return 20;
            case "login_guide":
                return 19;
            case "tag_book_top":
                return 21;
            case "hot_book_select":
                return 22;
            case "new_book_soar":
                return 23;
            case "finished_book_scriptures":
                return 24;
            case "tag_entrance":
                return 25;
            case "item_three_three":
                return 26;
            case "cold_start_column":
                return 27;
            default:
                // Unknown module strings fall back to the base adapter's view type.
                return super.getViewType(position);
        }
    }

    /**
     * Prefers the pinned item's author nickname when it is non-empty, then the item's own
     * author_tag nickname, which is returned as it is even if empty, and uses a fixed placeholder
     * name only when there is no item or no author_tag. For example, a pinned nickname of "" with
     * an item nickname "abc" yields "abc".
     */
    public static String getAuthorName(HomePortletResult.BookInfo item) {
        if (item != null && item.pinned_item_info != null && item.pinned_item_info.author_tag != null && !TextUtils.isEmpty(item.pinned_item_info.author_tag.nickname)) {
            return item.pinned_item_info.author_tag.nickname;
        } else if (item != null && item.author_tag != null) {
            return item.author_tag.nickname;
        } else {
            return "佚名";
        }
    }

    /**
     * Returns one of two fixed status labels chosen by the finished flag, reading the pinned
     * item's flag whenever pinned_item_info exists, even if the item's own flag differs; a null
     * item gives an empty string.
     */
    public static String getStatusText(HomePortletResult.BookInfo item) {
        if (item != null && item.pinned_item_info != null) {
            if (!item.pinned_item_info.finished) {
                return "连载";
            } else {
                return "完结";
            }
        } else if (item != null) {
            if (!item.finished) {
                return "连载";
            } else {
                return "完结";
            }
        } else {
            return "";
        }
    }

    /**
     * Falls back from the pinned item's category to the item's own, skipping empty strings; the
     * empty result is what OneBookViewHolder and bindBookMeta test to drop the category segment
     * from their meta line.
     */
    public static String getCategoryName(HomePortletResult.BookInfo item) {
        if (item != null && item.pinned_item_info != null && !TextUtils.isEmpty(item.pinned_item_info.category_name)) {
            return item.pinned_item_info.category_name;
        } else if (item != null && !TextUtils.isEmpty(item.category_name)) {
            return item.category_name;
        } else {
            return "";
        }
    }

    /**
     * A present pinned_item_info always wins, so its word_count is formatted even when it is 0,
     * while the item's own count is used only when positive; otherwise the literal "0" is returned
     * without going through formatNumberWithW.
     */
    public static String getWordCountText(HomePortletResult.BookInfo item) {
        if (item != null && item.pinned_item_info != null) {
            return StringUtil.formatNumberWithW(item.pinned_item_info.word_count);
        } else if (item != null && item.word_count > 0) {
            return StringUtil.formatNumberWithW(item.word_count);
        } else {
            return "0";
        }
    }

    /**
     * Draws a horizontally scrolling row of rank cards, one per entry in the module's data list;
     * each entry is itself a rank whose items list supplies the top book with a cover and up to
     * four further rows.
     */
    class MultipleRankViewHolder extends BaseViewHolder<HomePortletResult.ModuleBean> {
        @BindView(R.id.subject_horizontal_scroll_view)
        PullToRefreshHorizontalScrollView mRefreshView;
        @BindView(R.id.ll_container)
        LinearLayout mLlContainer;
        @BindView(R.id.home_portlet_root_view)
        View mRootView;
        @BindView(R.id.cl_title)
        ConstraintLayout mClTitle;
        @BindView(R.id.tv_title)
        TextView mTitle;
        @BindView(R.id.iv_label_icon)
        ImageView mIvIcon;
        @BindView(R.id.tv_home_portlet_more)
        TextView mTvMore;

        public MultipleRankViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(HomePortletResult.ModuleBean data) {
            super.setData(data);
            // An empty module hides the whole root; a later non-empty bind makes it visible again.
            if (isEmptyModule(data)) {
                mRootView.setVisibility(View.GONE);
                return;
            }
            mRootView.setVisibility(View.VISIBLE);
            // The title bar is always hidden for this module, and the horizontal scroll view only
            // allows pulling from the end.
            mClTitle.setVisibility(View.GONE);
            mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            // Cards are rebuilt from scratch on every bind, so the old children must go first or a
            // recycled holder would append a second set of cards.
            mLlContainer.removeAllViews();
            for (int i = 0; i < data.data.size(); i++) {
                final HomePortletResult.BookInfo info = data.data.get(i);
                final String type = data.data.get(i).type;
                // Inflated with a null parent, so the layout's own root params are dropped and
                // replaced just below; the cast assumes the layout's root is a ShadowLayout.
                FrameLayout childView = (ShadowLayout) View.inflate(itemView.getContext(), R.layout.item_portlet_multiple_rank, null);
                // Card width is 68% of the screen plus 16dp; with screenWidth 1080 and 16dp being
                // 48px this is 734 + 48 = 782 pixels. Only the first card gets a leading margin of
                // margin / 2, all cards get 10px above and below and 2dp on the right.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        (int) (screenWidth * 0.68) + ScreenUtil.dpToPx(mContext, 16.0F), FrameLayout.LayoutParams.WRAP_CONTENT);
                int rightMargin = ScreenUtil.dpToPx(mContext, 2.0F);
                if (i == 0) {
                    layoutParams.setMargins(margin / 2, 10, rightMargin, 10);
                } else {
                    layoutParams.setMargins(0, 10, rightMargin, 10);

                }
                layoutParams.gravity = Gravity.TOP;
                childView.setLayoutParams(layoutParams);

                TextView bookNameTextView = (TextView) childView.findViewById(R.id.book_name_text_view);
                TextView recordBook = (TextView) childView.findViewById(R.id.record_book);
                ImageView bookCoverImageView = (ImageView) childView.findViewById(R.id.iv_item_rank_book_img);
                TextView bookTagTextview = (TextView) childView.findViewById(R.id.book_tag_textview);
                TextView authorTextview = (TextView) childView.findViewById(R.id.author_textview);
                TextView mIvOrder = (TextView) childView.findViewById(R.id.iv_order);
                ShadowLayout mRankCell = (ShadowLayout) childView.findViewById(R.id.sl_multiple_root);
                ExposureLayout mRankCellExposure = (ExposureLayout) childView.findViewById(R.id.exposure_view);
                ViewGroup.LayoutParams rankLayoutParams = mRankCell.getLayoutParams();
                // The shadow cell is 68% of the screen plus one margin, one margin wider than the
                // image block sized to exactly 68% below.
                rankLayoutParams.width = (int) (screenWidth * 0.68) + margin;
                mRankCell.setLayoutParams(rankLayoutParams);
                // Card, title and record link are tinted by column index i, so each rank column
                // takes the i-th colour of the resource arrays, wrapping around.
                applyRankColor(mRankCell, i);
                applyRankColor(bookNameTextView, i);
                applyRankColor(recordBook, i);

                LinearLayout mLSecond = (LinearLayout) childView.findViewById(R.id.l_second);
                LinearLayout mLlRrank3 = (LinearLayout) childView.findViewById(R.id.ll_rrank3);
                LinearLayout mLlRrank4 = (LinearLayout) childView.findViewById(R.id.ll_rrank4);
                LinearLayout mLlRrank5 = (LinearLayout) childView.findViewById(R.id.ll_rrank5);

                ShadowLayout mCImage = (ShadowLayout) childView.findViewById(R.id.c_image);
                ViewGroup.LayoutParams image = mCImage.getLayoutParams();
                image.width = (int) (screenWidth * 0.68);
                mCImage.setLayoutParams(image);

                TextView userName = (TextView) childView.findViewById(R.id.user_name);
                applyRankColor(mIvOrder, i);
                bookNameTextView.setText(info.name);
                // The record link opens the rank's own target, not one of its books.
                ClickUtil.setViewClickListener(recordBook, v -> RouteLauncher.route(mContext, info.getTarget()));
                ViewGroup.LayoutParams bookLayout = bookCoverImageView.getLayoutParams();
                // The top cover is 23.3% of the screen wide with a 0.619 height ratio: 1080 gives
                // 251 × 155 pixels after truncation.
                bookLayout.width = (int) (screenWidth * 0.2333333);
                bookLayout.height = (int) (bookLayout.width * 0.619);
                bookCoverImageView.setLayoutParams(bookLayout);
                // Only a rank with at least one item gets top-book details, cover, click handling
                // and exposure reporting; an empty items list leaves those views as inflated.
                if (data.data.get(i).items.size() > 0) {
                    final HomePortletResult.BookInfo item = data.data.get(i).items.get(0);
                    bookTagTextview.setText(item.name);
                    // The author line prefixes a BY: marker to the nickname; simplify_quantum is
                    // rendered as HTML markup.
                    authorTextview.setText(String.format("BY:%s", item.author_tag.nickname));
                    userName.setText(Html.fromHtml(item.simplify_quantum));
                    String coverUrl = ImageUrlUtil.appendSizeSuffix(item.getImage(), ImageUrlUtil.TargetSize.BOOK_COVER_M);
                    ImageUtil.setRoundedCornerImage(mContext, coverUrl, R.drawable.default_book_cover, bookCoverImageView, 6);
                    // Taps open the book only when the rank entry's type is "book"; for any other
                    // type the cover and name do nothing.
                    ClickUtil.setViewClickListener(bookCoverImageView, v -> {
                        if (type.equals("book")) {
                            openBookDetail(mContext, item);
                        }
                    });
                    ClickUtil.setViewClickListener(bookTagTextview, v -> {
                        if (type.equals("book")) {
                            openBookDetail(mContext, item);
                        }
                    });
                    reportBookExposure(item);
                    UmTracker.trackHomeExpose(mRankCellExposure, item);
                }


                // Rows two to five follow the same pattern: each is revealed and filled only when
                // the items list is long enough, so a rank with three items fills rows two and
                // three. Because every card is freshly inflated, rows not reached keep the
                // visibility the layout gives them.
                if (data.data.get(i).items.size() > 1) {
                    final HomePortletResult.BookInfo item = data.data.get(i).items.get(1);
                    mLSecond.setVisibility(View.VISIBLE);
                    TextView bookName2 = (TextView) childView.findViewById(R.id.tv_multiple_rank_name_1);
                    TextView bookRank2 = (TextView) childView.findViewById(R.id.book_rank2);
                    TextView user2 = (TextView) childView.findViewById(R.id.tv_multiple_rank_hot_1);
                    ExposureLayout ranking_book_user2 = (ExposureLayout) childView.findViewById(R.id.exposure_view_multiple_1);
                    bookName2.setText(item.name);
                    user2.setText(Html.fromHtml(item.simplify_quantum));
                    applyRankColor(bookRank2, i);
                    // Row numbers 2 to 5 are fixed text; the row's colour still comes from the
                    // column index i, not from the row number.
                    bookRank2.setText("2");
                    ClickUtil.setViewClickListener(mLSecond, v -> {
                        if (type.equals("book")) {
                            openBookDetail(mContext, item);
                        }
                    });
                    reportBookExposure(item);
                    UmTracker.trackHomeExpose(ranking_book_user2, item);
                }
                if (data.data.get(i).items.size() > 2) {
                    mLlRrank3.setVisibility(View.VISIBLE);
                    final HomePortletResult.BookInfo item = data.data.get(i).items.get(2);
                    mLSecond.setVisibility(View.VISIBLE);
                    TextView bookName3 = (TextView) childView.findViewById(R.id.tv_multiple_rank_name_2);
                    TextView bookRank3 = (TextView) childView.findViewById(R.id.book_rank3);
                    TextView user3 = (TextView) childView.findViewById(R.id.tv_multiple_rank_hot_2);
                    ExposureLayout ranking_book_user3 = (ExposureLayout) childView.findViewById(R.id.exposure_view_multiple_2);
                    bookName3.setText(item.name);
                    user3.setText(Html.fromHtml(item.simplify_quantum));
                    applyRankColor(bookRank3, i);
                    bookRank3.setText("3");
                    ClickUtil.setViewClickListener(mLlRrank3, v -> {
                        if (type.equals("book")) {
                            openBookDetail(mContext, item);
                        }
                    });
                    reportBookExposure(item);
                    UmTracker.trackHomeExpose(ranking_book_user3, item);
                }
                if (data.data.get(i).items.size() > 3) {
                    mLlRrank4.setVisibility(View.VISIBLE);
                    final HomePortletResult.BookInfo item = data.data.get(i).items.get(3);
                    mLSecond.setVisibility(View.VISIBLE);
                    TextView bookName4 = (TextView) childView.findViewById(R.id.tv_multiple_rank_name_3);
                    TextView bookRank4 = (TextView) childView.findViewById(R.id.book_rank4);
                    TextView user4 = (TextView) childView.findViewById(R.id.tv_multiple_rank_hot_3);
                    ExposureLayout ranking_book_user4 = (ExposureLayout) childView.findViewById(R.id.exposure_view_multiple_3);
                    bookName4.setText(item.name);
                    user4.setText(Html.fromHtml(item.simplify_quantum));
                    applyRankColor(bookRank4, i);
                    bookRank4.setText("4");
                    ClickUtil.setViewClickListener(mLlRrank4, v -> {
                        if (type.equals("book")) {
                            openBookDetail(mContext, item);
                        }
                    });
                    reportBookExposure(item);
                    UmTracker.trackHomeExpose(ranking_book_user4, item);
                }
                if (data.data.get(i).items.size() > 4) {
                    mLlRrank5.setVisibility(View.VISIBLE);
                    final HomePortletResult.BookInfo item = data.data.get(i).items.get(4);
                    mLSecond.setVisibility(View.VISIBLE);
                    TextView bookName5 = (TextView) childView.findViewById(R.id.tv_multiple_rank_name_4);
                    TextView bookRank5 = (TextView) childView.findViewById(R.id.book_rank5);
                    TextView user5 = (TextView) childView.findViewById(R.id.tv_multiple_rank_hot_4);
                    ExposureLayout ranking_book_user5 = (ExposureLayout) childView.findViewById(R.id.exposure_view_multiple_4);
                    bookName5.setText(item.name);
                    user5.setText(Html.fromHtml(item.simplify_quantum));
                    applyRankColor(bookRank5, i);
                    bookRank5.setText("5");
                    ClickUtil.setViewClickListener(mLlRrank5, v -> {
                        if (type.equals("book")) {
                            openBookDetail(mContext, item);
                        }
                    });
                    reportBookExposure(item);
                    UmTracker.trackHomeExpose(ranking_book_user5, item);
                }
                mLlContainer.addView(childView);
            }
        }

        /**
         * Picks a colour by column index modulo the array length, e.g. with three colours column 4
         * uses entry 1. TextViews take the text-colour array, ShadowLayouts the shadow-colour
         * array for both background and shadow, and any other view is left unchanged. Each string
         * must be a format Color.parseColor accepts or it throws IllegalArgumentException.
         */
        private void applyRankColor(View bookRank2, int i) {
            if (bookRank2 instanceof TextView) {
                String[] colors = mContext.getResources().getStringArray(R.array.home_rank_text_colors);
                ((TextView) bookRank2).setTextColor(Color.parseColor(colors[i % colors.length]));
            } else if (bookRank2 instanceof ShadowLayout) {
                String[] colors = mContext.getResources().getStringArray(R.array.home_rank_shadow_colors);
                ((ShadowLayout) bookRank2).setBackGroundColor(Color.parseColor(colors[i % colors.length]));
                ((ShadowLayout) bookRank2).setShadowColor(Color.parseColor(colors[i % colors.length]));
            }
        }

    }

    /**
     * Holder for unrecognised view types; it binds nothing, so the unknown layout shows as
     * inflated.
     */
    public class DefaultViewHolder extends BaseViewHolder<HomePortletResult.ModuleBean> {

        public DefaultViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
        }
    }

    /**
     * Stores the channel identity for InterestViewHolder, which reads both fields while binding
     * and again when its icon is tapped, so call this before the list is shown.
     */
    public void setChannel(String channelKey, String channelName) {
        this.channelKey = channelKey;
        this.channelName = channelName;
    }

    class NoticeViewViewHolder extends BaseViewHolder<HomePortletResult.ModuleBean> {
        @BindView(R.id.home_portlet_root_view)
        View mRootView;
        @BindView(R.id.notice_view)
        NoticeView mNoticeView;

        public NoticeViewViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(HomePortletResult.ModuleBean data) {
            super.setData(data);
            if (isEmptyModule(data)) {
                mRootView.setVisibility(View.GONE);
                return;
            }
            mRootView.setVisibility(View.VISIBLE);
            // Only the first entry of the module's data is shown, together with the module's
            // unique_key.
            HomePortletResult.BookInfo info = data.data.get(0);
            mNoticeView.bindBookInfo(info, data.unique_key);
        }
    }

    class NavigationViewHolder2 extends BaseViewHolder<HomePortletResult.ModuleBean> {
        @BindView(R.id.navigation_view)
        NavigationView mNavigationView;

        public NavigationViewHolder2(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(HomePortletResult.ModuleBean data) {
            super.setData(data);
            // An empty module returns without hiding anything, so the navigation view keeps
            // whatever it showed from its previous binding.
            if (isEmptyModule(data)) {
                return;
            }
            mNavigationView.setData(data);
        }
    }

    class RollingViewHolder extends BaseViewHolder<HomePortletResult.ModuleBean> {
        @BindView(R.id.home_portlet_root_view)
        View mRootView;
        @BindView(R.id.home_portlet_rolling)
        RewardBoothView mRewardBoothView;

        public RollingViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(HomePortletResult.ModuleBean data) {
            super.setData(data);
            if (isEmptyModule(data)) {
                mRootView.setVisibility(View.GONE);
                return;
            }
            mRootView.setVisibility(View.VISIBLE);
            mRewardBoothView.setViewDividerVisible(View.GONE);
            // Each entry is re-created as a TextLink carrying just its text and target, the only
            // fields RewardBoothView is given; a show event is logged per entry as it is added,
            // all tagged with the first entry's channel.
            List<TextLink> list = new ArrayList<TextLink>();
            for (int i = 0; i < data.data.size(); i++) {
                ImageLink imageLink = data.data.get(i);
                TextLink textLink = new TextLink();
                textLink.setText(imageLink.getText());
                textLink.setTarget(imageLink.getTarget());
                list.add(textLink);
                // Tracking failures are caught and printed so that one bad entry cannot stop the
                // remaining entries from being added to the list.
                try {
                    ElementInfo itemShow = new ElementInfo(data.data.get(0).channelKey, data.data.get(0).channelName, data.unique_key, data.unique_key, imageLink.getText(), imageLink.getTarget(), "text");
                    trackEvent("elementShow", itemShow);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRewardBoothView.setData(list);
            mRewardBoothView.setImageResource(R.drawable.home_reward_booth);
            // The click reads the booth's getTarget() and getText() at tap time rather than a
            // fixed entry, and logs the click event with those same values.
            ClickUtil.setViewClickListener(mRewardBoothView, v -> {
                RouteLauncher.route(context, mRewardBoothView.getTarget());
                try {
                    ElementInfo itemClick = new ElementInfo(data.data.get(0).channelKey, data.data.get(0).channelName, data.unique_key, data.unique_key, mRewardBoothView.getText(), mRewardBoothView.getTarget(), "text");
                    trackEvent("elementClick", itemClick);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                UmengAnalytics.onEvent(context, "portlet_reward_show");
            });
        }
    }

    class HorizontalScrollViewViewHolder extends BaseViewHolder<HomePortletResult.ModuleBean> {
        @BindView(R.id.ll_container)
        RecyclerView mLlContainer;
        @BindView(R.id.home_portlet_root_view)
        View mRootView;
        @BindView(R.id.tv_title)
        TextView mTitle;
        @BindView(R.id.iv_label_icon)
        ImageView mIvIcon;
        @BindView(R.id.tv_home_portlet_more)
        TextView mTvMore;
        @BindView(R.id.iv_more)
        View mIvMore;

        public HorizontalScrollViewViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(HomePortletResult.ModuleBean data) {
            super.setData(data);
            if (isEmptyModule(data)) {
                mRootView.setVisibility(View.GONE);
                return;
            }
            mRootView.setVisibility(View.VISIBLE);
            // The dimension lookup's result is not stored; the row's spacing is left to the layout
            // and HorizontalScrollAdapter.
            mContext.getResources().getDimension(R.dimen.common_book_shadow_limit);
            bindHeader(mContext, mIvIcon, mTitle, mTvMore, mIvMore, data);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            // A fresh HorizontalScrollAdapter and layout manager are created on every bind instead
            // of reusing the previous ones, so no state carries over from a recycled module;
            // setModule is then called with the same module and a full refresh requested.
            HorizontalScrollAdapter horizontalAdapter = new HorizontalScrollAdapter(mContext, data);
            mLlContainer.setLayoutManager(linearLayoutManager);
            mLlContainer.setAdapter(horizontalAdapter);
            horizontalAdapter.setModule(data);
            horizontalAdapter.notifyDataSetChanged();
        }
    }

    class SeparatedViewHolder extends BaseViewHolder<HomePortletResult.ModuleBean> {
        @BindView(R.id.home_portlet_separated)
        View mView;

        public SeparatedViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(HomePortletResult.ModuleBean data) {
            super.setData(data);
            // A null module or data list returns before touching the strip, leaving any earlier
            // height and colour; otherwise the strip is forced to 10dp and coloured from
            // backgroud_color, defaulting to #f0f0f0. A malformed colour string makes
            // Color.parseColor throw IllegalArgumentException.
            if (data == null || data.data == null) {
                return;
            } else {
                ViewGroup.LayoutParams layoutParams = mView.getLayoutParams();
                layoutParams.height = DisplayUtil.dip2px(mContext, 10.0F);
                mView.setLayoutParams(layoutParams);
                mView.setBackgroundColor(Color.parseColor(data.backgroud_color == null ? "#f0f0f0" : data.backgroud_color));
            }
        }
    }

    class TagColumnHolder extends BaseViewHolder<HomePortletResult.ModuleBean> {
        @BindView(R.id.tv_title)
        TextView mTvTitle;
        @BindView(R.id.iv_label_icon)
        ImageView mIvLabelIcon;
        @BindView(R.id.tv_home_portlet_more)
        TextView mTvMore;
        @BindView(R.id.iv_more)
        View mIvMore;
        @BindView(R.id.recyclerView)
        RecyclerView mRecyclerView;
        @BindView(R.id.cl_title)
        ConstraintLayout mClTitle;
        @BindView(R.id.tag_column_root)
        View mViewRoot;
        HomePortletTagColumnAdapter tagColumnAdapter;

        /**
         * The three-column grid and its adapter are created once per holder; later binds only hand
         * over the module through setModule.
         */
        public TagColumnHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            ButterKnife.bind(this, itemView);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
            mRecyclerView.setLayoutManager(gridLayoutManager);
            tagColumnAdapter = new HomePortletTagColumnAdapter(mContext);
            mRecyclerView.setAdapter(tagColumnAdapter);
        }


        @Override
        public void setData(HomePortletResult.ModuleBean data) {
            // Unlike most holders, the empty check runs before super.setData, so an empty module
            // hides the root without passing the data to the base holder.
            if (isEmptyModule(data)) {
                mViewRoot.setVisibility(View.GONE);
                return;
            }
            mViewRoot.setVisibility(View.VISIBLE);
            super.setData(data);
            // cold_start_column always shows its header; other modules hide it only when both name
            // and target are empty, so a module with a target but no name still shows a header
            // with an empty title.
            if ("cold_start_column".equals(data.module_type)) {
                mClTitle.setVisibility(View.VISIBLE);
                bindHeader(mContext, mIvLabelIcon, mTvTitle, mTvMore, mIvMore, data);
            }else if (TextUtils.isEmpty(data.name) && TextUtils.isEmpty(data.target)) {
                mClTitle.setVisibility(View.GONE);
            } else {
                mClTitle.setVisibility(View.VISIBLE);
                bindHeader(mContext, mIvLabelIcon, mTvTitle, mTvMore, mIvMore, data);
            }

            tagColumnAdapter.setModule(data);

        }

    }

    @Deprecated
    class NavigationViewHolder extends BaseViewHolder<HomePortletResult.ModuleBean> {
        @BindView(R.id.recyclerView)
        RecyclerView mRecyclerView;

        protected NavigationViewHolder() {
            super(null);
        }
    }

    class InterestViewHolder extends BaseViewHolder<HomePortletResult.ModuleBean> {
        @BindView(R.id.home_portlet_iv_label_icon)
        ImageView mIvLabelIcon;
        @BindView(R.id.home_portlet_title)
        TextView mTitle;

        public InterestViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(HomePortletResult.ModuleBean data) {
            super.setData(data);
            // The subscribe icon is hidden on a first install or once tags are subscribed, and its
            // show event is sent only when the icon is visible. The click listener below is
            // attached in both cases, but a GONE view receives no taps.
            if (DeviceUtil.isFirstInstall() || AppPrefs.getInstance().hasSubscribedTags()) {
                mIvLabelIcon.setVisibility(View.GONE);
            } else {
                mIvLabelIcon.setVisibility(View.VISIBLE);
                try {
                    ElementInfo itemClick = new ElementInfo(channelKey, channelName, data.unique_key, data.unique_key, "更新阅读兴趣", "订阅标签", "text");
                    trackEvent("elementShow", itemClick);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The two event payloads use fixed text and target strings rather than module data,
            // apart from unique_key.
            mTitle.setText(data.name);
            ClickUtil.setViewClickListener(mIvLabelIcon, v -> {
                SubscribeTagActivity.start(getContext(), false, 1);
                UmengAnalytics.onEvent(getContext(), "portlet_block_subscribe_button");
                try {
                    ElementInfo itemClick = new ElementInfo(channelKey, channelName, data.unique_key, data.unique_key, "更新阅读兴趣", "订阅标签", "text");
                    trackEvent("elementClick", itemClick);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    class IndividuationViewHolder extends BaseViewHolder<HomePortletResult.ModuleBean> {
        @BindView(R.id.rl_individuation)
        RelativeLayout mRlRootView;

        public IndividuationViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(HomePortletResult.ModuleBean data) {
            super.setData(data);
            // The whole block opens the preference screen; the module's data is not read at all.
            ClickUtil.setViewClickListener(mRlRootView, v -> {
                UmengAnalytics.onEvent(context, "preference_setting");
                SexPreferenceSettingActivity.start(mContext, false, 2);
            });
        }
    }

    class OneThreeViewHolder extends BaseViewHolder<HomePortletResult.ModuleBean> {
        @BindView(R.id.tv_title)
        TextView mTvTitle;
        @BindView(R.id.iv_label_icon)
        ImageView mIvLabelIcon;
        @BindView(R.id.tv_home_portlet_more)
        TextView mTvMore;
        @BindView(R.id.iv_more)
        View mIvMore;
        @BindView(R.id.home_portlet_root_view)
        View mRootView;
        @BindView(R.id.cl_book0)
        ConstraintLayout mViewBook0;
        @BindView(R.id.iv_cover0)
        ImageView mIvCover0;
        @BindView(R.id.tv_book_name_0)
        TextView mTvBookName0;
        @BindView(R.id.tv_intro0)
        TextView mTvIntro0;
        @BindView(R.id.tv_author0)
        TextView mTvAuthor0;
        @BindView(R.id.tv_book_tag)
        TextView mTvTag;
        @BindView(R.id.tv_book_fire_count)
        TextView mTvFireCount;
        @BindView(R.id.cv_cover_0)
        ExposureLayout mExViewBook0;
        @BindView(R.id.cl_book1)
        ConstraintLayout mViewBook1;
        @BindView(R.id.iv_cover1)
        ImageView mIvCover1;
        @BindView(R.id.tv_book_name_1)
        TextView mTvBookName1;
        @BindView(R.id.tv_author1)
        TextView mTvAuthor1;
        @BindView(R.id.cv_cover_1)
        ExposureLayout mExViewBook1;
        @BindView(R.id.cl_book2)
        ConstraintLayout mViewBook2;
        @BindView(R.id.iv_cover2)
        ImageView mIvCover2;
        @BindView(R.id.tv_book_name_2)
        TextView mTvBookName2;
        @BindView(R.id.tv_author2)
        TextView mTvAuthor2;
        @BindView(R.id.cv_cover_2)
        ExposureLayout mExViewBook2;
        @BindView(R.id.cl_book3)
        ConstraintLayout mViewBook3;
        @BindView(R.id.iv_cover3)
        ImageView mIvCover3;
        @BindView(R.id.tv_book_name_3)
        TextView mTvBookName3;
        @BindView(R.id.tv_author3)
        TextView mTvAuthor3;
        @BindView(R.id.cv_cover_3)
        ExposureLayout mExViewBook3;

        public OneThreeViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(HomePortletResult.ModuleBean data) {
            super.setData(data);
            // The first book gets the full detail row with intro, author, category tag and
            // optional heat text; books two to four get only cover and name. Unfilled slots become
            // INVISIBLE rather than GONE, so they keep their space in the row.
            bindHeader(mContext, mIvLabelIcon, mTvTitle, mTvMore, mIvMore, data);
            // There is no empty-module check here, so a null data list would fail on size(); the
            // header is bound first in every case.
            int size = data.data.size();
            if (size > 0) {
                HomePortletResult.BookInfo info = data.data.get(0);
                bindBookCover(info, mIvCover0, mTvBookName0);
                mTvIntro0.setText(StringUtil.replaceBlankWithOne(info.summary));
                String name;
                name = getAuthorName(info);
                mTvAuthor0.setText(String.format("%s·著", name));
                String category = getCategoryName(info);
                mTvTag.setText(category);
                // quantum is rendered as HTML markup; only a null value hides the heat text, an
                // empty string still shows the view.
                if (info.quantum != null) {
                    mTvFireCount.setVisibility(View.VISIBLE);
                    mTvFireCount.setText(Html.fromHtml(info.quantum));
                } else {
                    mTvFireCount.setVisibility(View.GONE);
                }
                ClickUtil.setViewClickListener(mViewBook0, v -> openBookDetail(mContext, info));
                reportBookExposure(info);
                UmTracker.trackHomeExpose(mExViewBook0, info);
            }
            if (size > 1) {
                mViewBook1.setVisibility(View.VISIBLE);
                HomePortletResult.BookInfo info = data.data.get(1);
                bindBookCover(info, mIvCover1, mTvBookName1);
                ClickUtil.setViewClickListener(mViewBook1, v -> openBookDetail(mContext, info));
                reportBookExposure(info);
                UmTracker.trackHomeExpose(mExViewBook1, info);
            } else {
                mViewBook1.setVisibility(View.INVISIBLE);
            }

            if (size > 2) {
                mViewBook2.setVisibility(View.VISIBLE);
                final HomePortletResult.BookInfo info = data.data.get(2);
                bindBookCover(info, mIvCover2, mTvBookName2);
                ClickUtil.setViewClickListener(mViewBook2, v -> openBookDetail(mContext, info));
                reportBookExposure(info);
                UmTracker.trackHomeExpose(mExViewBook2, info);
            } else {
                mViewBook2.setVisibility(View.INVISIBLE);
            }

            if (size > 3) {
                mViewBook3.setVisibility(View.VISIBLE);
                HomePortletResult.BookInfo info = data.data.get(3);
                bindBookCover(info, mIvCover3, mTvBookName3);
                ClickUtil.setViewClickListener(mViewBook3, v -> openBookDetail(mContext, info));
                reportBookExposure(info);
                UmTracker.trackHomeExpose(mExViewBook3, info);
            } else {
                mViewBook3.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Covers are a third of the screen minus four margins, at a 3:4 aspect. With 1080 and 48:
         * (1080 − 192) / 3 = 296 wide and 296 × 4 / 3 = 394 high, using integer division.
         */
        private void bindBookCover(HomePortletResult.BookInfo info, ImageView iv, TextView tv) {
            ImageUtil.setRoundedCornerImage(mContext, info.getImage(), R.drawable.book_cover_round_default, iv, 6);
            tv.setText(info.name);
            ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
            layoutParams.width = (screenWidth - margin * 4) / 3;
            layoutParams.height = layoutParams.width * 4 / 3;
            iv.setLayoutParams(layoutParams);
        }
    }

    static class LoginGuideViewHolder extends BaseViewHolder<HomePortletResult.ModuleBean> {
        @BindView(R.id.cl_book_root)
        View mViewRoot;
        @BindView(R.id.tv_home_portlet_login)
        TextView mTvHomePortletLogin;
        @BindView(R.id.tv_guide_login_title)
        TextView mTvGuideLoginTitle;
        @BindView(R.id.tv_guide_login_des)
        TextView mTvGuideLoginDes;

        public LoginGuideViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            ButterKnife.bind(this, itemView);
            // The login screen does not depend on the module, so the tap is wired once in the
            // constructor.
            ClickUtil.setViewClickListener(mTvHomePortletLogin, v -> mContext.startActivity(new Intent(mContext, AccountLoginActivity.class)));
        }

        @Override
        public void setData(HomePortletResult.ModuleBean data) {
            super.setData(data);
            // Hidden for logged-in users and once the guide-shown flag is set; this holder only
            // reads that flag, nothing in this adapter sets it.
            if (AccountManager.getInstance().isLoggedIn() || AppPrefs.getInstance().isHasShowHomeGuideLogin()) {
                mViewRoot.setVisibility(View.GONE);
            } else {
                mViewRoot.setVisibility(View.VISIBLE);
                // Title and description come from the module's name and desc; a null module leaves
                // the texts as they were.
                if (data != null) {
                    mTvGuideLoginTitle.setText(data.name);
                    mTvGuideLoginDes.setText(data.desc);
                }
            }
        }
    }

    class VerticalBookViewHolder extends BaseViewHolder<HomePortletResult.ModuleBean> {
        @BindView(R.id.tv_title)
        TextView mTvTitle;
        @BindView(R.id.iv_label_icon)
        ImageView mIvLabelIcon;
        @BindView(R.id.tv_home_portlet_more)
        TextView mTvMore;
        @BindView(R.id.iv_more)
        View mIvMore;
        @BindView(R.id.view_book_root)
        LinearLayout mViewRoot;
        @BindView(R.id.tag_column_root)
        View mRootView;

        public VerticalBookViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(HomePortletResult.ModuleBean data) {
            super.setData(data);
            if (isEmptyModule(data)) {
                mRootView.setVisibility(View.GONE);
                return;
            }
            mRootView.setVisibility(View.VISIBLE);
            bindHeader(mContext, mIvLabelIcon, mTvTitle, mTvMore, mIvMore, data);
            // Book rows are rebuilt on every bind, one inflated one-book layout per entry, so the
            // old rows are removed first.
            if (mViewRoot.getChildCount() > 0) mViewRoot.removeAllViews();
            for (int i = 0; i < data.data.size(); i++) {
                HomePortletResult.BookInfo info = data.data.get(i);
                ViewGroup view_book = (ConstraintLayout) View.inflate(itemView.getContext(), R.layout.item_home_portlet_one_book, null);
                ExposureLayout cl_book_content = (ExposureLayout) view_book.findViewById(R.id.cv_cover_1);
                ImageView iv_cover = (ImageView) view_book.findViewById(R.id.iv_cover0);
                TextView tv_book_name = (TextView) view_book.findViewById(R.id.tv_bookname0);
                TextView tv_intro = (TextView) view_book.findViewById(R.id.tv_intro0);
                TextView tv_author = (TextView) view_book.findViewById(R.id.tv_author0);
                TextView tv_tag = (TextView) view_book.findViewById(R.id.tv_tag);
                // Inside each row the intro view receives the author line and the author view
                // receives the category, words and status line; the row's tag view is hidden right
                // after binding.
                bindVerticalBook(info, iv_cover, tv_book_name, tv_intro, tv_author, tv_tag, view_book, data.image_orientation);
                applyImageSize(data, iv_cover);
                mViewRoot.addView(view_book);
                reportBookExposure(info);
                UmTracker.trackHomeExpose(cl_book_content, info);
                tv_tag.setVisibility(View.GONE);
            }
        }

        /**
         * horizontal orientation gives a 120 × 75 dp landscape cover; any other value, including
         * null, gives a 93 × 124 dp portrait cover.
         */
        private void applyImageSize(HomePortletResult.ModuleBean data, ImageView iv_cover) {
            ViewGroup.LayoutParams imageLayoutParam = iv_cover.getLayoutParams();
            if (data.image_orientation != null && data.image_orientation.equals("horizontal")) {
                imageLayoutParam.height = DisplayUtil.dip2px(mContext, 75.0F);
                imageLayoutParam.width = DisplayUtil.dip2px(mContext, 120.0F);
            } else {
                imageLayoutParam.height = DisplayUtil.dip2px(mContext, 124.0F);
                imageLayoutParam.width = DisplayUtil.dip2px(mContext, 93.0F);
            }
            iv_cover.setLayoutParams(imageLayoutParam);
        }

        /**
         * The last parameter is the module's image_orientation; only landscape covers request the
         * medium size suffix from ImageUrlUtil, portrait covers load the raw image URL.
         */
        private void bindVerticalBook(HomePortletResult.BookInfo info, ImageView iv_cover, TextView tv_book_name,
                                      TextView tv_intro, TextView tv_author, TextView tv_tag, View view_book, String data) {
            if (data != null && data.equals("horizontal")) {
                String coverUrl = ImageUrlUtil.appendSizeSuffix(info.getImage(), ImageUrlUtil.TargetSize.BOOK_COVER_M);
                ImageUtil.setRoundedCornerImage(mContext, coverUrl, R.drawable.default_book_cover, iv_cover, 6);
            } else {
                ImageUtil.setRoundedCornerImage(mContext, info.getImage(), R.drawable.default_book_cover, iv_cover, 6);
            }
            tv_book_name.setText(info.name);
            tv_intro.setText(String.format("%s · 著", getAuthorName(info)));
            bindBookMeta(tv_author, info);
            ClickUtil.setViewClickListener(tv_tag, v -> {
            });
            ClickUtil.setViewClickListener(view_book, v -> openBookDetail(mContext, info));
        }

    }

    class OneBookViewHolder extends BaseViewHolder<HomePortletResult.ModuleBean> {

        @BindView(R.id.cl_book_root)
        ViewGroup mBookRoot;
        @BindView(R.id.tv_tag)
        TextView mTvTag;
        @BindView(R.id.tv_bookname0)
        TextView mTvBookName;
        @BindView(R.id.tv_author0)
        TextView mTvAuthor;
        @BindView(R.id.tv_intro0)
        TextView mTvIntro;
        @BindView(R.id.iv_cover0)
        ImageView mIvCover;
        @BindView(R.id.cv_cover_1)
        ExposureLayout mExposureLayout;
        @BindView(R.id.civ_item_book_grid_delete_bg)
        CircleImageView mIvDeleteBackground;
        @BindView(R.id.iv_item_book_grid_delete_real)
        ImageView mIvDelete;
        @BindView(R.id.block_book_grid_delete)
        RelativeLayout mDeleteBookView;
        @BindView(R.id.group_container)
        Group mBookIds;
        @BindView(R.id.fl_ad_container)
        FrameLayout mAdContainer;

        public OneBookViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(HomePortletResult.ModuleBean data) {
            super.setData(data);
            if (isEmptyModule(data)) {
                mBookRoot.setVisibility(View.GONE);
                return;
            }
            mBookRoot.setVisibility(View.VISIBLE);
            int size = data.data.size();
            // The delete overlay is reset to hidden on each bind so a recycled holder does not
            // keep an overlay opened for another item.
            mDeleteBookView.setVisibility(View.GONE);
            if (size > 0) {
                final HomePortletResult.BookInfo info = data.data.get(0);
                // Tapping the tag opens the delete overlay for books; for ads the tap does
                // nothing.
                ClickUtil.setViewClickListener(mTvTag, v -> {
                    if (info.isAd()) {
                        return;
                    }
                    playDeleteAnimation();
                });
                String coverUrl = ImageUrlUtil.appendSizeSuffix(info.getImage(), ImageUrlUtil.TargetSize.BOOK_COVER_M);
                ImageUtil.setRoundedCornerImage(mContext, coverUrl, R.drawable.default_book_cover, mIvCover, 6);
                mTvBookName.setText(info.name);
                // The proxy is read straight from adProxyCache, so cacheAdProxy must already have
                // stored one under this item's adHashCode. It records an exposure and binds itself
                // to the whole item view before the texts are filled.
                if (info.isAd()) {
                    ADProxy adProxy = adProxyCache.get(info.adHashCode);
                    adProxy.onExposured(itemView);
                    adProxy.bindADView((ViewGroup) itemView);
                    mTvAuthor.setText(info.name);
                    mTvIntro.setText(info.summary);
                    // Express ads supply their own view, which replaces the book group inside
                    // mAdContainer; other ad types reuse the book layout filled above.
                    if (adProxy.getParamers().type.equals("TYPE_EXPRESS")) {
                        mAdContainer.setVisibility(View.VISIBLE);
                        mBookIds.setVisibility(View.GONE);
                        View adView = adProxy.getAD().getView();
                        mAdContainer.removeAllViews();
                        // An Android view can have only one parent, so the ad view is detached
                        // from any previous container before being added here; addView would
                        // otherwise throw IllegalStateException.
                        ViewParent parent = adView.getParent();
                        if (parent instanceof ViewGroup) {
                            ((ViewGroup) parent).removeView(adView);
                        }
                        mAdContainer.addView(adView);
                    } else {
                        mAdContainer.setVisibility(View.GONE);
                        mBookIds.setVisibility(View.VISIBLE);
                    }
                } else {
                    mAdContainer.setVisibility(View.GONE);
                    mBookIds.setVisibility(View.VISIBLE);
                    // Non-ad books open their detail on a tap anywhere on the root; the meta line
                    // drops the category segment when getCategoryName is empty.
                    ClickUtil.setViewClickListener(mBookRoot, v -> openBookDetail(mContext, data.data.get(0)));
                    if (TextUtils.isEmpty(getCategoryName(info))) {
                        mTvAuthor.setText(String.format("%s字 · %s", getWordCountText(info), getStatusText(info)));
                    } else {
                        mTvAuthor.setText(String.format("%s · %s字 · %s", getCategoryName(info), getWordCountText(info), getStatusText(info)));
                    }
                    mTvIntro.setText(String.format("%s · 著", getAuthorName(info)));
                    reportBookExposure(info);
                    UmTracker.trackHomeExpose(mExposureLayout, info);
                }
                //广告的逻辑
                if (!AccountManager.getInstance().isLoggedIn() && !info.isAd()) {
                    // Logged-out users see no tag on books; ads always show the ad label, and
                    // logged-in users see an empty grey tag that opens the delete overlay.
                    mTvTag.setVisibility(View.GONE);
                } else {
                    mTvTag.setVisibility(View.VISIBLE);
                    if (info.isAd()) {
                        mTvTag.setText("广告");
                        mTvTag.setBackground(mContext.getResources().getDrawable(R.drawable.home_tag_bg));
                    } else {
                        mTvTag.setText("");
                        mTvTag.setBackground(mContext.getResources().getDrawable(R.drawable.home_tag_bg_gray));
                    }
                }
                // Confirming deletion only posts a PortletEntry with the adapter position, book id
                // and channel on the default EventBus; this adapter does not remove the item
                // itself.
                ClickUtil.setViewClickListener(mIvDelete, v -> EventBus.getDefault().post(new PortletEntry(getPosition(), info.id, info.channelKey)));
            }
            //高度也改变
            ViewGroup.LayoutParams layoutParams = mIvCover.getLayoutParams();
            // The cover is 34.4% of the screen wide at a 0.625 ratio: 1080 gives 371 × 232 pixels
            // after truncation.
            layoutParams.width = (int) (screenWidth * 0.344);
            layoutParams.height = (int) (screenWidth * 0.344 * 0.625);
            mIvCover.setLayoutParams(layoutParams);
        }

        /**
         * Reveals the overlay with a dark circle that grows from 20% to 200% of its size around
         * its centre over 400ms, while the delete icon slides down from one parent height above
         * into place. At the end the dark colour moves from the circle to the whole overlay,
         * leaving a fully dimmed block; tapping the overlay hides it again.
         */
        private void playDeleteAnimation() {
            mDeleteBookView.setVisibility(View.VISIBLE);
            //生成动画
            mIvDeleteBackground.setImageDrawable(new ColorDrawable(Color.parseColor("#cc000000")));
            Animation centerAnim = new ScaleAnimation(0.2f, 2.0f, 0.2f, 2.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            centerAnim.setDuration(400);
            centerAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Transparent while scaling, so only the growing circle is dark.
                    mDeleteBookView.setBackgroundColor(Color.parseColor("#00000000"));
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mDeleteBookView.setBackgroundColor(Color.parseColor("#cc000000"));
                    mIvDeleteBackground.setImageDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mIvDeleteBackground.setAnimation(centerAnim);
            mDeleteBookView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDeleteBookView.setVisibility(View.GONE);
                }
            });
            Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, -1f,
                    Animation.RELATIVE_TO_PARENT, 0.0f);
            translateAnimation.setDuration(400);
            mIvDelete.setAnimation(translateAnimation);
            centerAnim.start();
            translateAnimation.start();
        }
    }

    class BigImageViewHolder extends BaseViewHolder<HomePortletResult.ModuleBean> {
        @BindView(R.id.civ_item_book_grid_delete_bg)
        CircleImageView mIvDeleteBackground;
        @BindView(R.id.iv_item_book_grid_delete_real)
        ImageView mIvDelete;
        @BindView(R.id.tv_title)
        TextView mTvTitle;
        @BindView(R.id.sl_big_book_image)
        ExposureLayout mExposureLayout;
        @BindView(R.id.iv_book_cover)
        ImageView mIvCover;
        @BindView(R.id.tag_column_root)
        ViewGroup mBookRoot;
        @BindView(R.id.block_book_grid_delete)
        RelativeLayout mDeleteBookView;
        @BindView(R.id.group_container)
        Group mBookIds;
        @BindView(R.id.tv_unlike_book)
        TextView mTvUnlikeBook;
        @BindView(R.id.fl_ad_container)
        FrameLayout mAdContainer;

        public BigImageViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(HomePortletResult.ModuleBean data) {
            super.setData(data);
            if (isEmptyModule(data)) {
                mBookRoot.setVisibility(View.GONE);
                return;
            }
            mBookRoot.setVisibility(View.VISIBLE);
            mDeleteBookView.setVisibility(View.GONE);
            if (data.data.size() > 0) {
                final HomePortletResult.BookInfo info = data.data.get(0);
                // The delete icon posts the same PortletEntry event as the one-book holder.
                ClickUtil.setViewClickListener(mIvDelete, v -> EventBus.getDefault().post(new PortletEntry(getPosition(), info.id, info.channelKey)));
                mTvTitle.setText(info.name);
                ImageUtil.setRoundedCornerImage(mContext, info.getImage(), R.drawable.home_round_cover_default, mIvCover, 6);
                // Two passes set the unlike tag. Traced: a logged-out ad is visible with the ad
                // label and unchanged background; a logged-in book is visible with its X text
                // replaced by an empty string on a grey background; a logged-out book is hidden.
                if (AccountManager.getInstance().isLoggedIn() || info.isAd()) {
                    mTvUnlikeBook.setVisibility(View.VISIBLE);
                    mTvUnlikeBook.setText(info.isAd() ? "广告" : "X");
                } else {
                    mTvUnlikeBook.setVisibility(View.GONE);
                }
                if (AccountManager.getInstance().isLoggedIn()) {
                    mTvUnlikeBook.setVisibility(View.VISIBLE);
                    if (info.isAd()) {
                        mTvUnlikeBook.setText("广告");
                        mTvUnlikeBook.setBackground(mContext.getResources().getDrawable(R.drawable.home_tag_bg));
                    } else {
                        mTvUnlikeBook.setText("");
                        mTvUnlikeBook.setBackground(mContext.getResources().getDrawable(R.drawable.home_tag_bg_gray));
                    }
                } else {
                    mDeleteBookView.setVisibility(View.GONE);
                }
                // Same ad path as the one-book holder, except that the own-view branch is chosen
                // by the proxy's channel rather than its type; the proxy is again read straight
                // from adProxyCache.
                if (info.isAd()) {
                    ADProxy adProxy = adProxyCache.get(info.adHashCode);
                    adProxy.onExposured(itemView);
                    adProxy.bindADView((ViewGroup) itemView);
                    if (adProxy.getParamers().channel.equals("CHANNEL_GUANGDIANTONG")) {
                        mAdContainer.setVisibility(View.VISIBLE);
                        mBookIds.setVisibility(View.GONE);
                        View adView = adProxy.getAD().getView();
                        mAdContainer.removeAllViews();
                        ViewParent parent = adView.getParent();
                        if (parent instanceof ViewGroup) {
                            ((ViewGroup) parent).removeView(adView);
                        }
                        mAdContainer.addView(adView);
                    } else {
                        mAdContainer.setVisibility(View.GONE);
                        mBookIds.setVisibility(View.VISIBLE);
                    }
                } else {
                    mAdContainer.setVisibility(View.GONE);
                    mBookIds.setVisibility(View.VISIBLE);
                    reportBookExposure(info);
                    UmTracker.trackHomeExpose(mExposureLayout, info);
                }
                // As with the one-book tag, the unlike tag opens the delete overlay only for
                // non-ad items.
                ClickUtil.setViewClickListener(mTvUnlikeBook, v -> {
                    if (info.isAd()) {
                        return;
                    }
                    playDeleteAnimation();
                });
            }
        }

        /**
         * Same reveal animation as the one-book holder; here the dismiss tap is attached to the
         * circle view rather than to the overlay.
         */
        private void playDeleteAnimation() {
            mDeleteBookView.setVisibility(View.VISIBLE);
            //生成动画
            mIvDeleteBackground.setImageDrawable(new ColorDrawable(Color.parseColor("#cc000000")));
            Animation centerAnim = new ScaleAnimation(0.2f, 2.0f, 0.2f, 2.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            centerAnim.setDuration(400);
            centerAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mDeleteBookView.setBackgroundColor(Color.parseColor("#00000000"));
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mDeleteBookView.setBackgroundColor(Color.parseColor("#cc000000"));
                    mIvDeleteBackground.setImageDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mIvDeleteBackground.setAnimation(centerAnim);
            mIvDeleteBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDeleteBookView.setVisibility(View.GONE);
                }
            });
            Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, -1f,
                    Animation.RELATIVE_TO_PARENT, 0.0f);
            translateAnimation.setDuration(400);
            mIvDelete.setAnimation(translateAnimation);
            centerAnim.start();
            translateAnimation.start();
        }

    }

    class FourBookViewHolder extends BaseViewHolder<HomePortletResult.ModuleBean> {
        @BindView(R.id.tv_title)
        TextView mTvTitle;
        @BindView(R.id.iv_label_icon)
        ImageView mIvLabelIcon;
        @BindView(R.id.tv_home_portlet_more)
        TextView mTvMore;
        @BindView(R.id.iv_more)
        View mIvMore;
        @BindView(R.id.cl_book1)
        ConstraintLayout mViewBook1;
        @BindView(R.id.iv_cover1)
        ImageView mIvCover1;
        @BindView(R.id.tv_book_name_1)
        TextView mTvBookName1;
        @BindView(R.id.tv_author1)
        TextView mTvAuthor1;
        @BindView(R.id.cl_book2)
        ConstraintLayout mViewBook2;
        @BindView(R.id.iv_cover2)
        ImageView mIvCover2;
        @BindView(R.id.tv_book_name_2)
        TextView mTvBookName2;
        @BindView(R.id.tv_author2)
        TextView mTvAuthor2;
        @BindView(R.id.cl_book3)
        ConstraintLayout mViewBook3;
        @BindView(R.id.iv_cover3)
        ImageView mIvCover3;
        @BindView(R.id.tv_book_name_3)
        TextView mTvBookName3;
        @BindView(R.id.tv_author3)
        TextView mTvAuthor3;
        @BindView(R.id.cl_book4)
        ConstraintLayout mViewBook4;
        @BindView(R.id.iv_cover4)
        ImageView mIvCover4;
        @BindView(R.id.tv_book_name_4)
        TextView mTvBookName4;
        @BindView(R.id.tv_author4)
        TextView mTvAuthor4;
        @BindView(R.id.cv_cover)
        ExposureLayout mExposureLayout1;
        @BindView(R.id.cv_cover_2)
        ExposureLayout mExposureLayout2;
        @BindView(R.id.cv_cover_3)
        ExposureLayout mExposureLayout3;
        @BindView(R.id.cv_cover_4)
        ExposureLayout mExposureLayout4;
        @BindView(R.id.home_portlet_root_view)
        View mRootView;
        private int bookWidth;
        private int bookHeight;

        public FourBookViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            ButterKnife.bind(this, itemView);
            // Covers are half of the screen minus 2.5 margins, or 3.5 margins on API 21 and below;
            // with 1080 and 48 that is (1080 − 120) / 2 = 480, or (1080 − 168) / 2 = 456, and the
            // height is 0.625 of it, e.g. 300. These fields hide the adapter's bookWidth inside
            // this holder.
            if (Build.VERSION.SDK_INT <= 21) {
                bookWidth = (int) (screenWidth - margin * 3.5) / 2;
            } else {
                bookWidth = (int) (screenWidth - margin * 2.5) / 2;
            }

            bookHeight = (int) (bookWidth * 0.625);
        }

        @Override
        public void setData(HomePortletResult.ModuleBean data) {
            if (isEmptyModule(data)) {
                mRootView.setVisibility(View.GONE);
                return;
            }
            mRootView.setVisibility(View.VISIBLE);
            super.setData(data);
            // Title and more-click are set here and then set again by bindHeader, which also hides
            // the icon and the more views when more_text is empty.
            mTvTitle.setText(data.name);
            ClickUtil.setViewClickListener(mTvMore, v -> RouteLauncher.route(mContext, data.target));
            bindHeader(mContext, mIvLabelIcon, mTvTitle, mTvMore, mIvMore, data);
            int size = data.data.size();
            // The four slots are filled in order and set to GONE when the list is shorter, so a
            // three-book module collapses the fourth cell.
            if (size > 0) {
                mViewBook1.setVisibility(View.VISIBLE);
                final HomePortletResult.BookInfo info1 = data.data.get(0);
                bindBook(info1, mViewBook1, mIvCover1, mTvBookName1, mTvAuthor1);
                reportBookExposure(info1);
                UmTracker.trackHomeExpose(mExposureLayout1, info1);
            } else {
                mViewBook1.setVisibility(View.GONE);
            }


            if (size > 1) {
                mViewBook2.setVisibility(View.VISIBLE);
                final HomePortletResult.BookInfo info2 = data.data.get(1);
                bindBook(info2, mViewBook2, mIvCover2, mTvBookName2, mTvAuthor2);
                reportBookExposure(info2);
                UmTracker.trackHomeExpose(mExposureLayout2, info2);
            } else {
                mViewBook2.setVisibility(View.GONE);
            }

            if (size > 2) {
                mViewBook3.setVisibility(View.VISIBLE);
                final HomePortletResult.BookInfo info3 = data.data.get(2);
                bindBook(info3, mViewBook3, mIvCover3, mTvBookName3, mTvAuthor3);
                reportBookExposure(info3);
                UmTracker.trackHomeExpose(mExposureLayout3, info3);
            } else {
                mViewBook3.setVisibility(View.GONE);
            }

            if (size > 3) {
                mViewBook4.setVisibility(View.VISIBLE);
                final HomePortletResult.BookInfo info4 = data.data.get(3);
                bindBook(info4, mViewBook4, mIvCover4, mTvBookName4, mTvAuthor4);
                reportBookExposure(info4);
                UmTracker.trackHomeExpose(mExposureLayout4, info4);
            } else {
                mViewBook4.setVisibility(View.GONE);
            }
        }

        /**
         * The fifth argument is the cell's author text view; this method puts the summary, passed
         * through replaceBlankWithOne, there, and a tap on the whole cell opens the book.
         */
        private void bindBook(final HomePortletResult.BookInfo info, View view, ImageView iv, TextView tv_title, TextView tv_intro) {
            ImageUtil.setRoundedCornerImage(mContext, info.getImage(), R.drawable.home_round_cover_default, iv, 6);
            tv_title.setText(info.name);
            tv_intro.setText(StringUtil.replaceBlankWithOne(info.summary));
            ClickUtil.setViewClickListener(view, v -> openBookDetail(mContext, info));
            ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
            layoutParams.height = bookHeight;
            layoutParams.width = bookWidth;
            iv.setLayoutParams(layoutParams);
        }


    }

    class ContributeViewHolder extends BaseViewHolder<HomePortletResult.ModuleBean> {

        @BindView(R.id.iv_contribute)
        ImageView mIvContribute;

        public ContributeViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            ButterKnife.bind(this, itemView);
            // The contribute entry has a fixed destination, so the tap is wired once in the
            // constructor and setData is inherited unchanged.
            ClickUtil.setViewClickListener(mIvContribute, v -> HomepageContributeActivity.actionStart(mContext));
        }
    }

    /**
     * 榜单
     */
    class IdolRankViewHolder extends BaseViewHolder<HomePortletResult.ModuleBean> {
        @BindView(R.id.tv_title)
        TextView mTvTitle;
        @BindView(R.id.iv_label_icon)
        ImageView mIvLabelIcon;
        @BindView(R.id.tv_home_portlet_more)
        TextView mTvMore;
        @BindView(R.id.iv_more)
        View mIvMore;
        @BindView(R.id.idol_rank_root)
        View mVRoot;

        @BindView(R.id.view_root)
        LinearLayout mViewRoot;

        public IdolRankViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(final HomePortletResult.ModuleBean data) {
            super.setData(data);
            if (isEmptyModule(data)) {
                mVRoot.setVisibility(View.GONE);
                return;
            }
            mVRoot.setVisibility(View.VISIBLE);
            bindHeader(mContext, mIvLabelIcon, mTvTitle, mTvMore, mIvMore, data);
            // Rank rows are rebuilt on every bind from item_idol_rank, one per entry in list
            // order, and index i decides the badge.
            if (mViewRoot.getChildCount() > 0) mViewRoot.removeAllViews();
            for (int i = 0; i < data.data.size(); i++) {
                final HomePortletResult.BookInfo information = data.data.get(i);
                ConstraintLayout viewBook = (ConstraintLayout) View.inflate(itemView.getContext(), R.layout.item_idol_rank, null);
                TextView tv_order = (TextView) viewBook.findViewById(R.id.tv_rank);
                ImageView iv_cover = (ImageView) viewBook.findViewById(R.id.iv_idol_head);
                TextView tv_book_name = (TextView) viewBook.findViewById(R.id.tv_idol_name_1);
                TextView tv_quantum = (TextView) viewBook.findViewById(R.id.tv_idol_rank);
                bindRankItem(i, tv_order, iv_cover, tv_book_name, viewBook.findViewById(R.id.iv_idol_rock), tv_quantum, viewBook, information);
                mViewRoot.addView(viewBook);
            }

        }

        /**
         * Positions 0 to 2 show badge drawables with the text cleared at a 25dp square and make
         * the decoration view visible; later positions show position + 1 as text, e.g. index 3
         * shows "4", with the decoration hidden. A null entry returns early, leaving its inflated
         * row unfilled.
         */
        private void bindRankItem(int position, TextView tv_rank, ImageView iv_cover, TextView tv_book_name, View view_divider, TextView tv_quantum, ConstraintLayout item_book, final HomePortletResult.BookInfo information) {
            if (information == null) return;
            if (position == 0) {
                tv_rank.setText("");
                tv_rank.setBackgroundResource(R.drawable.rank_badge_1);
            } else if (position == 1) {
                tv_rank.setText("");
                tv_rank.setBackgroundResource(R.drawable.rank_badge_2);
            } else if (position == 2) {
                tv_rank.setText("");
                tv_rank.setBackgroundResource(R.drawable.rank_badge_3);
            } else {
                tv_rank.setText(String.format("%s", position + 1));
            }
            if (position < 3) {
                ViewGroup.LayoutParams layoutPrams = tv_rank.getLayoutParams();
                layoutPrams.width = DisplayUtil.dip2px(mContext, 25.0F);
                layoutPrams.height = layoutPrams.width;
                tv_rank.setLayoutParams(layoutPrams);
                view_divider.setVisibility(View.VISIBLE);
            } else {
                view_divider.setVisibility(View.GONE);
            }


            ImageUtil.setRoundImage(mContext, information.getImage(), iv_cover, R.drawable.idol_avatar_default);
            tv_book_name.setText(information.name);
            // The rank value is read from pinned_item_info.quantum as HTML, so entries in this
            // module are expected to carry pinned_item_info.
            tv_quantum.setText(Html.fromHtml(information.pinned_item_info.quantum));
            ClickUtil.setViewClickListener(item_book, v -> RouteLauncher.route(mContext, information.getTarget()));
        }
    }

    /**
     * 热门榜单样式
     */
    class HotRanksViewHolder extends BaseViewHolder<HomePortletResult.ModuleBean> {
        @BindView(R.id.tv_title)
        TextView mTvTitle;
        @BindView(R.id.iv_label_icon)
        ImageView mIvLabelIcon;
        @BindView(R.id.tv_home_portlet_more)
        TextView mTvMore;
        @BindView(R.id.iv_more)
        View mIvMore;
        @BindView(R.id.tag_column_root)
        View mViewRoot;
        @BindView(R.id.cl_title)
        ConstraintLayout mClTitle;
        @BindView(R.id.recyclerView)
        RecyclerView mRecyclerView;
        HomePortletTagAdapter tagAdapter;

        public HotRanksViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            ButterKnife.bind(this, itemView);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
            mRecyclerView.setLayoutManager(gridLayoutManager);
            // Spacing is half of the screen minus three margins: 1080 and 48 give (1080 − 144) / 2
            // = 468, passed as all four SpaceItemDecoration values. The decoration is added once
            // in the constructor because RecyclerView keeps every added decoration, so adding it
            // per bind would stack them.
            int mSpace = (screenWidth - margin * 3) / 2;
            mRecyclerView.addItemDecoration(new SpaceItemDecoration(mSpace, mSpace, mSpace, mSpace));
            tagAdapter = new HomePortletTagAdapter(mContext);
            mRecyclerView.setAdapter(tagAdapter);
        }

        @Override
        public void setData(HomePortletResult.ModuleBean data) {
            super.setData(data);
            // The header is bound before the empty check and with no icon view; unlike the other
            // holders, the tag adapter still receives the module when it is empty.
            bindHeader(mContext, null, mTvTitle, mTvMore, mIvMore, data);
            if (data == null || data.data == null || data.data.size() == 0) {
                mViewRoot.setVisibility(View.GONE);
            } else {
                mViewRoot.setVisibility(View.VISIBLE);
            }
            tagAdapter.setModule(data);
        }

    }

    public class BannerHolder extends BaseViewHolder<HomePortletResult.ModuleBean> {
        @BindView(R.id.home_portlet_banner)
        CustomerBanner mHomePortletBanner;
        @BindView(R.id.banner_root)
        View mRootView;
        /**
         * Page views created by the banner's holder factory, cleared on every bind; the ad click
         * path binds an ad to the third recorded view.
         */
        private List<View> itemViews = new ArrayList<View>();

        /**
         * Collects every BookCoverViewHolder the factory creates.
         */
        private List<BookCoverViewHolder> pageHolders = new ArrayList<BookCoverViewHolder>();
        /**
         * Drawables for an unselected and a selected page dot, in that order.
         */
        int[] indicatorIds = new int[]{R.drawable.banner_dot_normal, R.drawable.banner_dot_selected};

        public BannerHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(final HomePortletResult.ModuleBean data) {
            super.setData(data);
            if (isEmptyModule(data)) {
                mRootView.setVisibility(View.GONE);
                return;
            }
            mRootView.setVisibility(View.VISIBLE);
            final HomePortletResult.BookInfo info = data.data.get(0);
            // Only the first page's show event is sent at bind time; later pages report from
            // onPageSelected. The element id is unique_key with the page index appended as text,
            // e.g. m7 and 0 give m70.
            ElementInfo itemShow = new ElementInfo(info.channelKey, info.moduleName, data.unique_key + "0", data.unique_key, info.getText(), info.getTarget(), "img");
            trackEvent("elementShow", itemShow);
            itemViews.clear();
            // The factory's a(View) builds one BookCoverViewHolder per page view and its a() names
            // the page layout. carousel_proportion 0 counts as unset and becomes 3, and that one
            // ratio sizes both the banner and each cover.
            mHomePortletBanner.setPages1(new com.bigkoo.convenientbanner.c.a_2() {
                @Override
                public com.bigkoo.convenientbanner.c.b a(View itemView) {
                    float proportion = data.carousel_proportion == 0 ? 3 : data.carousel_proportion;
                    BookCoverViewHolder bookCoverViewHolder = new BookCoverViewHolder(mContext, itemView, DisplayUtil.dip2px(mContext, 10.0F));
                    itemViews.add(itemView);
                    pageHolders.add(bookCoverViewHolder);
                    mHomePortletBanner.setRate(proportion);
                    bookCoverViewHolder.adjustCoverSize(proportion);
                    return bookCoverViewHolder;
                }

                @Override
                public int a() {
                    return R.layout.item_home_top_banner;
                }
            }, data.data);
            mHomePortletBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
            mHomePortletBanner.setPageIndicator(indicatorIds, 20);
            // Ad pages hand the tap to their ADProxy: it gets the banner as parent, is bound to
            // the third recorded page view when more than two exist, then records an exposure and
            // the click. Other pages log the click and open the book detail.
            mHomePortletBanner.setOnItemClickListener(position -> {
                final HomePortletResult.BookInfo book = data.data.get(position);
                if (book.isAd()) {
                    // getAdProxy returns null when nothing has been cached, so ad pages depend on
                    // cacheAdProxy having run first.
                    ADProxy adProxy = getAdProxy(data.data.get(position).adHashCode);
                    adProxy.setParentView(mHomePortletBanner);
                    if (itemViews.size() > 2) {
                        adProxy.bindADView((ViewGroup) itemViews.get(2));
                    }
                    adProxy.onExposured(mHomePortletBanner);
                    adProxy.onClicked(mHomePortletBanner);
                } else {
                    UmengAnalytics.onEventWithParam(mContext, "story_Carousel", "轮播图", "img : " + data.data.get(position).getImage() + "_target :" + data.data.get(position).getTarget());
                    ElementInfo itemClick = new ElementInfo(book.channelKey, book.channelName, data.unique_key + position, data.unique_key, book.getText(), book.getTarget(), "img");
                    trackEvent("elementClick", itemClick);
                    openBookDetail(mContext, data.data.get(position));
                }
            });

            //首页顶部轮播图：通知当前展示的图片
            if (getPosition() == 0) {
                // Only a banner at position 0 posts HomeBannerChangeEvent, here for the page
                // getCurrentItem reports, so listeners get the visible image right after binding;
                // the index reads from the same data list the banner pages come from.
                int index = mHomePortletBanner.getCurrentItem();
                HomePortletResult.BookInfo bannerInfo = data.data.get(index);
                HomeBannerChangeEvent event = new HomeBannerChangeEvent(R.color.transparent_20, bannerInfo.getImage(), bannerInfo.channelKey);
                EventBus.getDefault().post(event);
            }

            com.bigkoo.convenientbanner.d.c onPageChangeListener = new com.bigkoo.convenientbanner.d.c() {
                @Override
                public void onPageSelected(int position) {
                    // Page changes repeat the event only while the holder is still at position 0
                    // and its item view is visible, and also log a show event for the new page.
                    if ((getPosition() == 0) && (itemView.getVisibility() == View.VISIBLE)) {
                        HomePortletResult.BookInfo bannerInfo1 = data.data.get(position);
                        ElementInfo itemShow = new ElementInfo(bannerInfo1.channelKey, bannerInfo1.channelName, data.unique_key + position, data.unique_key, bannerInfo1.getText(), bannerInfo1.getTarget(), "img");
                        trackEvent("elementShow", itemShow);
                        HomeBannerChangeEvent event = new HomeBannerChangeEvent(R.color.transparent_20, bannerInfo1.getImage(), bannerInfo1.channelKey);
                        EventBus.getDefault().post(event);
                    }
                }

                @Override
                public void a(RecyclerView recyclerView, int newState) {

                }

                @Override
                public void a(RecyclerView recyclerView, int dx, int dy) {

                }
            };
            mHomePortletBanner.setOnPageChangeListener(onPageChangeListener);
            // (optional) 使用此方法设置切换间隔
            mHomePortletBanner.startTurning(3000);
        }
    }

    public class OtherBannerHolder extends BaseViewHolder<HomePortletResult.ModuleBean> {
        @BindView(R.id.home_portlet_banner)
        CustomerBanner mHomePortletBanner;
        @BindView(R.id.banner_root)
        View mRootView;
        int[] pageIndicatorIds = new int[]{R.drawable.banner_dot_normal, R.drawable.banner_dot_selected};

        public OtherBannerHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            ButterKnife.bind(this, itemView);
            // Background and indicators do not depend on the module, so they are set once in the
            // constructor; unlike BannerHolder, the dot drawables are set without a second
            // argument.
            mHomePortletBanner.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            mHomePortletBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
            mHomePortletBanner.setPageIndicator(pageIndicatorIds);
        }

        @Override
        public void setData(final HomePortletResult.ModuleBean data) {
            super.setData(data);
            if (isEmptyModule(data)) {
                mRootView.setVisibility(View.GONE);
                return;
            }
            mRootView.setVisibility(View.VISIBLE);
            HomePortletResult.BookInfo bannerInfo = data.data.get(0);
            ElementInfo itemShow = new ElementInfo(bannerInfo.channelKey, bannerInfo.channelName, data.unique_key + "0", data.unique_key, bannerInfo.getText(), bannerInfo.getTarget(), "img");
            // Sends directly through SensorsTracker, the same call trackEvent wraps.
            SensorsTracker.getInstance().trackEventWithBean("elementShow", itemShow);

            mHomePortletBanner.setPages1(new com.bigkoo.convenientbanner.c.a_2() {
                @Override
                public com.bigkoo.convenientbanner.c.b a(View itemView) {
                    // carousel_proportion 0 falls back to 2.13; each page's cover and the banner
                    // itself get that ratio with the adapter margin on left and right, and 15 is
                    // passed to BookGridViewHolder.
                    float proportion = data.carousel_proportion == 0 ? 2.13f : data.carousel_proportion;
                    BookGridViewHolder bookGridViewHolder = new BookGridViewHolder(mContext, itemView, 15);
                    bookGridViewHolder.adjustCoverLayout(proportion, margin, 0, margin, 0);
                    mHomePortletBanner.setParams(proportion, margin, 0, margin, 0);
                    return bookGridViewHolder;
                }

                @Override
                public int a() {
                    return R.layout.item_other_banner;
                }
            }, data.data);
            mHomePortletBanner.setOnPageChangeListener(new com.bigkoo.convenientbanner.d.c() {
                @Override
                public void onPageSelected(int position) {
                    // Every page change reports a book exposure and a show event for the newly
                    // selected page; unlike the top banner, no HomeBannerChangeEvent is posted.
                    reportBookExposure(data.data.get(position));
                    HomePortletResult.BookInfo bannerInfo = data.data.get(position);
                    ElementInfo itemShow = new ElementInfo(bannerInfo.channelKey, bannerInfo.channelName, data.unique_key + position, data.unique_key, bannerInfo.getText(), bannerInfo.getTarget(), "img");
                    SensorsTracker.getInstance().trackEventWithBean("elementShow", itemShow);
                }

                @Override
                public void a(RecyclerView recyclerView, int newState) {

                }

                @Override
                public void a(RecyclerView recyclerView, int dx, int dy) {

                }
            });
            // Taps always open the book detail; this banner has no ad branch.
            mHomePortletBanner.setOnItemClickListener(position -> {
                HomePortletResult.BookInfo clickedInfo = data.data.get(position);
                trackEvent("elementClick", new ElementInfo(clickedInfo.channelKey, clickedInfo.channelName, data.unique_key + position, data.unique_key, clickedInfo.getText(), clickedInfo.getTarget(), "img"));
                openBookDetail(mContext, data.data.get(position));
            });
            // (optional) 使用此方法设置切换间隔
            mHomePortletBanner.startTurning(5000);
        }
    }

    /**
     * Lazily creates the shared static map and stores the proxy under its own hashCode(), so a
     * later proxy with an equal hash replaces the earlier one. Call it before binding ad items,
     * whose adHashCode must equal that value.
     */
    public void cacheAdProxy(ADProxy adProxy) {
        if (adProxyCache == null) {
            adProxyCache = new HashMap<Integer, ADProxy>();
        }
        adProxyCache.put(adProxy.hashCode(), adProxy);
    }

    /**
     * Returns null both before any proxy is cached and when no proxy matches the hash.
     */
    public ADProxy getAdProxy(int hashcode) {
        if (adProxyCache == null) {
            return null;
        }
        return adProxyCache.get(hashcode);
    }

    /**
     * Shared by the titled holders: hides the label icon whenever one is passed, shows the title,
     * and shows the more text and arrow only when more_text is non-empty. The more-tap routes to
     * the module target in every case, but a GONE view receives no taps.
     */
    private void bindHeader(Context context, ImageView iconView, TextView titleView, TextView tv_more, View ivMore, final HomePortletResult.ModuleBean data) {
        // 标题图标统一隐藏
        if (iconView != null) {
            iconView.setVisibility(View.GONE);
        }
        titleView.setText(data.name);
        if (TextUtils.isEmpty(data.more_text)) {
            ivMore.setVisibility(View.GONE);
            tv_more.setVisibility(View.GONE);
        } else {
            tv_more.setVisibility(View.VISIBLE);
            ivMore.setVisibility(View.VISIBLE);
            tv_more.setText(data.more_text);
        }
        ClickUtil.setViewClickListener(tv_more, v -> RouteLauncher.route(context, data.target));
    }

    /**
     * An empty category drops the leading segment, so the line reads words · status instead of
     * category · words · status; the word text comes from getWordCountText and the status from
     * getStatusText.
     */
    private void bindBookMeta(TextView authorTextView, HomePortletResult.BookInfo info) {
        if (TextUtils.isEmpty(getCategoryName(info))) {
            authorTextView.setText(String.format("%s字 · %s", getWordCountText(info), getStatusText(info)));
        } else {
            authorTextView.setText(String.format("%s · %s字 · %s", getCategoryName(info), getWordCountText(info), getStatusText(info)));
        }
    }

    /**
     * A non-null pinned_item_type other than "book" routes to the generic target and returns
     * early, skipping the click reports. Otherwise the book page opens with the pinned item's id
     * and trace_info when the pinned id is non-empty, else with the item's own id and no trace
     * info. Click reporting runs after both branches, even when neither id is present and nothing
     * opens.
     */
    public static void openBookDetail(Context context, final HomePortletResult.BookInfo information) {
        if (information == null) {
            return;
        }
        if (information.pinned_item_type != null) {
            if (!information.pinned_item_type.equals("book")) {
                RouteLauncher.route(context, information.getTarget());
                return;
            }
        }
        if (information.pinned_item_info != null && !TextUtils.isEmpty(information.pinned_item_info.id)) {
            BookSourceData portletData = new BookSourceData(information.pageType, information.channelName, information.id, information.name, information.moduleName, information.uniqueKey, information.pinned_item_info.trace_info);
            BookIndexActivity.launchWithSource(context, "" + information.pinned_item_info.id, portletData);
        } else if (!TextUtils.isEmpty(information.id)) {
            BookSourceData portletData = new BookSourceData(information.pageType, information.channelName, information.id, information.name, information.moduleName, information.uniqueKey, null);
            BookIndexActivity.launchWithSource(context, "" + information.id, portletData);
        }
        EventReporter.reportBookClick(information);
        UmTracker.trackHomeClick(information);
    }

    /**
     * Called from each holder's bind, so every rebind passes its books to
     * EventReporter.reportExposure again.
     */
    private void reportBookExposure(final HomePortletResult.BookInfo info) {
        EventReporter.reportExposure(info);
    }

    /**
     * Static so that openBookDetail's callers and every holder, including banner callbacks, send
     * element events through the same tracker singleton.
     */
    public static void trackEvent(String eventName, ElementInfo elementInfo) {
        SensorsTracker.getInstance().trackEventWithBean(eventName, elementInfo);
    }

    /**
     * True for a null module, a null data list or an empty one; most holders hide their root when
     * it is true, while NavigationViewHolder2 only returns.
     */
    private boolean isEmptyModule(HomePortletResult.ModuleBean module) {
        if (module == null || (module.data == null || module.data.size() == 0)) {
            return true;
        }
        return false;
    }

}
