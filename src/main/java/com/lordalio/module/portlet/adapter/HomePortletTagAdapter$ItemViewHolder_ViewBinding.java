/*
 * Supplies the views of HomePortletTagAdapter.ItemViewHolder. When the holder calls
 * ButterKnife.bind, this class fills its cover ImageView and its tag-name TextView from the item
 * layout, and unbind nulls both.
 */
package com.lordalio.module.portlet.adapter;

import com.lordalio.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class HomePortletTagAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private HomePortletTagAdapter.ItemViewHolder target;

  public HomePortletTagAdapter$ItemViewHolder_ViewBinding(
      HomePortletTagAdapter.ItemViewHolder target, View source) {
    this.target = target;

    // These ids must match the @BindView annotations on the holder's fields:
    // iv_item_home_portlet_hot_rank and tv_tag_name.
    target.mCover = Utils.findRequiredViewAsType(source, R.id.iv_item_home_portlet_hot_rank, "field 'mCover'", ImageView.class);
    target.mTvTagName = Utils.findRequiredViewAsType(source, R.id.tv_tag_name, "field 'mTvTagName'", TextView.class);
  }

  @Override
  public void unbind() {
    HomePortletTagAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCover = null;
    target.mTvTagName = null;
  }
}
