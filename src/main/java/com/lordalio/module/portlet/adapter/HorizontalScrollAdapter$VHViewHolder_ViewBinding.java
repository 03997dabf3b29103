package com.lordalio.module.portlet.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordalio.widget.ExposureLayout;

/**
 * Requires six views, including an author view and a tag view. The cover, name and summary ids
 * differ from the HH and Hv holders, so a layout meant for those holders would fail here.
 */
public class HorizontalScrollAdapter$VHViewHolder_ViewBinding implements Unbinder {
  private HorizontalScrollAdapter.VHViewHolder target;

  public HorizontalScrollAdapter$VHViewHolder_ViewBinding(
      HorizontalScrollAdapter.VHViewHolder target, View source) {
    this.target = target;

    target.mCover = Utils.findRequiredViewAsType(source, 2131297270, "field 'mCover'", ImageView.class);
    target.mExposureLayout = Utils.findRequiredViewAsType(source, 2131296823, "field 'mExposureLayout'", ExposureLayout.class);
    target.mTvBookName = Utils.findRequiredViewAsType(source, 2131299030, "field 'mTvBookName'", TextView.class);
    target.mTvSummary = Utils.findRequiredViewAsType(source, 2131299362, "field 'mTvSummary'", TextView.class);
    target.mTvAuthor0 = Utils.findRequiredViewAsType(source, 2131298913, "field 'mTvAuthor0'", TextView.class);
    target.mTvTag0 = Utils.findRequiredViewAsType(source, 2131299838, "field 'mTvTag0'", TextView.class);
  }

  @Override
  public void unbind() {
    HorizontalScrollAdapter.VHViewHolder target = this.target;
    // unbind works once. A second call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCover = null;
    target.mExposureLayout = null;
    target.mTvBookName = null;
    target.mTvSummary = null;
    target.mTvAuthor0 = null;
    target.mTvTag0 = null;
  }
}
