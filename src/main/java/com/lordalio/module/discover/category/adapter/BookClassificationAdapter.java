/*
 * Recycler adapter for a list of books, some of which are ads, each shown in the one-book row
 * layout. A plain book row gets metadata, a cover, exposure reporting and a click that opens the
 * book. An ad entry is looked up as an ADProxy registered through setAdProxy under the entry's
 * adHashCode. Express ads place the ad's own view in the ad container and hide the book group.
 * Other ads reuse the book views and let the proxy bind to the row. Every row ends with the same
 * tag, title and cover-size steps.
 */
package com.lordalio.module.discover.category.adapter;

import android.content.Context;
import android.support.constraint.Group;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.image.ImageUtil;
import com.ixneren.gluepudding.widget.recyclerview.adapter.BaseViewHolder;
import com.ixneren.gluepudding.widget.recyclerview.adapter.RecyclerArrayAdapter;
import com.lordalio.content.bean.portlet.HomePortletResult;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.helper.analytics.EventReporter;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.portlet.adapter.HomePortletAdapter;
import com.lordalio.module.user.level.widget.CircleImageView;
import com.lordalio.widget.ExposureLayout;

import java.util.HashMap;

public class BookClassificationAdapter extends RecyclerArrayAdapter<HomePortletResult.BookInfo> {
    /**
     * Created on the first setAdProxy call. Keys are the adHashCode values carried on ad entries,
     * so an ad's proxy has to be registered before its entry is bound.
     */
    private HashMap<Integer, ADProxy> adProxies;

