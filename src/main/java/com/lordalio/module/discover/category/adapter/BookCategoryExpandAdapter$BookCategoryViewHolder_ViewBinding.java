/*
 * Butter Knife binding for the category-expand view holder. The constructor finds the required
 * BookCategoryItemView in the row and stores it on the holder, and unbind clears it. unbind works
 * only once: a second call finds the target already null and throws IllegalStateException.
 */
package com.lordalio.module.discover.category.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordalio.R;
import com.lordalio.module.discover.category.view.BookCategoryItemView;

public class BookCategoryExpandAdapter$BookCategoryViewHolder_ViewBinding implements Unbinder {
  private BookCategoryExpandAdapter.BookCategoryViewHolder target;

  public BookCategoryExpandAdapter$BookCategoryViewHolder_ViewBinding(
      BookCategoryExpandAdapter.BookCategoryViewHolder target, View source) {
    this.target = target;

    // Throws, naming the field, if the row lacks this id or the view has another type.
    target.tvItemCategoryIndex = Utils.findRequiredViewAsType(source, R.id.tv_item_category_index, "field 'tvItemCategoryIndex'", BookCategoryItemView.class);
  }

  @Override
  public void unbind() {
    BookCategoryExpandAdapter.BookCategoryViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvItemCategoryIndex = null;
  }
}
