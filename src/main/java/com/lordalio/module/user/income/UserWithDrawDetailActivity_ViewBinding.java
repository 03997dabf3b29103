/*
 * Butter Knife binder for UserWithDrawDetailActivity. The constructor finds the four annotated
 * views inside the source view and assigns them to the activity's fields; unbind sets those fields
 * back to null.
 */
package com.lordalio.module.user.income;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixneren.gluepudding.R;

public class UserWithDrawDetailActivity_ViewBinding implements Unbinder {
  private UserWithDrawDetailActivity target;

  public UserWithDrawDetailActivity_ViewBinding(UserWithDrawDetailActivity target, View source) {
    this.target = target;



    // A required lookup throws if the id is missing or the view has the wrong type, and the error
    // names the field given in the string.
    target.mTvPayAmount = Utils.findRequiredViewAsType(source, R.id.tv_act_withdraw_detail_arrive_amount, "field 'mTvPayAmount'", TextView.class);
    target.mTvDeductAmount = Utils.findRequiredViewAsType(source, R.id.tv_act_withdraw_detail_tax_amount, "field 'mTvDeductAmount'", TextView.class);
    target.mViewPayAmount = Utils.findRequiredView(source, R.id.view_act_withdraw_detail_arrive_amount, "field 'mViewPayAmount'");
    target.mViewDeductAmount = Utils.findRequiredView(source, R.id.view_act_withdraw_detail_tax_amount, "field 'mViewDeductAmount'");
  }

  @Override
  public void unbind() {
    UserWithDrawDetailActivity target = this.target;
    // A second unbind throws, because the first one already cleared the target.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The target is cleared before the fields, so the binder keeps no reference to the activity.
    this.target = null;



    target.mTvPayAmount = null;
    target.mTvDeductAmount = null;
    target.mViewPayAmount = null;
    target.mViewDeductAmount = null;
  }
}
