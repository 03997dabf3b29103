/*
 * Runs the follow toggle for one search-result user. It posts a UserFollowMessage on the default
 * EventBus, then flips the relation on the User and redraws the owning adapter. The follow flag is
 * true for current relation 0 or 2 and false for 1 or 3. The new value comes from the relation
 * captured at bind time: 0 and 1 swap, and 2 and 3 swap, so following a user who already follows
 * back turns 2 into 3.
 */
package com.lordalio.module.discover.search.adapter;

import com.lordalio.content.bean.user.User;
import com.lordalio.message.user.UserFollowMessage;
import com.toptechs.libaction.a.a_2;

import org.greenrobot.eventbus.EventBus;

class RelationToggleAction implements a_2 {
    final GeneralSearchUserAdapter.UserViewHolder holder;
    final User user;
    final String relation;

    RelationToggleAction(GeneralSearchUserAdapter.UserViewHolder holder, User user, String relation) {
        this.holder = holder;
        this.user = user;
        this.relation = relation;
    }

    @Override
    public void call() {
        if (user.getRelation().equals("0") || user.getRelation().equals("2")) {
            EventBus.getDefault().post(new UserFollowMessage("" + user.getId(), true));
        } else if (user.getRelation().equals("1") || user.getRelation().equals("3")) {
            EventBus.getDefault().post(new UserFollowMessage("" + user.getId(), false));
        }
        if (relation.equals("0")) {
            user.setRelation("1");
        }
        if (relation.equals("1")) {
            user.setRelation("0");
        }
        if (relation.equals("2")) {
            user.setRelation("3");
        }
        if (relation.equals("3")) {
            user.setRelation("2");
        }
        // The whole list is redrawn so that setData restyles the button from the updated relation.
        holder.adapter.notifyDataSetChanged();
    }
}
