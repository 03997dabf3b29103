/*
 * Butter Knife binding that looks up the activity's seven annotated views in the given root view
 * when constructed and clears those fields on unbind. Missing ids or views of the wrong type make
 * the lookup throw with the field's name in the message. Unbinding is allowed only once, because
 * the target reference is cleared on the first call.
 */
package com.lordalio.module.write.onlinesign;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordalio.R;

public class VerifyRealNameActivity_ViewBinding implements Unbinder {
  private VerifyRealNameActivity target;

  public VerifyRealNameActivity_ViewBinding(VerifyRealNameActivity target, View source) {
    this.target = target;

    target.mEtRealNameMobile = Utils.findRequiredViewAsType(source, R.id.et_real_name_mobile, "field 'mEtRealNameMobile'", TextView.class);
    target.mEtVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_verify_code, "field 'mEtVerifyCode'", EditText.class);
    // The commit field is typed as a plain View, so no cast is needed and any view type in the
    // layout fits.
    target.mBtnCommit = Utils.findRequiredView(source, R.id.btn_commit, "field 'mBtnCommit'");
    target.mTvRealNameUserName = Utils.findRequiredViewAsType(source, R.id.tv_real_name_user_name, "field 'mTvRealNameUserName'", TextView.class);
    target.mTvRealNameUserCardId = Utils.findRequiredViewAsType(source, R.id.tv_real_name_user_card_id, "field 'mTvRealNameUserCardId'", TextView.class);
    target.mTvRealNameGetVerifyCode = Utils.findRequiredViewAsType(source, R.id.tv_real_name_get_verify_code, "field 'mTvRealNameGetVerifyCode'", TextView.class);
    target.mTvClose = Utils.findRequiredViewAsType(source, R.id.tv_close, "field 'mTvClose'", TextView.class);
  }

  @Override
  public void unbind() {
    VerifyRealNameActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared here, so a new view must be added in both
    // places.
    target.mEtRealNameMobile = null;
    target.mEtVerifyCode = null;
    target.mBtnCommit = null;
    target.mTvRealNameUserName = null;
    target.mTvRealNameUserCardId = null;
    target.mTvRealNameGetVerifyCode = null;
    target.mTvClose = null;
  }
}
