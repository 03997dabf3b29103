/*
 * Lists books from HomePortletResult.BookInfo items in one of two card layouts. setViewType stores
 * a mode string, getViewType maps it to a number for every position, and OnCreateViewHolder picks
 * the holder from that number. The mode must therefore be set before items are shown, and it
 * applies to the whole list. Both holders fill cover, title, author and category text, reading the
 * category, word count, status and author through static helpers on HomePortletAdapter.
 */
package com.lordalio.module.portlet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.image.ImageUtil;
import com.ixneren.gluepudding.widget.recyclerview.adapter.BaseViewHolder;
import com.ixneren.gluepudding.widget.recyclerview.adapter.RecyclerArrayAdapter;
import com.lordalio.R;
import com.lordalio.content.bean.portlet.HomePortletResult;
import com.lordalio.content.util.ImageUrlUtil;

/**
 * 支持横向和纵向展示的书籍列表
 */
public class VerticalBookListAdapter extends RecyclerArrayAdapter<HomePortletResult.BookInfo> {

    /**
     * Layout mode. Only the exact value "horizontal" selects the horizontal card; null or any
     * other string selects the vertical one.
     */
    private String viewType;

    public VerticalBookListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 1){
            return new BookHorizontalViewHolder(parent, R.layout.item_home_portlet_one_book);
        }
        return new BookVerticalViewHolder(parent, R.layout.item_home_portlet_one_book_verticle);
    }

    public void setViewType(String viewType){
        this.viewType =viewType;
    }

    @Override
    public int getViewType(int position) {
        // Calling equals on the literal keeps a null viewType from throwing. The position argument
        // is ignored.
        if("horizontal".equals(viewType)){
            return 1;
        }
        return 2;
    }


    class BookHorizontalViewHolder extends BaseViewHolder<HomePortletResult.BookInfo> {
        @BindView(R.id.cl_book_root)
        ViewGroup mBookRoot;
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

        // 删除布局
        @BindView(R.id.block_book_grid_delete)
        RelativeLayout mDeleteBookView;
        @BindView(R.id.iv_item_book_grid_delete_real)
        ImageView mIvDelete;

        public BookHorizontalViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(HomePortletResult.BookInfo data) {
            super.setData(data);

            // The delete block and the tag are hidden at the start of each bind, so a recycled
            // holder starts from the same state whatever it showed before.
            mDeleteBookView.setVisibility(View.GONE);
            mTvTag.setVisibility(View.GONE);

            ImageUtil.setRoundedCornerImage(mContext,
                    ImageUrlUtil.appendSizeSuffix(data.getImage(), ImageUrlUtil.TargetSize.BOOK_COVER_M),
                    R.drawable.default_book_cover, mIvCover, 4);

            mTvBookName.setText(data.name);

            String category = HomePortletAdapter.getCategoryName(data);
            String wordCount = HomePortletAdapter.getWordCountText(data);
            String status = HomePortletAdapter.getStatusText(data);

            // With an empty or null category the line drops its leading segment. For example,
            // category "A", word count "W" and status "S" give "A · W字 · S", while without a
            // category the line is just "W字 · S".
            if (TextUtils.isEmpty(category)) {
                mTvAuthor.setText(String.format("%s字 · %s", wordCount, status));
            } else {
                mTvAuthor.setText(String.format("%s · %s字 · %s", category, wordCount, status));
            }
            mTvIntro.setText(String.format("%s · 著", HomePortletAdapter.getAuthorName(data)));

            mTvTag.setVisibility(View.GONE);

            // 封面宽高：宽度 = 屏幕宽度 * 0.344、高度 = 宽 / 16 * 10
            ViewGroup.LayoutParams layoutParams = mIvCover.getLayoutParams();
            layoutParams.width = (int) (DisplayUtil.getScreenSize(mContext)[0] * 0.344);
            layoutParams.height = (int) ((DisplayUtil.getScreenSize(mContext)[0] * 0.344) * 0.625);
            mIvCover.setLayoutParams(layoutParams);
        }
    }

    class BookVerticalViewHolder extends BaseViewHolder<HomePortletResult.BookInfo> {
        @BindView(R.id.iv_cover0)
        ImageView mIvCover;
        @BindView(R.id.tv_book_name_0)
        TextView mTvBookName;
        @BindView(R.id.tv_author0)
        TextView mTvAuthor;
        @BindView(R.id.tv_intro0)
        TextView mTvIntro;
        @BindView(R.id.tv_book_tag)
        TextView mTvBookTag;
        @BindView(R.id.tv_book_fire_count)
        TextView mTvBookFireCount;

        public BookVerticalViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(HomePortletResult.BookInfo data) {
            super.setData(data);
            ImageUtil.setRoundedCornerImage(mContext, data.getImage(), R.drawable.vertical_book_cover_default, mIvCover);
            mTvBookName.setText(data.name);

            mTvAuthor.setText(String.format("%s · 著", HomePortletAdapter.getAuthorName(data)));
            mTvIntro.setText(StringUtil.replaceBlankWithOne(data.summary));
            mTvBookTag.setText(HomePortletAdapter.getCategoryName(data));

            // The read-count label is shown only for a positive read_count and hidden otherwise,
            // so a zero or negative count leaves no empty label behind.
            if (data.read_count > 0) {
                mTvBookFireCount.setVisibility(View.VISIBLE);
                mTvBookFireCount.setText(String.format("%s阅读", StringUtil.formatNumberWithW(data.read_count)));
            } else {
                mTvBookFireCount.setVisibility(View.GONE);
            }

        }
    }
}
