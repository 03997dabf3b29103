package com.lordalio.module.discover.search.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class GeneralSearchTagAdapter$TagViewHolder_ViewBinding implements Unbinder {
  private GeneralSearchTagAdapter.TagViewHolder target;

  public GeneralSearchTagAdapter$TagViewHolder_ViewBinding(GeneralSearchTagAdapter.TagViewHolder target,
      View source) {
    this.target = target;

    target.mTvTagName = Utils.findRequiredViewAsType(source, 2131299844, "field 'mTvTagName'", TextView.class);
    target.mTvBookCount = Utils.findRequiredViewAsType(source, 2131299842, "field 'mTvBookCount'", TextView.class);
  }

  @Override
  public void unbind() {
    GeneralSearchTagAdapter.TagViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTagName = null;
    target.mTvBookCount = null;
  }
}
