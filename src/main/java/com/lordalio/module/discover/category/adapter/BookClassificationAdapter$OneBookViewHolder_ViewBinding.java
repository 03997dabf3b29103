/*
 * Butter Knife binding for the one-book row holder. The constructor finds eleven required views in
 * the row and stores each on the holder, and unbind sets all of them back to null. Each lookup
 * throws if its id is missing or the view has another type, so the row layout must contain every
 * id used here. unbind clears the target before resetting the fields, so a repeated call throws
 * IllegalStateException.
 */
package com.lordalio.module.discover.category.adapter;

import android.support.constraint.Group;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordalio.R;
import com.lordalio.module.user.level.widget.CircleImageView;
import com.lordalio.widget.ExposureLayout;

public class BookClassificationAdapter$OneBookViewHolder_ViewBinding implements Unbinder {
  private BookClassificationAdapter.OneBookViewHolder target;

  public BookClassificationAdapter$OneBookViewHolder_ViewBinding(
      BookClassificationAdapter.OneBookViewHolder target, View source) {
    this.target = target;

    target.mExposureLayout = Utils.findRequiredViewAsType(source, R.id.exposureLayout, "field 'mExposureLayout'", ExposureLayout.class);
    target.mIvCover = Utils.findRequiredViewAsType(source, R.id.iv_book_cover, "field 'mIvCover'", ImageView.class);
    target.mTvBookName = Utils.findRequiredViewAsType(source, R.id.tv_item_audio_name, "field 'mTvBookName'", TextView.class);
    target.mTvIntro = Utils.findRequiredViewAsType(source, R.id.tv_item_audio_intro, "field 'mTvIntro'", TextView.class);
    target.mTvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_item_audio_author, "field 'mTvAuthor'", TextView.class);
    target.mTvTag = Utils.findRequiredViewAsType(source, R.id.tv_item_audio_tag, "field 'mTvTag'", TextView.class);
    target.mDeleteBookView = Utils.findRequiredViewAsType(source, R.id.rl_item_delete_book, "field 'mDeleteBookView'", RelativeLayout.class);
    target.mIvDeleteBackground = Utils.findRequiredViewAsType(source, R.id.civ_item_delete_bg, "field 'mIvDeleteBackground'", CircleImageView.class);
    target.mIvDelete = Utils.findRequiredViewAsType(source, R.id.iv_item_bookshelf_delete, "field 'mIvDelete'", ImageView.class);
    // mBookRoot is a ConstraintLayout Group, so setting its visibility toggles every view it
    // references at once. The adapter switches it against mVAdContainer.
    target.mBookRoot = Utils.findRequiredViewAsType(source, R.id.group_book, "field 'mBookRoot'", Group.class);
    target.mVAdContainer = Utils.findRequiredViewAsType(source, R.id.item_ad_container, "field 'mVAdContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    BookClassificationAdapter.OneBookViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind fail the null check above.
    this.target = null;

    target.mExposureLayout = null;
    target.mIvCover = null;
    target.mTvBookName = null;
    target.mTvIntro = null;
    target.mTvAuthor = null;
    target.mTvTag = null;
    target.mDeleteBookView = null;
    target.mIvDeleteBackground = null;
    target.mIvDelete = null;
    target.mBookRoot = null;
    target.mVAdContainer = null;
  }
}
