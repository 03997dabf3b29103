/*
 * Binds an item's two root views, header controls and more icon into its holder, and nulls the six
 * fields in unbind, which can run only once. Any id absent from the source view makes the
 * constructor throw.
 */
package com.lordalio.module.portlet.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixneren.gluepudding.R;

public class HomePortletAdapter$IdolRankViewHolder_ViewBinding implements Unbinder {
  private HomePortletAdapter.IdolRankViewHolder target;

  public HomePortletAdapter$IdolRankViewHolder_ViewBinding(HomePortletAdapter.IdolRankViewHolder target,
      View source) {
    this.target = target;

    // mVRoot and mViewRoot are separate fields: idol_rank_root is taken as a plain View, while
    // view_root must be a LinearLayout.
    target.mVRoot = Utils.findRequiredView(source, R.id.idol_rank_root, "field 'mVRoot'");
    target.mIvLabelIcon = Utils.findRequiredViewAsType(source, R.id.iv_label_icon, "field 'mIvLabelIcon'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvMore = Utils.findRequiredViewAsType(source, R.id.tv_home_portlet_more, "field 'mTvMore'", TextView.class);
    target.mViewRoot = Utils.findRequiredViewAsType(source, R.id.view_root, "field 'mViewRoot'", LinearLayout.class);
    target.mIvMore = Utils.findRequiredView(source, R.id.iv_more, "field 'mIvMore'");
  }

  @Override
  public void unbind() {
    HomePortletAdapter.IdolRankViewHolder target = this.target;
    // Rejects a repeated unbind, since the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVRoot = null;
    target.mIvLabelIcon = null;
    target.mTvTitle = null;
    target.mTvMore = null;
    target.mViewRoot = null;
    target.mIvMore = null;
  }
}
