/*
 * Assigns the four views of InputCashOutInfoActivity from the inflated layout and clears them
 * again on unbind.
 */
package com.lordalio.module.user.income;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordalio.R;

public class InputCashOutInfoActivity_ViewBinding implements Unbinder {
  private InputCashOutInfoActivity target;

  public InputCashOutInfoActivity_ViewBinding(InputCashOutInfoActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at bind time if an ID is absent or the view has another type,
    // so the layout must contain all four.
    target.etInputUserName = Utils.findRequiredViewAsType(source, R.id.et_input_user_name, "field 'etInputUserName'", EditText.class);
    target.etInputUserCardId = Utils.findRequiredViewAsType(source, R.id.et_input_user_card_id, "field 'etInputUserCardId'", EditText.class);
    target.tvUserMobileNumber = Utils.findRequiredViewAsType(source, R.id.tv_user_mobile_number, "field 'tvUserMobileNumber'", TextView.class);
    target.viewNetStepButton = Utils.findRequiredViewAsType(source, R.id.view_net_step_button, "field 'viewNetStepButton'", TextView.class);
  }

  @Override
  public void unbind() {
    InputCashOutInfoActivity target = this.target;
    // Because target is cleared below, a second unbind throws instead of silently nulling nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etInputUserName = null;
    target.etInputUserCardId = null;
    target.tvUserMobileNumber = null;
    target.viewNetStepButton = null;
  }
}
