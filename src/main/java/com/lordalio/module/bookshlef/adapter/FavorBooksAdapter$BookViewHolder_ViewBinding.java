/*
 * Looks up each view that FavorBooksAdapter.BookViewHolder needs in a row's view tree and stores
 * it in the holder's fields, then clears those fields again on unbind. The constructor must run
 * before unbind, and unbind may run only once per binding, because target is the state the two
 * share.
 */
package com.lordalio.module.bookshlef.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordalio.R;
import com.lordalio.module.bookshlef.view.BookNameView;

public class FavorBooksAdapter$BookViewHolder_ViewBinding implements Unbinder {
  private FavorBooksAdapter.BookViewHolder target;

  public FavorBooksAdapter$BookViewHolder_ViewBinding(FavorBooksAdapter.BookViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails fast: ButterKnife's findRequiredViewAsType throws IllegalStateException,
    // quoting the field text, when the id is absent from source or the view is not of the given
    // class.
    target.ivBookImg = Utils.findRequiredViewAsType(source, R.id.ivBookImg, "field 'ivBookImg'", ImageView.class);
    target.bookName = Utils.findRequiredViewAsType(source, R.id.bookname, "field 'bookName'", BookNameView.class);
    target.llSigned = Utils.findRequiredViewAsType(source, R.id.ll_signed, "field 'llSigned'", LinearLayout.class);
    target.mTvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'mTvAuthor'", TextView.class);
    target.readProgress = Utils.findRequiredViewAsType(source, R.id.rigth_tv, "field 'readProgress'", TextView.class);
    target.loadiIcon = Utils.findRequiredViewAsType(source, R.id.loaded_icon, "field 'loadiIcon'", ImageView.class);
    target.loadProgress = Utils.findRequiredViewAsType(source, R.id.load_progress, "field 'loadProgress'", ProgressBar.class);
    target.check = Utils.findRequiredViewAsType(source, R.id.check, "field 'check'", CheckBox.class);
    target.btnList = Utils.findRequiredViewAsType(source, R.id.btn_list, "field 'btnList'", ImageView.class);
    target.mIvLock = Utils.findRequiredViewAsType(source, R.id.iv_lock, "field 'mIvLock'", ImageView.class);
  }

  @Override
  public void unbind() {
    FavorBooksAdapter.BookViewHolder target = this.target;
    // A second unbind finds target already null and throws, rather than touching a holder it no
    // longer tracks.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBookImg = null;
    target.bookName = null;
    target.llSigned = null;
    target.mTvAuthor = null;
    target.readProgress = null;
    target.loadiIcon = null;
    target.loadProgress = null;
    target.check = null;
    target.btnList = null;
    target.mIvLock = null;
  }
}
