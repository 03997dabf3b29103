/*
 * Fills a HomePortletAdapter.TagColumnHolder with its root, a title ConstraintLayout, the header
 * views and a RecyclerView for the column's items. unbind then clears all seven fields. The holder
 * can use these fields only between the constructor and unbind.
 */
package com.lordalio.module.portlet.adapter;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixneren.gluepudding.R;

public class HomePortletAdapter$TagColumnHolder_ViewBinding implements Unbinder {
  private HomePortletAdapter.TagColumnHolder target;

  public HomePortletAdapter$TagColumnHolder_ViewBinding(HomePortletAdapter.TagColumnHolder target,
      View source) {
    this.target = target;

    // The root and the more icon are kept as plain View. The other five are cast to the listed
    // classes, and the lookup throws when the view found is of another type.
    target.mViewRoot = Utils.findRequiredView(source, R.id.tag_column_root, "field 'mViewRoot'");
    target.mClTitle = Utils.findRequiredViewAsType(source, R.id.cl_title, "field 'mClTitle'", ConstraintLayout.class);
    target.mIvLabelIcon = Utils.findRequiredViewAsType(source, R.id.iv_label_icon, "field 'mIvLabelIcon'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvMore = Utils.findRequiredViewAsType(source, R.id.tv_home_portlet_more, "field 'mTvMore'", TextView.class);
    // The list uses the generic id recyclerView. The lookup searches only inside source, so a view
    // with that id elsewhere on the screen does not satisfy it.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mIvMore = Utils.findRequiredView(source, R.id.iv_more, "field 'mIvMore'");
  }

  @Override
  public void unbind() {
    HomePortletAdapter.TagColumnHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewRoot = null;
    target.mClTitle = null;
    target.mIvLabelIcon = null;
    target.mTvTitle = null;
    target.mTvMore = null;
    target.mRecyclerView = null;
    target.mIvMore = null;
  }
}
