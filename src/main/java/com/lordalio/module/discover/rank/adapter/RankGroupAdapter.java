/*
 * Lists rank groups in a list-adapter row layout. convert fills each row with the group's icon,
 * name and HTML-formatted description and hides the divider on the last row. updateData replaces
 * the whole backing list and refreshes.
 */
package com.lordalio.module.discover.rank.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.content.bean.rank.RankGroup;
import com.lordalio.module.campus.clubmember.ViewHolder;
import com.lordalio.module.campus.clubmember.ViewHolderAdapter;
import com.lordalio.module.write.editor.HtmlSpanParser;

import java.util.ArrayList;
import java.util.List;

public class RankGroupAdapter extends ViewHolderAdapter<RankGroup> {

    /**
     * The public constructor fixes the row layout to item_rank_index.
     */
    private RankGroupAdapter(Context context, List<RankGroup> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    public RankGroupAdapter(Context context, List<RankGroup> datas) {
        this(context, datas, R.layout.item_rank_index);
    }

    @Override
    public void convert(ViewHolder holder, RankGroup element) {
        // With 3 groups, only position 2 hides its divider. Other rows set it visible again
        // because rows are recycled.
        if (holder.getPosition() == getCount() - 1) {
            holder.getView(R.id.rank_group_divider).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.rank_group_divider).setVisibility(View.VISIBLE);
        }
        ImageView ivLogo = (ImageView) holder.getView(R.id.civ_item_rank_index_img);
        // The default group logo acts as the placeholder while the icon loads.
        ImageLoadUtil.displayImage(ivLogo, element.getIcon_url(), R.drawable.rank_group_logo_default, true, true);
        holder.setText2(R.id.tv_item_rank_index_name, element.getName());
        TextView tvDesc = (TextView) holder.getView(R.id.tv_item_rank_index_desc);
        // The description is parsed as HTML, so any markup in it renders as styled text.
        tvDesc.setText(HtmlSpanParser.fromHtml(element.getDesc()));
    }


    @Override
    public void updateData(List<RankGroup> lists) {
        // A null list clears the rows. Otherwise the items are copied in, not adopted.
        mDatas.clear();
        mDatas.addAll(lists == null ? new ArrayList<RankGroup>() : lists);
        notifyDataSetChanged();
    }

}
