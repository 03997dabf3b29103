/*
 * Looks up the 25 views of the online-sign input form in the inflated layout and assigns them to
 * the fragment's fields, after the base binding has bound the shared status view. unbind checks
 * that it hasn't already run, nulls the same 25 fields so the fragment no longer holds the
 * destroyed views, and finishes with the base unbind. A layout missing any of these ids makes the
 * constructor throw, so each id must stay in the form's layout.
 */
package com.lordalio.module.write.onlinesign.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.lordalio.R;

public class OnlineSignInputFragment_ViewBinding extends OnlineSignBaseFragment_ViewBinding {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private OnlineSignInputFragment inputFragment;

  /**
   * source is the inflated root view, and each lookup searches below it.
   */
  public OnlineSignInputFragment_ViewBinding(OnlineSignInputFragment inputFragment, View source) {
    super(inputFragment, source);

    this.inputFragment = inputFragment;

    // These two are bound as plain View, so no type is checked; each later lookup is checked
    // against the class given as its last argument.
    inputFragment.backButton = Utils.findRequiredView(source, R.id.general_dialog_title_btn_0, "field 'backButton'");
    inputFragment.unpassView = Utils.findRequiredView(source, R.id.view_unpass, "field 'unpassView'");
    inputFragment.unpassTextView = Utils.findRequiredViewAsType(source, R.id.tv_unpasscontent, "field 'unpassTextView'", TextView.class);
    inputFragment.editRealName = Utils.findRequiredViewAsType(source, R.id.et_real_name, "field 'editRealName'", EditText.class);
    inputFragment.editCertificateNumber = Utils.findRequiredViewAsType(source, R.id.et_idcard, "field 'editCertificateNumber'", EditText.class);
    inputFragment.editMailAddress = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'editMailAddress'", EditText.class);
    inputFragment.editPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'editPhone'", EditText.class);
    inputFragment.editQQ = Utils.findRequiredViewAsType(source, R.id.et_qq, "field 'editQQ'", EditText.class);
    // tvOwnerName is requested as an EditText, so the view with this id must be an EditText or a
    // subclass of it.
    inputFragment.tvOwnerName = Utils.findRequiredViewAsType(source, R.id.tv_bank_card_owner_name, "field 'tvOwnerName'", EditText.class);
    // tvBankName and tvSubbranchDistrict only require a TextView, which an EditText would also
    // satisfy because it extends TextView.
    inputFragment.tvBankName = Utils.findRequiredViewAsType(source, R.id.bank_name, "field 'tvBankName'", TextView.class);
    inputFragment.editBankNumber = Utils.findRequiredViewAsType(source, R.id.et_bank_card_number, "field 'editBankNumber'", EditText.class);
    inputFragment.tvSubbranchDistrict = Utils.findRequiredViewAsType(source, R.id.subbranch_district, "field 'tvSubbranchDistrict'", TextView.class);
    inputFragment.editSubbranchName = Utils.findRequiredViewAsType(source, R.id.et_subbranch_name, "field 'editSubbranchName'", EditText.class);
    inputFragment.tvNextStep = Utils.findRequiredViewAsType(source, R.id.my_next_step, "field 'tvNextStep'", TextView.class);
    inputFragment.tvNotice = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'tvNotice'", TextView.class);
    // Both sections are requested as ViewGroup, so any container type can back them in the layout.
    inputFragment.mViewChildLayout = Utils.findRequiredViewAsType(source, R.id.ll_guardian_info, "field 'mViewChildLayout'", ViewGroup.class);
    inputFragment.mViewExtrBankOwnerInfo = Utils.findRequiredViewAsType(source, R.id.ll_extr_bank_owner_info, "field 'mViewExtrBankOwnerInfo'", ViewGroup.class);
    inputFragment.mTvIsIdentityChosen = Utils.findRequiredViewAsType(source, R.id.tv_is_identity_chosen, "field 'mTvIsIdentityChosen'", TextView.class);
    // Requested as TextView, so an EditText at this id also passes the type check.
    inputFragment.mTvInputGuardianInfo = Utils.findRequiredViewAsType(source, R.id.et_input_guardian_info, "field 'mTvInputGuardianInfo'", TextView.class);
    inputFragment.mTvContactUs = Utils.findRequiredViewAsType(source, R.id.tv_contact_us, "field 'mTvContactUs'", TextView.class);
    inputFragment.mTvUploadBankCardOwnerIdnetity = Utils.findRequiredViewAsType(source, R.id.tv_upload_bank_card_owner_idnetity, "field 'mTvUploadBankCardOwnerIdnetity'", TextView.class);
    inputFragment.mEtBankCardOwnerCardId = Utils.findRequiredViewAsType(source, R.id.et_bank_card_owner_cardid, "field 'mEtBankCardOwnerCardId'", EditText.class);
    inputFragment.mEtBankCardOwnerCardMobile = Utils.findRequiredViewAsType(source, R.id.et_bank_card_owner_mobile, "field 'mEtBankCardOwnerCardMobile'", EditText.class);
    // The agreement box must be a CheckBox.
    inputFragment.mCbAgreement = Utils.findRequiredViewAsType(source, R.id.cb_agreement, "field 'mCbAgreement'", CheckBox.class);
    inputFragment.mTvAgreement = Utils.findRequiredViewAsType(source, R.id.tv_agreement, "field 'mTvAgreement'", TextView.class);
  }

  @Override
  public void unbind() {
    OnlineSignInputFragment inputFragment = this.inputFragment;
    // A second unbind throws here, before the base class's own check is reached.
    if (inputFragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.inputFragment = null;

    // Each field bound in the constructor is set back to null, one for one.
    inputFragment.backButton = null;
    inputFragment.unpassView = null;
    inputFragment.unpassTextView = null;
    inputFragment.editRealName = null;
    inputFragment.editCertificateNumber = null;
    inputFragment.editMailAddress = null;
    inputFragment.editPhone = null;
    inputFragment.editQQ = null;
    inputFragment.tvOwnerName = null;
    inputFragment.tvBankName = null;
    inputFragment.editBankNumber = null;
    inputFragment.tvSubbranchDistrict = null;
    inputFragment.editSubbranchName = null;
    inputFragment.tvNextStep = null;
    inputFragment.tvNotice = null;
    inputFragment.mViewChildLayout = null;
    inputFragment.mViewExtrBankOwnerInfo = null;
    inputFragment.mTvIsIdentityChosen = null;
    inputFragment.mTvInputGuardianInfo = null;
    inputFragment.mTvContactUs = null;
    inputFragment.mTvUploadBankCardOwnerIdnetity = null;
    inputFragment.mEtBankCardOwnerCardId = null;
    inputFragment.mEtBankCardOwnerCardMobile = null;
    inputFragment.mCbAgreement = null;
    inputFragment.mTvAgreement = null;

    // The base unbind runs last and clears the status view and the base target.
    super.unbind();
  }
}
