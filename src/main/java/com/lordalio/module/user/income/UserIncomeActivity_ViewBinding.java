/*
 * Binds UserIncomeActivity's view fields to views found under a source view and clears them again
 * on unbind. The constructor does all lookups at once, and unbind reverses them.
 */
package com.lordalio.module.user.income;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixneren.gluepudding.widget.banner.CustomerBanner;
import com.lordalio.R;
import com.lordalio.module.user.income.widget.RiseNumberTextView;

public class UserIncomeActivity_ViewBinding implements Unbinder {
  private UserIncomeActivity target;

  /**
   * Each lookup throws if the id is missing or the view has the wrong type, and the named field
   * appears in the message.
   */
  public UserIncomeActivity_ViewBinding(UserIncomeActivity target, View source) {
    this.target = target;

    target.tvIncomeLeft = Utils.findRequiredViewAsType(source, R.id.tv_income_left, "field 'tvIncomeLeft'", RiseNumberTextView.class);
    target.tvIncomeTotal = Utils.findRequiredViewAsType(source, R.id.tv_history_income_total, "field 'tvIncomeTotal'", TextView.class);
    target.tvCashOutTimeInfo = Utils.findRequiredViewAsType(source, R.id.tv_cash_out_time_info, "field 'tvCashOutTimeInfo'", TextView.class);
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", CustomerBanner.class);
    // No type check or cast is needed because the field is a plain View.
    target.mViewCashOutButton = Utils.findRequiredView(source, R.id.view_cash_out_button, "field 'mViewCashOutButton'");
    target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'mTvTips'", TextView.class);
  }

  @Override
  public void unbind() {
    UserIncomeActivity target = this.target;
    // Because target is cleared first, a second unbind call fails here instead of nulling the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvIncomeLeft = null;
    target.tvIncomeTotal = null;
    target.tvCashOutTimeInfo = null;
    target.mBanner = null;
    target.mViewCashOutButton = null;
    target.mTvTips = null;
  }
}
