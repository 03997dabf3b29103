/*
 * Wires a VerticalBookListAdapter.BookHorizontalViewHolder to the horizontal book card. The
 * constructor resolves eight views from source into the holder: the root container, the cover, the
 * text views, and the delete block with its icon. unbind sets them all back to null. The holder's
 * setData relies on these fields being set before it runs.
 */
package com.lordalio.module.portlet.adapter;

import com.lordalio.R;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class VerticalBookListAdapter$BookHorizontalViewHolder_ViewBinding implements Unbinder {
   private VerticalBookListAdapter.BookHorizontalViewHolder target;

   public VerticalBookListAdapter$BookHorizontalViewHolder_ViewBinding(VerticalBookListAdapter.BookHorizontalViewHolder target, View source) {
      this.target = target;
      // The root is cast only to ViewGroup, so any container class used in the layout passes the
      // type check.
      target.mBookRoot = Utils.findRequiredViewAsType(source, R.id.cl_book_root, "field 'mBookRoot'", ViewGroup.class);
      target.mIvCover = Utils.findRequiredViewAsType(source, R.id.iv_cover0, "field 'mIvCover'", ImageView.class);
      target.mTvBookName = Utils.findRequiredViewAsType(source, R.id.tv_bookname0, "field 'mTvBookName'", TextView.class);
      target.mTvIntro = Utils.findRequiredViewAsType(source, R.id.tv_intro0, "field 'mTvIntro'", TextView.class);
      target.mTvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_author0, "field 'mTvAuthor'", TextView.class);
      target.mTvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'mTvTag'", TextView.class);
      target.mDeleteBookView = Utils.findRequiredViewAsType(source, R.id.block_book_grid_delete, "field 'mDeleteBookView'", RelativeLayout.class);
      target.mIvDelete = Utils.findRequiredViewAsType(source, R.id.iv_item_book_grid_delete_real, "field 'mIvDelete'", ImageView.class);
   }

   @Override
   public void unbind() {
      // Copying target to a local before nulling the field lets the views still be cleared through
      // it. The null check makes a repeated unbind fail with IllegalStateException.
      VerticalBookListAdapter.BookHorizontalViewHolder target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;
      target.mBookRoot = null;
      target.mIvCover = null;
      target.mTvBookName = null;
      target.mTvIntro = null;
      target.mTvAuthor = null;
      target.mTvTag = null;
      target.mDeleteBookView = null;
      target.mIvDelete = null;
   }
}
