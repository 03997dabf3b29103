/*
 * Wires a VerticalBookListAdapter.BookVerticalViewHolder to the vertical book card by looking up
 * the cover, name, author, summary, tag and read-count views by id in source. unbind drops all six
 * references. Missing ids or mismatched view types make construction fail with an exception that
 * names the field.
 */
package com.lordalio.module.portlet.adapter;

import com.lordalio.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class VerticalBookListAdapter$BookVerticalViewHolder_ViewBinding implements Unbinder {
   private VerticalBookListAdapter.BookVerticalViewHolder target;

   public VerticalBookListAdapter$BookVerticalViewHolder_ViewBinding(VerticalBookListAdapter.BookVerticalViewHolder target, View source) {
      this.target = target;
      target.mIvCover = Utils.findRequiredViewAsType(source, R.id.iv_cover0, "field 'mIvCover'", ImageView.class);
      // This layout uses tv_book_name_0 for the title, unlike the horizontal card's tv_bookname0.
      // The cover, author and summary ids are shared with the horizontal card.
      target.mTvBookName = Utils.findRequiredViewAsType(source, R.id.tv_book_name_0, "field 'mTvBookName'", TextView.class);
      target.mTvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_author0, "field 'mTvAuthor'", TextView.class);
      target.mTvIntro = Utils.findRequiredViewAsType(source, R.id.tv_intro0, "field 'mTvIntro'", TextView.class);
      target.mTvBookTag = Utils.findRequiredViewAsType(source, R.id.tv_book_tag, "field 'mTvBookTag'", TextView.class);
      target.mTvBookFireCount = Utils.findRequiredViewAsType(source, R.id.tv_book_fire_count, "field 'mTvBookFireCount'", TextView.class);
   }

   @Override
   public void unbind() {
      VerticalBookListAdapter.BookVerticalViewHolder target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;
      target.mIvCover = null;
      target.mTvBookName = null;
      target.mTvAuthor = null;
      target.mTvIntro = null;
      target.mTvBookTag = null;
      target.mTvBookFireCount = null;
   }
}
