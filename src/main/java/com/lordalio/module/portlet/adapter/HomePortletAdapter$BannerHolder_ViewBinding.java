/*
 * Fills a holder's fields with the CustomerBanner and root view found in its item view, and
 * empties them again on unbind; unbind works once per binding and throws if called a second time.
 */
package com.lordalio.module.portlet.adapter;

import com.lordalio.R;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixneren.gluepudding.widget.banner.CustomerBanner;

public class HomePortletAdapter$BannerHolder_ViewBinding implements Unbinder {
  private HomePortletAdapter.BannerHolder target;

  public HomePortletAdapter$BannerHolder_ViewBinding(HomePortletAdapter.BannerHolder target,
      View source) {
    this.target = target;

    // Throws if banner_root-style lookup fails, that is, if home_portlet_banner is absent or is
    // not a CustomerBanner.
    target.mHomePortletBanner = Utils.findRequiredViewAsType(source, R.id.home_portlet_banner, "field 'mHomePortletBanner'", CustomerBanner.class);
    target.mRootView = Utils.findRequiredView(source, R.id.banner_root, "field 'mRootView'");
  }

  @Override
  public void unbind() {
    HomePortletAdapter.BannerHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHomePortletBanner = null;
    target.mRootView = null;
  }
}
