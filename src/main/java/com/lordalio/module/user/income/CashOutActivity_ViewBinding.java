/*
 * Butter Knife view binding for CashOutActivity. The constructor looks up each of the eight bound
 * TextViews by id in the source view and assigns it to the matching activity field. unbind clears
 * those fields and the target reference.
 */
package com.lordalio.module.user.income;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixneren.gluepudding.R;

public class CashOutActivity_ViewBinding implements Unbinder {
  private CashOutActivity target;

  public CashOutActivity_ViewBinding(CashOutActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the quoted field if the id is missing from
    // the layout or the view is not a TextView.
    target.tvCashOutAvailableCount = Utils.findRequiredViewAsType(source, R.id.tvCashOutAvailableCount, "field 'tvCashOutAvailableCount'", TextView.class);
    target.tvCashOutThisTimeCount = Utils.findRequiredViewAsType(source, R.id.tvCashOutThisTimeCount, "field 'tvCashOutThisTimeCount'", TextView.class);
    target.tvMoneyRemain = Utils.findRequiredViewAsType(source, R.id.tvMoneyRemain, "field 'tvMoneyRemain'", TextView.class);
    target.tvCashOutMoney = Utils.findRequiredViewAsType(source, R.id.tvCashOutMoney, "field 'tvCashOutMoney'", TextView.class);
    target.tvCashOutMoneyRemain = Utils.findRequiredViewAsType(source, R.id.tvCashOutMoneyRemain, "field 'tvCashOutMoneyRemain'", TextView.class);
    target.tvMonthPaymentAmount = Utils.findRequiredViewAsType(source, R.id.tvMonthPaymentAmount, "field 'tvMonthPaymentAmount'", TextView.class);
    target.tvCashOutButton = Utils.findRequiredViewAsType(source, R.id.tvCashOutButton, "field 'tvCashOutButton'", TextView.class);
    target.mCashOutTips = Utils.findRequiredViewAsType(source, R.id.mCashOutTips, "field 'mCashOutTips'", TextView.class);
  }

  @Override
  public void unbind() {
    CashOutActivity target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCashOutAvailableCount = null;
    target.tvCashOutThisTimeCount = null;
    target.tvMoneyRemain = null;
    target.tvCashOutMoney = null;
    target.tvCashOutMoneyRemain = null;
    target.tvMonthPaymentAmount = null;
    target.tvCashOutButton = null;
    target.mCashOutTips = null;
  }
}
