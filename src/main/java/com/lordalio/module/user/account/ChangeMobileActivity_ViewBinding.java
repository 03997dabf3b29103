/*
 * Wires ChangeMobileActivity's annotated view fields: the constructor looks up each id in the
 * source view and assigns it straight to the activity, and unbind sets those fields back to null.
 */
package com.lordalio.module.user.account;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixneren.gluepudding.R;

public class ChangeMobileActivity_ViewBinding implements Unbinder {
  private ChangeMobileActivity target;

  public ChangeMobileActivity_ViewBinding(ChangeMobileActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, and the
    // quoted field name is used in that error message.
    target.etInputMobileNumber = Utils.findRequiredViewAsType(source, R.id.et_InputMobile, "field 'etInputMobileNumber'", EditText.class);
    target.etInputSmsCode = Utils.findRequiredViewAsType(source, R.id.et_InputSMSCode, "field 'etInputSmsCode'", EditText.class);
    target.tvGetSmsCode = Utils.findRequiredViewAsType(source, R.id.tv_GetSMSCode, "field 'tvGetSmsCode'", TextView.class);
    target.viewNextButton = Utils.findRequiredViewAsType(source, R.id.view_NextButton, "field 'viewNextButton'", TextView.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_Tips, "field 'tvTips'", TextView.class);
    target.mTvActionTitle = Utils.findRequiredViewAsType(source, R.id.tv_actionTitle, "field 'mTvActionTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    // A second unbind throws because target is cleared on the first call. Nulling the fields stops
    // the activity from holding its views after unbinding.
    ChangeMobileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etInputMobileNumber = null;
    target.etInputSmsCode = null;
    target.tvGetSmsCode = null;
    target.viewNextButton = null;
    target.tvTips = null;
    target.mTvActionTitle = null;
  }
}
