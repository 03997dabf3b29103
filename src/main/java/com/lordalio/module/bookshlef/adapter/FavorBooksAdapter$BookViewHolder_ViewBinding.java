package com.lordalio.module.bookshlef.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordalio.module.bookshlef.view.BookNameView;

/**
 * Binder used by ButterKnife.bind for BookViewHolder. Each field is looked up by id in the item
 * view, and a missing view or one of the wrong type makes findRequiredViewAsType throw.
 */
public class FavorBooksAdapter$BookViewHolder_ViewBinding implements Unbinder {
  private FavorBooksAdapter.BookViewHolder target;

  public FavorBooksAdapter$BookViewHolder_ViewBinding(FavorBooksAdapter.BookViewHolder target,
      View source) {
    this.target = target;

    target.ivBookImg = Utils.findRequiredViewAsType(source, 2131297159, "field 'ivBookImg'", ImageView.class);
    target.bookName = Utils.findRequiredViewAsType(source, 2131296436, "field 'bookName'", BookNameView.class);
    target.llSigned = Utils.findRequiredViewAsType(source, 2131298127, "field 'llSigned'", LinearLayout.class);
    target.mTvAuthor = Utils.findRequiredViewAsType(source, 2131297953, "field 'mTvAuthor'", TextView.class);
    target.readProgress = Utils.findRequiredViewAsType(source, 2131298422, "field 'readProgress'", TextView.class);
    target.loadiIcon = Utils.findRequiredViewAsType(source, 2131298145, "field 'loadiIcon'", ImageView.class);
    target.loadProgress = Utils.findRequiredViewAsType(source, 2131298144, "field 'loadProgress'", ProgressBar.class);
    target.check = Utils.findRequiredViewAsType(source, 2131296737, "field 'check'", CheckBox.class);
    target.btnList = Utils.findRequiredViewAsType(source, 2131296568, "field 'btnList'", ImageView.class);
    target.mIvLock = Utils.findRequiredViewAsType(source, 2131297417, "field 'mIvLock'", ImageView.class);
  }

  @Override
  public void unbind() {
    FavorBooksAdapter.BookViewHolder target = this.target;
    // Unbind may run only once, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the holder's references to the item views.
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
