/*
 * Binds a HomePortletAdapter.RollingViewHolder. The view with the id home_portlet_rolling is
 * fetched as a RewardBoothView and the row root as a plain View, and both must exist in source.
 */
package com.lordalio.module.portlet.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordalio.R;
import com.lordalio.module.portlet.customview.RewardBoothView;

public class HomePortletAdapter$RollingViewHolder_ViewBinding implements Unbinder {
  private HomePortletAdapter.RollingViewHolder target;

  public HomePortletAdapter$RollingViewHolder_ViewBinding(
      HomePortletAdapter.RollingViewHolder target, View source) {
    this.target = target;

    target.mRewardBoothView = Utils.findRequiredViewAsType(source, R.id.home_portlet_rolling, "field 'mRewardBoothView'", RewardBoothView.class);
    target.mRootView = Utils.findRequiredView(source, R.id.home_portlet_root_view, "field 'mRootView'");
  }

  @Override
  public void unbind() {
    HomePortletAdapter.RollingViewHolder target = this.target;
    // A cleared binding rejects another unbind with IllegalStateException rather than doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRewardBoothView = null;
    target.mRootView = null;
  }
}
