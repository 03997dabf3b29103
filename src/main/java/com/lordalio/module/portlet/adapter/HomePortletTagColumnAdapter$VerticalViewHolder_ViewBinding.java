/*
 * Connects a HomePortletTagColumnAdapter.VerticalViewHolder to its item views. The constructor,
 * invoked via ButterKnife.bind from the holder, resolves each required id under source into a
 * holder field. unbind nulls those fields so the holder no longer references the views. A missing
 * id or a view of another type makes the lookup throw.
 */
package com.lordalio.module.portlet.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordalio.R;
import com.lordalio.widget.ExposureLayout;

public class HomePortletTagColumnAdapter$VerticalViewHolder_ViewBinding implements Unbinder {
  private HomePortletTagColumnAdapter.VerticalViewHolder target;

  public HomePortletTagColumnAdapter$VerticalViewHolder_ViewBinding(
      HomePortletTagColumnAdapter.VerticalViewHolder target, View source) {
    this.target = target;

    // These ids mirror the @BindView annotations on VerticalViewHolder, so a field added there
    // needs a matching line here and in unbind.
    target.mExposureLayout = Utils.findRequiredViewAsType(source, R.id.horizontal_scroll_exposure_layout, "field 'mExposureLayout'", ExposureLayout.class);
    target.mCover = Utils.findRequiredViewAsType(source, R.id.iv_item_custom_column_book_cover, "field 'mCover'", ImageView.class);
    target.mTvBookName = Utils.findRequiredViewAsType(source, R.id.tv_item_custom_column_book_name, "field 'mTvBookName'", TextView.class);
    target.mTvSummary = Utils.findRequiredViewAsType(source, R.id.tv_item_custom_column_book_summary, "field 'mTvSummary'", TextView.class);
    target.mTvTag = Utils.findRequiredViewAsType(source, R.id.tv_item_custom_column_book_tag, "field 'mTvTag'", TextView.class);
    // Looked up as a plain View with no cast, since the adapter only toggles its visibility.
    target.mViewTagInfo = Utils.findRequiredView(source, R.id.sl_book_top_logo, "field 'mViewTagInfo'");
  }

  @Override
  public void unbind() {
    HomePortletTagColumnAdapter.VerticalViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes it the single flag for whether these bindings are still live.
    this.target = null;

    target.mExposureLayout = null;
    target.mCover = null;
    target.mTvBookName = null;
    target.mTvSummary = null;
    target.mTvTag = null;
    target.mViewTagInfo = null;
  }
}
