/*
 * Shows an idol ranking list in a RecyclerView built from HomePortletResult.BookInfo items.
 * getViewType marks position 0 as type 0 and every other position as type 1. OnCreateViewHolder
 * turns type 0 into the large head card and type 1 into a row holder. Both holders fill an avatar,
 * a name and an HTML-formatted count from the same item fields, and open the item's target through
 * RouteLauncher on click. The row holder also adds a rank badge or number whose size depends on
 * the position.
 */
package com.lordalio.module.portlet.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.image.ImageUtil;
import com.ixneren.gluepudding.widget.recyclerview.adapter.BaseViewHolder;
import com.ixneren.gluepudding.widget.recyclerview.adapter.RecyclerArrayAdapter;
import com.lordalio.content.bean.portlet.HomePortletResult;
import com.lordalio.module.common.router.RouteLauncher;

public class IdolRankAdapter extends RecyclerArrayAdapter<HomePortletResult.BookInfo> {

    public IdolRankAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 0){
            return new IdolHeadViewHolder(parent, R.layout.item_idol_rank_head);
        }
        return new IdolItemViewHolder(parent, R.layout.item_idol_rank);
    }

    @Override
    public int getViewType(int position) {
        if(position == 0){
            return 0;
        }
        return 1;
    }


    public class IdolItemViewHolder extends BaseViewHolder<HomePortletResult.BookInfo> {
        @BindView(R.id.tv_rank)
        TextView tvRank;

        @BindView(R.id.iv_idol_head)
        ImageView mIvIdolHead;

        @BindView(R.id.tv_idol_name_1)
        TextView mTvIdolName;

        @BindView(R.id.tv_idol_rank)
        TextView mTvEnergyCount;

        @BindView(R.id.iv_idol_rock)
        ImageView mIvRock;

        /**
         * Width and height of the rank view as the inflated layout declares them. They are kept so
         * that rows past the top three can restore them after a recycled holder was enlarged for a
         * badge.
         */
        private final int mRankWidth;
        private final int mRankHeight;

        public IdolItemViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            ButterKnife.bind(this, itemView);
            mRankWidth = tvRank.getLayoutParams().width;
            mRankHeight = tvRank.getLayoutParams().height;
        }

        @Override
        public void setData(HomePortletResult.BookInfo data) {
            super.setData(data);
            int currentPosition = getPosition();
            // 前三排名处理
            if (currentPosition == 0) {
                tvRank.setText("");
                tvRank.setBackgroundResource(R.drawable.rank_badge_1);
            } else if (currentPosition == 1) {
                tvRank.setText("");
                tvRank.setBackgroundResource(R.drawable.rank_badge_2);
                mIvRock.setVisibility(View.VISIBLE);
            } else if (currentPosition == 2) {
                tvRank.setText("");
                mIvRock.setVisibility(View.VISIBLE);
                tvRank.setBackgroundResource(R.drawable.rank_badge_3);
            } else {
                mIvRock.setVisibility(View.GONE);
                tvRank.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                tvRank.setText(String.format("%s", currentPosition + 1));

            }
            // 如果是前三排名则设置大小
            ViewGroup.LayoutParams layoutParams = tvRank.getLayoutParams();
            if (currentPosition < 3) {
                layoutParams.width = DisplayUtil.dip2px(mContext, 25);
                layoutParams.height = layoutParams.width;
            } else {
                layoutParams.width = mRankWidth;
                layoutParams.height = mRankHeight;
            }
            tvRank.setLayoutParams(layoutParams);

            ImageUtil.setRoundImage(mContext, data.getImage(), mIvIdolHead, R.drawable.idol_avatar_default);
            mTvIdolName.setText(data.name);

            // quantum is parsed as HTML. If anything here throws, the error is printed and
            // the count is cleared.
            try {
                // A null pinned_item_info, for example, raises a NullPointerException that ends in
                // the catch block.
                mTvEnergyCount.setText(Html.fromHtml(data.pinned_item_info.quantum));
            } catch (Exception e) {
                e.printStackTrace();
                mTvEnergyCount.setText("");
            }

            // The listener is set on every bind so the lambda captures this bind's data. A
            // recycled holder therefore opens the target of the item it currently shows.
            ClickUtil.setViewClickListener(itemView, v -> {
                RouteLauncher.open(mContext, data.getTarget());
            });
        }
    }


    public class IdolHeadViewHolder extends BaseViewHolder<HomePortletResult.BookInfo> {

        @BindView(R.id.ic_idol_head)
        ImageView mIvIdolHead;

        @BindView(R.id.tv_idol_name)
        TextView mTvIdolName;

        @BindView(R.id.tv_energy_count)
        TextView mTvEnergyCount;

        public IdolHeadViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(HomePortletResult.BookInfo data) {
            super.setData(data);
            ImageUtil.setRoundImage(mContext, data.getImage(), mIvIdolHead, R.drawable.idol_avatar_default);
            mTvIdolName.setText(data.name);

            // Same handling as in the row holder: any exception while reading or parsing the
            // quantity leaves the count empty instead of ending the bind.
            try {
                mTvEnergyCount.setText(Html.fromHtml(data.pinned_item_info.quantum));
            } catch (Exception e) {
                e.printStackTrace();
                mTvEnergyCount.setText("");
            }

            ClickUtil.setViewClickListener(itemView, v -> {
                RouteLauncher.open(mContext, data.getTarget());
            });
        }

    }
}
