/*
 * Connects a HomePortletTagColumnAdapter.HorizontalHolder to the views of its inflated item. The
 * constructor, reached through ButterKnife.bind in the holder, finds each required view by id
 * under source and stores it in a holder field. unbind drops those references again. A missing id
 * or a view of the wrong type makes the lookup throw.
 */
package com.lordalio.module.portlet.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordalio.R;
import com.lordalio.widget.ExposureLayout;

public class HomePortletTagColumnAdapter$HorizontalHolder_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; afterwards null marks the binding as cleared.
   */
  private HomePortletTagColumnAdapter.HorizontalHolder target;

  public HomePortletTagColumnAdapter$HorizontalHolder_ViewBinding(
      HomePortletTagColumnAdapter.HorizontalHolder target, View source) {
    this.target = target;

    // This exposure layout id differs from the one VerticalViewHolder uses; the other four ids are
    // shared with it.
    target.mExposureLayout = Utils.findRequiredViewAsType(source, R.id.home_portlet_tag_column_exposure_layout, "field 'mExposureLayout'", ExposureLayout.class);
    target.mCover = Utils.findRequiredViewAsType(source, R.id.iv_item_custom_column_book_cover, "field 'mCover'", ImageView.class);
    target.mTvBookName = Utils.findRequiredViewAsType(source, R.id.tv_item_custom_column_book_name, "field 'mTvBookName'", TextView.class);
    target.mTvSummary = Utils.findRequiredViewAsType(source, R.id.tv_item_custom_column_book_summary, "field 'mTvSummary'", TextView.class);
    target.mTvTag = Utils.findRequiredViewAsType(source, R.id.tv_item_custom_column_book_tag, "field 'mTvTag'", TextView.class);
  }

  @Override
  public void unbind() {
    HomePortletTagColumnAdapter.HorizontalHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later unbind hits the check above.
    this.target = null;

    target.mExposureLayout = null;
    target.mCover = null;
    target.mTvBookName = null;
    target.mTvSummary = null;
    target.mTvTag = null;
  }
}
