/*
 * Feeds a RecyclerView with the books of one home portlet module, drawing every item either as a
 * wide cover card or as an upright cover with a read count and an optional top-tag badge.
 * setModule must run first: it stores the module, fixes the single view type shared by all rows
 * from image_orientation, records the module type, then refreshes. onCreateViewHolder inflates the
 * holder for that type. onBindViewHolder fills it from module.data, sizes wide covers from the
 * screen width, and wires the click and the exposure reporting.
 */
package com.lordalio.module.portlet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.image.ImageUtil;
import com.lordalio.R;
import com.lordalio.helper.analytics.EventReporter;
import com.lordalio.content.bean.portlet.HomePortletResult;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.umeng.UmTracker;
import com.lordalio.widget.ExposureLayout;

import java.util.List;

public class HomePortletTagColumnAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Null until setModule; getItemCount reports zero in that state, so no bind happens before a
     * module arrives.
     */
    private HomePortletResult.ModuleBean module;
    /**
     * 1 for horizontal, 2 otherwise; chosen once per module, not per row.
     */
    private int viewType;
    private String moduleType;

    public HomePortletTagColumnAdapter(Context context) {
        this.context = context;
    }

    public void setModule(HomePortletResult.ModuleBean module) {
        this.module = module;
        // Any value other than exactly "horizontal", including null, selects the vertical layout;
        // module itself must be non-null here.
        this.viewType = "horizontal".equals(this.module.image_orientation) ? 1 : 2;
        this.moduleType=module.module_type;
        // Rebinds every row, which also picks up a change of view type.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // module.data must be non-null once a module is set, or this throws.
        return null == module ? 0 : module.data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final HomePortletResult.BookInfo info = module.data.get(position);
        // Only the wide branch below uses the screen width.
        int screenW = DisplayUtil.getScreenSize(context)[0];
        // Branches on the holder class rather than on viewType; the two agree because
        // onCreateViewHolder picks the class from the type.
        if (holder instanceof VerticalViewHolder) {
            VerticalViewHolder vh = (VerticalViewHolder) holder;
            ImageUtil.setRoundedCornerImage(context
                    , info.getImage()
                    , R.drawable.book_cover_round_default
                    , vh.mCover
            );
            vh.mTvBookName.setText(info.name);
            // Visibility is set in both branches because holders are recycled and would otherwise
            // keep the previous book's state; a zero or negative count hides the line.
            if (info.read_count > 0) {
                vh.mTvSummary.setVisibility(View.VISIBLE);
                vh.mTvSummary.setText(String.format("%s阅读"
                        , StringUtil.formatNumberWithW(info.read_count)));
            } else
                vh.mTvSummary.setVisibility(View.GONE);
            // The badge shows only in modules of type tag_book_top whose book has a first tag
            // word, so tag "X" becomes the text "XTOP1"; moduleType must be non-null here.
            if(moduleType.equals("tag_book_top")&&!TextUtils.isEmpty(getFirstTagWord(info))){
                vh.mViewTagInfo.setVisibility(View.VISIBLE);
                vh.mTvTag.setText(String.format("%sTOP1",getFirstTagWord(info)));
            }else vh.mViewTagInfo.setVisibility(View.GONE);
            UmTracker.trackHomeExpose(vh.mExposureLayout,info);
        } else {
            HorizontalHolder vh = (HorizontalHolder) holder;
            ImageUtil.setRoundedCornerImage(context
                    , ImageUrlUtil.appendSizeSuffix(info.getImage(), ImageUrlUtil.TargetSize.BOOK_COVER_M)
                    , R.drawable.default_book_cover
                    , vh.mCover
            );
            vh.mTvBookName.setText(info.name);

            HomePortletResult.PinnedItemInfo pinned_item_info = info.pinned_item_info;
            List<String> tag_words ;
            if (null != pinned_item_info &&
                    null != (tag_words = pinned_item_info.tag_words) && tag_words.size() > 0) {
                vh.mTvTag.setVisibility(View.VISIBLE);
                vh.mTvTag.setText(info.pinned_item_info.tag_words.get(0));
            } else {
                vh.mTvTag.setVisibility(View.GONE);
            }

            if (null != info.pinned_item_info &&
                    null != info.pinned_item_info.author_tag) {
                vh.mTvSummary.setVisibility(View.VISIBLE);
                vh.mTvSummary.setText(String.format("by:%s", info.pinned_item_info.author_tag.nickname));
            } else {
                vh.mTvSummary.setVisibility(View.GONE);
            }
            vh.mTvSummary.setVisibility(View.GONE);
            vh.mTvTag.setVisibility(View.GONE);
            // Three covers share the width left after four 20dp gaps. At 1080px wide and density
            // 3.0, the width is (1080 - 60*4) / 3 = 280px and the height is 280 / 1.6 = 175px.
            int coverWidth = (int) ((screenW - DisplayUtil.dip2px(context, 20) * 4) / 3F);
            ViewGroup.LayoutParams lp = vh.mCover.getLayoutParams();
            lp.width = coverWidth;
            lp.height = (int) (coverWidth / 1.6F);
            vh.mCover.setLayoutParams(lp);
            UmTracker.trackHomeExpose(vh.mExposureLayout,info);
        }

        // The lambda captures this row's info; setting it on each bind keeps a recycled item
        // pointing at the book it now shows.
        ClickUtil.setViewClickListener(holder.itemView, v -> HomePortletAdapter.openBookDetail(context, info));
        // Runs on every bind, so a row that scrolls back into view is reported again.
        EventReporter.reportExposure(info);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only produces 1 and 2, so the null return is not reached for its values.
        switch (viewType) {
            case 1:
                return new HorizontalHolder(LayoutInflater.from(context).inflate(R.layout.item_home_portlet_tag_column_h_h, parent, false));
            case 2:
                return new VerticalViewHolder(LayoutInflater.from(context).inflate(R.layout.item_portlet_custom_column_h_v, parent, false));
        }
        return null;
    }

    /**
     * Upright-cover row; adds mViewTagInfo, the container shown alongside the TOP1 tag text.
     */
    class VerticalViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.horizontal_scroll_exposure_layout)
        ExposureLayout mExposureLayout;
        @BindView(R.id.iv_item_custom_column_book_cover)
        ImageView mCover;
        @BindView(R.id.tv_item_custom_column_book_name)
        TextView mTvBookName;
        @BindView(R.id.tv_item_custom_column_book_summary)
        TextView mTvSummary;
        @BindView(R.id.tv_item_custom_column_book_tag)
        TextView mTvTag;
        @BindView(R.id.sl_book_top_logo)
        View mViewTagInfo;
        public VerticalViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Wide-cover row; its exposure layout has its own id, and its other ids match
     * VerticalViewHolder.
     */
    class HorizontalHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.home_portlet_tag_column_exposure_layout)
        ExposureLayout mExposureLayout;
        @BindView(R.id.iv_item_custom_column_book_cover)
        ImageView mCover;
        @BindView(R.id.tv_item_custom_column_book_name)
        TextView mTvBookName;
        @BindView(R.id.tv_item_custom_column_book_summary)
        TextView mTvSummary;
        @BindView(R.id.tv_item_custom_column_book_tag)
        TextView mTvTag;
        public HorizontalHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Returns the first entry of pinned_item_info.tag_words. It returns an empty string when the
     * book, its pinned info or the list is null or empty, which the caller treats as no tag.
     */
    private String getFirstTagWord(HomePortletResult.BookInfo bookInfo){
        if(bookInfo!=null&&bookInfo.pinned_item_info!=null){
            HomePortletResult.PinnedItemInfo info= bookInfo.pinned_item_info;
            if(info!=null&&info.tag_words!=null&&info.tag_words.size()>0){
                return bookInfo.pinned_item_info.tag_words.get(0);
            }
        }
        return "";
    }
}
