/*
 * Binds the four views of the failure screen after the base binding has bound the status view. On
 * unbind it clears them, then hands over to the base unbind.
 */
package com.lordalio.module.write.onlinesign.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.lordalio.R;

public class OnlineSignFailFragment_ViewBinding extends OnlineSignBaseFragment_ViewBinding {
  private OnlineSignFailFragment failFragment;

  public OnlineSignFailFragment_ViewBinding(OnlineSignFailFragment failFragment, View source) {
    super(failFragment, source);

    this.failFragment = failFragment;

    failFragment.mTvFailReason = Utils.findRequiredViewAsType(source, R.id.tv_fail_reason, "field 'mTvFailReason'", TextView.class);
    failFragment.mTvRestart = Utils.findRequiredViewAsType(source, R.id.tv_restart, "field 'mTvRestart'", TextView.class);
    failFragment.mTvContact = Utils.findRequiredViewAsType(source, R.id.tv_contact, "field 'mTvContact'", TextView.class);
    failFragment.mTvContactUs = Utils.findRequiredViewAsType(source, R.id.tv_contact_us, "field 'mTvContactUs'", TextView.class);
  }

  @Override
  public void unbind() {
    OnlineSignFailFragment failFragment = this.failFragment;
    // Because the check is here, a second unbind throws before super.unbind is reached.
    if (failFragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.failFragment = null;

    failFragment.mTvFailReason = null;
    failFragment.mTvRestart = null;
    failFragment.mTvContact = null;
    failFragment.mTvContactUs = null;

    // Called last, so the base status view and base target are cleared after this class's own
    // fields.
    super.unbind();
  }
}
