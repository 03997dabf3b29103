/*
 * Connects views from a WriteBookInfoSettingActivity layout to 32 activity fields and releases
 * them on unbind. The constructor resolves each id under source, using findRequiredView for plain
 * View fields and findRequiredViewAsType for fields needing TextView, ImageView, RelativeLayout,
 * ToggleButton, Group or BookCoversView. Several ids, such as tv_prompt_tips, tv_score,
 * book_cover_view and view_recommend_book, match those used for the replenish screen, so both
 * layouts share these view names. unbind nulls exactly the fields the constructor set, and a
 * second call throws because the target reference is cleared first.
 */
package com.lordalio.module.write.setting;

import android.support.constraint.Group;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordalio.R;
import com.lordalio.module.write.view.BookCoversView;

public class WriteBookInfoSettingActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; null after unbind, which is how repeated unbinding is detected.
   */
  private WriteBookInfoSettingActivity target;

  public WriteBookInfoSettingActivity_ViewBinding(WriteBookInfoSettingActivity target,
      View source) {
    this.target = target;

    // The root container is bound as a plain View, so only View methods are available through
    // mVRoot.
    target.mVRoot = Utils.findRequiredView(source, R.id.block_ll_root, "field 'mVRoot'");
    // tvPrompt is filled from the title_tv_scoringRule id here, whereas the replenish screen binds
    // the same field name to tv_prompt.
    target.tvPrompt = Utils.findRequiredViewAsType(source, R.id.title_tv_scoringRule, "field 'tvPrompt'", TextView.class);
    target.tvPromptTips = Utils.findRequiredViewAsType(source, R.id.tv_prompt_tips, "field 'tvPromptTips'", TextView.class);
    target.tvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tvScore'", TextView.class);
    // etBookName is cast to TextView, so the field type in the activity must accept a TextView.
    target.etBookName = Utils.findRequiredViewAsType(source, R.id.et_set_book_name, "field 'etBookName'", TextView.class);
    // The tag, summary, public status and completion rows are bound as RelativeLayout containers,
    // each paired with a TextView that shows its current value.
    target.blockSettingBookTag = Utils.findRequiredViewAsType(source, R.id.view_setting_book_tags, "field 'blockSettingBookTag'", RelativeLayout.class);
    target.echoBookSetedTagOne = Utils.findRequiredViewAsType(source, R.id.echo_book_seted_tag_one, "field 'echoBookSetedTagOne'", TextView.class);
    // The not-setting flag views for tags, summary and recommendation are separate TextViews from
    // the value views they accompany.
    target.tagNotSettingFlag = Utils.findRequiredViewAsType(source, R.id.block_setting_book_tag_not_setting_flag, "field 'tagNotSettingFlag'", TextView.class);
    target.blockSettingBookSummary = Utils.findRequiredViewAsType(source, R.id.view_setting_book_summary, "field 'blockSettingBookSummary'", RelativeLayout.class);
    target.bookSummary = Utils.findRequiredViewAsType(source, R.id.tv_book_summary, "field 'bookSummary'", TextView.class);
    target.summaryNotSettingFlag = Utils.findRequiredViewAsType(source, R.id.block_setting_book_summary_not_setting_flag, "field 'summaryNotSettingFlag'", TextView.class);
    target.recommendNotSettingFlag = Utils.findRequiredViewAsType(source, R.id.block_setting_book_recommend_not_setting_flag, "field 'recommendNotSettingFlag'", TextView.class);
    target.blockBookPublicSetting = Utils.findRequiredViewAsType(source, R.id.block_setting_book_public_status, "field 'blockBookPublicSetting'", RelativeLayout.class);
    target.bookPublicStatus = Utils.findRequiredViewAsType(source, R.id.tv_book_public_status, "field 'bookPublicStatus'", TextView.class);
    target.blockBookFinishSetting = Utils.findRequiredViewAsType(source, R.id.block_complete_status, "field 'blockBookFinishSetting'", RelativeLayout.class);
    target.bookFinishStatus = Utils.findRequiredViewAsType(source, R.id.tv_book_finish_status, "field 'bookFinishStatus'", TextView.class);
    // Both magnum opus and energy plan settings use a ToggleButton, each alongside a plain View
    // row bound just below.
    target.magnumOpusToggleButton = Utils.findRequiredViewAsType(source, R.id.tbtn_mnumOpus, "field 'magnumOpusToggleButton'", ToggleButton.class);
    target.mViewSettingMagnumOpus = Utils.findRequiredView(source, R.id.view_setting_magnum_opus, "field 'mViewSettingMagnumOpus'");
    target.mTbtnJoinEnergyPlan = Utils.findRequiredViewAsType(source, R.id.tbtn_join_energy_plan, "field 'mTbtnJoinEnergyPlan'", ToggleButton.class);
    target.mTvEnergyPlan = Utils.findRequiredViewAsType(source, R.id.tv_energy_plan, "field 'mTvEnergyPlan'", TextView.class);
    target.mViewEnergyPlan = Utils.findRequiredView(source, R.id.view_energy_plan, "field 'mViewEnergyPlan'");
    target.mViewSetBookCategory = Utils.findRequiredView(source, R.id.view_set_book_category, "field 'mViewSetBookCategory'");
    target.mTvBookCategory = Utils.findRequiredViewAsType(source, R.id.tv_book_category, "field 'mTvBookCategory'", TextView.class);
    target.mIvBackground = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'mIvBackground'", ImageView.class);
    target.mIvBookSettingState = Utils.findRequiredViewAsType(source, R.id.iv_book_setting_state, "field 'mIvBookSettingState'", ImageView.class);
    // BookCoversView is a project view class, so the layout must declare that exact type at
    // book_cover_view for the cast to succeed.
    target.mBookCoverView = Utils.findRequiredViewAsType(source, R.id.book_cover_view, "field 'mBookCoverView'", BookCoversView.class);
    target.mViewRecommendBook = Utils.findRequiredView(source, R.id.view_recommend_book, "field 'mViewRecommendBook'");
    target.mTvBookRecommend = Utils.findRequiredViewAsType(source, R.id.tv_book_recommend, "field 'mTvBookRecommend'", TextView.class);
    // A constraint layout Group, which applies visibility changes to every view it references in
    // the layout.
    target.mViewGroup = Utils.findRequiredViewAsType(source, R.id.view_group, "field 'mViewGroup'", Group.class);
    target.mTvBookNameTitle = Utils.findRequiredViewAsType(source, R.id.tv_book_name_title, "field 'mTvBookNameTitle'", TextView.class);
    target.mTvBookSummaryTitle = Utils.findRequiredViewAsType(source, R.id.tv_book_summary_title, "field 'mTvBookSummaryTitle'", TextView.class);
    // Last of the 32 lookups; any field added here also needs a matching null assignment in
    // unbind.
    target.mViewTitle = Utils.findRequiredView(source, R.id.view_title, "field 'mViewTitle'");
  }

  @Override
  public void unbind() {
    // Copied to a local so the fields can still be cleared after this.target is set to null.
    WriteBookInfoSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field is nulled in the same order as it was bound, so the activity holds no view
    // references after unbind.
    target.mVRoot = null;
    target.tvPrompt = null;
    target.tvPromptTips = null;
    target.tvScore = null;
    target.etBookName = null;
    target.blockSettingBookTag = null;
    target.echoBookSetedTagOne = null;
    target.tagNotSettingFlag = null;
    target.blockSettingBookSummary = null;
    target.bookSummary = null;
    target.summaryNotSettingFlag = null;
    target.recommendNotSettingFlag = null;
    target.blockBookPublicSetting = null;
    target.bookPublicStatus = null;
    target.blockBookFinishSetting = null;
    target.bookFinishStatus = null;
    target.magnumOpusToggleButton = null;
    target.mViewSettingMagnumOpus = null;
    target.mTbtnJoinEnergyPlan = null;
    target.mTvEnergyPlan = null;
    target.mViewEnergyPlan = null;
    target.mViewSetBookCategory = null;
    target.mTvBookCategory = null;
    target.mIvBackground = null;
    target.mIvBookSettingState = null;
    target.mBookCoverView = null;
    target.mViewRecommendBook = null;
    target.mTvBookRecommend = null;
    target.mViewGroup = null;
    target.mTvBookNameTitle = null;
    target.mTvBookSummaryTitle = null;
    target.mViewTitle = null;
  }
}
