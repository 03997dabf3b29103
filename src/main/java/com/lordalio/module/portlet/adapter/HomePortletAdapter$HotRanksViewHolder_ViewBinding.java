/*
 * Fills a ranking item holder with its title bar controls and the RecyclerView holding the
 * entries, and clears all seven fields in unbind. Lookups throw on the first missing id or type
 * mismatch, and a second unbind throws because the stored target is already null.
 */
package com.lordalio.module.portlet.adapter;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixneren.gluepudding.R;

public class HomePortletAdapter$HotRanksViewHolder_ViewBinding implements Unbinder {
  private HomePortletAdapter.HotRanksViewHolder target;

  public HomePortletAdapter$HotRanksViewHolder_ViewBinding(
      HomePortletAdapter.HotRanksViewHolder target, View source) {
    this.target = target;

    // tag_column_root is the same id the large-cover binding requires to be a ViewGroup; here it
    // is kept as a plain View with only a presence check.
    target.mViewRoot = Utils.findRequiredView(source, R.id.tag_column_root, "field 'mViewRoot'");
    target.mClTitle = Utils.findRequiredViewAsType(source, R.id.cl_title, "field 'mClTitle'", ConstraintLayout.class);
    target.mIvLabelIcon = Utils.findRequiredViewAsType(source, R.id.iv_label_icon, "field 'mIvLabelIcon'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvMore = Utils.findRequiredViewAsType(source, R.id.tv_home_portlet_more, "field 'mTvMore'", TextView.class);
    // Must be a RecyclerView or a subclass, otherwise the type check throws.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mIvMore = Utils.findRequiredView(source, R.id.iv_more, "field 'mIvMore'");
  }

  @Override
  public void unbind() {
    HomePortletAdapter.HotRanksViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewRoot = null;
    target.mClTitle = null;
    target.mIvLabelIcon = null;
    target.mTvTitle = null;
    target.mTvMore = null;
    target.mRecyclerView = null;
    target.mIvMore = null;
  }
}
