/*
 * Wires the six view fields of a ReadBookAdView to views found by id under a source view, and
 * clears them again on unbind. The target reference is kept until unbind, which nulls it first, so
 * a second unbind throws instead of clearing anything twice.
 */
package com.lordalio.module.reader.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixneren.gluepudding.ad.ad_gdt_lib.R;

public class ReadBookAdView_ViewBinding implements Unbinder {
  private ReadBookAdView target;

  public ReadBookAdView_ViewBinding(ReadBookAdView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing or has an unexpected type, so a layout
    // without any of these ids fails during construction.
    target.mVRoot = Utils.findRequiredViewAsType(source, R.id.v_root, "field 'mVRoot'", ViewGroup.class);
    target.mIvAdImage = Utils.findRequiredViewAsType(source, R.id.view_ad_bottom_image, "field 'mIvAdImage'", ImageView.class);
    target.mTvAdTitle = Utils.findRequiredViewAsType(source, R.id.tv_view_ad_bottom_title, "field 'mTvAdTitle'", TextView.class);
    target.mTvAdDescription = Utils.findRequiredViewAsType(source, R.id.tv_view_ad_bottom_description, "field 'mTvAdDescription'", TextView.class);
    target.mTvAdFrom = Utils.findRequiredViewAsType(source, R.id.tv_view_ad_bottom_ad_from, "field 'mTvAdFrom'", TextView.class);
    target.mTvAdAction = Utils.findRequiredViewAsType(source, R.id.tv_bottom_ad_view_auction, "field 'mTvAdAction'", TextView.class);
  }

  @Override
  public void unbind() {
    ReadBookAdView target = this.target;
    // A repeated unbind reaches this check because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVRoot = null;
    target.mIvAdImage = null;
    target.mTvAdTitle = null;
    target.mTvAdDescription = null;
    target.mTvAdFrom = null;
    target.mTvAdAction = null;
  }
}
