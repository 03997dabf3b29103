/*
 * Binds the custom NavigationView at navigation_view into the holder's single field and nulls it
 * on unbind; a missing id or a view of another class makes the constructor throw, and a repeated
 * unbind throws.
 */
package com.lordalio.module.portlet.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordalio.R;
import com.lordalio.module.portlet.customview.NavigationView;

public class HomePortletAdapter$NavigationViewHolder2_ViewBinding implements Unbinder {
  private HomePortletAdapter.NavigationViewHolder2 target;

  public HomePortletAdapter$NavigationViewHolder2_ViewBinding(
      HomePortletAdapter.NavigationViewHolder2 target, View source) {
    this.target = target;

    target.mNavigationView = Utils.findRequiredViewAsType(source, R.id.navigation_view, "field 'mNavigationView'", NavigationView.class);
  }

  @Override
  public void unbind() {
    HomePortletAdapter.NavigationViewHolder2 target = this.target;
    // A null target means this binding was already unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNavigationView = null;
  }
}
