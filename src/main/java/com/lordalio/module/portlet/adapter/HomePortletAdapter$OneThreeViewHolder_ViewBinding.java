/*
 * Binds a HomePortletAdapter.OneThreeViewHolder, whose layout holds a header row and four book
 * slots numbered 0 to 3. Slot 0 gets the richest set of views (cover, name, intro, author, fire
 * count and tag), while slots 1 to 3 get only cover, name and author. Every slot also gets a
 * ConstraintLayout container and an ExposureLayout. The constructor fills all 28 fields in one
 * pass and unbind nulls the same 28, so a field added to one list must be added to the other.
 */
package com.lordalio.module.portlet.adapter;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixneren.gluepudding.R;
import com.lordalio.widget.ExposureLayout;

public class HomePortletAdapter$OneThreeViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind.
   */
  private HomePortletAdapter.OneThreeViewHolder target;

  public HomePortletAdapter$OneThreeViewHolder_ViewBinding(
      HomePortletAdapter.OneThreeViewHolder target, View source) {
    this.target = target;

    // The header ids iv_label_icon, tv_title, tv_home_portlet_more and iv_more are the same ones
    // that the TagColumnHolder and VerticalBookViewHolder bindings look up.
    target.mIvLabelIcon = Utils.findRequiredViewAsType(source, R.id.iv_label_icon, "field 'mIvLabelIcon'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvMore = Utils.findRequiredViewAsType(source, R.id.tv_home_portlet_more, "field 'mTvMore'", TextView.class);
    // Slot 0 ids mix two spellings: tv_book_name_0 sits beside tv_intro0 and tv_author0. Copy each
    // id as written when adding a slot, because one cannot be derived from another.
    target.mIvCover0 = Utils.findRequiredViewAsType(source, R.id.iv_cover0, "field 'mIvCover0'", ImageView.class);
    target.mTvBookName0 = Utils.findRequiredViewAsType(source, R.id.tv_book_name_0, "field 'mTvBookName0'", TextView.class);
    target.mTvIntro0 = Utils.findRequiredViewAsType(source, R.id.tv_intro0, "field 'mTvIntro0'", TextView.class);
    target.mTvAuthor0 = Utils.findRequiredViewAsType(source, R.id.tv_author0, "field 'mTvAuthor0'", TextView.class);
    // Fire count and tag exist only for slot 0, and slots 1 to 3 have no matching fields.
    target.mTvFireCount = Utils.findRequiredViewAsType(source, R.id.tv_book_fire_count, "field 'mTvFireCount'", TextView.class);
    target.mTvTag = Utils.findRequiredViewAsType(source, R.id.tv_book_tag, "field 'mTvTag'", TextView.class);
    // Slots 1 to 3 repeat the cover, name and author pattern, with the slot index as a suffix in
    // both the field name and the id.
    target.mIvCover1 = Utils.findRequiredViewAsType(source, R.id.iv_cover1, "field 'mIvCover1'", ImageView.class);
    target.mTvBookName1 = Utils.findRequiredViewAsType(source, R.id.tv_book_name_1, "field 'mTvBookName1'", TextView.class);
    target.mTvAuthor1 = Utils.findRequiredViewAsType(source, R.id.tv_author1, "field 'mTvAuthor1'", TextView.class);
    target.mIvCover2 = Utils.findRequiredViewAsType(source, R.id.iv_cover2, "field 'mIvCover2'", ImageView.class);
    target.mTvBookName2 = Utils.findRequiredViewAsType(source, R.id.tv_book_name_2, "field 'mTvBookName2'", TextView.class);
    target.mTvAuthor2 = Utils.findRequiredViewAsType(source, R.id.tv_author2, "field 'mTvAuthor2'", TextView.class);
    target.mIvCover3 = Utils.findRequiredViewAsType(source, R.id.iv_cover3, "field 'mIvCover3'", ImageView.class);
    target.mTvBookName3 = Utils.findRequiredViewAsType(source, R.id.tv_book_name_3, "field 'mTvBookName3'", TextView.class);
    target.mTvAuthor3 = Utils.findRequiredViewAsType(source, R.id.tv_author3, "field 'mTvAuthor3'", TextView.class);
    // One ConstraintLayout per slot, from cl_book0 to cl_book3.
    target.mViewBook0 = Utils.findRequiredViewAsType(source, R.id.cl_book0, "field 'mViewBook0'", ConstraintLayout.class);
    target.mViewBook1 = Utils.findRequiredViewAsType(source, R.id.cl_book1, "field 'mViewBook1'", ConstraintLayout.class);
    target.mViewBook2 = Utils.findRequiredViewAsType(source, R.id.cl_book2, "field 'mViewBook2'", ConstraintLayout.class);
    target.mViewBook3 = Utils.findRequiredViewAsType(source, R.id.cl_book3, "field 'mViewBook3'", ConstraintLayout.class);
    // mRootView and mIvMore are fetched as plain View, so the holder gets no narrower type for
    // them unless these calls change.
    target.mRootView = Utils.findRequiredView(source, R.id.home_portlet_root_view, "field 'mRootView'");
    target.mIvMore = Utils.findRequiredView(source, R.id.iv_more, "field 'mIvMore'");
    // One ExposureLayout per slot, with ids cv_cover_0 to cv_cover_3 matching the slot index.
    target.mExViewBook0 = Utils.findRequiredViewAsType(source, R.id.cv_cover_0, "field 'mExViewBook0'", ExposureLayout.class);
    target.mExViewBook1 = Utils.findRequiredViewAsType(source, R.id.cv_cover_1, "field 'mExViewBook1'", ExposureLayout.class);
    target.mExViewBook2 = Utils.findRequiredViewAsType(source, R.id.cv_cover_2, "field 'mExViewBook2'", ExposureLayout.class);
    target.mExViewBook3 = Utils.findRequiredViewAsType(source, R.id.cv_cover_3, "field 'mExViewBook3'", ExposureLayout.class);
  }

  @Override
  public void unbind() {
    HomePortletAdapter.OneThreeViewHolder target = this.target;
    // Throws on a second call. target is nulled first, and the holder's fields are then cleared
    // through the local copy.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the fields in the same order the constructor assigned them. Any field left out here
    // would keep its view referenced after unbind.
    target.mIvLabelIcon = null;
    target.mTvTitle = null;
    target.mTvMore = null;
    target.mIvCover0 = null;
    target.mTvBookName0 = null;
    target.mTvIntro0 = null;
    target.mTvAuthor0 = null;
    target.mTvFireCount = null;
    target.mTvTag = null;
    target.mIvCover1 = null;
    target.mTvBookName1 = null;
    target.mTvAuthor1 = null;
    target.mIvCover2 = null;
    target.mTvBookName2 = null;
    target.mTvAuthor2 = null;
    target.mIvCover3 = null;
    target.mTvBookName3 = null;
    target.mTvAuthor3 = null;
    target.mViewBook0 = null;
    target.mViewBook1 = null;
    target.mViewBook2 = null;
    target.mViewBook3 = null;
    target.mRootView = null;
    target.mIvMore = null;
    target.mExViewBook0 = null;
    target.mExViewBook1 = null;
    target.mExViewBook2 = null;
    target.mExViewBook3 = null;
  }
}
