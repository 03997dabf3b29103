/*
 * Connects a HorizontalScrollAdapter.HvViewHolder to its item views. The constructor, invoked via
 * ButterKnife.bind, resolves four required ids under source into holder fields. unbind releases
 * them, and a second unbind throws.
 */
package com.lordalio.module.portlet.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordalio.R;
import com.lordalio.widget.ExposureLayout;

public class HorizontalScrollAdapter$HvViewHolder_ViewBinding implements Unbinder {
  private HorizontalScrollAdapter.HvViewHolder target;

  public HorizontalScrollAdapter$HvViewHolder_ViewBinding(
      HorizontalScrollAdapter.HvViewHolder target, View source) {
    this.target = target;

    // These ids match the HvViewHolder annotations and the upright layout inflated for view type
    // 2.
    target.mExposureLayout = Utils.findRequiredViewAsType(source, R.id.horizontal_scroll_exposure_layout, "field 'mExposureLayout'", ExposureLayout.class);
    target.mCover = Utils.findRequiredViewAsType(source, R.id.iv_item_custom_column_book_cover, "field 'mCover'", ImageView.class);
    target.mTvBookName = Utils.findRequiredViewAsType(source, R.id.tv_item_custom_column_book_name, "field 'mTvBookName'", TextView.class);
    target.mTvSummary = Utils.findRequiredViewAsType(source, R.id.tv_item_custom_column_book_summary, "field 'mTvSummary'", TextView.class);
  }

  @Override
  public void unbind() {
    HorizontalScrollAdapter.HvViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes it the single flag for whether these bindings are still live.
    this.target = null;

    target.mExposureLayout = null;
    target.mCover = null;
    target.mTvBookName = null;
    target.mTvSummary = null;
  }
}
