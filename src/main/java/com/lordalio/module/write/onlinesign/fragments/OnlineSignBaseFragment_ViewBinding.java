/*
 * Binds the status view shared by the online-sign screens to the fragment's field and clears it on
 * unbind. Subclasses call this constructor first and then bind their own views.
 */
package com.lordalio.module.write.onlinesign.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordalio.R;
import com.lordalio.module.write.onlinesign.view.OnLineSignStatusView;

public class OnlineSignBaseFragment_ViewBinding implements Unbinder {
  private OnlineSignBaseFragment target;

  public OnlineSignBaseFragment_ViewBinding(OnlineSignBaseFragment target, View source) {
    this.target = target;

    target.mOnlinesignStatusView = Utils.findRequiredViewAsType(source, R.id.onlinesign_status_view, "field 'mOnlinesignStatusView'", OnLineSignStatusView.class);
  }

  @Override
  public void unbind() {
    OnlineSignBaseFragment target = this.target;
    // A second unbind throws, because the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOnlinesignStatusView = null;
  }
}
