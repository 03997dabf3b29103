/*
 * Binds the fragment's three view fields to views found by id in the inflated layout. The Utils
 * lookup fails if a view is missing or has the wrong type. unbind clears the fields and may be
 * called only once.
 */
package com.lordalio.module.discover.rank.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixneren.gluepudding.R;

public class RankContainerFragment_ViewBinding implements Unbinder {
  private RankContainerFragment target;

  public RankContainerFragment_ViewBinding(RankContainerFragment target, View source) {
    this.target = target;

    target.mRvLeft = Utils.findRequiredViewAsType(source, R.id.rv_left, "field 'mRvLeft'", ListView.class);
    target.mVRight = Utils.findRequiredViewAsType(source, R.id.v_right, "field 'mVRight'", FrameLayout.class);
    target.mTvRankTips = Utils.findRequiredViewAsType(source, R.id.tv_rank_tips, "field 'mTvRankTips'", TextView.class);
  }

  @Override
  public void unbind() {
    RankContainerFragment target = this.target;
    // target is cleared below, so a second call to unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvLeft = null;
    target.mVRight = null;
    target.mTvRankTips = null;
  }
}
