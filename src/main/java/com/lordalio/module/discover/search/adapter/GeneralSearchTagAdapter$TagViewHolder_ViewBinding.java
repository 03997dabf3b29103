/*
 * Fills the tag-row holder's name and book-count text views from its layout, and nulls them on
 * unbind. Each lookup fails at once if its id is missing or the view is not a `TextView`, and a
 * second `unbind` throws because `target` is already null.
 */
package com.lordalio.module.discover.search.adapter;

import com.lordalio.R;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class GeneralSearchTagAdapter$TagViewHolder_ViewBinding implements Unbinder {
  private GeneralSearchTagAdapter.TagViewHolder target;

  public GeneralSearchTagAdapter$TagViewHolder_ViewBinding(GeneralSearchTagAdapter.TagViewHolder target,
      View source) {
    this.target = target;

    target.mTvTagName = Utils.findRequiredViewAsType(source, R.id.tv_tag_name, "field 'mTvTagName'", TextView.class);
    target.mTvBookCount = Utils.findRequiredViewAsType(source, R.id.general_search_tag_tv_book_count, "field 'mTvBookCount'", TextView.class);
  }

  @Override
  public void unbind() {
    GeneralSearchTagAdapter.TagViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTagName = null;
    target.mTvBookCount = null;
  }
}
