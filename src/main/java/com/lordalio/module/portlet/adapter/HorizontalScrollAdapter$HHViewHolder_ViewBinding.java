/*
 * Connects a HorizontalScrollAdapter.HHViewHolder to the views of its item layout. The
 * constructor, reached through ButterKnife.bind in the holder, stores each required view found by
 * id under source, and unbind clears them once. A missing or mistyped view makes the constructor
 * throw.
 */
package com.lordalio.module.portlet.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordalio.R;
import com.lordalio.widget.ExposureLayout;

public class HorizontalScrollAdapter$HHViewHolder_ViewBinding implements Unbinder {
  private HorizontalScrollAdapter.HHViewHolder target;

  public HorizontalScrollAdapter$HHViewHolder_ViewBinding(
      HorizontalScrollAdapter.HHViewHolder target, View source) {
    this.target = target;

    target.mContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'mContainer'", LinearLayout.class);
    // The exposure layout comes from cv_cover_1, the same id VHViewHolder uses, not the one
    // HvViewHolder uses.
    target.mExposureLayout = Utils.findRequiredViewAsType(source, R.id.cv_cover_1, "field 'mExposureLayout'", ExposureLayout.class);
    target.mCover = Utils.findRequiredViewAsType(source, R.id.iv_item_custom_column_book_cover, "field 'mCover'", ImageView.class);
    target.mTvBookName = Utils.findRequiredViewAsType(source, R.id.tv_item_custom_column_book_name, "field 'mTvBookName'", TextView.class);
    target.mTvSummary = Utils.findRequiredViewAsType(source, R.id.tv_item_custom_column_book_summary, "field 'mTvSummary'", TextView.class);
  }

  @Override
  public void unbind() {
    HorizontalScrollAdapter.HHViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second unbind trips the check above.
    this.target = null;

    target.mContainer = null;
    target.mExposureLayout = null;
    target.mCover = null;
    target.mTvBookName = null;
    target.mTvSummary = null;
  }
}
