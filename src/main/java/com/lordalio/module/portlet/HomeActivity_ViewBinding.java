/*
 * Binds HomeActivity's mRootView to the required view rl_home_top_drag inside the given source;
 * unbind nulls that field and the stored target, and a second unbind throws IllegalStateException.
 */
package com.lordalio.module.portlet;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordalio.R;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    target.mRootView = Utils.findRequiredView(source, R.id.rl_home_top_drag, "field 'mRootView'");
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
  }
}
