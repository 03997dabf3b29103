/*
 * Binds the two views of WriteBookSetTagActivity by id in the ButterKnife way. The constructor
 * looks up each view in source and stores it in the activity's fields. unbind clears those fields
 * and the stored target, so calling unbind a second time throws IllegalStateException.
 */
package com.lordalio.module.write.setting;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordalio.R;
import com.lordalio.module.write.view.ChosenTagsView;

public class WriteBookSetTagActivity_ViewBinding implements Unbinder {
  private WriteBookSetTagActivity target;

  public WriteBookSetTagActivity_ViewBinding(WriteBookSetTagActivity target, View source) {
    this.target = target;

    target.viewChosenTags = Utils.findRequiredViewAsType(source, R.id.view_chosen_tags, "field 'viewChosenTags'", ChosenTagsView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    WriteBookSetTagActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewChosenTags = null;
    target.recyclerview = null;
  }
}
