/*
 * Binds the state label, the sign button and the contact link on top of the base status view. On
 * unbind it nulls them before the base binding clears its own field.
 */
package com.lordalio.module.write.onlinesign.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.lordalio.R;

public class OnlineSignFragment_ViewBinding extends OnlineSignBaseFragment_ViewBinding {
  private OnlineSignFragment fragment;

  /**
   * The base constructor runs first, so the status view is bound before these lookups.
   */
  public OnlineSignFragment_ViewBinding(OnlineSignFragment fragment, View source) {
    super(fragment, source);

    this.fragment = fragment;

    fragment.mTvUserSignState = Utils.findRequiredViewAsType(source, R.id.tv_user_sign_state, "field 'mTvUserSignState'", TextView.class);
    fragment.mTvUserSignMessage = Utils.findRequiredViewAsType(source, R.id.tv_user_sign_message, "field 'mTvUserSignMessage'", TextView.class);
    fragment.mTvContactUs = Utils.findRequiredViewAsType(source, R.id.tv_contact_us, "field 'mTvContactUs'", TextView.class);
  }

  @Override
  public void unbind() {
    OnlineSignFragment fragment = this.fragment;
    // A second unbind throws here, before the base class's own check is reached.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.mTvUserSignState = null;
    fragment.mTvUserSignMessage = null;
    fragment.mTvContactUs = null;

    super.unbind();
  }
}
