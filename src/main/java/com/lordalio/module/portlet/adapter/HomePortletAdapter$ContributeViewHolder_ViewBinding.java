/*
 * Binds the single image at iv_contribute into a holder's field and nulls it on unbind; a missing
 * id or a view that is not an ImageView makes the constructor throw, and a second unbind throws.
 */
package com.lordalio.module.portlet.adapter;

import com.lordalio.R;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class HomePortletAdapter$ContributeViewHolder_ViewBinding implements Unbinder {
  private HomePortletAdapter.ContributeViewHolder target;

  public HomePortletAdapter$ContributeViewHolder_ViewBinding(
      HomePortletAdapter.ContributeViewHolder target, View source) {
    this.target = target;

    target.mIvContribute = Utils.findRequiredViewAsType(source, R.id.iv_contribute, "field 'mIvContribute'", ImageView.class);
  }

  @Override
  public void unbind() {
    HomePortletAdapter.ContributeViewHolder target = this.target;
    // A null target marks this binding as already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvContribute = null;
  }
}
