/*
 * Fills the eleven view fields of a book-result row holder from its inflated layout, then clears
 * them again when unbound. The constructor looks up each view by resource id under the given
 * source view. `unbind` nulls the holder's fields and this binding's own reference, so one binding
 * can be unbound only once.
 */
package com.lordalio.module.discover.search.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixneren.gluepudding.ad.ad_gdt_lib.R;
import com.lordalio.module.bookshlef.view.BookNameView;

public class GeneralSearchBookAdapter$BookViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this binding fills; set to null by `unbind`, which also marks the binding
   * as already cleared.
   */
  private GeneralSearchBookAdapter.BookViewHolder target;

  public GeneralSearchBookAdapter$BookViewHolder_ViewBinding(GeneralSearchBookAdapter.BookViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup fails at bind time if the id is absent from `source` or the found view
    // is not the given class, so the layout must contain every one of these ids.
    target.mIvItemRankBookImg = Utils.findRequiredViewAsType(source, R.id.iv_item_rank_book_img, "field 'mIvItemRankBookImg'", ImageView.class);
    target.mTvItemRankBookName = Utils.findRequiredViewAsType(source, R.id.tv_item_rank_book_name, "field 'mTvItemRankBookName'", BookNameView.class);
    target.mLlSigned = Utils.findRequiredViewAsType(source, R.id.ll_signed, "field 'mLlSigned'", LinearLayout.class);
    target.mTvItemRankBookBy = Utils.findRequiredViewAsType(source, R.id.tv_item_rank_book_by, "field 'mTvItemRankBookBy'", TextView.class);
    target.mTvItemRankBookCount = Utils.findRequiredViewAsType(source, R.id.tv_item_rank_book_count, "field 'mTvItemRankBookCount'", TextView.class);
    target.mTvItemRankBookReaded = Utils.findRequiredViewAsType(source, R.id.tv_item_rank_book_readed, "field 'mTvItemRankBookReaded'", TextView.class);
    target.mTvItemRankBookFlag = Utils.findRequiredViewAsType(source, R.id.tv_item_rank_book_flag, "field 'mTvItemRankBookFlag'", TextView.class);
    // The divider field is typed as plain `View`, so it is looked up without a class check.
    target.mVItemRankBookDivider = Utils.findRequiredView(source, R.id.v_item_rank_book_divider, "field 'mVItemRankBookDivider'");
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRoot'", LinearLayout.class);
    target.mViewBookRoot = Utils.findRequiredViewAsType(source, R.id.view_book_root, "field 'mViewBookRoot'", LinearLayout.class);
    target.mViewAdRoot = Utils.findRequiredViewAsType(source, R.id.view_ad_root, "field 'mViewAdRoot'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    GeneralSearchBookAdapter.BookViewHolder target = this.target;
    // A second call to `unbind` lands here, because the first call set `target` to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvItemRankBookImg = null;
    target.mTvItemRankBookName = null;
    target.mLlSigned = null;
    target.mTvItemRankBookBy = null;
    target.mTvItemRankBookCount = null;
    target.mTvItemRankBookReaded = null;
    target.mTvItemRankBookFlag = null;
    target.mVItemRankBookDivider = null;
    target.mRoot = null;
    target.mViewBookRoot = null;
    target.mViewAdRoot = null;
  }
}
