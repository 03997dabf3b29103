/*
 * Looks up the CustomerBanner and its root in a banner row and stores them in a
 * HomePortletAdapter.OtherBannerHolder. unbind clears both fields and may be called only once.
 */
package com.lordalio.module.portlet.adapter;

import com.lordalio.R;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixneren.gluepudding.widget.banner.CustomerBanner;

public class HomePortletAdapter$OtherBannerHolder_ViewBinding implements Unbinder {
  private HomePortletAdapter.OtherBannerHolder target;

  public HomePortletAdapter$OtherBannerHolder_ViewBinding(
      HomePortletAdapter.OtherBannerHolder target, View source) {
    this.target = target;

    target.mHomePortletBanner = Utils.findRequiredViewAsType(source, R.id.home_portlet_banner, "field 'mHomePortletBanner'", CustomerBanner.class);
    // The root here comes from banner_root, unlike the home_portlet_root_view used by the notice
    // and rolling holders.
    target.mRootView = Utils.findRequiredView(source, R.id.banner_root, "field 'mRootView'");
  }

  @Override
  public void unbind() {
    HomePortletAdapter.OtherBannerHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHomePortletBanner = null;
    target.mRootView = null;
  }
}
