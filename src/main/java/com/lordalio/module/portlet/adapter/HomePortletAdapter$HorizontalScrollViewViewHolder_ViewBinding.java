/*
 * Binds the header controls and the horizontal RecyclerView of a scrolling shelf item into its
 * holder, and nulls all six fields in unbind. The lookups stop at the first id that is missing or
 * of an unexpected class, and unbind throws if run twice.
 */
package com.lordalio.module.portlet.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixneren.gluepudding.R;

public class HomePortletAdapter$HorizontalScrollViewViewHolder_ViewBinding implements Unbinder {
  private HomePortletAdapter.HorizontalScrollViewViewHolder target;

  public HomePortletAdapter$HorizontalScrollViewViewHolder_ViewBinding(
      HomePortletAdapter.HorizontalScrollViewViewHolder target, View source) {
    this.target = target;

    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_label_icon, "field 'mIvIcon'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
    target.mTvMore = Utils.findRequiredViewAsType(source, R.id.tv_home_portlet_more, "field 'mTvMore'", TextView.class);
    // Only presence is checked for the more icon and the root; both are kept as plain View.
    target.mIvMore = Utils.findRequiredView(source, R.id.iv_more, "field 'mIvMore'");
    target.mLlContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'mLlContainer'", RecyclerView.class);
    target.mRootView = Utils.findRequiredView(source, R.id.home_portlet_root_view, "field 'mRootView'");
  }

  @Override
  public void unbind() {
    HomePortletAdapter.HorizontalScrollViewViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the stored target first makes the guard above reject any later call.
    this.target = null;

    target.mIvIcon = null;
    target.mTitle = null;
    target.mTvMore = null;
    target.mIvMore = null;
    target.mLlContainer = null;
    target.mRootView = null;
  }
}
