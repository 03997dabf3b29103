/*
 * Binds the views of a large-cover book item, including its delete overlay and ad container, into
 * a holder's fields when constructed, and nulls all ten fields in unbind. The constructor stops
 * with an exception at the first id that is absent from the source view or whose view has the
 * wrong class, so fields assigned before that point stay set. Calling unbind a second time throws
 * because the stored target is cleared first.
 */
package com.lordalio.module.portlet.adapter;

import android.support.constraint.Group;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixneren.gluepudding.R;
import com.lordalio.module.user.level.widget.CircleImageView;
import com.lordalio.widget.ExposureLayout;

public class HomePortletAdapter$BigImageViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; set to null by unbind, which is how a repeated unbind is detected.
   */
  private HomePortletAdapter.BigImageViewHolder target;

  public HomePortletAdapter$BigImageViewHolder_ViewBinding(
      HomePortletAdapter.BigImageViewHolder target, View source) {
    this.target = target;

    // The root is checked only as a ViewGroup, so any container class at tag_column_root passes
    // the type check.
    target.mBookRoot = Utils.findRequiredViewAsType(source, R.id.tag_column_root, "field 'mBookRoot'", ViewGroup.class);
    target.mExposureLayout = Utils.findRequiredViewAsType(source, R.id.sl_big_book_image, "field 'mExposureLayout'", ExposureLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mIvCover = Utils.findRequiredViewAsType(source, R.id.iv_book_cover, "field 'mIvCover'", ImageView.class);
    target.mTvUnlikeBook = Utils.findRequiredViewAsType(source, R.id.tv_unlike_book, "field 'mTvUnlikeBook'", TextView.class);
    target.mDeleteBookView = Utils.findRequiredViewAsType(source, R.id.block_book_grid_delete, "field 'mDeleteBookView'", RelativeLayout.class);
    target.mIvDeleteBackground = Utils.findRequiredViewAsType(source, R.id.civ_item_book_grid_delete_bg, "field 'mIvDeleteBackground'", CircleImageView.class);
    target.mIvDelete = Utils.findRequiredViewAsType(source, R.id.iv_item_book_grid_delete_real, "field 'mIvDelete'", ImageView.class);
    target.mBookIds = Utils.findRequiredViewAsType(source, R.id.group_container, "field 'mBookIds'", Group.class);
    target.mAdContainer = Utils.findRequiredViewAsType(source, R.id.fl_ad_container, "field 'mAdContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    HomePortletAdapter.BigImageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the stored target before the holder's fields means any later unbind call fails the
    // null check above.
    this.target = null;

    target.mBookRoot = null;
    target.mExposureLayout = null;
    target.mTvTitle = null;
    target.mIvCover = null;
    target.mTvUnlikeBook = null;
    target.mDeleteBookView = null;
    target.mIvDeleteBackground = null;
    target.mIvDelete = null;
    target.mBookIds = null;
    target.mAdContainer = null;
  }
}
