/*
 * Fills FavorBooksFragment's three bound view fields from the inflated source view after the base
 * binding runs, and nulls them again in unbind.
 */
package com.lordalio.module.bookshlef;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.lordalio.R;
import com.lordalio.base.BaseRVFragment_ViewBinding;

public class FavorBooksFragment_ViewBinding extends BaseRVFragment_ViewBinding {
  private FavorBooksFragment target;

  public FavorBooksFragment_ViewBinding(FavorBooksFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mForMoreBook = Utils.findRequiredViewAsType(source, R.id.for_more_book, "field 'mForMoreBook'", ViewGroup.class);
    target.mButtonMoreBook = Utils.findRequiredView(source, R.id.button_more_book, "field 'mButtonMoreBook'");
    target.mTvReadDiaryCount = Utils.findRequiredViewAsType(source, R.id.textView_read_diary_count, "field 'mTvReadDiaryCount'", TextView.class);
  }

  @Override
  public void unbind() {
    FavorBooksFragment target = this.target;
    // A null target means unbind already ran, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mForMoreBook = null;
    target.mButtonMoreBook = null;
    target.mTvReadDiaryCount = null;

    // The fragment's own fields are cleared before the base class unbinds its bindings.
    super.unbind();
  }
}
