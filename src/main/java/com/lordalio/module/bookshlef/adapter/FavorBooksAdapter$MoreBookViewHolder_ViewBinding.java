/*
 * Finds the one plain view MoreBookViewHolder binds and clears it on unbind; the lookup throws if
 * the id is missing, and a repeated unbind throws because target is already null.
 */
package com.lordalio.module.bookshlef.adapter;

import com.lordalio.R;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FavorBooksAdapter$MoreBookViewHolder_ViewBinding implements Unbinder {
  private FavorBooksAdapter.MoreBookViewHolder target;

  public FavorBooksAdapter$MoreBookViewHolder_ViewBinding(FavorBooksAdapter.MoreBookViewHolder target,
      View source) {
    this.target = target;

    target.mIvCover = Utils.findRequiredView(source, R.id.iv_find_plus_icon, "field 'mIvCover'");
  }

  @Override
  public void unbind() {
    FavorBooksAdapter.MoreBookViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvCover = null;
  }
}
