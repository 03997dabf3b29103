/*
 * Connects WriteBookSetAdapter.ItemViewHolder to its view in the ButterKnife binding pattern. The
 * constructor finds item_category_set in the source view and assigns it, typed as
 * BookCategorySetItemView. unbind clears both that holder field and the stored target.
 */
package com.lordalio.module.write.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordalio.R;
import com.lordalio.module.write.view.BookCategorySetItemView;

public class WriteBookSetAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private WriteBookSetAdapter.ItemViewHolder target;

  public WriteBookSetAdapter$ItemViewHolder_ViewBinding(WriteBookSetAdapter.ItemViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with a message naming the field if the view is missing or has
    // another type.
    target.bookCategorySetItemView = Utils.findRequiredViewAsType(source, R.id.item_category_set, "field 'bookCategorySetItemView'", BookCategorySetItemView.class);
  }

  @Override
  public void unbind() {
    WriteBookSetAdapter.ItemViewHolder target = this.target;
    // A second unbind throws, because the first one nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bookCategorySetItemView = null;
  }
}
