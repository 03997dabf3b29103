/*
 * Assigns the five views of MobileMessageActivity from the inflated layout and sets them back to
 * null on unbind.
 */
package com.lordalio.module.user.income;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordalio.R;

public class MobileMessageActivity_ViewBinding implements Unbinder {
  private MobileMessageActivity target;

  public MobileMessageActivity_ViewBinding(MobileMessageActivity target, View source) {
    this.target = target;

    // Each lookup fails at bind time if its ID is missing or the view is of another type, so the
    // layout must provide all five. etRealNameMobile is bound as a TextView, matching its field's
    // type.
    target.etRealNameMobile = Utils.findRequiredViewAsType(source, R.id.et_real_name_mobile, "field 'etRealNameMobile'", TextView.class);
    target.etVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_verify_code, "field 'etVerifyCode'", EditText.class);
    target.tvRealNameGetVerifyCode = Utils.findRequiredViewAsType(source, R.id.tv_real_name_get_verify_code, "field 'tvRealNameGetVerifyCode'", TextView.class);
    target.btnRealNameCommit = Utils.findRequiredViewAsType(source, R.id.btn_real_name_commit, "field 'btnRealNameCommit'", TextView.class);
    target.btnRealNameCancel = Utils.findRequiredViewAsType(source, R.id.btn_real_name_cancel, "field 'btnRealNameCancel'", TextView.class);
  }

  @Override
  public void unbind() {
    MobileMessageActivity target = this.target;
    // target is cleared first, so unbinding twice throws IllegalStateException rather than running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etRealNameMobile = null;
    target.etVerifyCode = null;
    target.tvRealNameGetVerifyCode = null;
    target.btnRealNameCommit = null;
    target.btnRealNameCancel = null;
  }
}
