/*
 * Binds WriteCreateNewBookActivity's view fields to a layout in the ButterKnife manner. The
 * constructor looks up each view in source by id, casts it and assigns it to a target field. It
 * also attaches debounced click listeners to three views, which call createBookTag,
 * createBookSummarySetting and startWrite on the target. unbind nulls every field and detaches
 * those listeners; it may run only once.
 */
package com.lordalio.module.write;

import android.support.constraint.Group;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordalio.R;
import com.lordalio.module.write.view.BookCoversView;

public class WriteCreateNewBookActivity_ViewBinding implements Unbinder {
  private WriteCreateNewBookActivity target;

  /**
   * This view and the two after it are kept only so unbind can remove their click listeners.
   */
  private View blockBookTagView;

  private View blockBookSummaryView;

  private View startWriteView;

  public WriteCreateNewBookActivity_ViewBinding(final WriteCreateNewBookActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is missing or the view has another type; the quoted
    // text names the field in that error message.
    target.mBookCoverView = Utils.findRequiredViewAsType(source, R.id.vsiv_book_cover, "field 'mBookCoverView'", BookCoversView.class);
    target.mEditBookName = Utils.findRequiredViewAsType(source, R.id.et_book_name, "field 'mEditBookName'", TextView.class);
    target.mIvBackground = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'mIvBackground'", ImageView.class);
    // Found as a plain View first, so the same reference can take the listener and also be cast
    // into the field.
    view = Utils.findRequiredView(source, R.id.block_book_tag, "field 'mBlockBookTag' and method 'createBookTag'");
    target.mBlockBookTag = Utils.castView(view, R.id.block_book_tag, "field 'mBlockBookTag'", RelativeLayout.class);
    blockBookTagView = view;
    // DebouncingOnClickListener filters rapid repeated clicks, so a double tap runs createBookTag
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.createBookTag();
      }
    });
    target.mEchoBookSettedTagOne = Utils.findRequiredViewAsType(source, R.id.tv_book_setted_tag_one, "field 'mEchoBookSettedTagOne'", TextView.class);
    view = Utils.findRequiredView(source, R.id.block_book_summary, "field 'mBlockBookSummary' and method 'createBookSummarySetting'");
    target.mBlockBookSummary = Utils.castView(view, R.id.block_book_summary, "field 'mBlockBookSummary'", RelativeLayout.class);
    blockBookSummaryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.createBookSummarySetting();
      }
    });
    target.mTvBookSummary = Utils.findRequiredViewAsType(source, R.id.tv_book_summary, "field 'mTvBookSummary'", TextView.class);
    target.tv_write_create_new_book_hint = Utils.findRequiredViewAsType(source, R.id.tv_write_create_new_book_hint, "field 'tv_write_create_new_book_hint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_start_write, "field 'mBtnStartWrite' and method 'startWrite'");
    target.mBtnStartWrite = Utils.castView(view, R.id.btn_start_write, "field 'mBtnStartWrite'", TextView.class);
    startWriteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startWrite();
      }
    });
    target.mViewBookElements = Utils.findRequiredViewAsType(source, R.id.view_book_elements, "field 'mViewBookElements'", Group.class);
    target.mLabelWriteSettingTags = Utils.findRequiredViewAsType(source, R.id.label_write_setting_tags, "field 'mLabelWriteSettingTags'", TextView.class);
    target.mTvBookSummaryTitle = Utils.findRequiredViewAsType(source, R.id.tv_book_summary_title, "field 'mTvBookSummaryTitle'", TextView.class);
    target.mSwitcherEnergyPlane = Utils.findRequiredViewAsType(source, R.id.tb_energy_plan, "field 'mSwitcherEnergyPlane'", ToggleButton.class);
    target.mTvEnergyPlan = Utils.findRequiredViewAsType(source, R.id.tv_energy_plan, "field 'mTvEnergyPlan'", TextView.class);
    // Kept as a plain View with no cast, unlike its neighbours.
    target.mViewBookCategory = Utils.findRequiredView(source, R.id.view_book_category, "field 'mViewBookCategory'");
    target.mTvBookCategory = Utils.findRequiredViewAsType(source, R.id.tv_book_category, "field 'mTvBookCategory'", TextView.class);
    target.mViewRecommendBook = Utils.findRequiredView(source, R.id.view_recommend_book, "field 'mViewRecommendBook'");
    target.mTvBookRecommend = Utils.findRequiredViewAsType(source, R.id.tv_book_recommend, "field 'mTvBookRecommend'", TextView.class);
    target.recommendNotSettingFlag = Utils.findRequiredViewAsType(source, R.id.tv_book_recommend_not_setting, "field 'recommendNotSettingFlag'", TextView.class);
    target.mTvBookNameTitle = Utils.findRequiredViewAsType(source, R.id.tv_book_name_title, "field 'mTvBookNameTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    WriteCreateNewBookActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are nulled, so a later unbind call fails at the
    // check above.
    this.target = null;

    target.mBookCoverView = null;
    target.mEditBookName = null;
    target.mIvBackground = null;
    target.mBlockBookTag = null;
    target.mEchoBookSettedTagOne = null;
    target.mBlockBookSummary = null;
    target.mTvBookSummary = null;
    target.tv_write_create_new_book_hint = null;
    target.mBtnStartWrite = null;
    target.mViewBookElements = null;
    target.mLabelWriteSettingTags = null;
    target.mTvBookSummaryTitle = null;
    target.mSwitcherEnergyPlane = null;
    target.mTvEnergyPlan = null;
    target.mViewBookCategory = null;
    target.mTvBookCategory = null;
    target.mViewRecommendBook = null;
    target.mTvBookRecommend = null;
    target.recommendNotSettingFlag = null;
    target.mTvBookNameTitle = null;

    // Removing the listeners stops these views from calling back into an activity whose fields are
    // now null.
    blockBookTagView.setOnClickListener(null);
    blockBookTagView = null;
    blockBookSummaryView.setOnClickListener(null);
    blockBookSummaryView = null;
    startWriteView.setOnClickListener(null);
    startWriteView = null;
  }
}
