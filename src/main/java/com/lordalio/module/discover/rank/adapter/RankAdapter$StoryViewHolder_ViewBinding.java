/*
 * Connects the eight view fields of RankAdapter.StoryViewHolder to child views of a story row, and
 * clears them again. The constructor looks up and type-checks each id under the source view and
 * assigns it. unbind nulls the same fields and drops the holder, so it works once per binding and
 * throws on a second call.
 */
package com.lordalio.module.discover.rank.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixneren.gluepudding.ad.ad_gdt_lib.R;
import com.lordalio.module.bookshlef.view.BookNameView;

public class RankAdapter$StoryViewHolder_ViewBinding implements Unbinder {
  private RankAdapter.StoryViewHolder target;

  public RankAdapter$StoryViewHolder_ViewBinding(RankAdapter.StoryViewHolder target, View source) {
    this.target = target;

    // The story layout must contain every id looked up here, or construction throws with the field
    // named in the message.
    target.mIvItemRankBookImg = Utils.findRequiredViewAsType(source, R.id.iv_item_rank_book_img, "field 'mIvItemRankBookImg'", ImageView.class);
    target.mTvItemRankBookName = Utils.findRequiredViewAsType(source, R.id.tv_item_rank_book_name, "field 'mTvItemRankBookName'", BookNameView.class);
    target.mTvItemRankBookReaded = Utils.findRequiredViewAsType(source, R.id.tv_item_rank_book_readed, "field 'mTvItemRankBookReaded'", TextView.class);
    target.mTvItemRankBookFlag = Utils.findRequiredViewAsType(source, R.id.tv_item_rank_book_flag, "field 'mTvItemRankBookFlag'", TextView.class);
    target.mViewReadCount = Utils.findRequiredViewAsType(source, R.id.view_read_count, "field 'mViewReadCount'", LinearLayout.class);
    target.mTvItemRankBookBy = Utils.findRequiredViewAsType(source, R.id.tv_item_rank_book_by, "field 'mTvItemRankBookBy'", TextView.class);
    target.mTvItemRankBookCount = Utils.findRequiredViewAsType(source, R.id.tv_item_rank_book_count, "field 'mTvItemRankBookCount'", TextView.class);
    // The divider uses the untyped lookup because the field is a plain View.
    target.mVItemRankBookDivider = Utils.findRequiredView(source, R.id.v_item_rank_book_divider, "field 'mVItemRankBookDivider'");
  }

  @Override
  public void unbind() {
    RankAdapter.StoryViewHolder target = this.target;
    // A null target means unbind already ran, so the second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvItemRankBookImg = null;
    target.mTvItemRankBookName = null;
    target.mTvItemRankBookReaded = null;
    target.mTvItemRankBookFlag = null;
    target.mViewReadCount = null;
    target.mTvItemRankBookBy = null;
    target.mTvItemRankBookCount = null;
    target.mVItemRankBookDivider = null;
  }
}
