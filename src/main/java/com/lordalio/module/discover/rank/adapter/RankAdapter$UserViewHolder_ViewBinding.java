/*
 * Fills the four view fields of RankAdapter.UserViewHolder from a user row, and unbind nulls them
 * once, throwing on any repeat call.
 */
package com.lordalio.module.discover.rank.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixneren.gluepudding.ad.ad_gdt_lib.R;

public class RankAdapter$UserViewHolder_ViewBinding implements Unbinder {
  private RankAdapter.UserViewHolder target;

  public RankAdapter$UserViewHolder_ViewBinding(RankAdapter.UserViewHolder target, View source) {
    this.target = target;

    // The user layout must contain all four ids, or the lookup throws with the field named.
    target.mCivItemRankUserImg = Utils.findRequiredViewAsType(source, R.id.civ_item_rank_user_img, "field 'mCivItemRankUserImg'", ImageView.class);
    target.mTvItemRankUserName = Utils.findRequiredViewAsType(source, R.id.tv_item_rank_user_name, "field 'mTvItemRankUserName'", TextView.class);
    target.mTvItemRankUserCount = Utils.findRequiredViewAsType(source, R.id.tv_item_rank_user_count, "field 'mTvItemRankUserCount'", TextView.class);
    target.mVItemRankUserDivider = Utils.findRequiredView(source, R.id.v_item_rank_user_divider, "field 'mVItemRankUserDivider'");
  }

  @Override
  public void unbind() {
    RankAdapter.UserViewHolder target = this.target;
    // Throws when the bindings were already cleared by an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCivItemRankUserImg = null;
    target.mTvItemRankUserName = null;
    target.mTvItemRankUserCount = null;
    target.mVItemRankUserDivider = null;
  }
}
