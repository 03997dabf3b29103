/*
 * Connects a HorizontalScrollAdapter.VHViewHolder to six views found by id under source, including
 * author and tag text, and clears them again in unbind.
 */
package com.lordalio.module.portlet.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordalio.R;
import com.lordalio.widget.ExposureLayout;

public class HorizontalScrollAdapter$VHViewHolder_ViewBinding implements Unbinder {
  private HorizontalScrollAdapter.VHViewHolder target;

  public HorizontalScrollAdapter$VHViewHolder_ViewBinding(
      HorizontalScrollAdapter.VHViewHolder target, View source) {
    this.target = target;

    // Unlike the other holders, the cover, name and summary come from iv_cover0, tv_bookname0 and
    // tv_intro0 rather than the custom column ids.
    target.mCover = Utils.findRequiredViewAsType(source, R.id.iv_cover0, "field 'mCover'", ImageView.class);
    target.mExposureLayout = Utils.findRequiredViewAsType(source, R.id.cv_cover_1, "field 'mExposureLayout'", ExposureLayout.class);
    target.mTvBookName = Utils.findRequiredViewAsType(source, R.id.tv_bookname0, "field 'mTvBookName'", TextView.class);
    target.mTvSummary = Utils.findRequiredViewAsType(source, R.id.tv_intro0, "field 'mTvSummary'", TextView.class);
    // mTvAuthor0 and mTvTag0 exist only on this holder type.
    target.mTvAuthor0 = Utils.findRequiredViewAsType(source, R.id.tv_author0, "field 'mTvAuthor0'", TextView.class);
    target.mTvTag0 = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'mTvTag0'", TextView.class);
  }

  @Override
  public void unbind() {
    HorizontalScrollAdapter.VHViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a repeated unbind fails at the check rather than
    // touching the holder again.
    this.target = null;

    target.mCover = null;
    target.mExposureLayout = null;
    target.mTvBookName = null;
    target.mTvSummary = null;
    target.mTvAuthor0 = null;
    target.mTvTag0 = null;
  }
}
