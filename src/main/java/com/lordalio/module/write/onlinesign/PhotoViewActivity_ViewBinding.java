/*
 * Fills PhotoViewActivity's four view fields from an inflated layout by resource id, and clears
 * them again in unbind, which may run only once.
 */
package com.lordalio.module.write.onlinesign;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordalio.R;

public class PhotoViewActivity_ViewBinding implements Unbinder {
  private PhotoViewActivity target;

  public PhotoViewActivity_ViewBinding(PhotoViewActivity target, View source) {
    this.target = target;

    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.layout_indicator, "field 'mIndicator'", LinearLayout.class);
    target.mTvCurrentPage = Utils.findRequiredViewAsType(source, R.id.tv_current_page, "field 'mTvCurrentPage'", TextView.class);
    // Bound without a class argument, so any View type works as the save control.
    target.mViewSaveImage = Utils.findRequiredView(source, R.id.view_save_image, "field 'mViewSaveImage'");
  }

  @Override
  public void unbind() {
    PhotoViewActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewpager = null;
    target.mIndicator = null;
    target.mTvCurrentPage = null;
    target.mViewSaveImage = null;
  }
}
