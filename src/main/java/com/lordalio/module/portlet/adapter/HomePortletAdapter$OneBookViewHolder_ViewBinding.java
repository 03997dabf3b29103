/*
 * Fills the twelve view fields of a HomePortletAdapter.OneBookViewHolder from a single book row
 * layout, and empties them again on unbind. The constructor must run before the holder reads any
 * of these fields. unbind may run only once, and after it the holder no longer references any of
 * these views.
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

import com.lordalio.R;
import com.lordalio.module.user.level.widget.CircleImageView;
import com.lordalio.widget.ExposureLayout;

public class HomePortletAdapter$OneBookViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound. It is set in the constructor and nulled by unbind, so it also serves
   * as the already-unbound flag.
   */
  private HomePortletAdapter.OneBookViewHolder target;

  public HomePortletAdapter$OneBookViewHolder_ViewBinding(
      HomePortletAdapter.OneBookViewHolder target, View source) {
    this.target = target;

    // Each lookup is required. If an id is missing from source, or the view found has another
    // type, ButterKnife throws and names the field in the message, so the layout and the holder
    // must change together.
    target.mBookRoot = Utils.findRequiredViewAsType(source, R.id.cl_book_root, "field 'mBookRoot'", ViewGroup.class);
    target.mExposureLayout = Utils.findRequiredViewAsType(source, R.id.cv_cover_1, "field 'mExposureLayout'", ExposureLayout.class);
    target.mIvCover = Utils.findRequiredViewAsType(source, R.id.iv_cover0, "field 'mIvCover'", ImageView.class);
    target.mTvBookName = Utils.findRequiredViewAsType(source, R.id.tv_bookname0, "field 'mTvBookName'", TextView.class);
    target.mTvIntro = Utils.findRequiredViewAsType(source, R.id.tv_intro0, "field 'mTvIntro'", TextView.class);
    target.mTvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_author0, "field 'mTvAuthor'", TextView.class);
    target.mTvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'mTvTag'", TextView.class);
    target.mDeleteBookView = Utils.findRequiredViewAsType(source, R.id.block_book_grid_delete, "field 'mDeleteBookView'", RelativeLayout.class);
    target.mIvDeleteBackground = Utils.findRequiredViewAsType(source, R.id.civ_item_book_grid_delete_bg, "field 'mIvDeleteBackground'", CircleImageView.class);
    target.mIvDelete = Utils.findRequiredViewAsType(source, R.id.iv_item_book_grid_delete_real, "field 'mIvDelete'", ImageView.class);
    // mBookIds is bound to a constraint Group with the id group_container and is typed as Group.
    target.mBookIds = Utils.findRequiredViewAsType(source, R.id.group_container, "field 'mBookIds'", Group.class);
    target.mAdContainer = Utils.findRequiredViewAsType(source, R.id.fl_ad_container, "field 'mAdContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    HomePortletAdapter.OneBookViewHolder target = this.target;
    // Reading target into a local first lets the method null the field before it clears the views.
    // A repeat call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBookRoot = null;
    target.mExposureLayout = null;
    target.mIvCover = null;
    target.mTvBookName = null;
    target.mTvIntro = null;
    target.mTvAuthor = null;
    target.mTvTag = null;
    target.mDeleteBookView = null;
    target.mIvDeleteBackground = null;
    target.mIvDelete = null;
    target.mBookIds = null;
    target.mAdContainer = null;
  }
}
