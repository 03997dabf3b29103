/*
 * Lays out one home portlet module as a horizontally scrolling row of book items. Each item is
 * sized from the screen width, so that 2.5 wide items or 3.5 upright items span the screen less
 * one margin. getItemViewType reads image_orientation on each call, and onCreateViewHolder
 * inflates the matching holder. onBindViewHolder fills text and cover, sizes cover, title and
 * summary through applyItemSize, then sets the item's own LinearLayout params and margins. Every
 * bind also attaches the click to the book detail page and reports exposure.
 */
package com.lordalio.module.portlet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.image.ImageUtil;
import com.lordalio.helper.analytics.EventReporter;
import com.lordalio.content.bean.portlet.HomePortletResult;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.umeng.UmTracker;
import com.lordalio.widget.ExposureLayout;

public class HorizontalScrollAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private HomePortletResult.ModuleBean module;
    /**
     * Shadow margin in pixels from common_book_shadow_limit; it is reloaded on every bind and used
     * both for the cover inset and for item margins.
     */
    private int mLimit ;

    public HorizontalScrollAdapter(Context context, HomePortletResult.ModuleBean module) {
        this.context = context;
        // setModule only stores the reference; it triggers no refresh.
        setModule(module);
    }

    public void setModule(HomePortletResult.ModuleBean module) {
        this.module = module;
    }

    @Override
    public int getItemCount() {
        // module.data must be non-null whenever a module is set.
        return null == module ? 0 : module.data.size();
    }

    @Override
    public int getItemViewType(int position) {
        String horizontalOriented = "horizontal";
        // Null or any value other than "horizontal" gives 2, the upright layout. module is
        // non-null here, since rows exist only once it is set.
        return null != module.image_orientation && module.image_orientation.equals(horizontalOriented) ? 1 : 2;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final HomePortletResult.BookInfo info = module.data.get(position);
        int[] screenSize = DisplayUtil.getScreenSize(context);
        int screenW = screenSize[0];
        // Both cases below overwrite this, so it stays 0 only for a type other than 1 or 2.
        int itemWidth = 0;
        // getDimension returns a float in pixels and the cast truncates it, so 12.75 becomes 12.
        mLimit = (int) context.getResources().getDimension(R.dimen.common_book_shadow_limit);
        switch (getItemViewType(position)) {
            case 1:
                HHViewHolder hhViewHolder = (HHViewHolder) holder;
                ImageUtil.setRoundedCornerImage(context
                        , ImageUrlUtil.appendSizeSuffix(info.getImage(), ImageUrlUtil.TargetSize.BOOK_COVER_M)
                        , R.drawable.default_book_cover
                        , hhViewHolder.mCover
                        , 6
                );
                // The plain quantum text is set first, then replaced below by its HTML rendering
                // when non-empty, so markup in quantum is shown formatted.
                hhViewHolder.mTvSummary.setText(info.quantum);
                hhViewHolder.mTvSummary.setVisibility(TextUtils.isEmpty(info.quantum)?View.GONE:View.VISIBLE);
                hhViewHolder.mTvBookName.setText(info.name);

                if (!TextUtils.isEmpty(info.quantum)) {
                    hhViewHolder.mTvSummary.setVisibility(View.VISIBLE);
                    hhViewHolder.mTvSummary.setText(Html.fromHtml(info.quantum));
                }


                // Wide items, with screenW 1080 and mLimit 12: itemWidth = 1068 / 2.5 = 427. The
                // cover is inset by mLimit on each side to 403 wide, and its height is 403 / 1.6 =
                // 251.
                itemWidth = (int) ((screenW - mLimit) / 2.5F);
                int imgWidth2 = itemWidth- mLimit*2;
                int imgHeight2 = (int) (imgWidth2 / 1.6F);
                applyItemSize(position, hhViewHolder.mCover, hhViewHolder.mTvBookName, hhViewHolder.mTvSummary, imgHeight2, imgWidth2);
                ViewGroup.LayoutParams layoutParams2 = hhViewHolder.mTvBookName.getLayoutParams();
                layoutParams2.width=imgWidth2;
                hhViewHolder.mTvBookName.setLayoutParams(layoutParams2);
                hhViewHolder.mTvSummary.setLayoutParams(layoutParams2);
                UmTracker.trackHomeExpose(hhViewHolder.mExposureLayout,info);
                break;
            case 2:
                HvViewHolder hvViewHolder = (HvViewHolder) holder;
                ImageUtil.setRoundedCornerImage(context
                        , info.getImage()
                        , R.drawable.book_cover_round_default
                        , hvViewHolder.mCover
                        ,6
                );
                // Summary is the default text; a non-empty quantum then takes its place, rendered
                // as HTML.
                hvViewHolder.mTvSummary.setText(info.summary);
                hvViewHolder.mTvSummary.setVisibility(TextUtils.isEmpty(info.summary)? View.GONE:View.VISIBLE);
                hvViewHolder.mTvBookName.setText(info.name);

                if (!TextUtils.isEmpty(info.quantum)) {
                    hvViewHolder.mTvSummary.setVisibility(View.VISIBLE);
                    hvViewHolder.mTvSummary.setText(Html.fromHtml(info.quantum));
                }
                // Upright items, with screenW 1080 and mLimit 12: itemWidth = 1068 / 3.5 = 305,
                // cover width 305 - 24 = 281, and height 281 / 0.75 = 374, a 3:4 portrait.
                itemWidth = (int) ((screenW - mLimit) / 3.5F);
                int imgWidth = itemWidth- mLimit*2;
                int imgHeight = (int) (imgWidth / 0.75F);
                applyItemSize(position, hvViewHolder.mCover, hvViewHolder.mTvBookName, hvViewHolder.mTvSummary, imgHeight, imgWidth);
                ViewGroup.LayoutParams layoutParams = hvViewHolder.mTvBookName.getLayoutParams();
                layoutParams.width=imgWidth;
                hvViewHolder.mTvBookName.setLayoutParams(layoutParams);
                hvViewHolder.mTvSummary.setLayoutParams(layoutParams);
                // Final visibility rule for this branch: the summary line hides only when both
                // summary and quantum are empty, overriding the earlier setVisibility calls.
                hvViewHolder.mTvSummary.setVisibility(TextUtils.isEmpty(info.summary) && TextUtils.isEmpty(info.quantum) ? View.GONE : View.VISIBLE);
                UmTracker.trackHomeExpose(hvViewHolder.mExposureLayout,info);
                break;
        }
        int leftDistance =mLimit;
        int bottomDistance =mLimit;
        int topDistance = 0 ;
        int rightDistance = 0;
        // Width is the itemWidth computed by the branch above; height wraps the content.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the first item gets a left margin of mLimit, so the row starts inset while later
        // items sit flush. Every item keeps a bottom margin of mLimit and no top or right margin.
        if(position==0)
            lp.setMargins(leftDistance, topDistance, rightDistance, bottomDistance);
        else
            lp.setMargins(rightDistance, topDistance, rightDistance, bottomDistance);
        lp.gravity = Gravity.TOP;
        holder.itemView.setLayoutParams(lp);

        // The click lambda captures this position's info; setting it on each bind keeps a recycled
        // item opening the book it now shows.
        ClickUtil.setViewClickListener(holder.itemView, v -> HomePortletAdapter.openBookDetail(context, info));
        // Reported on every bind, including when a row scrolls back into view.
        EventReporter.reportExposure(info);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 gets the wide layout and type 2 the upright one. getItemViewType produces no
        // other value, so the null return is not reached.
        switch (viewType) {
            case 1:
                return new HHViewHolder(LayoutInflater.from(context).inflate(R.layout.item_portlet_custom_column_h_h, parent, false));
            case 2:
                return new HvViewHolder(LayoutInflater.from(context).inflate(R.layout.item_portlet_custom_column_h_v, parent, false));
        }
        return null;
    }

    /**
     * Wide-cover holder used for type 1.
     */
    class HHViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cv_cover_1)
        ExposureLayout mExposureLayout;
        @BindView(R.id.ll_container)
        LinearLayout mContainer;
        @BindView(R.id.iv_item_custom_column_book_cover)
        ImageView mCover;
        @BindView(R.id.tv_item_custom_column_book_name)
        TextView mTvBookName;
        @BindView(R.id.tv_item_custom_column_book_summary)
        TextView mTvSummary;

        public HHViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Upright-cover holder used for type 2.
     */
    class HvViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.horizontal_scroll_exposure_layout)
        ExposureLayout mExposureLayout;;
        @BindView(R.id.iv_item_custom_column_book_cover)
        ImageView mCover;
        @BindView(R.id.tv_item_custom_column_book_name)
        TextView mTvBookName;
        @BindView(R.id.tv_item_custom_column_book_summary)
        TextView mTvSummary;

        public HvViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class VHViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cv_cover_1)
        ExposureLayout mExposureLayout;
        @BindView(R.id.iv_cover0)
        ImageView mCover;
        @BindView(R.id.tv_bookname0)
        TextView mTvBookName;
        @BindView(R.id.tv_intro0)
        TextView mTvSummary;
        @BindView(R.id.tv_author0)
        TextView mTvAuthor0;
        @BindView(R.id.tv_tag)
        TextView mTvTag0;

        protected VHViewHolder() {
            super(null);
        }
    }

    /**
     * Sets the cover to exactly imgWidth by imgHeight and gives the title and summary the cover's
     * width, so their text wraps under it. Each view's params must be MarginLayoutParams, or the
     * casts throw.
     */
    private synchronized void applyItemSize(int position, ImageView cover, TextView tvBookName, TextView tvSummary, int imgHeight, int imgWidth) {
        ViewGroup.MarginLayoutParams coverLayoutParams = (ViewGroup.MarginLayoutParams) cover.getLayoutParams();
        coverLayoutParams.width = imgWidth;
        coverLayoutParams.height = imgHeight;
        cover.setLayoutParams(coverLayoutParams);

        ViewGroup.MarginLayoutParams tvLayoutParams = (ViewGroup.MarginLayoutParams) tvBookName.getLayoutParams();
        tvLayoutParams.width = coverLayoutParams.width;
        tvBookName.setLayoutParams(tvLayoutParams);

        ViewGroup.MarginLayoutParams tvSummaryLayoutParams = (ViewGroup.MarginLayoutParams) tvSummary.getLayoutParams();
        tvSummaryLayoutParams.width = coverLayoutParams.width;
        tvSummary.setLayoutParams(tvSummaryLayoutParams);
    }
}
