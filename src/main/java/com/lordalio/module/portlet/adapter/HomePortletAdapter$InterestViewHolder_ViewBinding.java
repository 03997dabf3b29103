/*
 * Binds a title text and a label icon into the holder and nulls both on unbind. Unlike the other
 * header bindings here, it reads home_portlet_title and home_portlet_iv_label_icon rather than
 * tv_title and iv_label_icon, so its layout needs those ids.
 */
package com.lordalio.module.portlet.adapter;

import com.lordalio.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class HomePortletAdapter$InterestViewHolder_ViewBinding implements Unbinder {
  private HomePortletAdapter.InterestViewHolder target;

  public HomePortletAdapter$InterestViewHolder_ViewBinding(HomePortletAdapter.InterestViewHolder target,
      View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.home_portlet_title, "field 'mTitle'", TextView.class);
    target.mIvLabelIcon = Utils.findRequiredViewAsType(source, R.id.home_portlet_iv_label_icon, "field 'mIvLabelIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    HomePortletAdapter.InterestViewHolder target = this.target;
    // A second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mIvLabelIcon = null;
  }
}
