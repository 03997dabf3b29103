/*
 * Gives a HomePortletAdapter.SeparatedViewHolder its single view, the one with the id
 * home_portlet_separated, fetched without a type cast. unbind nulls it and rejects a second call.
 */
package com.lordalio.module.portlet.adapter;

import com.lordalio.R;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class HomePortletAdapter$SeparatedViewHolder_ViewBinding implements Unbinder {
  private HomePortletAdapter.SeparatedViewHolder target;

  public HomePortletAdapter$SeparatedViewHolder_ViewBinding(
      HomePortletAdapter.SeparatedViewHolder target, View source) {
    this.target = target;

    // Fails when source lacks this id, so the separator layout must keep it.
    target.mView = Utils.findRequiredView(source, R.id.home_portlet_separated, "field 'mView'");
  }

  @Override
  public void unbind() {
    HomePortletAdapter.SeparatedViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mView = null;
  }
}
