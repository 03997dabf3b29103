/*
 * Binds the RecyclerView at id recyclerView into the holder's single field and nulls it on unbind;
 * the lookup throws if the id is missing or the view is not a RecyclerView, and unbind throws on a
 * second call.
 */
package com.lordalio.module.portlet.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixneren.gluepudding.R;

public class HomePortletAdapter$NavigationViewHolder_ViewBinding implements Unbinder {
  private HomePortletAdapter.NavigationViewHolder target;

  public HomePortletAdapter$NavigationViewHolder_ViewBinding(HomePortletAdapter.NavigationViewHolder target,
      View source) {
    this.target = target;

    // Same id the ranking binding reads for its list.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HomePortletAdapter.NavigationViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
