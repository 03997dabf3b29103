/*
 * Binds User records to rows in a list for choosing a friend to chat with. Each row shows a
 * circular avatar, the account name view and a line with the user's magnum opus. Tapping a row
 * opens a conversation with that user's chat uid, nickname, avatar and block status. The divider
 * line is hidden only on the last row.
 */
package com.lordalio.module.chat.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.chatkit.activity.LCIMConversationActivity;
import com.lordalio.content.bean.user.User;
import com.lordalio.module.campus.clubmember.ViewHolder;
import com.lordalio.module.campus.clubmember.ViewHolderAdapter;
import com.lordalio.module.user.account.view.AccountNameView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class ChatChooseFriendAdapter extends ViewHolderAdapter<User> {
    /**
     * Uses the default friend-row layout.
     */
    public ChatChooseFriendAdapter(Context context, List<User> mDatas) {
        this(context, mDatas, R.layout.item_userlist_bookfriend);
    }

    /**
     * A null list clears the rows. Any other list replaces the contents of the adapter's existing
     * list in place rather than swapping the list object. Both paths then refresh the view.
     */
    @Override
    public void updateData(List<User> datas) {
        if (null == datas) {
            this.mDatas.clear();
        } else {
            this.mDatas.clear();
            this.mDatas.addAll(datas);
        }
        this.notifyDataSetChanged();
    }

    public ChatChooseFriendAdapter(Context context, List<User> mDatas,
                                   int layoutRes) {
        super(context, mDatas, layoutRes);

    }

    @Override
    public void convert(final ViewHolder holder, User itemData) {
        // Both branches set the divider so that a row view bound again at another position doesn't
        // keep its previous visibility.
        if (holder.getPosition() == getCount()-1){
            holder.getView(R.id.img_line).setVisibility(View.GONE);
        }else {
            holder.getView(R.id.img_line).setVisibility(View.VISIBLE);
        }
        ImageLoadUtil.displayCircleImage((ImageView) holder.getView(R.id.img_user_avatar), itemData.getAvatar(), R.drawable.ic_avatar_default_small);
        AccountNameView auth_name = (AccountNameView) holder.getView(R.id.auth_name);
        auth_name.setUser(itemData);
        // A blank magnum opus shows the "no works" text; otherwise the title is wrapped in
        // book-title marks after the prefix.
        holder.setText2(R.id.tv_magnum_opus,
                (StringUtil.isNotBlank(itemData.getMagnumOpus()) ? "代表作:" + "《" + itemData.getMagnumOpus() + "》" : "暂无作品"));
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The numeric chat uid is passed as a string; the last argument is null.
                LCIMConversationActivity.actionStart(mContext, String.valueOf(itemData.getChat_uid()), itemData.getNickName(), itemData.getAvatar()
                        , itemData.getBlack_status(), null);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

}
