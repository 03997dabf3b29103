/*
 * Binds the seven annotated view fields of the activity: the constructor looks up each id in
 * source and assigns it, with Utils naming the field in its error if a view is missing, and unbind
 * sets the same fields back to null.
 */
package com.lordalio.module.solicit;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordalio.R;
import com.lordalio.module.write.view.BookCoversView;

public class CreateNewBookForSolicitActivity_ViewBinding implements Unbinder {
  private CreateNewBookForSolicitActivity target;

  /**
   * source is the root view searched for the ids; target is kept only so unbind can clear it.
   */
  public CreateNewBookForSolicitActivity_ViewBinding(CreateNewBookForSolicitActivity target,
      View source) {
    this.target = target;

    target.mBookCoverView = Utils.findRequiredViewAsType(source, R.id.book_cover_view, "field 'mBookCoverView'", BookCoversView.class);
    target.mIvBackground = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'mIvBackground'", ImageView.class);
    target.mViewBookCategory = Utils.findRequiredView(source, R.id.view_book_category, "field 'mViewBookCategory'");
    target.mTvBookCategory = Utils.findRequiredViewAsType(source, R.id.tv_book_category, "field 'mTvBookCategory'", TextView.class);
    target.mViewRecommendBook = Utils.findRequiredView(source, R.id.view_recommend_book, "field 'mViewRecommendBook'");
    target.mTvBookRecommend = Utils.findRequiredViewAsType(source, R.id.tv_book_recommend, "field 'mTvBookRecommend'", TextView.class);
    target.recommendNotSettingFlag = Utils.findRequiredViewAsType(source, R.id.recommend_not_setting_flag, "field 'recommendNotSettingFlag'", TextView.class);
  }

  @Override
  public void unbind() {
    CreateNewBookForSolicitActivity target = this.target;
    // A second unbind throws, because the first one sets target to null before clearing the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBookCoverView = null;
    target.mIvBackground = null;
    target.mViewBookCategory = null;
    target.mTvBookCategory = null;
    target.mViewRecommendBook = null;
    target.mTvBookRecommend = null;
    target.recommendNotSettingFlag = null;
  }
}
