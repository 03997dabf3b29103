/*
 * Looks up the nine views FavorStoriesAdapter.BookViewHolder uses in a story row, stores them in
 * the holder, and nulls them again on unbind; target carries the holder between the two calls, so
 * unbind can succeed only once.
 */
package com.lordalio.module.bookshlef.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixneren.gluepudding.ad.ad_gdt_lib.R;
import com.lordalio.module.bookshlef.view.BookNameView;

public class FavorStoriesAdapter$BookViewHolder_ViewBinding implements Unbinder {
  private FavorStoriesAdapter.BookViewHolder target;

  public FavorStoriesAdapter$BookViewHolder_ViewBinding(FavorStoriesAdapter.BookViewHolder target,
      View source) {
    this.target = target;

    // Every lookup is required: ButterKnife throws IllegalStateException, quoting the field text,
    // if the id is missing from source or the view is of another class; the ids come from the R
    // class imported above.
    target.check = Utils.findRequiredViewAsType(source, R.id.check, "field 'check'", CheckBox.class);
    target.ivBookImg = Utils.findRequiredViewAsType(source, R.id.iv_item_rank_book_img, "field 'ivBookImg'", ImageView.class);
    target.bookName = Utils.findRequiredViewAsType(source, R.id.tv_item_rank_book_name, "field 'bookName'", BookNameView.class);
    target.tvItemRankBookReaded = Utils.findRequiredViewAsType(source, R.id.tv_item_rank_book_readed, "field 'tvItemRankBookReaded'", TextView.class);
    target.tvItemRankBookFlag = Utils.findRequiredViewAsType(source, R.id.tv_item_rank_book_flag, "field 'tvItemRankBookFlag'", TextView.class);
    target.viewReadCount = Utils.findRequiredViewAsType(source, R.id.view_read_count, "field 'viewReadCount'", LinearLayout.class);
    target.mTvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_item_rank_book_by, "field 'mTvAuthor'", TextView.class);
    target.tvItemRankBookCount = Utils.findRequiredViewAsType(source, R.id.tv_item_rank_book_count, "field 'tvItemRankBookCount'", TextView.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FavorStoriesAdapter.BookViewHolder target = this.target;
    // A repeated unbind throws instead of silently doing nothing, since the first call already set
    // target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.check = null;
    target.ivBookImg = null;
    target.bookName = null;
    target.tvItemRankBookReaded = null;
    target.tvItemRankBookFlag = null;
    target.viewReadCount = null;
    target.mTvAuthor = null;
    target.tvItemRankBookCount = null;
    target.root = null;
  }
}
