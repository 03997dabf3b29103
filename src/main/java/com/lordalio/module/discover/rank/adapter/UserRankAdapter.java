/*
 * Binds user rank entries into list rows. For each row, convert sets the divider by position,
 * loads the avatar as a circle, sets the nickname and renders the rank tag text as HTML. addData
 * appends to the list and updateData replaces it, and each is followed by a redraw. The public
 * constructor starts the adapter with no data, using the user rank row layout.
 */
package com.lordalio.module.discover.rank.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.ad.ad_gdt_lib.R;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.content.bean.rank.UserBaseRankElement;
import com.lordalio.module.campus.clubmember.ViewHolder;
import com.lordalio.module.campus.clubmember.ViewHolderAdapter;
import com.lordalio.module.write.editor.HtmlSpanParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户排行榜适配器
 */
public class UserRankAdapter extends ViewHolderAdapter<UserBaseRankElement> {

    private UserRankAdapter(Context context, List<UserBaseRankElement> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder helper, UserBaseRankElement item) {
        // The last row hides its bottom divider and every other row shows it; setting both states
        // keeps reused row views correct.
        if (helper.getPosition() == getCount() - 1) {
            helper.getView(R.id.vw_item_rank_user_bottom_line).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.vw_item_rank_user_bottom_line).setVisibility(View.VISIBLE);
        }
        //头像
        ImageLoadUtil.displayCircleImage((ImageView) helper.getView(R.id.iv_item_rank_userhead), item.getAvatar_url(), R.drawable.placeholder_user, true, true);

        //昵称
        helper.setText2(R.id.tv_item_rank_usernick, item.getNickname());

        TextView rankTagView = helper.getView(R.id.tv_item_rank_tag);
        // The quantum text is parsed as HTML, so any markup in it is shown as styled text rather
        // than as literal tags.
        rankTagView.setText(HtmlSpanParser.fromHtml(item.getQuantum()));
    }

    @Override
    public void addData(List<UserBaseRankElement> data) {
        // A null list adds nothing but still triggers a redraw.
        mDatas.addAll(data == null ? new ArrayList<UserBaseRankElement>() : data);
        notifyDataSetChanged();
    }

    @Override
    public void updateData(List<UserBaseRankElement> data) {
        mDatas.clear();
        // Because the list is cleared first, passing null empties the adapter.
        mDatas.addAll(data == null ? new ArrayList<UserBaseRankElement>() : data);
        notifyDataSetChanged();
    }

    /**
     * Passes a null data list and the user rank row layout to the private constructor.
     */
    public UserRankAdapter(Context context) {
        this(context, null, R.layout.item_rank_user_list);
    }
}