    public BookClassificationAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new OneBookViewHolder(parent, R.layout.item_home_portlet_one_book);
    }

    class OneBookViewHolder extends BaseViewHolder<HomePortletResult.BookInfo> {
        @BindView(R.id.cv_cover_1)
        ExposureLayout mExposureLayout;

        @BindView(R.id.iv_cover0)
        ImageView mIvCover;
        @BindView(R.id.tv_bookname0)
        TextView mTvBookName;
        @BindView(R.id.tv_intro0)
        TextView mTvIntro;
        @BindView(R.id.tv_author0)
        TextView mTvAuthor;
        @BindView(R.id.tv_tag)
        TextView mTvTag;

        @BindView(R.id.block_book_grid_delete)
        RelativeLayout mDeleteBookView;
        @BindView(R.id.civ_item_book_grid_delete_bg)
        CircleImageView mIvDeleteBackground;
        @BindView(R.id.iv_item_book_grid_delete_real)
        ImageView mIvDelete;

        @BindView(R.id.group_container)
        Group mBookRoot;
        @BindView(R.id.fl_ad_container)
        ViewGroup mVAdContainer;


        public OneBookViewHolder(ViewGroup parent, int res) {
            super(parent, res);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(HomePortletResult.BookInfo data) {
            super.setData(data);
            // Rows are recycled, so the delete overlay is hidden on every bind rather than relying
            // on the previous state.
            mDeleteBookView.setVisibility(View.GONE);
            if (data.isAd()) {
                ADProxy adProxy = adProxies.get(data.adHashCode);
                // Express ads supply a finished view; every other ad type is rendered into this
                // row's own book views.
                if (adProxy.getParamers().type.equals("TYPE_EXPRESS")) {
                    View adView = adProxy.getAD().getView();
                    mVAdContainer.setVisibility(View.VISIBLE);
                    mBookRoot.setVisibility(View.GONE);
                    // The recycled container is emptied first. The ad view is detached from any
                    // earlier parent because a View can have only one parent, and addView would
                    // otherwise throw IllegalStateException.
                    mVAdContainer.removeAllViews();
                    if ((adView.getParent() instanceof ViewGroup)) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    mVAdContainer.addView(adProxy.getAD().getView());
                } else {
                    mVAdContainer.setVisibility(View.GONE);
                    mBookRoot.setVisibility(View.VISIBLE);
                    // Non-express ads report exposure against this row, and the proxy binds to the
                    // whole item view.
                    adProxy.onExposured(itemView);
                    adProxy.bindADView((ViewGroup) this.itemView);
                    // Ad rows put the summary in the intro line, leave the author line empty, and
                    // use the grey tag styling.
                    mTvIntro.setText(data.summary);
                    mTvAuthor.setText("");
                    mTvTag.setTextColor(mContext.getResources().getColor(R.color.text_color_99));
                    mTvTag.setBackground(mContext.getResources().getDrawable(R.drawable.home_tag_bg));
                    ImageUtil.setRoundedCornerImage(mContext, data.getImage(), R.drawable.default_book_cover, mIvCover, 6);
                }
            } else {
                mVAdContainer.setVisibility(View.GONE);
                mBookRoot.setVisibility(View.VISIBLE);
                // Example: with a category name, the meta line reads "<category> · <words>字 ·
                // <status>". With an empty name, the first part and its separator are dropped.
                if (StringUtil.isEmpty(HomePortletAdapter.getCategoryName(data))) {
                    mTvAuthor.setText(String.format("%s字 · %s", HomePortletAdapter.getWordCountText(data), HomePortletAdapter.getStatusText(data)));
                } else {
                    mTvAuthor.setText(String.format("%s · %s字 · %s", HomePortletAdapter.getCategoryName(data), HomePortletAdapter.getWordCountText(data), HomePortletAdapter.getStatusText(data)));
                }
                // For book rows, the intro view holds the author credit, not a summary.
                mTvIntro.setText(String.format("%s · 著", HomePortletAdapter.getAuthorName(data)));

                // Tapping the row opens the book's index page by id and reports the click.
                ClickUtil.setViewClickListener(itemView, v -> {
                    BookIndexActivity.launch(mContext, data.id);
                    EventReporter.reportBookClick(data);
                });
                mTvTag.setTextColor(mContext.getResources().getColor(R.color.tangyuan_main_orange));
                mTvTag.setBackgroundResource(R.drawable.book_classification_tag_bg);

                // The cover URL gets the medium book-cover size suffix before loading, with the
                // default cover as placeholder and a corner value of 6.
                ImageUtil.setRoundedCornerImage(mContext, ImageUrlUtil.appendSizeSuffix(data.getImage(), ImageUrlUtil.TargetSize.BOOK_COVER_M), R.drawable.default_book_cover, mIvCover, 6);
                // reportExposure is called on every bind of a book row.
                EventReporter.reportExposure(data);
            }
            // Ads always get the ad label, and other rows show the signed label only when signed.
            // All remaining rows hide the tag, because a recycled view may still carry the last
            // item's tag.
            if (data.isAd() || data.signed) {
                mTvTag.setVisibility(View.VISIBLE);
                if (data.isAd()) {
                    mTvTag.setText("广告");
                } else {
                    mTvTag.setText("签约");
                    mTvTag.setVisibility(View.VISIBLE);
                }
            } else {
                mTvTag.setVisibility(View.GONE);
            }

            mTvBookName.setText(data.name);
            ViewGroup.LayoutParams layoutParams = mIvCover.getLayoutParams();
            // The cover is sized from screen width: 34.4% wide and 0.625 of that high. For
            // example, a 1080px screen gives about 371 by 232px after truncation.
            layoutParams.width = (int) (DisplayUtil.getScreenWidth(mContext) * 0.344);
            layoutParams.height = (int) (DisplayUtil.getScreenWidth(mContext) * 0.344 * 0.625);
            mIvCover.setLayoutParams(layoutParams);

        }
    }


    /**
     * Registers or replaces the proxy for one ad entry. The key must equal that entry's adHashCode
     * for setData to find it. The map is created with initial capacity 5 on first use.
     */
    public void setAdProxy(int adHashCode, ADProxy adProxy) {
        if (adProxies == null) {
            adProxies = new HashMap<>(5);
        }
        adProxies.put(adHashCode, adProxy);
    }
}
