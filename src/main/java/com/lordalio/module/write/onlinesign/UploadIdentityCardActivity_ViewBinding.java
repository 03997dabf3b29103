/*
 * Butter Knife binding that fills the activity's seven annotated view fields from the given root
 * view and sets them back to null on unbind. Each lookup uses findRequiredViewAsType, which throws
 * with a message naming the field when the id is missing from the layout or the view is not of the
 * requested type. Views are looked up once, at construction, and the binding keeps its target
 * until unbind runs. Unbinding may happen only once, since the target reference is cleared on the
 * first call.
 */
package com.lordalio.module.write.onlinesign;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordalio.R;

public class UploadIdentityCardActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; this is how a second unbind is detected.
   */
  private UploadIdentityCardActivity target;

  public UploadIdentityCardActivity_ViewBinding(UploadIdentityCardActivity target, View source) {
    this.target = target;

    // Each id must exist in the activity's layout, or construction fails before the activity can
    // use any of these fields.
    target.mIvIdentityFront = Utils.findRequiredViewAsType(source, R.id.iv_identity_front, "field 'mIvIdentityFront'", ImageView.class);
    target.mTvIntputUserInformationIdentityFrontHint = Utils.findRequiredViewAsType(source, R.id.tv_intput_user_information_identity_front_hint, "field 'mTvIntputUserInformationIdentityFrontHint'", TextView.class);
    target.mIvInputUserInformationIdentityFrontSample = Utils.findRequiredViewAsType(source, R.id.iv_input_user_information_identity_front_sample, "field 'mIvInputUserInformationIdentityFrontSample'", ImageView.class);
    target.mIvIdentityBack = Utils.findRequiredViewAsType(source, R.id.iv_identity_back, "field 'mIvIdentityBack'", ImageView.class);
    target.mTvIntputUserInformationIdentityBackHint = Utils.findRequiredViewAsType(source, R.id.tv_intput_user_information_identity_back_hint, "field 'mTvIntputUserInformationIdentityBackHint'", TextView.class);
    target.mLayoutInputUserInformationIdentityBack = Utils.findRequiredViewAsType(source, R.id.layout_input_user_information_identity_back, "field 'mLayoutInputUserInformationIdentityBack'", FrameLayout.class);
    target.mIvInputUserInformationIdentityBackSample = Utils.findRequiredViewAsType(source, R.id.iv_input_user_information_identity_back_sample, "field 'mIvInputUserInformationIdentityBackSample'", ImageView.class);
  }

  @Override
  public void unbind() {
    UploadIdentityCardActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field bound in the constructor is cleared here, so adding a view means adding it in
    // both places.
    target.mIvIdentityFront = null;
    target.mTvIntputUserInformationIdentityFrontHint = null;
    target.mIvInputUserInformationIdentityFrontSample = null;
    target.mIvIdentityBack = null;
    target.mTvIntputUserInformationIdentityBackHint = null;
    target.mLayoutInputUserInformationIdentityBack = null;
    target.mIvInputUserInformationIdentityBackSample = null;
  }
}
