/*
 * Shows HotAuthorTextLink texts through the shared CommonAdapter and sets divider visibility by
 * position, treating items as consecutive pairs. updateData replaces the held list's contents and
 * refreshes.
 */
package com.lordalio.module.discover.hotauthor.adapter;

import android.content.Context;
import android.view.View;

import com.lordalio.R;
import com.lordalio.content.bean.hotauthor.HotAuthorTextLink;
import com.lordalio.module.campus.adapter.CommonAdapter;
import com.lordalio.module.campus.adapter.CommonViewHolder;

import java.util.List;

public class HotAuthorTextLinkAdapter extends CommonAdapter<HotAuthorTextLink> {

    public HotAuthorTextLinkAdapter(Context context, List<HotAuthorTextLink> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void updateData(List<HotAuthorTextLink> mDatas) {
        this.mDatas.clear();
        this.mDatas.addAll(mDatas);
        notifyDataSetChanged();
    }

    @Override
    public void convert(CommonViewHolder commonViewHolder, HotAuthorTextLink itemData) {
        commonViewHolder.setText(R.id.tv_item_hot_author_textlink, itemData.getText());
        // The bottom divider is reset to visible on every bind before the checks below may hide
        // it.
        commonViewHolder.getView(R.id.v_item_hot_author_textlink_bottom).setVisibility(View.VISIBLE);
        // Even positions start a pair and hide the left divider, while odd positions show it. The
        // bottom divider is hidden on the last pair. With 5 items, position 4 gives 5-4=1<3 and
        // hides it, while position 2 gives 3 and keeps it. With 4 items, positions 2 (4-2=2<3) and
        // 3 (4-3=1<2) both hide it.
        if (commonViewHolder.getPosition() % 2 == 0) {
            commonViewHolder.getView(R.id.v_item_hot_author_textlink_left).setVisibility(View.GONE);
            if (getCount() - commonViewHolder.getPosition() < 3)
                commonViewHolder.getView(R.id.v_item_hot_author_textlink_bottom).setVisibility(View.GONE);
        } else {
            commonViewHolder.getView(R.id.v_item_hot_author_textlink_left).setVisibility(View.VISIBLE);
            if (getCount() - commonViewHolder.getPosition() < 2)
                commonViewHolder.getView(R.id.v_item_hot_author_textlink_bottom).setVisibility(View.GONE);
        }
    }
}
