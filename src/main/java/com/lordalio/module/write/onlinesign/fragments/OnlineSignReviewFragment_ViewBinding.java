/*
 * Looks up the grid, next button, back button and contact text of OnlineSignReviewFragment by id
 * in the inflated layout, and later clears them. Each lookup is required, so a layout lacking one
 * of the ids fails at bind time.
 */
package com.lordalio.module.write.onlinesign.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.lordalio.R;
import com.lordalio.widget.WrapContentGridView;

public class OnlineSignReviewFragment_ViewBinding extends OnlineSignBaseFragment_ViewBinding {
  private OnlineSignReviewFragment target;

  public OnlineSignReviewFragment_ViewBinding(OnlineSignReviewFragment target, View source) {
    super(target, source);

    this.target = target;

    target.gridReview = Utils.findRequiredViewAsType(source, R.id.gride_view_review, "field 'gridReview'", WrapContentGridView.class);
    target.tv_next = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'tv_next'", TextView.class);
    // backButton is bound as a plain View with no cast, so any view type with this id fits.
    target.backButton = Utils.findRequiredView(source, R.id.back_button, "field 'backButton'");
    target.mTvContactUs = Utils.findRequiredViewAsType(source, R.id.tv_contact_us, "field 'mTvContactUs'", TextView.class);
  }

  @Override
  public void unbind() {
    OnlineSignReviewFragment target = this.target;
    // Calling unbind twice throws rather than silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridReview = null;
    target.tv_next = null;
    target.backButton = null;
    target.mTvContactUs = null;

    super.unbind();
  }
}
