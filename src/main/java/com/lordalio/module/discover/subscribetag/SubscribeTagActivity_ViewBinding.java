/*
 * Connects SubscribeTagActivity's four annotated view fields to views found in the given source
 * view, and clears them on unbind. Each lookup throws an exception naming the field if its id is
 * missing or the view has the wrong type.
 */
package com.lordalio.module.discover.subscribetag;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixneren.gluepudding.R;

public class SubscribeTagActivity_ViewBinding implements Unbinder {
  private SubscribeTagActivity target;

  public SubscribeTagActivity_ViewBinding(SubscribeTagActivity target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mRvTags = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRvTags'", RecyclerView.class);
    target.btnRegister = Utils.findRequiredViewAsType(source, R.id.btn_register, "field 'btnRegister'", TextView.class);
    target.mVRegister = Utils.findRequiredView(source, R.id.v_register, "field 'mVRegister'");
  }

  @Override
  public void unbind() {
    SubscribeTagActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mTvTitle = null;
    target.mRvTags = null;
    target.btnRegister = null;
    target.mVRegister = null;
  }
}
