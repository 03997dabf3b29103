/*
 * Wires a four-book item into its holder: a header with label icon, title and more controls, plus
 * four parallel slots each made of a container, exposure layout, cover image, name text and author
 * text. The constructor looks each id up in the source view and assigns it, failing with an
 * exception on the first id that is absent or of the wrong class, so every field set before that
 * point stays set. Unbind releases all twenty-five references in one pass and can run only once
 * per binding instance.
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

public class HomePortletAdapter$FourBookViewHolder_ViewBinding implements Unbinder {
  private HomePortletAdapter.FourBookViewHolder target;

  public HomePortletAdapter$FourBookViewHolder_ViewBinding(
      HomePortletAdapter.FourBookViewHolder target, View source) {
    this.target = target;

    // Header ids tv_title and tv_home_portlet_more are also read by the other header-style
    // bindings in this package, so each of those layouts must define them.
    target.mIvLabelIcon = Utils.findRequiredViewAsType(source, R.id.iv_label_icon, "field 'mIvLabelIcon'", ImageView.class);
    // Slot n reads cl_bookn, iv_covern, tv_book_name_n and tv_authorn; for example slot 2 reads
    // cl_book2, iv_cover2, tv_book_name_2 and tv_author2.
    target.mViewBook1 = Utils.findRequiredViewAsType(source, R.id.cl_book1, "field 'mViewBook1'", ConstraintLayout.class);
    target.mViewBook2 = Utils.findRequiredViewAsType(source, R.id.cl_book2, "field 'mViewBook2'", ConstraintLayout.class);
    target.mViewBook3 = Utils.findRequiredViewAsType(source, R.id.cl_book3, "field 'mViewBook3'", ConstraintLayout.class);
    target.mViewBook4 = Utils.findRequiredViewAsType(source, R.id.cl_book4, "field 'mViewBook4'", ConstraintLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvMore = Utils.findRequiredViewAsType(source, R.id.tv_home_portlet_more, "field 'mTvMore'", TextView.class);
    target.mIvCover1 = Utils.findRequiredViewAsType(source, R.id.iv_cover1, "field 'mIvCover1'", ImageView.class);
    target.mTvBookName1 = Utils.findRequiredViewAsType(source, R.id.tv_book_name_1, "field 'mTvBookName1'", TextView.class);
    target.mTvAuthor1 = Utils.findRequiredViewAsType(source, R.id.tv_author1, "field 'mTvAuthor1'", TextView.class);
    target.mIvCover2 = Utils.findRequiredViewAsType(source, R.id.iv_cover2, "field 'mIvCover2'", ImageView.class);
    target.mTvBookName2 = Utils.findRequiredViewAsType(source, R.id.tv_book_name_2, "field 'mTvBookName2'", TextView.class);
    target.mTvAuthor2 = Utils.findRequiredViewAsType(source, R.id.tv_author2, "field 'mTvAuthor2'", TextView.class);
    target.mIvCover3 = Utils.findRequiredViewAsType(source, R.id.iv_cover3, "field 'mIvCover3'", ImageView.class);
    target.mTvBookName3 = Utils.findRequiredViewAsType(source, R.id.tv_book_name_3, "field 'mTvBookName3'", TextView.class);
    target.mTvAuthor3 = Utils.findRequiredViewAsType(source, R.id.tv_author3, "field 'mTvAuthor3'", TextView.class);
    target.mIvCover4 = Utils.findRequiredViewAsType(source, R.id.iv_cover4, "field 'mIvCover4'", ImageView.class);
    target.mTvBookName4 = Utils.findRequiredViewAsType(source, R.id.tv_book_name_4, "field 'mTvBookName4'", TextView.class);
    target.mTvAuthor4 = Utils.findRequiredViewAsType(source, R.id.tv_author4, "field 'mTvAuthor4'", TextView.class);
    // Root and more icon use findRequiredView, which checks only that the view exists and returns
    // a plain View with no class check.
    target.mRootView = Utils.findRequiredView(source, R.id.home_portlet_root_view, "field 'mRootView'");
    target.mIvMore = Utils.findRequiredView(source, R.id.iv_more, "field 'mIvMore'");
    // Exposure layouts use cv_cover, then cv_cover_2 to cv_cover_4, so the first slot's id has no
    // numeric suffix.
    target.mExposureLayout1 = Utils.findRequiredViewAsType(source, R.id.cv_cover, "field 'mExposureLayout1'", ExposureLayout.class);
    target.mExposureLayout2 = Utils.findRequiredViewAsType(source, R.id.cv_cover_2, "field 'mExposureLayout2'", ExposureLayout.class);
    target.mExposureLayout3 = Utils.findRequiredViewAsType(source, R.id.cv_cover_3, "field 'mExposureLayout3'", ExposureLayout.class);
    target.mExposureLayout4 = Utils.findRequiredViewAsType(source, R.id.cv_cover_4, "field 'mExposureLayout4'", ExposureLayout.class);
  }

  @Override
  public void unbind() {
    HomePortletAdapter.FourBookViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a second unbind hits the null check and throws.
    this.target = null;

    // Each field assigned in the constructor is nulled here, so the holder stops referencing its
    // item's views.
    target.mIvLabelIcon = null;
    target.mViewBook1 = null;
    target.mViewBook2 = null;
    target.mViewBook3 = null;
    target.mViewBook4 = null;
    target.mTvTitle = null;
    target.mTvMore = null;
    target.mIvCover1 = null;
    target.mTvBookName1 = null;
    target.mTvAuthor1 = null;
    target.mIvCover2 = null;
    target.mTvBookName2 = null;
    target.mTvAuthor2 = null;
    target.mIvCover3 = null;
    target.mTvBookName3 = null;
    target.mTvAuthor3 = null;
    target.mIvCover4 = null;
    target.mTvBookName4 = null;
    target.mTvAuthor4 = null;
    target.mRootView = null;
    target.mIvMore = null;
    target.mExposureLayout1 = null;
    target.mExposureLayout2 = null;
    target.mExposureLayout3 = null;
    target.mExposureLayout4 = null;
  }
}
