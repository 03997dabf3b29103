package com.lordalio.module.portlet.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordalio.widget.ExposureLayout;

/**
 * Every view is required, so a layout missing any of these ids fails here at bind time instead of
 * leaving a null field. The exposure-layout id differs from the vertical holder's.
 */
public class HomePortletTagColumnAdapter$HorizontalHolder_ViewBinding implements Unbinder {
  private HomePortletTagColumnAdapter.HorizontalHolder target;

  public HomePortletTagColumnAdapter$HorizontalHolder_ViewBinding(
      HomePortletTagColumnAdapter.HorizontalHolder target, View source) {
    this.target = target;

    target.mExposureLayout = Utils.findRequiredViewAsType(source, 2131300247, "field 'mExposureLayout'", ExposureLayout.class);
    target.mCover = Utils.findRequiredViewAsType(source, 2131297383, "field 'mCover'", ImageView.class);
    target.mTvBookName = Utils.findRequiredViewAsType(source, 2131299384, "field 'mTvBookName'", TextView.class);
    target.mTvSummary = Utils.findRequiredViewAsType(source, 2131299385, "field 'mTvSummary'", TextView.class);
    target.mTvTag = Utils.findRequiredViewAsType(source, 2131299386, "field 'mTvTag'", TextView.class);
  }

  @Override
  public void unbind() {
    HomePortletTagColumnAdapter.HorizontalHolder target = this.target;
    // unbind works once. A second call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mExposureLayout = null;
    target.mCover = null;
    target.mTvBookName = null;
    target.mTvSummary = null;
    target.mTvTag = null;
  }
}
