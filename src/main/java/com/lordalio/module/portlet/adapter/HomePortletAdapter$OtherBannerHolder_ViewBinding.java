package com.lordalio.module.portlet.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixneren.gluepudding.widget.banner.CustomerBanner;

/**
 * Binds the banner holder. Both views are required, so a missing id, or a banner view that is not
 * a CustomerBanner, throws while the holder is built.
 */
public class HomePortletAdapter$OtherBannerHolder_ViewBinding implements Unbinder {
  private HomePortletAdapter.OtherBannerHolder target;

  public HomePortletAdapter$OtherBannerHolder_ViewBinding(
      HomePortletAdapter.OtherBannerHolder target, View source) {
    this.target = target;

    target.mHomePortletBanner = Utils.findRequiredViewAsType(source, 2131297076, "field 'mHomePortletBanner'", CustomerBanner.class);
    target.mRootView = Utils.findRequiredView(source, 2131296347, "field 'mRootView'");
  }

  @Override
  public void unbind() {
    HomePortletAdapter.OtherBannerHolder target = this.target;
    // A repeat unbind throws, since the target is cleared first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHomePortletBanner = null;
    target.mRootView = null;
  }
}
