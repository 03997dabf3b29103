/*
 * Binds the four filter and list views of BookClassificationActivity by resource id, after the
 * base class has bound its own views. unbind nulls those fields and then lets the base class clear
 * its views. A second unbind call throws, because the target reference is cleared on the first.
 */
package com.lordalio.module.discover.category;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.lordalio.R;
import com.lordalio.base.BaseRvActivity_ViewBinding;
import com.lordalio.widget.classification.BookClassificationView;

public class BookClassificationActivity_ViewBinding extends BaseRvActivity_ViewBinding {
  private BookClassificationActivity target;

  public BookClassificationActivity_ViewBinding(BookClassificationActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the layout or has the wrong view
    // type.
    target.mBookClassificationMenu = Utils.findRequiredViewAsType(source, R.id.book_classification, "field 'mBookClassificationMenu'", BookClassificationView.class);
    target.mTvBookClassificationVew = Utils.findRequiredViewAsType(source, R.id.book_classification_title, "field 'mTvBookClassificationVew'", TextView.class);
    target.mViewEmpty = Utils.findRequiredView(source, R.id.v_empty, "field 'mViewEmpty'");
    target.mVMenuHideState = Utils.findRequiredView(source, R.id.v_menu_hide_state, "field 'mVMenuHideState'");
  }

  @Override
  public void unbind() {
    BookClassificationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBookClassificationMenu = null;
    target.mTvBookClassificationVew = null;
    target.mViewEmpty = null;
    target.mVMenuHideState = null;

    super.unbind();
  }
}
