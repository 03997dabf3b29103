/*
 * Binds BookCoversView's annotated fields to views found in the given source and can clear them
 * again. The constructor runs when ButterKnife.bind is called on the view. unbind may run only
 * once: afterwards the fields are null, and a second call throws.
 */
package com.lordalio.module.write.view;

import android.support.constraint.Group;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordalio.R;

public class BookCoversView_ViewBinding implements Unbinder {
  private BookCoversView target;

  public BookCoversView_ViewBinding(BookCoversView target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view has another type, and the
    // quoted string names the field in that error.
    target.ivBookCover = Utils.findRequiredViewAsType(source, R.id.iv_book_cover, "field 'ivBookCover'", ImageView.class);
    target.mIvBookCoverV = Utils.findRequiredViewAsType(source, R.id.iv_book_cover_v, "field 'mIvBookCoverV'", ImageView.class);
    target.mVGNoCover = Utils.findRequiredViewAsType(source, R.id.group_no_cover, "field 'mVGNoCover'", Group.class);
    target.mVGNoCoverH = Utils.findRequiredViewAsType(source, R.id.group_no_cover_h, "field 'mVGNoCoverH'", Group.class);
    target.mTvResetHorizontalBackground=Utils.findRequiredViewAsType(source, R.id.tv_reset_horizontal_background, "field 'mTvResetHorizontalBackground'", TextView.class);
    target.mTvResetVerticalBackground=Utils.findRequiredViewAsType(source, R.id.tv_reset_vertical_background, "field 'mTvResetVerticalBackground'", TextView.class);
  }


  @Override
  public void unbind() {
    BookCoversView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind fail at the check above.
    this.target = null;

    target.ivBookCover = null;
    target.mIvBookCoverV = null;
    target.mVGNoCover = null;
    target.mVGNoCoverH = null;
    target.mTvResetHorizontalBackground = null;
    target.mTvResetVerticalBackground = null;
  }
}
