/*
 * Binds a HomePortletAdapter.VerticalBookViewHolder: the book container as a LinearLayout, the
 * header views and a root view. unbind clears the same six fields.
 */
package com.lordalio.module.portlet.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixneren.gluepudding.R;

public class HomePortletAdapter$VerticalBookViewHolder_ViewBinding implements Unbinder {
  private HomePortletAdapter.VerticalBookViewHolder target;

  public HomePortletAdapter$VerticalBookViewHolder_ViewBinding(
      HomePortletAdapter.VerticalBookViewHolder target, View source) {
    this.target = target;

    // mViewRoot and mRootView come from different ids, view_book_root and tag_column_root. Only
    // mViewRoot is typed, as a LinearLayout, so it is the one that offers LinearLayout methods
    // without a cast.
    target.mViewRoot = Utils.findRequiredViewAsType(source, R.id.view_book_root, "field 'mViewRoot'", LinearLayout.class);
    target.mIvLabelIcon = Utils.findRequiredViewAsType(source, R.id.iv_label_icon, "field 'mIvLabelIcon'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvMore = Utils.findRequiredViewAsType(source, R.id.tv_home_portlet_more, "field 'mTvMore'", TextView.class);
    // tag_column_root is the same id that the TagColumnHolder binding uses for its root.
    target.mRootView = Utils.findRequiredView(source, R.id.tag_column_root, "field 'mRootView'");
    target.mIvMore = Utils.findRequiredView(source, R.id.iv_more, "field 'mIvMore'");
  }

  @Override
  public void unbind() {
    HomePortletAdapter.VerticalBookViewHolder target = this.target;
    // A second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewRoot = null;
    target.mIvLabelIcon = null;
    target.mTvTitle = null;
    target.mTvMore = null;
    target.mRootView = null;
    target.mIvMore = null;
  }
}
