/*
 * Connects the four annotated view fields of SubribeTagActivity to views in the inflated layout
 * and clears them again. The constructor looks each one up by id in source and casts it to the
 * field's type; unbind nulls the fields and the stored target.
 */
package com.lordalio.module.discover.subscribetag;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordalio.R;
import com.lordalio.widget.ViewPagerPointIndicator;

public class SubribeTagActivity_ViewBinding implements Unbinder {
  private SubribeTagActivity target;

  public SubribeTagActivity_ViewBinding(SubribeTagActivity target, View source) {
    this.target = target;

    target.textViewHint = Utils.findRequiredViewAsType(source, R.id.textViewHint, "field 'textViewHint'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.viewPagerPointIndicator = Utils.findRequiredViewAsType(source, R.id.viewPagerPointIndicator, "field 'viewPagerPointIndicator'", ViewPagerPointIndicator.class);
    target.btnRegister = Utils.findRequiredViewAsType(source, R.id.btnRegister, "field 'btnRegister'", Button.class);
  }

  @Override
  public void unbind() {
    SubribeTagActivity target = this.target;
    // A second unbind finds the target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewHint = null;
    target.viewPager = null;
    target.viewPagerPointIndicator = null;
    target.btnRegister = null;
  }
}
