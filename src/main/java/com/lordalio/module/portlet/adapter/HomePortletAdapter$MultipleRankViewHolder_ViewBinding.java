/*
 * Binds an item's header controls, a pull-to-refresh horizontal scroll view and a LinearLayout
 * container into its holder, then clears all seven fields on unbind. The constructor throws at the
 * first id that is missing or whose view is not of the requested class, and unbind may run only
 * once.
 */
package com.lordalio.module.portlet.adapter;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixneren.gluepudding.R;
import com.handmark.pulltorefresh.library.PullToRefreshHorizontalScrollView;

public class HomePortletAdapter$MultipleRankViewHolder_ViewBinding implements Unbinder {
  private HomePortletAdapter.MultipleRankViewHolder target;

  public HomePortletAdapter$MultipleRankViewHolder_ViewBinding(
      HomePortletAdapter.MultipleRankViewHolder target, View source) {
    this.target = target;

    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_label_icon, "field 'mIvIcon'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
    target.mTvMore = Utils.findRequiredViewAsType(source, R.id.tv_home_portlet_more, "field 'mTvMore'", TextView.class);
    // Must be a PullToRefreshHorizontalScrollView or a subclass; a plain HorizontalScrollView at
    // this id fails the type check.
    target.mRefreshView = Utils.findRequiredViewAsType(source, R.id.subject_horizontal_scroll_view, "field 'mRefreshView'", PullToRefreshHorizontalScrollView.class);
    // ll_container is a LinearLayout here, while the scrolling shelf binding reads the same id as
    // a RecyclerView, so the two holders cannot share one layout.
    target.mLlContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'mLlContainer'", LinearLayout.class);
    target.mRootView = Utils.findRequiredView(source, R.id.home_portlet_root_view, "field 'mRootView'");
    target.mClTitle = Utils.findRequiredViewAsType(source, R.id.cl_title, "field 'mClTitle'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    HomePortletAdapter.MultipleRankViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvIcon = null;
    target.mTitle = null;
    target.mTvMore = null;
    target.mRefreshView = null;
    target.mLlContainer = null;
    target.mRootView = null;
    target.mClTitle = null;
  }
}
