/*
 * Wires GuardianActivity's view fields to the views of an inflated layout, and later clears them.
 * The constructor looks up each view by resource id in source and stores it straight into the
 * activity's fields. unbind drops the activity reference and sets each of those same fields back
 * to null. The constructor needs a layout that already contains these ids, and unbind may run only
 * once per instance.
 */
package com.lordalio.module.write.onlinesign;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordalio.R;

public class GuardianActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind sets it to null, and that null also marks the
   * binding as already cleared.
   */
  private GuardianActivity target;

  /**
   * source is the root view searched for each id. If a lookup finds no view, or a view of the
   * wrong class, Utils throws, and the quoted field description names the field in the message. So
   * a missing id in the layout fails here at bind time instead of showing up later as a null
   * field.
   */
  public GuardianActivity_ViewBinding(GuardianActivity target, View source) {
    this.target = target;

    target.mEtGuardianName = Utils.findRequiredViewAsType(source, R.id.et_guardian_name, "field 'mEtGuardianName'", EditText.class);
    target.mEtGuardianIdentityId = Utils.findRequiredViewAsType(source, R.id.et_guardian_identity_id, "field 'mEtGuardianIdentityId'", EditText.class);
    target.mTvRelationship = Utils.findRequiredViewAsType(source, R.id.tv_relationship, "field 'mTvRelationship'", TextView.class);
    // Container rows are bound as plain ViewGroup, so any layout class used in the XML passes the
    // type check.
    target.mLlChooseRelationship = Utils.findRequiredViewAsType(source, R.id.ll_choose_relationship, "field 'mLlChooseRelationship'", ViewGroup.class);
    target.mEtGuardianMobile = Utils.findRequiredViewAsType(source, R.id.et_guardian_mobile, "field 'mEtGuardianMobile'", EditText.class);
    target.mTvGuardianIdentityImg = Utils.findRequiredViewAsType(source, R.id.tv_guardian_identity_img, "field 'mTvGuardianIdentityImg'", TextView.class);
    target.mLlUploadGuardianIdentityCard = Utils.findRequiredViewAsType(source, R.id.ll_upload_guardian_identity_card, "field 'mLlUploadGuardianIdentityCard'", ViewGroup.class);
    target.mTvInputUserGuardianHouseholdRegisterPage = Utils.findRequiredViewAsType(source, R.id.tv_input_user_guardian_household_register_page, "field 'mTvInputUserGuardianHouseholdRegisterPage'", TextView.class);
    target.mTvInputUserGuardianHouseholdRegisterPageDes = Utils.findRequiredViewAsType(source, R.id.tv_input_user_guardian_household_register_page_des, "field 'mTvInputUserGuardianHouseholdRegisterPageDes'", TextView.class);
    target.mLayoutInputUserGuardianHouseholdRegisterPage = Utils.findRequiredViewAsType(source, R.id.layout_input_user_guardian_household_register_page, "field 'mLayoutInputUserGuardianHouseholdRegisterPage'", ViewGroup.class);
    // Bound with findRequiredView and no class argument, so view_download may be any View type.
    target.mViewDownload = Utils.findRequiredView(source, R.id.view_download, "field 'mViewDownload'");
    target.mTvInputUserHouseholdRegisterPage = Utils.findRequiredViewAsType(source, R.id.tv_input_user_household_register_page, "field 'mTvInputUserHouseholdRegisterPage'", TextView.class);
    target.mTvInputUserHouseholdRegisterPageDes = Utils.findRequiredViewAsType(source, R.id.tv_input_user_household_register_page_des, "field 'mTvInputUserHouseholdRegisterPageDes'", TextView.class);
    target.mLayoutInputUserHouseholdRegisterPage = Utils.findRequiredViewAsType(source, R.id.layout_input_user_household_register_page, "field 'mLayoutInputUserHouseholdRegisterPage'", ViewGroup.class);
    target.mIvInputUserHouseholdRegisterOwnerPage = Utils.findRequiredViewAsType(source, R.id.iv_input_user_household_register_owner_page, "field 'mIvInputUserHouseholdRegisterOwnerPage'", ImageView.class);
    target.mIvInputUserGuardianHouseholdRegisterPage = Utils.findRequiredViewAsType(source, R.id.iv_input_user_guardian_household_register_page, "field 'mIvInputUserGuardianHouseholdRegisterPage'", ImageView.class);
    target.mIvInputUserHouseholdRegisterPage = Utils.findRequiredViewAsType(source, R.id.iv_input_user_household_register_page, "field 'mIvInputUserHouseholdRegisterPage'", ImageView.class);
    target.mLayoutInputUserHouseholdRegisterOwnerPage = Utils.findRequiredViewAsType(source, R.id.layout_input_user_household_register_owner_page, "field 'mLayoutInputUserHouseholdRegisterOwnerPage'", ViewGroup.class);
    target.mLayoutInputUserAgreement = Utils.findRequiredViewAsType(source, R.id.layout_input_user_agreement, "field 'mLayoutInputUserAgreement'", ViewGroup.class);
    target.mTvInputUserHouseholdRegisterOwnerPage = Utils.findRequiredViewAsType(source, R.id.tv_input_user_household_register_owner_page, "field 'mTvInputUserHouseholdRegisterOwnerPage'", TextView.class);
    target.mTvInputUserHouseholdRegisterOwnerPageDes = Utils.findRequiredViewAsType(source, R.id.tv_input_user_household_register_owner_page_des, "field 'mTvInputUserHouseholdRegisterOwnerPageDes'", TextView.class);
    // The id tv_location is stored in mImageLocation and must be a TextView, even though the field
    // name does not follow the id.
    target.mImageLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'mImageLocation'", TextView.class);
    target.mIvInputUserAgreement = Utils.findRequiredViewAsType(source, R.id.iv_input_user_agreement, "field 'mIvInputUserAgreement'", ImageView.class);
    target.mTvInputUserAgreement = Utils.findRequiredViewAsType(source, R.id.tv_input_user_agreement, "field 'mTvInputUserAgreement'", TextView.class);
    target.mTvInputUserAgreementDes = Utils.findRequiredViewAsType(source, R.id.tv_input_user_agreement_des, "field 'mTvInputUserAgreementDes'", TextView.class);
  }

  @Override
  public void unbind() {
    // Kept in a local so the fields below can still be cleared through it after this.target is
    // nulled.
    GuardianActivity target = this.target;
    // A second unbind on the same instance finds target null and throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields are cleared. This null is what the check above detects on any later
    // call.
    this.target = null;

    // Resets each field set in the constructor, so the activity no longer refers to the views of a
    // torn-down layout. Any field added to the constructor needs a matching line in this list.
    target.mEtGuardianName = null;
    target.mEtGuardianIdentityId = null;
    target.mTvRelationship = null;
    target.mLlChooseRelationship = null;
    target.mEtGuardianMobile = null;
    target.mTvGuardianIdentityImg = null;
    target.mLlUploadGuardianIdentityCard = null;
    target.mTvInputUserGuardianHouseholdRegisterPage = null;
    target.mTvInputUserGuardianHouseholdRegisterPageDes = null;
    target.mLayoutInputUserGuardianHouseholdRegisterPage = null;
    target.mViewDownload = null;
    target.mTvInputUserHouseholdRegisterPage = null;
    target.mTvInputUserHouseholdRegisterPageDes = null;
    target.mLayoutInputUserHouseholdRegisterPage = null;
    target.mIvInputUserHouseholdRegisterOwnerPage = null;
    target.mIvInputUserGuardianHouseholdRegisterPage = null;
    target.mIvInputUserHouseholdRegisterPage = null;
    target.mLayoutInputUserHouseholdRegisterOwnerPage = null;
    target.mLayoutInputUserAgreement = null;
    target.mTvInputUserHouseholdRegisterOwnerPage = null;
    target.mTvInputUserHouseholdRegisterOwnerPageDes = null;
    target.mImageLocation = null;
    target.mIvInputUserAgreement = null;
    target.mTvInputUserAgreement = null;
    target.mTvInputUserAgreementDes = null;
  }
}
