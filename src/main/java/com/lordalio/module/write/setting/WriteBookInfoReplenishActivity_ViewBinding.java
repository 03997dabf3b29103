/*
 * Wires views from a WriteBookInfoReplenishActivity layout into eleven fields of the activity and
 * clears them again. The constructor looks up each id under source, casting when a type is given,
 * and unbind sets the same eleven fields to null. unbind works only once, because it clears its
 * own target reference first and throws on any later call.
 */
package com.lordalio.module.write.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordalio.R;
import com.lordalio.module.write.view.BookCoversView;

public class WriteBookInfoReplenishActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; set to null by unbind to mark the binding as cleared.
   */
  private WriteBookInfoReplenishActivity target;

  public WriteBookInfoReplenishActivity_ViewBinding(WriteBookInfoReplenishActivity target,
      View source) {
    this.target = target;

    // ButterKnife fails with the quoted field description if the id is absent from source or its
    // view is not of the given class.
    target.mBookCoverView = Utils.findRequiredViewAsType(source, R.id.book_cover_view, "field 'mBookCoverView'", BookCoversView.class);
    target.tvPrompt = Utils.findRequiredViewAsType(source, R.id.tv_prompt, "field 'tvPrompt'", TextView.class);
    target.tvPromptTips = Utils.findRequiredViewAsType(source, R.id.tv_prompt_tips, "field 'tvPromptTips'", TextView.class);
    target.tvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tvScore'", TextView.class);
    target.mIvBookSettingState = Utils.findRequiredViewAsType(source, R.id.iv_book_setting_state, "field 'mIvBookSettingState'", ImageView.class);
    target.mIvBackground = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'mIvBackground'", ImageView.class);
    target.mTvBookCategory = Utils.findRequiredViewAsType(source, R.id.tv_book_category, "field 'mTvBookCategory'", TextView.class);
    // Lookups without a class argument return a plain View, used here for clickable rows that need
    // no specific type.
    target.mViewSetBookCategory = Utils.findRequiredView(source, R.id.view_set_book_category, "field 'mViewSetBookCategory'");
    target.mViewRecommendBook = Utils.findRequiredView(source, R.id.view_recommend_book, "field 'mViewRecommendBook'");
    target.mTvBookRecommend = Utils.findRequiredViewAsType(source, R.id.tv_book_recommend, "field 'mTvBookRecommend'", TextView.class);
    target.recommendNotSettingFlag = Utils.findRequiredViewAsType(source, R.id.block_setting_book_recommend_not_setting_flag, "field 'recommendNotSettingFlag'", TextView.class);
  }

  @Override
  public void unbind() {
    WriteBookInfoReplenishActivity target = this.target;
    // A second unbind call reaches this check with a null target and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding no longer holds the activity even while the fields
    // are nulled.
    this.target = null;

    target.mBookCoverView = null;
    target.tvPrompt = null;
    target.tvPromptTips = null;
    target.tvScore = null;
    target.mIvBookSettingState = null;
    target.mIvBackground = null;
    target.mTvBookCategory = null;
    target.mViewSetBookCategory = null;
    target.mViewRecommendBook = null;
    target.mTvBookRecommend = null;
    target.recommendNotSettingFlag = null;
  }
}
