package com.lordalio.module.user.income;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixneren.gluepudding.widget.banner.CustomerBanner;
import com.lordalio.module.user.income.widget.RiseNumberTextView;

/**
 * Binds UserIncomeActivity fields to views in the given root. Every lookup is required, so a
 * missing id or mismatched view type fails at bind time.
 */
public class UserIncomeActivity_ViewBinding implements Unbinder {
  private UserIncomeActivity target;

  public UserIncomeActivity_ViewBinding(UserIncomeActivity target, View source) {
    this.target = target;

    target.tvIncomeLeft = Utils.findRequiredViewAsType(source, 2131299325, "field 'tvIncomeLeft'", RiseNumberTextView.class);
    target.tvIncomeTotal = Utils.findRequiredViewAsType(source, 2131299276, "field 'tvIncomeTotal'", TextView.class);
    target.tvCashOutTimeInfo = Utils.findRequiredViewAsType(source, 2131299063, "field 'tvCashOutTimeInfo'", TextView.class);
    target.mBanner = Utils.findRequiredViewAsType(source, 2131296346, "field 'mBanner'", CustomerBanner.class);
    target.mViewCashOutButton = Utils.findRequiredView(source, 2131300129, "field 'mViewCashOutButton'");
    target.mTvTips = Utils.findRequiredViewAsType(source, 2131299858, "field 'mTvTips'", TextView.class);
  }

  @Override
  public void unbind() {
    UserIncomeActivity target = this.target;
    // unbind may run only once; after target is cleared a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the bound views.
    target.tvIncomeLeft = null;
    target.tvIncomeTotal = null;
    target.tvCashOutTimeInfo = null;
    target.mBanner = null;
    target.mViewCashOutButton = null;
    target.mTvTips = null;
  }
}
