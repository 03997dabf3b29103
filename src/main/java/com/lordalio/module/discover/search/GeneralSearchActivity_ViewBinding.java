/*
 * Binds the view fields of GeneralSearchActivity. The constructor looks up each id in source,
 * fails through ButterKnife for any missing required view, and assigns the view to the target
 * field. unbind nulls the same fields and drops the target. The scroll view and delete button are
 * not bound here; initView finds them with findViewById.
 */
package com.lordalio.module.discover.search;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.widget.FlowLayout;
import com.lordalio.widget.WrapContentGridView;
import com.lordalio.widget.ad.CommonAdView;

public class GeneralSearchActivity_ViewBinding implements Unbinder {

  private GeneralSearchActivity target;

  /**
   * Runs against a view tree that already holds every listed id, since each lookup is required and
   * a missing or mistyped view fails the binding.
   */
  public GeneralSearchActivity_ViewBinding(GeneralSearchActivity target, View source) {
    this.target = target;

    target.editSearch = Utils
        .findRequiredViewAsType(source, R.id.edit_search, "field 'editSearch'", EditText.class);
    target.btnClear = Utils.findRequiredView(source, R.id.btn_clear, "field 'btnClear'");
    target.mLlSearchHistory = Utils
        .findRequiredViewAsType(source, R.id.ll_search_history, "field 'mLlSearchHistory'",
            LinearLayout.class);
    target.searchHistoryFlowLayout = Utils
        .findRequiredViewAsType(source, R.id.search_history_flow_layout,
            "field 'searchHistoryFlowLayout'", FlowLayout.class);
    target.mLvTipWords = Utils
        .findRequiredViewAsType(source, R.id.lv_tip_words, "field 'mLvTipWords'", ListView.class);
    target.mButtonCancel = Utils.findRequiredView(source, R.id.btn_cancel, "field 'mButtonCancel'");
    target.mRootTipWords = Utils
        .findRequiredView(source, R.id.root_tip_words, "field 'mRootTipWords'");
    target.mTvInputTipWords = Utils
        .findRequiredViewAsType(source, R.id.tv_input_tip_words, "field 'mTvInputTipWords'",
            TextView.class);
    target.mSearchResultView = Utils
        .findRequiredViewAsType(source, R.id.search_result_view, "field 'mSearchResultView'",
            FrameLayout.class);
    target.mGradViewHotSearch = Utils
        .findRequiredViewAsType(source, R.id.grad_view_hot_search, "field 'mGradViewHotSearch'",
            WrapContentGridView.class);
    target.mAdView = Utils
        .findRequiredViewAsType(source, R.id.ad_view, "field 'mAdView'", CommonAdView.class);
  }

  @Override
  public void unbind() {
    // A second call throws IllegalStateException because the first call already cleared the
    // target.
    GeneralSearchActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The target is dropped before its fields are nulled, so the binding no longer holds the
    // activity after unbind.
    this.target = null;

    target.editSearch = null;
    target.btnClear = null;
    target.mLlSearchHistory = null;
    target.searchHistoryFlowLayout = null;
    target.mLvTipWords = null;
    target.mButtonCancel = null;
    target.mRootTipWords = null;
    target.mTvInputTipWords = null;
    target.mSearchResultView = null;
    target.mGradViewHotSearch = null;
    target.mAdView = null;
  }
}
