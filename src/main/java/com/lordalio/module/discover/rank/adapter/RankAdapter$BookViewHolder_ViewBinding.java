/*
 * Connects the view fields of RankAdapter.BookViewHolder to the child views of one row, and
 * disconnects them again. The constructor finds each of the ten ids under the source view, checks
 * the view's type and assigns it to the matching holder field. unbind sets those same fields to
 * null and drops the holder reference, so it can run only once for each binding.
 */
package com.lordalio.module.discover.rank.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixneren.gluepudding.ad.ad_gdt_lib.R;
import com.lordalio.module.bookshlef.view.BookNameView;

public class RankAdapter$BookViewHolder_ViewBinding implements Unbinder {
  /**
   * This stays non-null from construction until unbind, which uses null to detect a second call.
   */
  private RankAdapter.BookViewHolder target;

  public RankAdapter$BookViewHolder_ViewBinding(RankAdapter.BookViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an IllegalStateException naming the field if the id is missing or the
    // view has another type. The book layout must therefore contain all ten ids, including ad_root
    // and root, which setData switches between for ad and book rows.
    target.mIvItemRankBookImg = Utils.findRequiredViewAsType(source, R.id.iv_item_rank_book_img, "field 'mIvItemRankBookImg'", ImageView.class);
    target.mTvItemRankBookName = Utils.findRequiredViewAsType(source, R.id.tv_item_rank_book_name, "field 'mTvItemRankBookName'", BookNameView.class);
    target.mLlSigned = Utils.findRequiredViewAsType(source, R.id.ll_signed, "field 'mLlSigned'", LinearLayout.class);
    target.mTvItemRankBookBy = Utils.findRequiredViewAsType(source, R.id.tv_item_rank_book_by, "field 'mTvItemRankBookBy'", TextView.class);
    target.mTvItemRankBookCount = Utils.findRequiredViewAsType(source, R.id.tv_item_rank_book_count, "field 'mTvItemRankBookCount'", TextView.class);
    target.mTvItemRankBookReaded = Utils.findRequiredViewAsType(source, R.id.tv_item_rank_book_readed, "field 'mTvItemRankBookReaded'", TextView.class);
    target.mTvItemRankBookFlag = Utils.findRequiredViewAsType(source, R.id.tv_item_rank_book_flag, "field 'mTvItemRankBookFlag'", TextView.class);
    target.mTvRank = Utils.findRequiredViewAsType(source, R.id.tv_rank, "field 'mTvRank'", TextView.class);
    target.mAdRoot = Utils.findRequiredViewAsType(source, R.id.ad_root, "field 'mAdRoot'", ViewGroup.class);
    target.mBookRoot = Utils.findRequiredViewAsType(source, R.id.root, "field 'mBookRoot'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    RankAdapter.BookViewHolder target = this.target;
    // A second unbind fails here instead of silently clearing an already-cleared holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so any later unbind call throws.
    this.target = null;

    target.mIvItemRankBookImg = null;
    target.mTvItemRankBookName = null;
    target.mLlSigned = null;
    target.mTvItemRankBookBy = null;
    target.mTvItemRankBookCount = null;
    target.mTvItemRankBookReaded = null;
    target.mTvItemRankBookFlag = null;
    target.mTvRank = null;
    target.mAdRoot = null;
    target.mBookRoot = null;
  }
}
